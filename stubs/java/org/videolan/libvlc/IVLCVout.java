package org.videolan.libvlc;

import android.view.SurfaceView;

/**
 * Stand-in for libVLC's IVLCVout, the video output of a player, with the callback that hears of its
 * surfaces and video size.
 */
public interface IVLCVout {

	interface Callback {
		void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);

		void onSurfacesCreated(IVLCVout vlcVout);

		void onSurfacesDestroyed(IVLCVout vlcVout);
	}

	void setVideoView(SurfaceView videoView);

	void addCallback(Callback callback);

	void attachViews();
}
