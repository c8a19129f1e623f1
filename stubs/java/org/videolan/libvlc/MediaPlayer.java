package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

/**
 * Stand-in for libVLC's MediaPlayer. It decodes and renders nothing: it takes the media, keeps a
 * play clock, and reports Opening and Playing when play starts, Paused and Stopped, on the main
 * looper as libVLC does. The length of a stream is unknown here (0), so the end is never reached.
 */
public class MediaPlayer {

	public interface EventListener {
		void onEvent(Event event);
	}

	public static class Event {
		public static final int Opening = 258;
		public static final int Playing = 260;
		public static final int Paused = 261;
		public static final int Stopped = 262;

		public final int type;
		private final long mTime;

		Event(int type, long time) {
			this.type = type;
			mTime = time;
		}

		public long getTimeChanged() {
			return mTime;
		}

		public float getPositionChanged() {
			return 0f;
		}
	}

	private Media mMedia;
	private EventListener mEventListener;
	private boolean mPlaying;
	private boolean mOpened;
	/** Play time up to the last start, and the uptime of that start. */
	private long mTime;
	private long mStartUptime;

	public MediaPlayer(LibVLC libVLC) {
	}

	public IVLCVout getVLCVout() {
		return new IVLCVout() {
			@Override
			public void setVideoView(SurfaceView videoView) {
			}

			@Override
			public void addCallback(Callback callback) {
			}

			@Override
			public void attachViews() {
			}
		};
	}

	public void setEventListener(EventListener listener) {
		mEventListener = listener;
	}

	public void setMedia(Media media) {
		stop();
		mMedia = media;
	}

	public void setVideoTitleDisplay(int position, int timeout) {
	}

	public int setVolume(int volume) {
		return 0;
	}

	public void play() {
		if (mMedia != null && !mPlaying) {
			if (!mOpened) {
				mOpened = true;
				post(Event.Opening);
			}
			mPlaying = true;
			mStartUptime = SystemClock.uptimeMillis();
			post(Event.Playing);
		}
	}

	public void pause() {
		if (mPlaying) {
			mTime = getTime();
			mPlaying = false;
			post(Event.Paused);
		}
	}

	public void stop() {
		if (mOpened) {
			mPlaying = false;
			mOpened = false;
			mTime = 0;
			post(Event.Stopped);
		}
	}

	public void release() {
		stop();
		mMedia = null;
		mEventListener = null;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public long getLength() {
		return 0;
	}

	public long getTime() {
		return mPlaying ? mTime + SystemClock.uptimeMillis() - mStartUptime : mTime;
	}

	public void setTime(long time) {
		mTime = time;
		mStartUptime = SystemClock.uptimeMillis();
	}

	private void post(int type) {
		final Event event = new Event(type, getTime());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mEventListener != null) {
					mEventListener.onEvent(event);
				}
			}
		});
	}
}
