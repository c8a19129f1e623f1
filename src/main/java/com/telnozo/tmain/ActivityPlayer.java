/*
 * Plays one video full screen in landscape, taking either a direct address or a serialized media
 * item from the launching intent. When only the item is given, onCreate starts a MediaTask for its
 * id, and the detail callback passes the fetched video address to startPlay. Player callbacks
 * update a progress line, which is hidden once playback is prepared or buffering ends. Errors,
 * completion and a double back press all end in exit. The mRunning flag, cleared by exit and
 * onDestroy, stops a late detail callback from acting on a closed screen.
 */
package com.telnozo.tmain;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;

import com.base.util.ActivityBase;
import com.base.util.SWToast;
import com.brarefen.news.view.ProgressLine;
import com.brarefen.news.view.VideoViewFullScreen;
import com.telnozo.cms.media.MediaAsyncTaskDoneListener;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.cms.media.MediaListBean;
import com.telnozo.cms.media.MediaTask;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.xinyu.R;

/**
 * 视频播放活动
 * 
 * 支持如下扩展参数：<br>
 * {@link #URL}指定播放的视频url<br>
 * {@link #MEDIABEAN}指定视频资源，若未指定视频url，则根据视频资源获取播放地址<br>
 * 
 */
public class ActivityPlayer extends ActivityBase implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener
{
	/**
	 * Intent extra keys: URL takes precedence, and MEDIABEAN is only read when URL is missing or
	 * empty.
	 */
	public static final String URL = "url";
	public static final String MEDIABEAN = "mediabean";

	private static final String TAG = "ActivityPlayer";

	/**
	 * Time of the last back press that showed the exit prompt; starting at zero makes the first
	 * press always prompt.
	 */
	private long mLastBackUtcMs = 0;

	private VideoViewFullScreen mVideoView;
	private ProgressLine mProgressLine = null;

	private MediaController mMediaController;

	private Uri mUri;

	private MediaBean mBean = null;

	private MediaAsyncTaskDoneListener mListener = null;
	
	private boolean mRunning = true;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle, false, false);
		setContentView(R.layout.activity_player);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		String url = getIntent().getStringExtra(URL);
		// If both extras are absent the method returns before the views are looked up, so
		// mVideoView stays null; onPause, onResume and exit check for that.
		if (TextUtils.isEmpty(url))
		{
			mBean = (MediaBean) getIntent().getSerializableExtra(MEDIABEAN);
			if (null == mBean)
			{
				Log.e(TAG, "url = " + url + ", mBean = " + mBean);
				SWToast.getToast().toast(R.string.brarefen_player_url_error, Toast.LENGTH_LONG);
				exit();
				return;
			}
		}

		mVideoView = (VideoViewFullScreen) findViewById(R.id.video_view);
		mProgressLine = (ProgressLine) findViewById(R.id.progress_line);
		mProgressLine.setText(R.string.brarefen_player_init);
		mProgressLine.setVisibility(View.VISIBLE);

		mMediaController = new MediaController(this);

		mVideoView.setMediaController(mMediaController);

		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnPreparedListener(this);

		// No direct url given: fetch the media detail first and play its video url
		if (!startPlay(url))
		{
			mListener = new MediaAsyncTaskDoneListener()
			{
				@Override
				public void doneList(MediaListBean bean, MediaTask task)
				{
				}

				@Override
				public void doneDetail(MediaBean bean)
				{
					// Skips the result when the screen has already exited or been destroyed, since
					// the task may finish afterwards.
					if (mRunning)
					{
						if (null == bean)
						{
							Log.e(TAG, "null == bean, doneDetail");
							SWToast.getToast().toast(R.string.brarefen_data_fail, Toast.LENGTH_LONG);
							exit();
						}
						else
						{
							// Carries the type of the item from the intent over to the fetched
							// detail before replacing it.
							bean.setType(mBean.getType());
							mBean = bean;
							String url = mBean.getVideo();
							if (!startPlay(url))
							{
								Log.e(TAG, "doneDetail, url = " + url);
								SWToast.getToast().toast(R.string.brarefen_data_fail, Toast.LENGTH_LONG);
								exit();
							}
						}
					}
				}
			};
			// mBean is non-null here, because reaching this point means the url extra was empty
			// and the early return did not fire.
			MediaTask task = new MediaTask(mListener, mBean.getId(), Parameter.getMobile());
			task.execute("");
		}
	}

	/**
	 * 开始播放
	 */
	private boolean startPlay(String url)
	{
		boolean ret = false;
		// An empty or null address returns false without touching the view, which lets onCreate
		// fall back to fetching the detail.
		if (!TextUtils.isEmpty(url))
		{
			mUri = Uri.parse(url);
			mVideoView.setVideoURI(mUri);
			mVideoView.start();
			ret = true;
		}
		return ret;
	}

	@Override
	public void onPause()
	{
		if (null != mVideoView)
		{
			mVideoView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		if (null != mVideoView)
		{
			mVideoView.resume();
		}
		super.onResume();
	}

	@Override
	public void onBackPressed()
	{
		// A second press within 2000 ms exits; e.g. presses at 10000 and 11500 ms differ by 1500,
		// so the second one calls exit, while a press at 12500 would only prompt again.
		if (System.currentTimeMillis() - mLastBackUtcMs > 2000)
		{
			mLastBackUtcMs = System.currentTimeMillis();
			SWToast.getToast().toast(R.string.brarefen_exit_prompt, Toast.LENGTH_LONG);
		}
		else
		{
			exit();
		}
	}

	private void exit()
	{
		if (null != mVideoView)
		{
			mVideoView.stopPlayback();
		}
		mRunning = false;
		finish();
	}
	
	@Override
	protected void onDestroy()
	{
	   mRunning = false;	
	   Log.i(TAG, "onDestroy");
	   super.onDestroy();
	}

	@Override
	public boolean onError(MediaPlayer mp, int arg1, int arg2)
	{
		Log.e(TAG, "onError, arg1 = " + arg1 + ", arg2 = " + arg2);
		SWToast.getToast().toast(R.string.brarefen_player_error, Toast.LENGTH_LONG);
		exit();
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		Log.i(TAG, "onCompletion");
		SWToast.getToast().toast(R.string.brarefen_player_over, Toast.LENGTH_LONG);
		exit();
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		Log.i(TAG, "onPrepared");
		// Passes the decoded video dimensions to the full-screen view before hiding the loading
		// line.
		mVideoView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
		mProgressLine.setText(R.string.brarefen_player_prepared);
		mProgressLine.setVisibility(View.GONE);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
		Log.i(TAG, "onInfo, what = " + what + ", extra = " + extra);

		boolean ret = false;

		// Only the end of buffering is handled; returning true marks it consumed, and any other
		// info code returns false.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
		{
			mProgressLine.setText(R.string.brarefen_player_buffer_over);
			mProgressLine.setVisibility(View.GONE);
			ret = true;
		}

		return ret;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		Log.i(TAG, "onBufferingUpdate, percent = " + percent);
		// For a percent of 45 the line reads the buffering text followed by " 45%"; it is hidden
		// only when the value reaches 100.
		mProgressLine.setText(getString(R.string.brarefen_player_buffering) + " " + percent + "%");
		if (100 == percent)
		{
			mProgressLine.setVisibility(View.GONE);
		}
	}

}
