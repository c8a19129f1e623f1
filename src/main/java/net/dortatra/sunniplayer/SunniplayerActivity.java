/*
 * Shows a demo screen whose click handlers drive playback of a fixed stream URL through the
 * MediaPlayerManager singleton. The manager is set up with the application context in onCreate and
 * stopped in onDestroy. The activity's listener shows the current position and duration on each
 * position update, and it closes the activity when the end is reached.
 */
package net.dortatra.sunniplayer;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.xinyu.R;

public class SunniplayerActivity extends Activity  {
	protected static final String TAG = "SunniplayerActivity";

	private SurfaceView mSurfaceView;
	private TextView mInfoView;
	private String mUrl = "http://media.example:5000/minichnl_1XHPWNjxz1jZ8c9Y_0.m3u8?protocal=hls&user=demo&tid=tid001&sid=minichnl_1XHPWNjxz1jZ8c9Y_0&type=3&token=YOUR_TOKEN";
	int mode = 0;
	/**
	 * The first onSeek call moves to 1,100,000 ms, since 100,000 ms is added before each seek.
	 */
	private int seek_ms = 1000*1000;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		mSurfaceView = (SurfaceView) findViewById(R.raw.beep);
		mSurfaceView.setKeepScreenOn(true);
		// Uses the application context, so the manager does not hold on to this activity.
		MediaPlayerManager.getManager().init(getApplicationContext());
		
		mInfoView = (TextView) findViewById(R.raw.qiandao_ed); 
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		MediaPlayerManager.getManager().stop();
	}
	
	private SunniplayerListener mListener = new SunniplayerListener() {
		@Override
		public void onPlayerOpening() {
		}
		@Override
		public void onPlayerBuffering(float pos) {
		}
		@Override
		public void onPlayerPlaying() {
			Log.i(TAG, "onPlayerPlaying");
		}
		@Override 
		public void onPlayerPaused() {
			Log.i(TAG, "onPlayerPaused");
		}
		@Override
		public void onPlayerStoped() {
		}
		@Override
		public void onPlayerTimeChanged() {
		}
		@Override
		public void onPlayerPositionChanged() {
			Log.i(TAG, "onPlayerPositionChanged");
			mInfoView.setText("curr: " +  MediaPlayerManager.getManager().getCurrentPosition() + ":" + MediaPlayerManager.getManager().getDuration());
		}
		@Override
		public void onPlayerEncounteredError() {
			Log.i(TAG, "onPlayerEncounteredError");
		}
		@Override
		public void onPlayerEndReached() {
			Log.i(TAG, "onPlayerEndReached");
			// The activity closes itself once playback is reported as finished.
			finish();
		}
		@Override
		public void onPlayerVout() {
		}
		@Override
		public void onVideoSizeChanged(int width, int height, int visible_width, int visible_height) {
		}
	};
	
	public void stop(View v) {
		MediaPlayerManager.getManager().stop();
	}

	public void startPlay(View v) {
		MediaPlayerManager.getManager().startPlay(mUrl, mSurfaceView, mListener);
	}

	boolean pauseFlag;
	public void onPlayPause(View v) {
		// The flag tracks clicks, not the real player state; it starts false, so the first click
		// pauses.
		if(!pauseFlag)
			MediaPlayerManager.getManager().pause();
		else 
			MediaPlayerManager.getManager().play();
		pauseFlag = !pauseFlag;
	}
	
	public void onSeek(View v) {
		seek_ms += 100*1000;
		// Wraps back to the start once the target reaches the duration. For example, with a
		// duration of 1,050,000 ms, the first click gives 1,100,000 ms, which resets to 0.
		if(seek_ms >= MediaPlayerManager.getManager().getDuration()) 
			seek_ms = 0;
		MediaPlayerManager.getManager().seekTo(seek_ms);
	}
	
	public void onDisplay(View v) {
		// Pre-increments and then wraps, cycling through the modes 1 to 6 and then 0, which covers
		// the values handled in changeSurfaceSize.
		mode = ++mode%7;
		MediaPlayerManager.getManager().setDisplayMode(mode);
	}

	public void onInfo(View v) {
		int curr = MediaPlayerManager.getManager().getCurrentPosition();
		int dur  = MediaPlayerManager.getManager().getDuration();
		
		String str = "duration:" +  dur  + " curr:" + curr;
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	private void test_snapShot() {
		MediaPlayerManager.getManager().takeSnapShot("/sdcard/aaa.png", 200, 300);
		
	}
	
	boolean setFlag;
	private void test_pause() {
		if(!setFlag) 
			MediaPlayerManager.getManager().pause();
		else 
			MediaPlayerManager.getManager().play();
		setFlag = !setFlag;
	}
}
