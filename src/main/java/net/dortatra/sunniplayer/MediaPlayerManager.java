package net.dortatra.sunniplayer;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.util.VLCInstance;

/**
 * 播放器管理：应用里只有一个，同一时间只播一路。
 * startPlay builds a SoftPlayer on the given SurfaceView (the one before is stopped and released,
 * so its listener hears nothing more) with the codec choice and display mode set here; the other calls go to that player
 * and do nothing, or return 0/false, while there is none. Times are in milliseconds.
 */
public class MediaPlayerManager {
	private static final String TAG = "MediaPlayerManager";

	private static final MediaPlayerManager sManager = new MediaPlayerManager();

	private Context mContext = null;
	private LibVLC mLibVlc = null;
	private SoftPlayer mPlayer = null;
	private boolean mHardCodec = false;
	/** 显示模式，见SoftPlayer.changeSurfaceSize：0 完整显示，1 拉伸铺满，2 按宽，3 按高，4 16:9，5 4:3，6 原始大小 */
	private int mDisplayMode = 0;

	private MediaPlayerManager() {
	}

	public static MediaPlayerManager getManager() {
		return sManager;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
		if (mLibVlc == null) {
			mLibVlc = VLCInstance.get(mContext);
		}
	}

	/**
	 * 硬解或软解，下次startPlay时生效
	 */
	public void setHardCodec(boolean hardCodec) {
		mHardCodec = hardCodec;
	}

	public int startPlay(String url, SurfaceView surfaceView, SunniplayerListener listener) {
		Log.i(TAG, "startPlay " + url);
		if (mLibVlc == null) {
			init(surfaceView.getContext());
		}
		release();
		mPlayer = new SoftPlayer(mContext, mLibVlc, surfaceView, listener);
		mPlayer.setHardCodec(mHardCodec);
		mPlayer.setDisplayMode(mDisplayMode);
		return mPlayer.startPlay(url);
	}

	public void play() {
		if (mPlayer != null) {
			mPlayer.play();
		}
	}

	public void pause() {
		if (mPlayer != null) {
			mPlayer.pause();
		}
	}

	/**
	 * 停止播放，监听仍会收到onPlayerStoped；播放器在下次startPlay时释放
	 */
	public void stop() {
		if (mPlayer != null) {
			mPlayer.stop();
		}
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	public void seekTo(int ms) {
		if (mPlayer != null) {
			mPlayer.seekTo(ms);
		}
	}

	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	public int getDuration() {
		return mPlayer == null ? 0 : (int) mPlayer.getDuration();
	}

	public int getCurrentPosition() {
		return mPlayer == null ? 0 : (int) mPlayer.getCurrentPlayTime();
	}

	public void setDisplayMode(int mode) {
		mDisplayMode = mode;
		if (mPlayer != null) {
			mPlayer.setDisplayMode(mode);
		}
	}

	public boolean takeSnapShot(String filePath, int width, int height) {
		return mPlayer != null && mPlayer.takeSnapShot(filePath, width, height);
	}
}
