/*
 * Runs the live broadcast capture screen. onCreate checks the platform version and the WeLiveBean
 * from the intent, builds a video encoder on the SurfaceView and an audio encoder that both feed
 * one MediaEncoder, and starts audio capture. The start/over button (or key 4) switches between
 * StartRecord and StopRecord. StartRecord attaches a RealVideoUpload on a worker thread, starts
 * the elapsed-time clock and notifies the server. StopRecord detaches the upload and ends the
 * session through tryDeatroyWl and exit. A single Timer drives the clock and the repeated zoom
 * steps, and mZoomIndex (0 to ZOOM_INDEX_MAX) is shared by slider drags, the plus/minus buttons
 * and the volume keys.
 */
package com.telnozo.weilive;

import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.util.ActivityBase;
import com.base.util.SWToast;
import com.base.util.Tools;
import com.telnozo.cms.media.MediaUtil;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.ois.weilive.WlAsyncTaskDoneListener;
import com.telnozo.ois.weilive.WlTask;
import com.telnozo.sdk.soap.SoapClient;
import com.telnozo.weilive.chat.ChatFullScreen;
import com.telnozo.weilive.player.WeiLPlayerWidget;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import net.dortatra.sz.encoder.MediaAudio;
import net.dortatra.sz.encoder.MediaEncoder;
import net.dortatra.sz.encoder.MediaVideo;
import net.dortatra.sz.encoder.upload.RealVideoUpload;
import net.dortatra.sz.encoder.upload.UploadCallBack;

/**
 * 发直播.
 * 
 */
public class ActivityWeiLiveRecord extends ActivityBase implements View.OnClickListener {
	/**
	 * log tag.
	 */
	private static final String TAG = "ActivityWeiLiveRecord";

	/**
	 * 缩放位置最大值,一共21个等份，在缩放区域，scan图标总共可以移动21个位置.
	 */
	private static final int ZOOM_INDEX_MAX = 20;

	/**
	 * 当scan图标移动到屏幕顶端和底端时，相对屏幕的偏移，不这样的话，scan图标看起来将会
	 * 有很大一部分(scan图标高度的一半的高度)在缩放区域外面.
	 *
	 */
	private static final int ZOOM_OFFSET = 3;

	/**
	 * 视频宽度.
	 */
	private static final int VIDEO_WIDTH = 640;
	
	/**
	 * 视频高度.
	 */
	private static final int VIDEO_HEIGHT = 480;
	
	/**
	 * 帧率.
	 */
	private static final int VIDEO_FRAME_RATE = 15;
	
	/**
	 * iframe间隔时间.
	 */
	private static final int I_FRAME_INTERVAL_SECONDS = 1;

	/**
	 * 视频buffer大小.
	 */
	private static final int VIDEO_BUFFER = 1024 * 1024;
	
	/**
	 * 上传OUTPUT buff.
	 */
	public static final int OUTPUT_BUFFER = 512 * 1024;

	/**
	 * 微直播bean的key.
	 */
	public static final String WEILIVEBEAN = "weilivebean";

	/**
	 * 码率模式的key.
	 */
	public static final String BITRATE_MODE = "bitratemode";
	
	/**
	 * 是否支持录制(api>=16).
	 * @return 
	 */
	public static boolean isRecordSupport() {
		// True for API level 16 and above; when false, onCreate finishes at once with a toast.
		return Build.VERSION.SDK_INT >= 16;
	}
	
	/**
	 * 上传视频.
	 */
	private RealVideoUpload mRealVideoUpload = null;

	/**
	 * 缩放位置，最小值为0，最大值为ZOOM_INDEX_MAX.
	 */
	private int mZoomIndex = 0;

	/**
	 * view root.
	 */
	@ViewInject(R.id.root)
	private View mViewRoot = null;

	/**
	 * surface view for record video.
	 */
	@ViewInject(R.id.surfaceview)
	private SurfaceView mSurfaceView = null;

	/**
	 * 开始结束按钮.
	 */
	@ViewInject(R.id.start_over)
	private View mStartOver = null;

	/**
	 * 分享.
	 */
	@ViewInject(R.id.share)
	private View mShare = null;

	/**
	 * 右侧按钮父类.
	 */
	@ViewInject(R.id.right_btn_parent)
	private View mRightBtnParent = null;

	/**
	 * 切换摄像头.
	 */
	@ViewInject(R.id.camera)
	private View mCamera = null;

	/**
	 * mic.
	 */
	@ViewInject(R.id.mic)
	private View mMic = null;

	/**
	 * 发送消息.
	 */
	@ViewInject(R.id.msg)
	private View mMsg = null;

	/**
	 * 闪关灯.
	 */
	@ViewInject(R.id.flash)
	private View mFlash = null;

	/**
	 * 设置.
	 */
	@ViewInject(R.id.setting)
	private View mSetting = null;

	/**
	 * 缩放.
	 */
	@ViewInject(R.id.plus)
	private View mPlus = null;

	/**
	 * 缩放.
	 */
	@ViewInject(R.id.minus)
	private View mMinus = null;

	/**
	 * 滑块名称.
	 */
	@ViewInject(R.id.seek_up)
	private View mSeekUp = null;

	/**
	 * 滑块名称.
	 */
	@ViewInject(R.id.seek_mid)
	private View mSeekMid = null;

	/**
	 * 滑块.
	 */
	@ViewInject(R.id.seek_down)
	private View mSeekDown = null;

	/**
	 * 缩放区域.
	 */
	@ViewInject(R.id.seek_parent)
	private View mSeekParent = null;

	/**
	 * 时间显示.
	 */
	@ViewInject(R.id.time_text)
	private TextView mTimerText = null;

	/**
	 * 点赞区域旁边横线.
	 */
	@ViewInject(R.id.zan_line)
	private View mViewZanLine = null;
	
	/**
	 * 点赞数目.
	 */
	@ViewInject(R.id.zan_count)
	private TextView mTextViewZanCount = null;
	
	/**
	 * 时间流逝标记.
	 */
	@ViewInject(R.id.time_dot)
	private View mViewTimeDot = null;
	
	
	/**
	 * 聊天窗口.
	 */
	private ChatFullScreen mChatFullScreen = null;
	
	/**
	 * 微直播信息.
	 */
	private WeLiveBean mWeLiveBean = null;
	/**
	 * 录制引擎是否开启.
	 */
	private boolean mRunning = false;
	
	/**
	 * 是否开始录制.
	 */
	private boolean mUploading = false;

	/**
	 * 定时器，用来更新时间，scan图标位置等.
	 */
	private Timer mTimer = null;
	
	/**
	 * 开始录制时刻，UTC毫秒，标准时间.
	 */
	private long mStartRecordUtcMs = 0;

	/**
	 * 计时器.
	 */
	private TimeRecordTimerTask mTimeRecordTimerTask = null;
	/**
	 * 正向缩放.
	 */
	private ZoomPlusTimerTask mZoomPlusTimerTask = null;
	/**
	 * 负向缩放.
	 */
	private ZoomMinusTimerTask mZoomMinusTimerTask = null;

	/**
	 * 视频编码器.
	 */
	private MediaVideo mMediaVideo;
	/**
	 * 音频编码器.
	 */
	private MediaAudio mMediaAudio;
	
	/**
	 * 音视频混合器.
	 */
	private MediaEncoder mEncoder;
	
	/**
	 * 手指按下时位置.
	 */
	private float mDownX = 0f;
	/**
	 * 手指按下时位置.
	 */
	private float mDownY = 0f;

	/**
	 * 每个缩放位置对应的滑块高度步长.
	 */
	private float mZoomStep = 0f;
	/**
	 * 滑块在缩放区域两端的像素偏移.
	 */
	private float mZoomOffset = 0f;
	
	/**
	 * 右侧按钮退出动画.
	 */
	private Animation mAnimationExitRightBtnParent = null;
	
	/**
	 * 右侧按钮进入动画.
	 */
	private Animation mAnimationEnterRightBtnParent = null;

	/**
	 * 提示退出.
	 */
	private long mKeyBackUtcMs = 0;
	
	/**
	 * 分享界面.
	 */
	private SharePopup mSharePopup = null;
	
	/**
	 * Bit rate mode from the BITRATE_MODE extra (default 0); onCreate maps it to an encoder bit
	 * rate and also hands it to MediaVideo.
	 */
	private int mBitRateMode = 0;
	
	/**
	 * Upload callback; on a too-long network break it ends the broadcast on the UI thread.
	 */
	private UploadCallBack mUploadCallBack = new UploadCallBack(){
		@Override
		public void networkBreakTooLong() {
			// Stamping the back-press time to now makes the following StopRecord see under 2000 ms
			// elapsed, so it stops at once instead of only showing the exit prompt.
			mKeyBackUtcMs = System.currentTimeMillis();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					StopRecord();					
				}
			});
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState, false, false);
		
		// When the version check or the bean check fails, mRunning stays false, so onClick and
		// exit do nothing; the rest of setup is skipped after finish.
		if(!isRecordSupport()){
			mRunning = false;
			finish();
			SWToast.getToast().toast(R.string.weilive_create_fail_android_version_to_old, true);
			return;
		}
		
		mWeLiveBean = (WeLiveBean) getIntent().getSerializableExtra(WEILIVEBEAN);

		if (mWeLiveBean == null) {
			mRunning = false;
			finish();

			SWToast.getToast().toast(R.string.weilive_create_fail, true);
			return;
		}

		mBitRateMode = getIntent().getIntExtra(BITRATE_MODE, 0);				

		Log.i(TAG, "onCreate, mWeLiveBean.chatid = " + mWeLiveBean.chatid + ", mWeLiveBean.wlid = " + mWeLiveBean.wlid
				+ ", mCdsId = " + mWeLiveBean.cdsid + ", ip = " + mWeLiveBean.cdsip + ", port = " + mWeLiveBean.cdsport
				+ ", type = " + mWeLiveBean.type +  ", mBitRateMode = " + mBitRateMode);
		
		setContentView(R.layout.weilive_record);
		ViewUtils.inject(this);

		setNeedBackGesture(false);

		// Keeps the screen awake while the camera preview runs on this surface.
		mSurfaceView.setKeepScreenOn(true);

		mTimer = new Timer();
		// Pixel margin at each end of the zoom track; with density 2.0 it is 0.5 + 3 * 2 = 6.5,
		// and the 0.5 rounds when later cast to int.
		mZoomOffset = 0.5f + ZOOM_OFFSET * getResources().getDisplayMetrics().density;

		mAnimationExitRightBtnParent = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.anim_bottom_alpha_exit);
		mAnimationEnterRightBtnParent = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.anim_bottom_alpha_enter);
		// Only the exit animation has a listener: when it ends, the right button column is set
		// GONE. The enter path makes the column visible before animating, so it needs none.
		mAnimationExitRightBtnParent.setAnimationListener(mAnimationListener);

		initView();
		// Shows nothing yet, because mStartRecordUtcMs stays 0 until StartRecord sets it.
		setRecordTime();

		// Chat overlay for the bean's chat id; mZanMsg receives like counts from it.
		mChatFullScreen = new ChatFullScreen(findViewById(R.id.root), mWeLiveBean.chatid, true, mZanMsg);

		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		am.setMicrophoneMute(false);
		// Unmutes the mic and switches to in-call audio mode before the encoders are built; exit
		// restores MODE_NORMAL.
		am.setMode(AudioManager.MODE_IN_CALL);

		//初始化视频和音频编码器
		int bitrate = 700000;
		// Mode 1 gives 400000, modes 0 and 2 give 700000, mode 3 gives 1000000, and any other
		// value keeps the 700000 default. The same bit rate goes to both MediaVideo and
		// MediaEncoder.
		switch (mBitRateMode)
		{
		case 0:
			bitrate = 700000;
			break;
		case 1:
			bitrate = 400000;
			break;
		case 2:
			bitrate = 700000;
			break;			
		case 3:
			bitrate = 1000000;
			break;
		}
		mMediaVideo = new MediaVideo(mSurfaceView, VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_FRAME_RATE, 
				bitrate, I_FRAME_INTERVAL_SECONDS, mBitRateMode);
		mMediaAudio = new MediaAudio();
		
		// The mixer is sized from the audio source's sample rate, channel config and sample width.
		// Both sources are then pointed at this one encoder.
		mEncoder = new MediaEncoder(mMediaAudio.getSampleRateInHz(), mMediaAudio.getChannelConfig(), mMediaAudio.is16bit(), 
				VIDEO_BUFFER, 65536, OUTPUT_BUFFER, VIDEO_FRAME_RATE, bitrate);
		mMediaVideo.setEncoder(mEncoder);
        mMediaAudio.setEncoder(mEncoder);
        
        // Only audio capture starts here and no upload is attached yet; mRunning = true enables
        // onClick and exit.
        mMediaAudio.start();
        mRunning = true;
        
        Tools.checkNetWork(getApplicationContext());
	}

	/**
	 * 初始化界面.
	 */
	private void initView() {
		mStartOver.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mCamera.setOnClickListener(this);
		mMic.setOnClickListener(this);
		mMsg.setOnClickListener(this);
		mFlash.setOnClickListener(this);
		mSetting.setOnClickListener(this);
		mViewZanLine.setOnClickListener(this);

		// The two end pieces of the slider react only to ACTION_DOWN, so a tap jumps the zoom. The
		// middle thumb reacts only to ACTION_MOVE, so it is dragged. All three consume the event.
		mSeekDown.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touch(event);
					break;
				}
				return true;
			}
		});
		mSeekUp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touch(event);
					break;
				}
				return true;
			}
		});
		mSeekMid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					touch(event);
					break;
				}
				return true;
			}
		});
		// Pressing plus cancels pending zoom tasks in both directions, then schedules
		// ZoomPlusTimerTask now and every 400 ms. Holding the button therefore zooms one step per
		// tick until release or cancel.
		mPlus.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDownX = event.getRawX();
					mDownY = event.getRawY();

					if (mZoomPlusTimerTask != null) {
						mZoomPlusTimerTask.cancel();
					}
					if (mZoomMinusTimerTask != null) {
						mZoomMinusTimerTask.cancel();
					}

					mZoomPlusTimerTask = new ZoomPlusTimerTask();
					mTimer.schedule(mZoomPlusTimerTask, new Date(System.currentTimeMillis()), 400l);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (mZoomPlusTimerTask != null) {
						mZoomPlusTimerTask.cancel();
						mZoomPlusTimerTask = null;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Repeat stops once the finger moves more than 40 dp down or sideways from the
					// press point (80 px at density 2). Upward movement makes the Y term negative,
					// so only the X distance counts then.
					boolean ok = Math.max(event.getRawY() - mDownY, Math.abs(event.getRawX() - mDownX)) > 40.0f
							* getResources().getDisplayMetrics().density;
					if (ok && mZoomPlusTimerTask != null) {
						mZoomPlusTimerTask.cancel();
						mZoomPlusTimerTask = null;
					}
					break;
				}
				return true;
			}
		});
		// Mirror of the plus button, driving ZoomMinusTimerTask instead.
		mMinus.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDownX = event.getRawX();
					mDownY = event.getRawY();

					if (mZoomPlusTimerTask != null) {
						mZoomPlusTimerTask.cancel();
					}
					if (mZoomMinusTimerTask != null) {
						mZoomMinusTimerTask.cancel();
					}
					mZoomMinusTimerTask = new ZoomMinusTimerTask();
					mTimer.schedule(mZoomMinusTimerTask, new Date(System.currentTimeMillis()), 400l);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (mZoomMinusTimerTask != null) {
						mZoomMinusTimerTask.cancel();
						mZoomMinusTimerTask = null;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					boolean ok = Math.max(event.getRawY() - mDownY, Math.abs(event.getRawX() - mDownX)) > 40.0f
							* getResources().getDisplayMetrics().density;
					if (ok && mZoomMinusTimerTask != null) {
						mZoomMinusTimerTask.cancel();
						mZoomMinusTimerTask = null;
					}
					break;
				}
				return true;
			}
		});
	}

	/**
	 * 根据手指的位置，设置录制缩放的程度.
	 * @param event 触屏事件
	 */
	private void touch(MotionEvent event) {
		// The step is computed lazily because view heights are 0 before layout.
		if (mZoomStep == 0) {
			zoomStepInit();
		}

		// Index 1 of the array receives the screen Y of the zoom area's top edge.
		int mSeekParentLeft[] = new int[2];
		mSeekParent.getLocationOnScreen(mSeekParentLeft);
		
		// A finger within mZoomOffset of the bottom snaps to index 0, and one within mZoomOffset
		// of the top snaps to ZOOM_INDEX_MAX. Camera zoom is set only when the index actually
		// changes.
		if (event.getRawY() - mSeekParentLeft[1] > mSeekParent.getHeight() - mZoomOffset) {
			if (mZoomIndex != 0) {
				mZoomIndex = 0;
				refreshZoom();
				mMediaVideo.setZoom(getZoom());
			}
		} else if (event.getRawY() < mSeekParentLeft[1] + mZoomOffset) {
			if (mZoomIndex != ZOOM_INDEX_MAX) {
				mZoomIndex = ZOOM_INDEX_MAX;
				refreshZoom();
				mMediaVideo.setZoom(getZoom());
			}
		} else {
			ViewGroup.LayoutParams lparams = mSeekDown.getLayoutParams();
			
			// Otherwise the lower piece's height is the finger's distance from the area's bottom,
			// clamped to [mZoomOffset, height − thumb − mZoomOffset]. Example: area 430, thumb 30,
			// offset 6.5 gives step (430−30−13)/20 = 19.35; a finger 200 px above the bottom gives
			// index (200−6.5)/19.35 = 10.
			float dis = Math.max(mZoomOffset, Math.min(mSeekParent.getHeight() - mSeekMid.getHeight() - mZoomOffset,
					mSeekParentLeft[1] + mSeekParent.getHeight() - event.getRawY()));
			lparams.height = (int) dis;
			
			int index = (int) ((lparams.height - mZoomOffset) / mZoomStep);
			if (index < 0) {
				index = 0;
			}
			if (index != mZoomIndex) {
				mZoomIndex = index;
				
				mMediaVideo.setZoom(getZoom());
				
				// At the maximum index the height also subtracts the thumb's margins, matching
				// refreshZoom, so the thumb lands flush at the top.
				if (mZoomIndex == ZOOM_INDEX_MAX) {
					LinearLayout.LayoutParams lparams2 = (LinearLayout.LayoutParams) mSeekMid.getLayoutParams();
					lparams.height = (int) (mSeekParent.getHeight() - mSeekMid.getHeight() - mZoomOffset - lparams2.topMargin - lparams2.bottomMargin);
				}
			}
			// Applied on every move even when the index is unchanged, so the thumb tracks the
			// finger between steps.
			mSeekDown.setLayoutParams(lparams);
		}
	}

	/**
	 * 退出Activity.
	 */
	private void exit() {
		// Clearing mRunning first turns repeat calls into no-ops and makes StartRecord's worker
		// abandon its remaining steps.
		if (mRunning) {
			if (mSharePopup != null) {
				mSharePopup.hide();
			}
			mViewTimeDot.clearAnimation();
			
			mRunning = false;
			
			// Cancelling the Timer stops the clock and any zoom repeat; it cannot schedule tasks
			// afterwards.
			mTimer.cancel();
			mTimer.purge();
			// Both sources are stopped before release, and the shared encoder they feed is
			// released last.
			mMediaVideo.stop();
			mMediaAudio.stop();
			
			mMediaVideo.release();
			mMediaAudio.release();
			
			mEncoder.release();

			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			am.setMicrophoneMute(false);
			am.setMode(AudioManager.MODE_NORMAL);
			
			mChatFullScreen.hide();
			mChatFullScreen.destroy();
			
			// Reports RESULT_OK only if a broadcast was started.
			if(mUploading)
				setResult(RESULT_OK);
			else
				setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	@Override
	protected void onResume() {		
		// Hides the share popup when the screen comes back to the front.
		if (mSharePopup != null) {
			mSharePopup.hide();
		}			
		super.onResume();
	}
	
	@Override
	public void onStop() {		
		// Leaving the foreground mid-broadcast ends it. Before a start, onStop leaves capture
		// running.
		if(mUploading && mRunning) {
			tryDeatroyWl(mWeLiveBean);
			exit();
		}
		
		super.onStop();
	};

	@Override
	public void onBackPressed() {
		
		// Back goes through StopRecord's two-press confirmation instead of finishing directly.
		StopRecord();
	}

	/**
	 * 动画监听.
	 */
	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mRightBtnParent.setVisibility(View.GONE);
		}
	};

	/**
	 * 返回缩放大小.
	 * @return 缩放大小
	 */
	private int getZoom() {
		// Linear map of the index onto 0..getMaxZoom. With max 60, index 7 gives 7*60/20 = 21. The
		// end indices return 0 and the maximum directly, so rounding cannot miss them.
		return (mZoomIndex == 0) ? 0 : ((mZoomIndex == ZOOM_INDEX_MAX) ? mMediaVideo.getMaxZoom() : (int) (mZoomIndex
				* mMediaVideo.getMaxZoom() / (float) ZOOM_INDEX_MAX));
	}

	/**
	 * 开始录制.
	 */
	private void StartRecord() {
		// mUploading = true makes the next start/over press call StopRecord.
		mShare.setVisibility(View.GONE);
		mStartOver.setBackgroundResource(R.drawable.weilive_over);
								
		mUploading = true;
		// Upload setup and server calls run off the UI thread. An existing upload is reused unless
		// it is null or closed.
		Executors.newCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				
				if(mRealVideoUpload == null || mRealVideoUpload.isClosed())
					mRealVideoUpload = new RealVideoUpload(mWeLiveBean.getUploadUrl(), getApplicationContext(), 
						mWeLiveBean.wlid, mUploadCallBack);
				
				mEncoder.setRealVideoUpload(mRealVideoUpload);
				mMediaVideo.setRealVideoUpload(mRealVideoUpload);
				// After each step mRunning is checked again, so a stop during setup skips the
				// clock, wlStart and MediaUtil.startWl.
				mMediaVideo.setStatusOk(true);
				
				// 录制已退出则不再继续
				if (!mRunning)
					return;

				// 启动计时.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Scheduling is repeated under mRunning because exit may already have
						// cancelled mTimer, which would then throw IllegalStateException.
						if (mRunning) {
							mStartRecordUtcMs = System.currentTimeMillis();
							mTimeRecordTimerTask = new TimeRecordTimerTask();
							mTimer.schedule(mTimeRecordTimerTask, new Date(System.currentTimeMillis()), 1000l);
						}
					}
				});
				
				// 录制已退出则不再继续
				if (!mRunning)
					return;

				
				SoapClient.wlStart(mWeLiveBean.uid, mWeLiveBean.tid, mWeLiveBean.wlid, mWeLiveBean.cdsid, "guoziyun");

				// 录制已退出则不再继续
				if (!mRunning)
					return;

				MediaUtil.startWl(mWeLiveBean._id);
			}
		});

		// Blinking time dot: alpha goes 0 to 1 over 500 ms and reverses forever until exit clears
		// it.
		AlphaAnimation a = new AlphaAnimation(0, 1);
	     //2. 设置动画执行的时间 
	     a.setDuration(500); 
	     //3. 动画效果 
	     a.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.interpolator.accelerate_decelerate));
	     a.setRepeatCount(Animation.INFINITE);
	     a.setRepeatMode(Animation.REVERSE);
	     //4. 执行动画    
	     mViewTimeDot.startAnimation(a);
	}

	/**
	 * 停止录制.
	 */
	private void StopRecord() {
		//提示一下
		if(System.currentTimeMillis() - mKeyBackUtcMs > 2000){
			// Stopping needs two calls within 2000 ms. The first stamps the time and shows a
			// prompt. A second at +1500 ms stops; one at +2500 ms prompts again.
			mKeyBackUtcMs = System.currentTimeMillis();
			SWToast.getToast().toast(R.string.weilive_record_exit_prompt, 0);
			return;
		}
				
		if (mTimeRecordTimerTask != null) {
			mTimeRecordTimerTask.cancel();
		}
						
		mStartOver.setEnabled(false);
		
		// Detaching the upload from the encoder and clearing the video status ok flag come before
		// teardown, so no more output is routed to the upload.
		mEncoder.setRealVideoUpload(null);
		mMediaVideo.setStatusOk(false);
		
		// tryDeatroyWl reads mRealVideoUpload, so it must run before exit.
		tryDeatroyWl(mWeLiveBean);
		exit();
	}

	@Override
	public void onClick(View v) {
		// Every click is ignored once mRunning is false.
		if (mRunning) {
			switch (v.getId()) {
			case R.id.share: {
				if (mSharePopup == null) {
					mSharePopup = new SharePopup(mViewRoot);
				}

				mSharePopup.show(mWeLiveBean.desc, mWeLiveBean._id, mWeLiveBean.pics, mWeLiveBean.title);
			}
				break;
			case R.id.msg: {
				if (mChatFullScreen.isShowing()) {
					mMsg.setBackgroundResource(R.drawable.weilive_open_chat);
					mChatFullScreen.hide();
				} else {
					mMsg.setBackgroundResource(R.drawable.weilive_close_chat);
					mChatFullScreen.show();
				}
			}

				break;
			case R.id.setting: {
				// Toggles the right button column, cancelling the opposite animation first. The
				// exit animation's listener hides the column when it ends.
				if (mRightBtnParent.getVisibility() == View.VISIBLE) {
					mAnimationEnterRightBtnParent.cancel();
					mRightBtnParent.startAnimation(mAnimationExitRightBtnParent);
					mSetting.setBackgroundResource(R.drawable.weilive_setting_up);
				} else {
					mRightBtnParent.setVisibility(View.VISIBLE);
					mAnimationExitRightBtnParent.cancel();
					mRightBtnParent.startAnimation(mAnimationEnterRightBtnParent);
					mSetting.setBackgroundResource(R.drawable.weilive_setting_down);
				}
			}

				break;
			case R.id.start_over:
				if (mUploading) {
					StopRecord();
				} else {
					StartRecord();
				}
				break;
			case R.id.camera:
				// Sets the video status flag from whether an open upload exists, then switches
				// camera. Zoom is reset to index 0 and the slider is redrawn, and the flash icon
				// is refreshed from isFlashOn.
				if(mRealVideoUpload != null && !mRealVideoUpload.isClosed())
				{	
					mMediaVideo.setStatusOk(true);
				}
				else
				{
					mMediaVideo.setStatusOk(false);
				}
					
				mMediaVideo.switchCamera();
				mZoomIndex = 0;
				refreshZoom();

				if (mMediaVideo.isFlashOn()) {
					mFlash.setBackgroundResource(R.drawable.weilive_close_flash);
				} else {
					mFlash.setBackgroundResource(R.drawable.weilive_open_flash);
				}

				break;
			case R.id.mic: {
				AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
				// Flips the system mic mute and reasserts in-call mode. The icon shows what the
				// next tap does: the open icon while muted.
				am.setMicrophoneMute(!am.isMicrophoneMute());
				am.setMode(AudioManager.MODE_IN_CALL);
				if (am.isMicrophoneMute()) {
					mMic.setBackgroundResource(R.drawable.weilive_open_mic);

					SWToast.getToast().toast(R.string.weilive_mic_close_success, false);
				} else {
					mMic.setBackgroundResource(R.drawable.weilive_close_mic);

					SWToast.getToast().toast(R.string.weilive_mic_open_success, false);
				}
			}
				break;
			case R.id.flash: {
				// The flash icon is refreshed from the state read back after the switch.
				mMediaVideo.switchFlash();
				if (mMediaVideo.isFlashOn()) {
					mFlash.setBackgroundResource(R.drawable.weilive_close_flash);
				} else {
					mFlash.setBackgroundResource(R.drawable.weilive_open_flash);
				}
			}
				break;
			}
		}
	}

	/**
	 * 销毁直播.
	 * 
	 * @param weLiveBean
	 *            微直播信息.
	 */
	private void destroyWl(WeLiveBean weLiveBean) {
		//先关闭上传
		if(mRealVideoUpload != null){
			// Closes the upload before notifying the server through WlTask.
			mRealVideoUpload.close();
			mRealVideoUpload = null;
		}
		WlTask t = new WlTask(new WlAsyncTaskDoneListener() {

			@Override
			public void done(WlTask task, SoapClient.WlResponse wlres) {
				// Once the task finishes, the media record named by the task's bean id is
				// destroyed on a worker thread; nothing happens without a task or bean.
				if (task == null || task.bean == null)
					return;

				Executors.newCachedThreadPool().execute(new Runnable() {

					@Override
					public void run() {
						MediaUtil.destroyWl(task.bean._id);
					}
				});
			}
		}, 0xf, weLiveBean.wlid, weLiveBean.uid, weLiveBean.tid, weLiveBean.cdsid, "guoziyun");

		// The bean is attached so the done listener can read its _id.
		t.bean = weLiveBean;
		t.execute("");
	}
	
	/**
	 * 尝试关闭录制.
	 */
	private void tryDeatroyWl(final WeLiveBean weLiveBean) {		
		// Destroys at once when there is no upload, it has sent everything, or the network broke
		// too long. Otherwise a worker polls every 100 ms for up to 3000 ms. This path closes the
		// upload and calls MediaUtil.destroyWl directly, without WlTask.
		if(mRealVideoUpload == null || mRealVideoUpload.isSendOver() || mRealVideoUpload.isNetWorkBreakTooLong()){
			destroyWl(weLiveBean);
		}
		else if(mRealVideoUpload.isSendOver()){
			destroyWl(weLiveBean);
		}
		else{
			Executors.newCachedThreadPool().execute(new Runnable() {
				
				@Override
				public void run() {
					long oldMs = System.currentTimeMillis();
					long curMs = System.currentTimeMillis();
					while(curMs - oldMs < 3000){
						try {
							Thread.sleep(100);
						} catch (Exception e) {
							e.printStackTrace();
						} 
						
						if(mRealVideoUpload != null && !mRealVideoUpload.isSendOver()){
							curMs = System.currentTimeMillis();
							continue;
						}
						else {
							if(mRealVideoUpload != null){
								mRealVideoUpload.close();
								mRealVideoUpload = null;
							}
							
							MediaUtil.destroyWl(weLiveBean._id);
							break;
						}						
					}//end while
					
					// Reached with 3 s elapsed only on timeout. The break path leaves curMs under
					// 3000 ms from oldMs, so the destroy happens once.
					if(curMs - oldMs >= 3000){
						if(mRealVideoUpload != null){
							mRealVideoUpload.close();
							mRealVideoUpload = null;
						}
						
						MediaUtil.destroyWl(weLiveBean._id);
					}
					
				}
			});
		}
	}

	/**
	 * 录制计时器.
	 *
	 */
	private class TimeRecordTimerTask extends TimerTask {

		@Override
		public void run() {
			// Timer callbacks run on the Timer thread, so the label update is posted to the UI
			// thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					setRecordTime();
				}
			});
		}
	}

	/**
	 * 设置录制时间.
	 */
	private void setRecordTime() {
		// Whole elapsed seconds with "." as separator; 3725 s shows "01.02.05".
		if (mStartRecordUtcMs > 0)
			mTimerText.setText(formatPlayTime((System.currentTimeMillis() - mStartRecordUtcMs) / 1000, "."));
	}
	
	/**
	 * 格式化播放时间.
	 * @param time 时间
	 * @param s 分隔符
	 * @return xx:xx:xx
	 */
	public static String formatPlayTime(long time, String s) {
		// An empty or null separator falls back to ":". Hours are not capped, so 360000 s gives
		// "100:00:00".
		if(TextUtils.isEmpty(s))
			s = ":";
		
		String formatTime = "";
		int h = (int)(time / 3600);
		int m = (int)(time % 3600 / 60);
		int ss = (int)(time % 60);

		formatTime += (h > 9) ? "" + h : "0" + h;
		formatTime += s;

		formatTime += (m > 9) ? "" + m : "0" + m;
		formatTime += s;

		formatTime += (ss > 9) ? "" + ss : "0" + ss;
		
		return formatTime;
	}

	/**
	 * 缩放定时器,负向.
	 *
	 */
	private class ZoomMinusTimerTask extends TimerTask {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Each tick lowers zoom by one step, stopping at 0; nothing happens without
					// zoom support. The task keeps firing until cancelled.
					if (mMediaVideo.isZoomSupported() && mZoomIndex > 0) {
						mZoomIndex--;

						mMediaVideo.setZoom(getZoom());
						refreshZoom();
					}
				}
			});
		}
	}

	/**
	 * 缩放定时器，正向.
	 *
	 */
	private class ZoomPlusTimerTask extends TimerTask {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Each tick raises zoom by one step, up to ZOOM_INDEX_MAX.
					if (mMediaVideo.isZoomSupported() && mZoomIndex < ZOOM_INDEX_MAX) {
						mZoomIndex++;

						mMediaVideo.setZoom(getZoom());
						refreshZoom();
					}
				}
			});
		}
	}

	/**
	 * 刷新缩放界面.
	 */
	private void refreshZoom() {
		// Redraws the slider from mZoomIndex. Height is mZoomOffset + step * index, e.g. 6.5 +
		// 19.35 * 10 = 200.
		ViewGroup.LayoutParams lparams = mSeekDown.getLayoutParams();

		if (mZoomStep == 0f) {
			zoomStepInit();
		}

		if (mZoomIndex == ZOOM_INDEX_MAX) {
			LinearLayout.LayoutParams lparams2 = (LinearLayout.LayoutParams) mSeekMid.getLayoutParams();
			lparams.height = (int) (mSeekParent.getHeight() - mSeekMid.getHeight() - mZoomOffset - lparams2.topMargin - lparams2.bottomMargin);
		} else {
			lparams.height = (int) (mZoomOffset + mZoomStep * mZoomIndex);
		}

		mSeekDown.setLayoutParams(lparams);
	}

	/**
	 * 缩放步长初始化.
	 */
	private void zoomStepInit() {
		// The track minus the thumb and both end offsets, split into ZOOM_INDEX_MAX steps. A 0
		// result is recomputed on the next call.
		mZoomStep = (mSeekParent.getHeight() - mSeekMid.getHeight() - 2.0f * mZoomOffset) / (float) ZOOM_INDEX_MAX;
	}
	
	
	/**
	 * 返回赞的数目.
	 * @return
	 */
	public int getZanCount() {
		// Reports 0 when no bean is loaded.
		if(mWeLiveBean != null)			
			return mWeLiveBean.assistcount;
		else
			return 0;
	}
	
	//检查赞的数目
	private void checkZanCount() {
		// The label stays blank at zero likes. Otherwise its text comes from
		// WeiLPlayerWidget.checkZanCount.
		if(getZanCount() > 0){
			mTextViewZanCount.setText(WeiLPlayerWidget.checkZanCount(getZanCount()));
		}
		else
			mTextViewZanCount.setText("");
	}
	
	/**
	 * 赞.
	 */
	public Zan.ZanMsg mZanMsg = new Zan.ZanMsg(){

		@Override
		public void sendzan(int count) {
			// Outgoing likes go to the chat overlay; incoming ones are added to the bean's count
			// and refresh the label.
			if(mChatFullScreen != null)
				mChatFullScreen.sendZanCount(count);			
		}

		@Override
		public void recvzan(int count) {
			if(mWeLiveBean != null){
				mWeLiveBean.assistcount += count;
				
				//检查zan数
				checkZanCount();				
			}
		}
		
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key 3 switches camera and key 4 starts or stops. Volume keys step zoom and are consumed,
		// so they do not change volume. Enter uses the two-press stop, and other keys go to the
		// superclass.
		boolean processed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_3:
		{
			if(mRealVideoUpload != null && !mRealVideoUpload.isClosed())
			{	
				mMediaVideo.setStatusOk(true);
			}
			else
			{
				mMediaVideo.setStatusOk(false);
			}
			mMediaVideo.switchCamera();
			mZoomIndex = 0;
			refreshZoom();

			if (mMediaVideo.isFlashOn()) {
				mFlash.setBackgroundResource(R.drawable.weilive_close_flash);
			} else {
				mFlash.setBackgroundResource(R.drawable.weilive_open_flash);
			}
		}
			break;
		case KeyEvent.KEYCODE_4:
		{
			if (mUploading) {
				StopRecord();
			} else {
				StartRecord();
			}		
		}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
		{
			if (mMediaVideo.isZoomSupported() && mZoomIndex < ZOOM_INDEX_MAX) {
				mZoomIndex++;

				mMediaVideo.setZoom(getZoom());
				refreshZoom();
			}
		}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		{
			if (mMediaVideo.isZoomSupported() && mZoomIndex > 0) {
				mZoomIndex--;

				mMediaVideo.setZoom(getZoom());
				refreshZoom();
			}		
		}
			break;
		case KeyEvent.KEYCODE_ENTER:
			StopRecord();
			break;
		default:
			processed = super.onKeyDown(keyCode, event);
			break;
		
		}
		
		return processed;
	}
}
