package com.base.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.suoshu.RealUrlServiceImpl;
import com.base.util.ActivityBase;
import com.base.util.BitmapHelp;
import com.base.widget.VerticalSeekBar;
import com.base.xutildb.bean.DbXutilsManager;
import com.brarefen.news.view.DialogProgress;
import com.telnozo.sdk.ad.AdBean;
import com.telnozo.cms.column.ColumnBean;
import com.telnozo.sdk.column.ColumnManager;
import com.telnozo.sdk.log.LogBean;
import com.telnozo.sdk.log.LogManager;
import com.telnozo.sdk.media.MediaBean;
import com.telnozo.sdk.media.UrlBean;
import com.telnozo.sdk.mediautil.FetchDetailParam;
import com.telnozo.sdk.mediautil.FetchDetailRunnable;
import com.telnozo.sdk.mediautil.FetchDetailRunnableManager;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.realurl.RealUrlBean;
import com.telnozo.sdk.soap.SoapClient;
import com.telnozo.sdk.util.Tools;
import com.telnozo.tmain.MyApplication;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Random;

import net.dortatra.sunniplayer.MediaPlayerManager;
import net.dortatra.sunniplayer.SunniplayerListener;

public class PlayerVideo extends ActivityBase {

	private final static String TAG = PlayerVideo.class.getSimpleName();

	public static final String BEAN = "BEAN";

	public static final String COLUMNBEAN = "COLUMNBEAN";
	public static final String COLUMNINDEX = "COLUMNINDEX";
	public static final String MEDIAINDEX = "MEDIAINDEX";
	public static final String SERIAL = "SERIAL";
	public static final String LASTPOS = "LASTPOS";

	public final static int STATE_INIT = 0;
	public final static int STATE_PREPARING = 1;
	public final static int STATE_PREPARED = 2;
	public final static int STATE_PLAY = 3;
	public final static int STATE_STOP = 4;
	public final static int STATE_PAUSE = 5;
	public final static int STATE_ERROR = 6;

	private final static int MSG_HIDE_LOADING = 4;
	private final static int MSG_SHOW_LOADING = 3;
	private final static int MSG_GET_REALURL_FINISH = 2;
	private final static int MSG_SHOW_CONTROLER = 5;
	private final static int MSG_HIDE_CONTROLER = 6;
	private final static int MSG_REFRESH_PLAYTIME = 7;
	private final static int MSG_STARTPLAY_MEDIA = 8;

	private final static int MSG_AD_SHOWTEXT = 9;

	private final static int MSG_AD_HIDE_TEXT = 10;

	private final static int MSG_AD_SHOWIMAGE = 11;

	private final static int MSG_AD_HIDE_IMAGE = 12;

	private final static int MSG_AD_HIDE_TIME = 13;

	private static final int MSG_AD_CHECK_END = 14;

	private static final int ALLOW_SECONDS = 300;

	private static final int MSG_CHECK_PLAY_POS = 15;

	private final static int MSG_AUTHEN_SUCCESS = 16;

	private final static int MSG_GET_BUY_URL = 17;

	public static final int MSG_SELECT_SERIAL = 18;

	public static final int MSG_SELECT_PLAYBACK = 19;

	public static final int MSG_SELECT_LIVE = 20;

	public static final String MSG_PLAYBACK_LIVE_BEAN = "MSG_PLAYBACK_LIVE_BEAN";

	public static final String MSG_PLAYBACK_LIVE_PROVIDER = "MSG_PLAYBACK_LIVE_PROVIDER";

	public static final int MSG_AUTHEN = 21;

	public static final int MSG_GET_DURATION = 22;

	public static final int MSG_TO_SEEK = 24;

	public static final String MSG_PLAYBACK_URL_ARG = "MSG_PLAYBACK_URL_ARG";

	private static final int QR_REQUESTCODE = 1512;

	/**
	 * 鉴权结果
	 */
	private SoapClient.AuthenResponse mAuthenResponse = null;

	/**
	 * 鉴权中标志
	 */
	private boolean mAuthening = false;

	/**
	 * 允许获取时长，单位秒
	 */
	private int mAllowSeconds = ALLOW_SECONDS;

	/**
	 * 缓冲对话框
	 */
	private DialogProgress mDialogProgress = null;

	private ArrayList<MediaBean> mPLBeanList = new ArrayList<MediaBean>();

	/**
	 * 选中的订购条目编号
	 */
	private int mPLBeanSelectIndex = 0;

	private long mMediaStart_utc = 0;

	private boolean mIsErrorLogSend = false;

	private boolean mPlayCompleted = false;

	private int mDurationMs = -1;

	private boolean mIsRunning = false;

	private String mTokenLast = "";
	private String mBuyUrl = null;

	private View mMainView;

	private View mLoadingView;

	private TextView mLoadingTextView;

	private View mBackView;

	private SurfaceView mSurfaceView;

	private int mState;

	private boolean mTryExit = true;

	private TextView mTitleView;

	private volatile boolean mIsSeeking = false;

	private View mLayoutSeekBar;

	private ImageView mVolumeImg;

	private VerticalSeekBar mVolumeSeekbar;

	private int mVolumeMax;

	private int mVolumeCurr = -1;

	private AudioManager mAudioManager;

	private boolean mIsMute;

	private MediaBean mBean = null;

	private DetailProvider mDetailProvider = null;

	private int mSerial = 0;

	private int mLastPos = 0;

	private boolean mRemoting;

	private MediaPlayerManager mMediaPlayerManager = null;

	private View mBlackView;

	private boolean mIsPlayingBeforeRemote = false;

	private boolean mIsDmrDialogShowing = false;

	private ImageView mPlayPauseBtn;

	private ImageView mDeviceSelector;

	private TextView mCurrentPosView;

	private TextView mDurationView;

	private View mControlerView;

	private SeekBar mPlaySeekbar;

	private int mVolumeDown = -1;

	private int mMaxHeight = -1;

	private boolean mIsMoved = false;

	private String mPlayUrl;

	private boolean mIsAdMode = false;

	private TextView mAdTextView = null;

	private ImageView mAdImageView = null;

	private TextView mAdTimeView = null;

	private AdBean mAdBefore = null;

	private AdBean mAdPause = null;

	private boolean mIsAdImgCanceld = false;

	private long mPlayingStartUtcMs = System.currentTimeMillis();

	private PopupWindow mPopupWndSerial = null;

	private SerialSelectView mSerialSelectView = null;

	private Button mBtnSerialSelect = null;

	private Button mBtnShareSelect = null;

	private PopupWindow mPopupWndPlayback = null;

	private PlaybackSelectView mPlaybackSelectView = null;

	private Button mBtnPlaybackSelect = null;

	private String mPlaySeekSuffix = null;

	private boolean mIsEpgPlaying = false;

	private boolean mIsEpgToPlay = false;

	private int mMediaIndex;

	private int mCulumnIndex;

	private ArrayList<ColumnBean> mColumnList;

	private boolean mGettingDetail = false;

	private ImageView mImageViewMode = null;

	private PlayModePopup mPlayModePopup = null;

	private boolean mPauseOnPause = false;

	private boolean mSurfaceDestroy = false;

	private int mVideoWidth = 0;

	private int mVideoHeight = 0;

	private int mDisPlayMode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState, false, false);
		if (isRecycled()) {
			return;
		}
		setContentView(R.layout.player_video);
		mIsRunning = true;

		final Intent intent = getIntent();
		String action = intent.getAction();
		Log.i(TAG, "action = " + action);
		if (action != null && action.equals(Intent.ACTION_VIEW)) {
			Log.e(TAG, "action == Intent.ACTION_VIEW");
			exit();
			return;
		}
		mBean = (MediaBean) intent.getSerializableExtra(BEAN);
		if (null == mBean) {
			Log.e(TAG, "null == mBean");
			exit();
			return;
		}

		mDetailProvider = DetailManager.getInstance().getDetailProvider();
		if (mBean.getMeta() == 0
				|| 5 == mBean.getMeta()) {
			mColumnList = (ArrayList<ColumnBean>) intent
					.getSerializableExtra(COLUMNBEAN);
			mCulumnIndex = intent.getIntExtra(COLUMNINDEX, 0);
			mMediaIndex = intent.getIntExtra(MEDIAINDEX, 0);
			if (mColumnList == null) {
				mColumnList = ColumnManager.get(ColumnManager.getPid(mBean
						.getColumnId()));
				if (mColumnList != null) {
					for (int i = 0; i < mColumnList.size(); i++) {
						if (mColumnList.get(i).getId() == ColumnManager.getPid(mBean
								.getColumnId())) {
							mCulumnIndex = i;
							break;
						}
					}
				}
			}
		} else {
			mSerial = intent.getIntExtra(SERIAL, 1);
			mLastPos = intent.getIntExtra(LASTPOS, 0);
		}

		if (mBean.getMeta() != 0
				&& 5 != mBean.getMeta()) {
			if (mBean.getMeta() > 0) {
				if (mDetailProvider == null) {
					Log.e(TAG, "null == mDetailProvider");
					exit();
					return;
				}
			}

		}

		getAds();

		initView();

		// 初始化媒体控制类
		MediaPlayerManager.getManager().init(getApplicationContext());
		mMediaPlayerManager = MediaPlayerManager.getManager();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			mMediaPlayerManager.setHardCodec(true);
		} else {
			mMediaPlayerManager.setHardCodec(false);
		}
		mPlayModePopup = new PlayModePopup(mImageViewMode, mMediaPlayerManager);
		showControler();

		initBrightnessTouch();

		if (mBean.getUrls() == null || mBean.getUrls().size() == 0) {
			mGettingDetail = true;
			FetchDetailRunnableManager.add(new FetchDetailRunnable(
					new FetchDetailParam(mBean.getColumnId(), mBean.getId(), 0,
							50, null), mHandler, true));
		} else {
			parseFilmSerial();
		}

		if (Boolean.valueOf(Parameter.get("ad_enable"))
				&& mAdBefore != null) {
			mIsAdMode = true;
			playAd();
		} else if (mBean.getUrls() != null && mBean.getUrls().size() != 0) {
			mHandler.sendEmptyMessage(MSG_STARTPLAY_MEDIA);
		}

		com.base.util.Tools.checkNetWork(getApplicationContext());
		// stop the audio playback service
		EventBus.getDefault().post(new EventAction(null, "e_message_stop_audio_service"));
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		// surface
		mSurfaceView = (SurfaceView) findViewById(R.id.player_surface);
		mSurfaceView.setKeepScreenOn(true);

		/* mode switch */
		mImageViewMode = (ImageView) findViewById(R.id.mode);
		mImageViewMode.setOnClickListener(mOnClickListener);

		mBlackView = findViewById(R.id.player_surface_black);

		mControlerView = findViewById(R.id.player_controler);
		mMainView = findViewById(R.id.player);

		mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mSurfaceDestroy = true;
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {

			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int w,
					int h) {
				Log.i(TAG, "surfaceChanged: w = " + w + ", h = " + h);
			}
		});

		mSurfaceView.setOnTouchListener(mTouchListener);
		mBlackView.setOnTouchListener(mTouchListener);
		mControlerView.setOnTouchListener(mTouchListener);
		mMainView.setOnTouchListener(mTouchListener);

		mVolumeSeekbar = (VerticalSeekBar) findViewById(R.id.player_volume_seekbar);
		mPlaySeekbar = (SeekBar) findViewById(R.id.player_play_seekbar);

		mVolumeSeekbar
				.setVerticalSeekBarProgressChange(mVerticalSeekBarProgressChange);
		mPlaySeekbar.setOnSeekBarChangeListener(mPlayBarChangeListener);

		mLoadingView = findViewById(R.id.player_loading);

		mLoadingTextView = (TextView) findViewById(R.id.player_loading_progress);
		mPlayPauseBtn = (ImageView) findViewById(R.id.player_playpause);
		mVolumeImg = (ImageView) findViewById(R.id.player_volume_btn);
		mDeviceSelector = (ImageView) findViewById(R.id.player_dmr_select);
		mCurrentPosView = (TextView) findViewById(R.id.player_playposition);
		mDurationView = (TextView) findViewById(R.id.player_duration);

		mLayoutSeekBar = findViewById(R.id.player_play_seekbar_view);

		mTitleView = (TextView) findViewById(R.id.player_title);

		String title = getCurUrlBeanTitle();

		if (!TextUtils.isEmpty(title)) {
			title = ": " + title;
		}
		mTitleView.setText(Tools.parseNull(mBean.getTitle()) + title);

		mBackView = findViewById(R.id.player_back);

		mPlayPauseBtn.setOnClickListener(mOnClickListener);
		mBackView.setOnClickListener(mOnClickListener);
		mVolumeImg.setOnClickListener(mOnClickListener);
		mDeviceSelector.setOnClickListener(mOnClickListener);

		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		mVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mVolumeCurr = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (mVolumeCurr > 0) {
			mIsMute = false;
			mVolumeImg.setImageResource(R.drawable.sound);
		} else {

			mIsMute = true;
			mVolumeImg.setImageResource(R.drawable.mute);
		}
		mVolumeSeekbar.setMax(mVolumeMax);

		mVerticalSeekBarProgressChange
				.onProgressChanged(mVolumeCurr);

		setVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
				false);

		mPlaySeekbar.setMax(0);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		if (Boolean.valueOf(Parameter.get("ad_enable"))) {
			mAdImageView = (ImageView) findViewById(R.id.ad_img);
			mAdTextView = (TextView) findViewById(R.id.ad_text);
			mAdTimeView = (TextView) findViewById(R.id.ad_time);
			mAdImageView.setOnTouchListener(mTouchListener);
			mAdTextView.setOnTouchListener(mTouchListener);
		}

		mBtnShareSelect = (Button) findViewById(R.id.share_select);
		if (mBtnShareSelect != null) {
			mBtnShareSelect.setOnClickListener(mOnClickListener);
		}

		// 我的空间分享按钮设置
		if (null != mBtnShareSelect) {
			if (mBean.getMeta() < 0) {
				mBtnShareSelect.setVisibility(View.GONE);
			} else {
				if (ColumnManager.getPid(mBean.getColumnId()) == 30) {
					mBtnShareSelect.setVisibility(View.VISIBLE);
				} else {
					mBtnShareSelect.setVisibility(View.GONE);
				}
			}
		}

		mBtnSerialSelect = (Button) findViewById(R.id.serial_select);
		if (2 == mBean.getMeta()
				|| 3 == mBean.getMeta()
				|| 4 == mBean.getMeta()) {

			mSerialSelectView = new SerialSelectView(this, mHandler, mBean,
					mDetailProvider, mSerial);
			mPopupWndSerial = new PopupWindow(mSerialSelectView.getMainView(),
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWndSerial.setFocusable(true);
			mPopupWndSerial.setBackgroundDrawable(new BitmapDrawable());
			mPopupWndSerial.setOutsideTouchable(true);
			mPopupWndSerial.setAnimationStyle(R.style.anim_right);
			mBtnSerialSelect.setOnClickListener(mOnClickListener);
		}
		mBtnSerialSelect.setVisibility(View.GONE);

		// 回看
		mBtnPlaybackSelect = (Button) findViewById(R.id.playback_select);
		if (mBean.getMeta() == 0
				|| 5 == mBean.getMeta()) { // 播放频道时才有
			mPlaybackSelectView = new PlaybackSelectView(this, mHandler,
					mColumnList, mCulumnIndex, mMediaIndex, mBean.getId());
			mPopupWndPlayback = new PopupWindow(
					mPlaybackSelectView.getMainView(),
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mPopupWndPlayback.setFocusable(true);
			mPopupWndPlayback.setBackgroundDrawable(new BitmapDrawable());
			mPopupWndPlayback.setOutsideTouchable(true);
			mPopupWndPlayback.setAnimationStyle(R.style.anim_right);
			mBtnPlaybackSelect.setOnClickListener(mOnClickListener);

			mPopupWndPlayback.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					mPlaybackSelectView.setShowing(false);
				}
			});

			Button playbackClose = (Button) mPlaybackSelectView.getMainView()
					.findViewById(R.id.playback_close);
			playbackClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hidePlaybackSelect();
					showControler();
				}
			});
		}

		mBtnPlaybackSelect.setVisibility(View.GONE); // 默认隐藏
	}

	private String getCurUrlBeanTitle() {

		String title = "";

		if (mBean.getMeta() == 3
				|| mBean.getMeta() == 2
				|| mBean.getMeta() == 4) {

			UrlBean urlBean = getCurUrlBean();

			if (urlBean != null) {
				title = Tools.parseNull(urlBean.getTitle());
				if (title.equals(Tools.parseNull(mBean.getTitle()))) {
					title = "";
				}
			}
		}

		return title;
	}

	/**
	 * 显示集数选择
	 */
	private void showSerialSelect() {
		if (mPopupWndSerial != null && !mPopupWndSerial.isShowing()) {
			mPopupWndSerial.showAtLocation(mMainView, Gravity.RIGHT
					| Gravity.TOP, 0, 0);
			mPopupWndSerial.update();
		}
	}

	/**
	 * 隐藏集数选择
	 * 
	 * @return true 如果之前显示，false 如果之前就是隐藏的
	 */
	private boolean hideSerialSelect() {

		boolean ret = false;

		if (mPopupWndSerial != null && mPopupWndSerial.isShowing()) {
			try {
				mPopupWndSerial.dismiss();
			} catch (Exception ex) {
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * 显示回看选择
	 */
	private void showPlaybackSelect() {
		if (mPopupWndPlayback != null && !mPopupWndPlayback.isShowing()) {
			mPopupWndPlayback.showAtLocation(mMainView, Gravity.RIGHT
					| Gravity.TOP, 0, 0);
			mPopupWndPlayback.update();

			mPlaybackSelectView.setShowing(true);
		}
	}

	/**
	 * 隐藏回看选择
	 * 
	 * @return true 如果之前显示，false 如果之前就是隐藏的
	 */
	private boolean hidePlaybackSelect() {

		boolean ret = false;

		if (mPopupWndPlayback != null && mPopupWndPlayback.isShowing()) {
			try {
				mPopupWndPlayback.dismiss();
			} catch (Exception ex) {
			}
			ret = true;
		}
		return ret;
	}

	private void onBack() {

		if (mRemoting) {

			mBlackView.setBackgroundColor(0xFF000000);
			mBlackView.setVisibility(View.GONE);

			if (mIsPlayingBeforeRemote
					&& (mAuthenResponse != null && mAuthenResponse.result)) {
				mIsPlayingBeforeRemote = false;
				mMediaPlayerManager.play();
				mPlayPauseBtn.setImageResource(R.drawable.pause_all);
				mMediaPlayerManager.seekTo(getCurPosMs());
			}

			mRemoting = false;
			mDeviceSelector.setImageResource(R.drawable.player_dmr_unselect);
		} else if (mTryExit) {
			exit();
		} else
			mTryExit = true;
	}

	private String getVideoAdUrl(String url) {
		if (null == url) {
			Log.e(TAG, "getVideoAdUrl, url == null");
			return null;
		}
		if (!url.startsWith("http")) {
			String ois = Parameter.get("ois");
			String suffix = ".m3u8";
			String urlId = url.substring(6);
			if (urlId.charAt(0) == 'M' || urlId.charAt(0) == 'm') {
				suffix = ".ts";
			}
			String ret = null;
			if (Parameter.get("protocol").equalsIgnoreCase("p2p")) {
				ret = "p2p://" + urlId + "?user=" + Parameter.get("user")
						+ "&tid=" + Parameter.get("terminal_id") + "&sid="
						+ urlId + "&type="
						+ Parameter.get("terminal_type")
						+ "&token=" + SoapClient.getOisToken();
			} else {
				ret = "http://"
						+ ois.replace("5001", "5000/")
						+ urlId
						+ suffix
						+ "?protocal=hls"
						+ "&user="
						+ Parameter.get("user")
						+ "&tid="
						+ Parameter.get("terminal_id")
						+ "&sid="
						+ urlId
						+ "&type="
						+ Parameter.get("terminal_type")
						+ "&token="
						+ SoapClient.getOisToken();
			}
			Log.d(TAG, "getVideoAdUrl ,ret = " + ret);
			return ret;
		} else {
			return url;
		}
	}

	/**
	 * 播放广告
	 */
	private void playAd() {

		if (Boolean.valueOf(Parameter.get("ad_enable"))) {

			AdBean adBean = null;

			if (mIsAdMode) {
				// show ad before
				mState = STATE_INIT;
				mMediaStart_utc = System.currentTimeMillis();
				mMediaPlayerManager.stop();
				adBean = mAdBefore;
				mBtnSerialSelect.setVisibility(View.GONE);
				mBtnPlaybackSelect.setVisibility(View.GONE);
			} else {
				// show ad pause
				adBean = mAdPause;
			}

			if (adBean != null) {

				if (adBean.getMeta() == 3) {

					mAdTextView.setText(adBean.getContent());
					mHandler.removeMessages(MSG_AD_HIDE_TEXT);
					mHandler.sendEmptyMessage(MSG_AD_HIDE_IMAGE);
					mHandler.sendEmptyMessage(MSG_AD_SHOWTEXT);
				} else if (adBean.getMeta() == 2) {

					mHandler.sendEmptyMessage(MSG_AD_HIDE_TEXT);
					mHandler.removeMessages(MSG_AD_HIDE_IMAGE);

					BitmapDisplayConfig bitmapCg = new BitmapDisplayConfig();

					int adHeight = (int) (getResources().getDimensionPixelSize(
							R.dimen.ad_img_height)
							/ getResources().getDisplayMetrics().density + 0.5f);
					int adWidth = (int) (getResources().getDimensionPixelSize(
							R.dimen.ad_img_width)
							/ getResources().getDisplayMetrics().density + 0.5f);

					bitmapCg.setBitmapMaxSize(new BitmapSize(adWidth, adHeight));
					mAdImageView.setImageResource(R.drawable.img_clear);
					mAdImageView.setTag(false);
					com.base.util.CustomBitmapLoadCallBack.setTag(mAdImageView,
							adBean.getContent());
					BitmapHelp
							.getBitmapUtils(getApplicationContext())
							.display(mAdImageView, adBean.getContent(),
									bitmapCg, new CustomBitmapLoadCallBack());
				} else {
					String adVideoUrl = getVideoAdUrl(adBean.getContent());
					if (adVideoUrl == null || !mIsAdMode) {

						mIsAdMode = false;
						mHandler.sendEmptyMessage(MSG_STARTPLAY_MEDIA);
					} else {

						mHandler.sendEmptyMessage(MSG_AD_HIDE_TEXT);
						mHandler.sendEmptyMessage(MSG_AD_HIDE_IMAGE);
						mMediaPlayerManager.startPlay(adVideoUrl, mSurfaceView,
								mPlayerListener);
						// 视频播放
						Message msg0 = Message.obtain();
						msg0.what = MSG_AD_CHECK_END;
						msg0.arg1 = 0;
						mHandler.sendMessage(msg0);

						mAdTimeView.setText("  ");
						mAdTimeView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				mIsAdMode = false;
				mHandler.sendEmptyMessage(MSG_STARTPLAY_MEDIA);
			}
		} else {
			mIsAdMode = false;
			mHandler.sendEmptyMessage(MSG_STARTPLAY_MEDIA);

		}
	}

	private void getAds() {
	}

	private AdBean parseAdList(ArrayList<AdBean> adList) {

		AdBean bean = null;

		if (adList != null && adList.size() > 0) {

			Random random = new Random();
			int index = random.nextInt(adList.size());

			bean = adList.get(index);
		}

		return bean;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = false;

		switch (keyCode) {

		case KeyEvent.KEYCODE_VOLUME_UP: {

			if (mRemoting) {

				int volume = mVolumeMax / 10;

				while (volume == mVolumeCurr && volume < mVolumeMax) {
					volume++;
				}

				setVolume(volume, false);
				showControler();
				ret = true;
			}
		}
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN: {

			if (mRemoting) {

				int volume = -(mVolumeMax / 10);

				while (volume == mVolumeCurr && volume >= 0) {
					volume--;
				}

				setVolume(volume, false);
				showControler();
				ret = true;
			}
		}
			break;

		case KeyEvent.KEYCODE_BACK: {

			if (!hideSerialSelect()) {
				onBack();
			}

			ret = true;
		}
			break;

		default:
			break;
		}

		if (ret)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	private void showControler() {

		if (0 == mBean.getMeta()
				|| 5 == mBean.getMeta()) {
			if (mIsEpgPlaying) {
				mLayoutSeekBar.setVisibility(View.VISIBLE);
			} else {
				mLayoutSeekBar.setVisibility(View.GONE);
			}
		} else {
			mLayoutSeekBar.setVisibility(View.VISIBLE);
		}
		refreshControler();
		if (!mIsSeeking) { // 正在seek时不自动隐藏
			mHandler.removeMessages(MSG_HIDE_CONTROLER);
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLER, 5000);
		}
		mHandler.sendEmptyMessage(MSG_SHOW_CONTROLER);
	}

	private void hideControler() {
		mHandler.removeMessages(MSG_HIDE_CONTROLER);
		mHandler.sendEmptyMessage(MSG_HIDE_CONTROLER);
	}

	private void refreshControler() {
		int duration = getDurationMs();
		int curpos = getCurPosMs();
		if (duration > 0 && curpos > 0) {
			mDurationView.setText("" + Tools.parsePlayerTime(duration / 1000));
			mCurrentPosView.setText(Tools.parsePlayerTime(curpos / 1000));
		}
		if (duration > 0 && !mIsSeeking) {
			mPlaySeekbar.setMax(duration);
			mPlaySeekbar.setProgress(curpos);
		}
		if (!mRemoting) {
			mVerticalSeekBarProgressChange
					.onProgressChanged(mAudioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PLAYTIME, 500);
	}

	private void onDMRResult(boolean select) {
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Log.i(TAG, "mOnClickListener, v.id = " + v.getId());

			switch (v.getId()) {

			case R.id.player_back:
				mTryExit = true;
				onBack();
				break;

			case R.id.mode:
				if (mPlayModePopup.isShowing()) {
					mPlayModePopup.hide();
				} else {
					mHandler.removeMessages(MSG_HIDE_CONTROLER);
					mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLER, 5000);
					mPlayModePopup.show();
				}

				break;

			case R.id.serial_select:
				hideControler();
				showSerialSelect();
				break;

			case R.id.playback_select:
				hideControler();
				showPlaybackSelect();
				break;

			case R.id.player_playpause:

				playpause();
				break;

			case R.id.player_volume_btn:

				if (mIsMute)
					setVolume(mVolumeCurr, false);
				else
					setVolume(0, true);
				break;

			case R.id.player_dmr_select:

				if (mIsAdMode) {
					Log.i(TAG, "mIsAdMode, do not support dmr");
					break;
				}

				if (mState != STATE_PLAY && mState != STATE_PAUSE) {
					break;
				}

				if (!mRemoting) {

					mIsDmrDialogShowing = true;

					if (mState == STATE_PLAY) {
						mIsPlayingBeforeRemote = true;
						mMediaPlayerManager.pause();
					} else {
						mIsPlayingBeforeRemote = false;
					}
				}
				break;

			}
		}
	};

	private SeekBar.OnSeekBarChangeListener mVolumeBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			showControler();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			if (fromUser) {
				setVolume(progress, false);
				showControler();
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener mPlayBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			mIsSeeking = false;
			int duration = getDurationMs();
			if (duration > 0) {
				mPlaySeekbar.setMax(duration);
				if (null != mHandler) {
					if (mHandler.hasMessages(MSG_TO_SEEK)) {
						mHandler.removeMessages(MSG_TO_SEEK);
					}
					Message msg = Message.obtain();
					msg.what = MSG_TO_SEEK;
					msg.arg1 = seekBar.getProgress();
					mHandler.sendMessageDelayed(msg, 300);
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

			mIsSeeking = true;
			showControler();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
	};

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (!mIsRunning) {
				return;
			}

			Log.i(TAG, "mHandler, msg.what = " + msg.what);

			switch (msg.what) {

			case MSG_SHOW_LOADING:
				mLoadingView.setVisibility(View.VISIBLE);
				break;

			case MSG_HIDE_LOADING:
				mLoadingView.setVisibility(View.GONE);
				break;

			case MSG_SHOW_CONTROLER:
				mControlerView.setVisibility(View.VISIBLE);
				break;

			case MSG_AD_HIDE_TIME: {

				mAdTimeView.setText("00");
				mAdTimeView.setVisibility(View.GONE);
			}
				break;

			case MSG_AD_SHOWTEXT:
				if (mIsAdMode) {
					Message msg0 = Message.obtain();
					msg0.what = MSG_AD_CHECK_END;
					msg0.arg1 = 0;
					mHandler.sendMessage(msg0);

					mAdTimeView.setText("  ");
					mAdTimeView.setVisibility(View.VISIBLE);
				}
				mAdTextView.setVisibility(View.VISIBLE);
				break;

			case MSG_AD_HIDE_TEXT:
				mAdTextView.setVisibility(View.GONE);
				break;

			case MSG_AD_SHOWIMAGE:

				if (mIsAdMode) {
					Message msg0 = Message.obtain();
					msg0.what = MSG_AD_CHECK_END;
					msg0.arg1 = 0;
					mHandler.sendMessage(msg0);

					mAdTimeView.setText("  ");
					mAdTimeView.setVisibility(View.VISIBLE);
				}
				mAdImageView.setVisibility(View.VISIBLE);
				break;

			case MSG_AD_HIDE_IMAGE:
				mIsAdImgCanceld = true;
				mAdImageView.setVisibility(View.GONE);
				break;

			case MSG_AD_CHECK_END:

				if (mIsAdMode) {
					int inter = 300;

					boolean adEnd = false;

					if (mAdBefore.getMeta() == 3) {

						if ((msg.arg1 / 1000) >= mAdBefore.getDuration()) {

							adEnd = true;
							mHandler.sendEmptyMessage(MSG_AD_HIDE_TEXT);
							mAdTextView.setVisibility(View.GONE);
							mAdTextView.setText("");

							mAdTimeView.setText("00");
							mAdTimeView.setVisibility(View.GONE);
						} else {
							mAdTimeView
									.setText((mAdBefore.getDuration()
											- msg.arg1 / 1000) > 9 ? ""
											+ (mAdBefore.getDuration()
													- msg.arg1 / 1000) : "0"
											+ (mAdBefore.getDuration()
													- msg.arg1 / 1000));
						}
					} else if (mAdBefore.getMeta() == 2) {

						boolean setSuccess = (Boolean) mAdImageView.getTag();

						if (setSuccess) {
							if ((msg.arg1 / 1000) >= mAdBefore.getDuration()) {

								adEnd = true;
								mHandler.sendEmptyMessage(MSG_AD_HIDE_IMAGE);
								mAdImageView.setVisibility(View.GONE);

								mAdTimeView.setText("00");
								mAdTimeView.setVisibility(View.GONE);
							} else {
								mAdTimeView.setText((mAdBefore.getDuration()
										- msg.arg1 / 1000) > 9 ? ""
										+ (mAdBefore.getDuration()
												- msg.arg1 / 1000) : "0"
										+ (mAdBefore.getDuration()
												- msg.arg1 / 1000));
							}
						} else {

							if (msg.arg1 > mAdBefore.getDuration() * 1000) {

								mIsAdImgCanceld = true;
								mAdTimeView.setText("  ");
								mAdTimeView.setVisibility(View.GONE);
								adEnd = true;
								Log.i(TAG, "load ad img too long time = "
										+ mAdBefore.getDuration());

								BitmapHelp
										.getBitmapUtilsOther(getApplicationContext());
							} else {
								mAdTimeView.setText("" + mAdBefore.getDuration());
							}
						}
					} else {

						if (getDurationMs() > 0) {

							int duration = 0;
							if (mAdBefore.getDuration() > 0) {
								duration = Math.min(getDurationMs() / 1000,
										mAdBefore.getDuration());
							} else {
								duration = getDurationMs() / 1000;
							}

							if ((getCurPosMs() / 1000) >= duration) {

								adEnd = true;
								mAdTimeView.setText("00");
								mAdTimeView.setVisibility(View.GONE);
							} else {

								mAdTimeView
										.setText((duration
												- getCurPosMs() / 1000) > 9 ? ""
												+ (duration - getCurPosMs()
														/ 1000) : "0"
												+ (duration - getCurPosMs()
														/ 1000));
							}
						} else {

							if (msg.arg1 > 1000 * 60) {
								adEnd = true;
								mAdTimeView.setVisibility(View.GONE);
							}
						}
					}

					if (adEnd) {

						{
							mState = STATE_INIT;
							mMediaStart_utc = System.currentTimeMillis();
						}
						mIsAdMode = false;
						if (mMediaPlayerManager != null) {
							mMediaPlayerManager.pause();
						}
						mBlackView.setBackgroundColor(0xFF000000);
						mBlackView.setVisibility(View.VISIBLE);
						mHandler.sendEmptyMessage(MSG_STARTPLAY_MEDIA);
					} else {
						Message msg0 = Message.obtain();
						msg0.what = MSG_AD_CHECK_END;
						msg0.arg1 = msg.arg1 + inter;
						mHandler.sendMessageDelayed(msg0, inter);
					}
				} else {

					mHandler.removeMessages(MSG_AD_CHECK_END);
					mHandler.sendEmptyMessage(MSG_STARTPLAY_MEDIA);
				}
				break;

			case MSG_HIDE_CONTROLER:
				mHandler.removeMessages(MSG_REFRESH_PLAYTIME);
				mHandler.removeMessages(MSG_HIDE_CONTROLER);
				mControlerView.setVisibility(View.GONE);
				mPlayModePopup.hide();
				break;

			case MSG_REFRESH_PLAYTIME:
				refreshControler();
				break;

			case MSG_STARTPLAY_MEDIA:
				if (!mGettingDetail) {
					startPlay();
				}
				break;

			case MSG_CHECK_PLAY_POS: {
				Log.i(TAG, "MSG_CHECK_PLAY_POS, " + getCurPosMs() / 1000);
				boolean process = false;
				if (mIsAdMode) {
					process = false;
				} else {
					if (((0 == mBean.getMeta())
							|| (5 == mBean.getMeta())) && !mIsEpgPlaying) {
						if (System.currentTimeMillis() - mPlayingStartUtcMs > ALLOW_SECONDS * 1000) {
							process = true;
						} else {
							process = false;
						}
					} else {
						if (getCurPosMs() > (ALLOW_SECONDS - 10) * 1000) {
							process = true;
						} else {
							process = false;
						}
					}
				}
				if (!process) {
					mHandler.sendEmptyMessageDelayed(MSG_CHECK_PLAY_POS, 5 * 1000);
				}
			}
				break;

			case MSG_AUTHEN_SUCCESS:
				try {
					if (mDialogProgress != null && mDialogProgress.isShowing()) {
						mDialogProgress.dismiss();
					}
				} catch (Exception ex) {

				}
				if (mState == STATE_PAUSE) {
					resume();
				}
				authenSuccessCancelIgnore();
				break;

			case MSG_AUTHEN:
				authen();
				break;

			case MSG_GET_REALURL_FINISH: {
				Log.i(TAG, "MSG_GET_REALURL_FINISH, url = " + mPlayUrl);

				if (MyApplication.isForbidden) {
					Toast.makeText(PlayerVideo.this, R.string.login_406,
							Toast.LENGTH_LONG).show();
					exit();
					return;
				}

				if (mPlayUrl == null) {

					mLoadingTextView.setText(R.string.get_realurl_failed);
					mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
				} else {

					mVideoWidth = 0;
					mVideoHeight = 0;
					setSurfaceViewSize();

					String title = getCurUrlBeanTitle();

					if (!TextUtils.isEmpty(title)) {
						title = ": " + title;
					}
					mTitleView.setText(Tools.parseNull(mBean.getTitle()) + title);

					sendLogStart();

					sendLogStatistics();

					mState = STATE_INIT;
					mIsErrorLogSend = false;
					String playUrl = mPlayUrl;
					if (!TextUtils.isEmpty(mPlayUrl)
							&& !TextUtils.isEmpty(mTokenLast)) {
						playUrl = mPlayUrl.replace(mTokenLast,
								SoapClient.getOisToken());
					}

					mMediaPlayerManager.startPlay(playUrl
							+ (mIsEpgToPlay ? mPlaySeekSuffix : ""),
							mSurfaceView, mPlayerListener);
					if (mIsEpgToPlay) {
						mIsEpgToPlay = false;
						mIsEpgPlaying = true;
					} else {
						mIsEpgToPlay = false;
						mIsEpgPlaying = false;
					}
					if (mLastPos > 0) {
						mMediaPlayerManager.seekTo(mLastPos * 1000);
						mLastPos = 0;
					}
				}
				if ((2 == mBean.getMeta())
						|| (3 == mBean.getMeta())
						|| (4 == mBean.getMeta())) {
					mBtnSerialSelect.setVisibility(View.VISIBLE);
				}
			}
				break;

			case MSG_TO_SEEK: {
				seekTo(msg.arg1);
				showControler();
			}
				break;

			case MSG_SELECT_SERIAL:

				tryPlaySerial(msg.arg1);
				break;

			case MSG_SELECT_PLAYBACK:
				authenClear();
				handleSelectPlayback(msg);
				break;

			case MSG_SELECT_LIVE:
				authenClear();
				handleSelectLive(msg);
				break;

			case MSG_GET_DURATION:
				if ((mDurationMs > 0) && (mDurationMs == getDurationMs())) {
					break;
				}
				mDurationMs = getDurationMs();
				mHandler.sendEmptyMessageDelayed(MSG_GET_DURATION, 1000);
				break;

			case FetchDetailRunnable.FETCH_DONE: {
				Bundle extra = msg.getData();
				if (extra != null) {
					FetchDetailParam param = (FetchDetailParam) extra
							.getSerializable("Param");
					if (param != null && mBean != null
							&& mBean.getId() != null
							&& mBean.getId().equals(param.mediaId)) {
						MediaBean bean = (MediaBean) extra
								.getSerializable("RESULT");
						if (bean != null) {
							mBean = bean;
							mDetailProvider = new DetailProvider();
							mDetailProvider.urlBeanList = mBean.getUrls();
							parseFilmSerial();

							mGettingDetail = false;
							if (!mIsAdMode) {
								mHandler.sendEmptyMessage(MSG_STARTPLAY_MEDIA);
							}
						}
					}
				}

				// When the message is handled, it can end runnable control
				// but don't end the management of runnable
				FetchDetailRunnableManager.runnableDone();
			}
				break;

			default:
				break;
			}
		}
	};

	private VerticalSeekBar.VerticalSeekBarProgressChange mVerticalSeekBarProgressChange = new VerticalSeekBar.VerticalSeekBarProgressChange() {

		@Override
		public void onProgressChanged(int progress) {

			if (!mRemoting)
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
						0);
			mVolumeSeekbar.setProgress(progress);
			mVolumeSeekbar.onSizeChanged(mVolumeSeekbar.getWidth(),
					mVolumeSeekbar.getHeight(), 0, 0);

			if (progress > 0) {

				mIsMute = false;
				mVolumeImg.setImageResource(R.drawable.sound);
			} else {

				mIsMute = true;
				mVolumeImg.setImageResource(R.drawable.mute);
			}
		}
	};

	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		private float mTouchY, mTouchX;
		DisplayMetrics screen;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!mIsRunning) {
				return false;
			}

			boolean ret = false;
			float y_changed = event.getRawY() - mTouchY;
			float x_changed = event.getRawX() - mTouchX;
			// coef is the gradient's move : up/down = big ; right/left = low
			float coef = Math.abs(y_changed / x_changed);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!mRemoting) {
					mVolumeDown = mAudioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC);
				}
				mTouchY = event.getRawY();
				mTouchX = event.getRawX();
				mIsMoved = false;
				ret = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (coef > 2) { // 2为边界值
					screen = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(screen);
					mIsMoved = true;
					mMaxHeight = screen.heightPixels;
					if (mTouchX > screen.widthPixels / 2) {
						doVolumeTouch(y_changed);
					} else {
						doBrightnessTouch(y_changed);
					}
				}
				ret = true;
				break;
			case MotionEvent.ACTION_UP:
				if (!mIsMoved) { // 抬起时判断是否移动
					if (!mIsAdMode && coef < 0.5) {
						int durms = getDurationMs();
						if (durms > 0) {
							boolean plus = false;
							if (x_changed > 0) {
								plus = true;
							}
							x_changed = Math.abs(x_changed);
							// minbase是滑动的步进，此处 > minbase时累积叠加一次
							float minbase = 20 * 1 * v.getContext()
									.getResources().getDisplayMetrics().density;
							if (x_changed > minbase) {
								int curms = getCurPosMs();
								int times = Math.round(x_changed / minbase);
								// 最多步进两次
								if (times < 1) {
									times = 1;
								} else if (times > 2) {
									times = 2;
								}
								// 每次30s
								int seekms;
								if (plus) {
									seekms = curms + times * 30 * 1000;
								} else {
									seekms = curms - times * 30 * 1000;
								}
								if (seekms < 0) {
									seekms = 0;
								} else if (seekms > durms) {
									seekms = durms - 1;
								}
								if (null != mHandler) {
									if (mHandler.hasMessages(MSG_TO_SEEK)) {
										mHandler.removeMessages(MSG_TO_SEEK);
									}
									Message msg = Message.obtain();
									msg.what = MSG_TO_SEEK;
									msg.arg1 = seekms;
									mHandler.sendMessageDelayed(msg, 300);
								}
							}
						}
					} else {
						if (mControlerView.getVisibility() == View.VISIBLE) {
							hideControler();
						} else {
							showControler();
						}
					}
				}
				mIsMoved = false;
				break;
			}
			if (ret) {
				return true;
			}
			return false;
		}
	};

	SunniplayerListener mPlayerListener = new SunniplayerListener() {
		@Override
		public void onPlayerStoped() {
			mDurationView.setText("00:00:00");
			mCurrentPosView.setText("00:00:00");

			if (mIsAdMode) {
				mState = STATE_STOP;
				mIsAdMode = false;
				mHandler.sendEmptyMessage(MSG_AD_HIDE_TIME);
				mHandler.removeMessages(MSG_AD_CHECK_END);

				mBackView.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessage(MSG_STARTPLAY_MEDIA);
			}
		}

		@Override
		public void onPlayerPlaying() {
			Log.i(TAG, "onPlayerPlaying");
			mBlackView.setVisibility(View.GONE);

			mMediaStart_utc = System.currentTimeMillis();
			if (!mIsAdMode) {
				mPlayCompleted = false;
				mDurationMs = -1;
				mPlayingStartUtcMs = System.currentTimeMillis();
				mState = STATE_PLAY;
				mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
				mPlaySeekbar.setMax(getDurationMs());

				if ((0 == mBean.getMeta())
						|| (5 == mBean.getMeta())) {
					if (mIsEpgPlaying) { // 回看中
						mPlayPauseBtn.setClickable(true);
					} else {
						mPlayPauseBtn.setClickable(false);
					}
				} else {
					mPlayPauseBtn.setClickable(true);
				}
				mPlayPauseBtn.setImageResource(R.drawable.pause_all);
				showControler();
				mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
				if (mAuthenResponse == null) {
					mHandler.removeMessages(MSG_AUTHEN);
					mHandler.sendEmptyMessage(MSG_AUTHEN);
				}
				if (mBean.getMeta() > 0) {
					if (0 != mBean.getMeta()
							&& 5 != mBean.getMeta()) {
						mHandler.sendEmptyMessageDelayed(MSG_GET_DURATION,
								1000);
					}
				}
			}
		}

		@Override
		public void onPlayerPaused() {
			if (!mRemoting) {
				if (!mIsDmrDialogShowing) {
					mState = STATE_PAUSE;
					pause();
				}
			}
		}

		@Override
		public void onPlayerPositionChanged() {
		}

		@Override
		public void onPlayerEndReached() {
			reachEnd();
		}

		@Override
		public void onPlayerEncounteredError() {
			error();
		}

		@Override
		public void onPlayerBuffering(float percent) {

		}

		@Override
		public void onPlayerOpening() {

		}

		@Override
		public void onPlayerTimeChanged() {

		}

		@Override
		public void onPlayerVout() {
		}

		@Override
		public void onVideoSizeChanged(int w, int h, int visibleWidth, int visibleHeight) {
			Log.i(TAG, "onVideoSizeChanged, w = " + w + ", h = " + h);
			mVideoWidth = w;
			mVideoHeight = h;
			setSurfaceViewSize();
		}

	};

	/**
	 * 弹出提示框，确认后退出
	 */
	private void promptLogin() {

		new AlertDialog.Builder(PlayerVideo.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.prompt))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								exit();
							}
						}).show();
	}

	private void promptSubscribe() {
	}

	private void toSubscribe() {

		Log.i(TAG, "toSubscribe()");

		new Thread(new Runnable() {

			@Override
			public void run() {

				mBuyUrl = null;

				int times = 0;
				SoapClient.PayUrlResponse response = null;

				while (response == null && times < 4) {

					response = SoapClient.getWAPTenPayBuyUrl(
							Parameter.get("user"),
							mBean.getId(),
							mPLBeanSelectIndex < mPLBeanList.size() ? mPLBeanList
									.get(mPLBeanSelectIndex).getTitle() : "");
					times++;
				}

				if (response != null) {

					mBuyUrl = response.url;
				}
				Log.i(TAG, "toSubscribe(),mBuyUrl = " + mBuyUrl);
				mHandler.sendEmptyMessage(MSG_GET_BUY_URL);
			}
		}).start();
	}

	private void authen() {
		Log.i(TAG, "authen()");

		mAuthenResponse = new SoapClient.AuthenResponse();
		mAuthenResponse.result = true;
		mAuthenResponse.statusCode = 200;
		mAuthening = false;
	}

	private void parseFilmSerial() {
		if (mBean.getMeta() == 1 || mBean.getMeta() == 6) {
			mSerial = 0;
			if (mBean.getUrls() != null && mBean.getUrls().size() > 0) {
				for (int i = 0; i < mBean.getUrls().size(); i++) {
					mBean.getUrls().get(i).setSerial(0);
				}
			}
			if (mDetailProvider != null && mDetailProvider.urlBeanList != null
					&& mDetailProvider.urlBeanList.size() > 0) {
				mDetailProvider.serialList = new ArrayList<String>();
				for (int i = 0; i < mDetailProvider.urlBeanList.size(); i++) {
					mDetailProvider.urlBeanList.get(i).setSerial(0);
					mDetailProvider.serialList.add("0");
				}
			}
		}
	}

	private void authenClear() {
		mAuthenResponse = null;
		mHandler.removeMessages(MSG_CHECK_PLAY_POS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void authenSuccessCancelIgnore() {
		Log.i(TAG, "authenSuccessCancelIgnore");
		mPlaySeekbar.setEnabled(true);
		mPlayPauseBtn.setEnabled(true);
		mDeviceSelector.setEnabled(true);

	}

	private void authenFailAddIgnore() {
		Log.i(TAG, "authenFailAddIgnore");
		mPlaySeekbar.setEnabled(false);
		mPlayPauseBtn.setEnabled(false);
		mDeviceSelector.setEnabled(false);
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();

		if (!isRecycled() && mPauseOnPause) {
			if (mSurfaceDestroy) {
				if (mIsAdMode && mAdBefore != null) {
					playAd();
					if (mAdBefore.getMeta() == 1) {
						mMediaPlayerManager.seekTo(mLastPos * 1000);
					}
					mLastPos = 0;
				} else {
					mIsAdMode = false;
					mHandler.sendEmptyMessage(MSG_GET_REALURL_FINISH);
				}
				mSurfaceDestroy = false;
			} else {
				resume();
				mLastPos = 0;
			}

			if (mAuthenResponse == null || !mAuthenResponse.result) {
				mHandler.removeMessages(MSG_CHECK_PLAY_POS);
				mHandler.sendEmptyMessage(MSG_CHECK_PLAY_POS);
			}
			mPauseOnPause = false;
		}
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		if (mIsAdMode && mAdBefore != null) {
			if (mAdBefore.getMeta() == 1) {
				mLastPos = getCurPosMs() / 1000;
			}
		} else {
			mLastPos = getCurPosMs() / 1000;
		}
		if (mIsEpgPlaying) {
			mIsEpgToPlay = true;
		}
		mPauseOnPause = true;
		if (mMediaPlayerManager.isPlaying() && STATE_PAUSE != mState) {
			pause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "onStop");
		mPlayModePopup.hide();
		super.onStop();
	}

	private void exit() {
		Log.i(TAG, "exit()");
		if (mPlayModePopup != null) {
			mPlayModePopup.hide();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mMediaPlayerManager != null) {
			sendLogStatistics();
			sendLogStop();
			saveRecord();
			mState = STATE_STOP;
			mMediaPlayerManager.stop();
		}

		mIsRunning = false;
		FetchDetailRunnableManager.clear();
		hideSerialSelect();
		finish();
	}

	private void saveRecord() {

		Log.i(TAG, "saveRecord");
		if (mIsAdMode) {
			Log.i(TAG, "mIsAdMode");
		} else {

			if (6 == mBean.getMeta()
					|| 3 == mBean.getMeta()
					|| 4 == mBean.getMeta()
					|| 2 == mBean.getMeta()
					|| 1 == mBean.getMeta()) {

				int pos = 0;
				int duration = 0;

				if (mPlayCompleted) {
					pos = mDurationMs;
					duration = mDurationMs;
				} else {

					pos = getCurPosMs();
					duration = getDurationMs();
				}

				boolean authenState = true;

				if (mAuthenResponse != null) {
					authenState = mAuthenResponse.result;
				}

				Log.i(TAG, "mAuthenState = "
						+ (mAuthenResponse == null ? "null"
								: mAuthenResponse.result) + ", duration = "
						+ duration + ", pos = " + pos);

				if (duration > 0 && pos > 0) {

					if (DbXutilsManager.getInstance().isRecorded(mBean.getId())) {

						DbXutilsManager.getInstance().updateRecord(mBean,
								mSerial, duration / 1000, pos / 1000);
					} else {

						DbXutilsManager.getInstance().insertRecord(mBean,
								mSerial, duration / 1000, pos / 1000);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy start");
		mIsRunning = false;
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void setVolume(int volume, boolean mute) {
		try {
			if (volume != mVolumeCurr || mIsMute) {
				if (volume > mVolumeMax)
					volume = mVolumeMax;
				if (volume < 0)
					volume = 0;
				if (!mRemoting)
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							volume, 0);
				mVerticalSeekBarProgressChange.onProgressChanged(volume);
				Log.i(TAG, "setVolume " + volume * 100 / mVolumeMax);
				if (!mute)
					mVolumeCurr = volume;

				if (volume > 0) {

					mIsMute = false;
					mVolumeImg.setImageResource(R.drawable.sound);
				} else {

					mIsMute = true;
					mVolumeImg.setImageResource(R.drawable.mute);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void doBrightnessTouch(float y_changed) {
		// screen_height : 0.07f = y_changed : delta_brightness
		float delta = -y_changed / mMaxHeight * 0.07f;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = Math.min(
				Math.max(lp.screenBrightness + delta, 0.01f), 1);
		getWindow().setAttributes(lp);
	}

	private void initBrightnessTouch() {
		float brightnesstemp = 0.5f;
		// Settings亮度值范围：0－255
		try {
			brightnesstemp = android.provider.Settings.System.getInt(
					getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS) / 255f;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// 窗体亮度值范围：0-1
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = brightnesstemp;
		getWindow().setAttributes(lp);
	}

	private void doVolumeTouch(float y_changed) {
		// screen_height : mVolumeMax = y_changed : delta_volume
		int delta = -(int) (mVolumeMax * y_changed / mMaxHeight);
		int volume = Math.min(Math.max(mVolumeDown + delta, 0), mVolumeMax);
		if (delta != 0) {
			setVolume(volume, false);
		}
	}

	private boolean tryPlayNextSerial() {

		boolean ret = false;

		if (2 == mBean.getMeta()) {

			int serialMax = Integer.valueOf(mDetailProvider.serialList
					.get(mDetailProvider.serialList.size() - 1));

			int serialNext = 0;

			for (int i = mSerial + 1; i < serialMax; i++) {

				if (mDetailProvider.serialList.contains("" + i)) {

					serialNext = i;
					mLastPos = 0;
					ret = true;
					break;
				}
			}

			if (ret) {

				sendLogStatistics();

				mSerial = serialNext;
				if (mSerialSelectView != null) {
					mSerialSelectView.setSerial(mSerial);
				}

				if (Boolean.valueOf(Parameter.get("ad_enable"))
						&& mAdBefore != null) {

					mIsAdMode = true;
					playAd();
				} else {
					mHandler.sendEmptyMessage(MSG_STARTPLAY_MEDIA);
				}
			}
		}

		return ret;
	}

	private void tryPlaySerial(int serial) {

		Log.i(TAG, "tryPlaySerial, serial == " + serial);

		if (2 == mBean.getMeta()
				|| 4 == mBean.getMeta()
				|| 3 == mBean.getMeta()) {

			if (mDetailProvider.serialList.contains("" + serial)) {
				mMediaPlayerManager.stop();
				mDurationView.setText("00:00:00");
				mCurrentPosView.setText("00:00:00");

				mSerial = serial;
				mLastPos = 0;
				if (Boolean.valueOf(Parameter.get("ad_enable"))) {

					getAds();
				}
				mBlackView.setBackgroundColor(0xFF000000);
				mBlackView.setVisibility(View.VISIBLE);

				if (mAdBefore != null) {

					mIsAdMode = true;
					playAd();
				} else {
					mHandler.sendEmptyMessage(MSG_STARTPLAY_MEDIA);
				}

			} else {
				Toast.makeText(mMainView.getContext(), R.string.no_serial_2play,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private void handleSelectPlayback(Message msg) {
		mMediaPlayerManager.stop();
		mDurationView.setText("00:00:00");
		mCurrentPosView.setText("00:00:00");

		mPlaySeekSuffix = (String) msg.getData().getSerializable(
				MSG_PLAYBACK_URL_ARG);
		mLastPos = 0;

		mIsEpgToPlay = true;
		mIsEpgPlaying = false;

		mBlackView.setBackgroundColor(0xFF000000);
		mBlackView.setVisibility(View.VISIBLE);

		if (Boolean.valueOf(Parameter.get("ad_enable"))) {
			getAds();
		}

		if (mAdBefore != null) {
			mIsAdMode = true;
			playAd();
		} else {
			hidePlaybackSelect();
			mHandler.sendEmptyMessage(MSG_STARTPLAY_MEDIA);
		}
	}

	private void handleSelectLive(Message msg) {

		Bundle data = msg.getData();
		mBean = (MediaBean) data.getSerializable(MSG_PLAYBACK_LIVE_BEAN);
		mDetailProvider = (DetailProvider) data
				.getSerializable(MSG_PLAYBACK_LIVE_PROVIDER);

		mLastPos = 0;

		mIsEpgToPlay = false;
		mIsEpgPlaying = false;

		mBlackView.setBackgroundColor(0xFF000000);
		mBlackView.setVisibility(View.VISIBLE);

		if (Boolean.valueOf(Parameter.get("ad_enable"))) {
			getAds();
		}

		if (mAdBefore != null) {
			mIsAdMode = true;
			playAd();
		} else {
			mHandler.sendEmptyMessage(MSG_STARTPLAY_MEDIA);
		}
	}

	private void seekTo(int ms) {

		Log.i(TAG, "seekTo, ms = " + ms);
		if (mIsAdMode) {
			Log.i(TAG, "mIsAdMode = " + mIsAdMode);
		} else {

			if ((0 == mBean.getMeta())
					|| (5 == mBean.getMeta())) {

				if (mIsEpgPlaying) { // 回看中才可以seek
					if (!mRemoting) {
						mMediaPlayerManager.seekTo(ms);
					}
				} else {
					Log.i(TAG, "meta = " + mBean.getMeta()
							+ ", mIsEpgPlaying = " + mIsEpgPlaying);
				}
			} else {

				if (!mRemoting) {
					mMediaPlayerManager.seekTo(ms);
				}
			}
		}
	}

	private void error() {

		if (mIsAdMode) {

			mIsAdMode = false;
			mHandler.sendEmptyMessage(MSG_AD_HIDE_IMAGE);
			mHandler.sendEmptyMessage(MSG_AD_HIDE_TEXT);
			mHandler.sendEmptyMessage(MSG_AD_HIDE_TIME);
			mHandler.sendEmptyMessage(MSG_STARTPLAY_MEDIA);
		} else {
			mState = STATE_ERROR;
			sendLogError();
			mLoadingTextView.setText(R.string.play_failed);
			mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
		}
	}

	private void reachEnd() {

		if (mIsAdMode) {
			mState = STATE_INIT;
			mMediaStart_utc = System.currentTimeMillis();
			mIsAdMode = false;
			mHandler.sendEmptyMessage(MSG_AD_HIDE_IMAGE);
			mHandler.sendEmptyMessage(MSG_AD_HIDE_TEXT);
			mHandler.sendEmptyMessage(MSG_AD_HIDE_TIME);
			mHandler.sendEmptyMessage(MSG_STARTPLAY_MEDIA);
		} else {
			mPlayCompleted = true;
			if (2 == mBean.getMeta() && tryPlayNextSerial()) {
				Log.i(TAG, "reachEnd, play next serial = " + mSerial);
			} else if (mIsEpgPlaying) {
				mIsEpgToPlay = false;
				mIsEpgPlaying = false;
				mHandler.sendEmptyMessage(MSG_STARTPLAY_MEDIA);
			} else {
				exit();
			}
		}
	}

	private void startPlay() {

		mPlayPauseBtn.setClickable(false);
		mPlayPauseBtn.setImageResource(R.drawable.play_all);
		String title = getCurUrlBeanTitle();
		mLoadingTextView.setText(TextUtils.isEmpty(title) ? Tools
				.parseNull(mBean.getTitle()) : title);
		mHandler.sendEmptyMessage(MSG_SHOW_LOADING);

		if (mBean.getMeta() < 0) {
			mPlayUrl = mBean.getUrls().get(0).getUrl();
			if (null != mPlayUrl && !mPlayUrl.startsWith("http")) {
				mPlayUrl = "file://" + mPlayUrl;
			}
			mHandler.sendEmptyMessage(MSG_GET_REALURL_FINISH);
		} else {
			if (mPlayUrl != null) {
				sendLogStop();
			}
			initRealUrl();
		}
	}

	private void resume() {

		if (!mIsAdMode) {
			if (STATE_PAUSE == mState) {

				if (!mRemoting) {
					mMediaPlayerManager.play();
				}
				if ((0 == mBean.getMeta())
						|| (5 == mBean.getMeta())) {
					if (mIsEpgPlaying) { // 回看中
						mPlayPauseBtn.setClickable(true);
					} else {
						mPlayPauseBtn.setClickable(false);
					}
				} else {
					mPlayPauseBtn.setClickable(true);
				}
				mState = STATE_PLAY;
				mPlayPauseBtn.setImageResource(R.drawable.pause_all);

				if (!mRemoting) {

					if (mAdPause != null) {
						if (mAdPause.getMeta() == 2) {
							mHandler.sendEmptyMessage(MSG_AD_HIDE_IMAGE);
						} else if (mAdPause.getMeta() == 3) {
							mHandler.sendEmptyMessage(MSG_AD_HIDE_TEXT);
						}
					}
				}
			} else {
				if (STATE_PLAY != mState) {
					startPlay();
				}
			}
		}
	}

	private void pause() {
		if (mIsAdMode) {
			return;
		}
		if (((0 == mBean.getMeta())
				|| (5 == mBean.getMeta())) && !mIsEpgPlaying
				&& mAuthenResponse != null && !mAuthenResponse.result) {
			return;
		}

		if (STATE_PLAY == mState) {

			if (!mRemoting)
				mMediaPlayerManager.pause();
		}

		mState = STATE_PAUSE;
		if ((0 == mBean.getMeta())
				|| (5 == mBean.getMeta())) {
			if (mIsEpgPlaying) { // 回看中
				mPlayPauseBtn.setClickable(true);
			} else {
				mPlayPauseBtn.setClickable(false);
			}
		} else {
			mPlayPauseBtn.setClickable(true);
		}
		mPlayPauseBtn.setImageResource(R.drawable.play_all);

		if (!mRemoting) {

			if (mAdPause != null) {
				mIsAdMode = false;
				playAd();
			}
		}
	}

	private void playpause() {

		Log.i(TAG, "playpause");
		if (mIsAdMode) {
			Log.i(TAG, "mIsAdMode = " + mIsAdMode);
		} else {

			if ((0 == mBean.getMeta())
					|| (5 == mBean.getMeta())) {

				// 回看中才可以 play/pause
				if (!mIsEpgPlaying) {
					Log.i(TAG, "meta = " + mBean.getMeta()
							+ ", mIsEpgPlaying = " + mIsEpgPlaying);
					return;
				}
			}
			sendLogPauseResume();
			if (STATE_PLAY == mState) {
				pause();
			} else if (STATE_PAUSE == mState || STATE_STOP == mState) {
				resume();
			}
		}
	}

	private UrlBean getBestUrlBean(int serial) {
		ArrayList<UrlBean> urls = getUrls(serial);
		return getBestUrlBean(urls);
	}

	private UrlBean getBestUrlBean(ArrayList<UrlBean> urls) {
		UrlBean bean = null;
		int priority = -99;

		if (urls.size() > 0) {
			for (UrlBean url : urls) {
				int tmp = parseProvider(url.getUrl());
				if (tmp > priority) {
					priority = tmp;
					bean = url;
				}
			}
		}

		return bean;
	}

	private ArrayList<UrlBean> getUrls(int serial) {
		ArrayList<UrlBean> urls = new ArrayList<UrlBean>();
		for (UrlBean bean : mDetailProvider.urlBeanList) {
			if (bean.getSerial() == serial) {
				urls.add(bean);
			}
		}
		return urls;
	}

	/**
	 * 按地址来源返回优先级
	 */
	private int parseProvider(String url) {

		if (null != url) {
			if (url.contains("youku.")) {
				return 100;
			} else if (url.contains("youku.")) {
				return 99;
			} else if (url.contains("tudou.")) {
				return 98;
			} else if (url.contains("iqiyi.")) {
				return 97;
			} else if (url.contains("sohu.")) {
				return 96;
			} else if (url.contains("letv.")) {
				return 95;
			} else if (url.contains("qq.")) {
				return 94;
			} else if (url.contains("1905.")) {
				return 93;
			} else if (url.contains("fun.")) {
				return 92;
			} else
				return 0;
		}

		return 0;
	}

	private UrlBean getCurUrlBean() {

		UrlBean urlBean = null;
		if (mDetailProvider == null || mDetailProvider.urlBeanList == null
				|| mBean == null) {
			return null;
		}
		if (5 == mBean.getMeta()
				|| 0 == mBean.getMeta()) {
			urlBean = getBestUrlBean(mDetailProvider.urlBeanList);
		} else if (6 == mBean.getMeta()
				|| 3 == mBean.getMeta()
				|| 4 == mBean.getMeta()
				|| 2 == mBean.getMeta()
				|| 1 == mBean.getMeta()) {

			urlBean = getBestUrlBean(mSerial);
		}

		return urlBean;
	}

	/**
	 * 由MOP地址值转换成真实播放地址
	 */
	private String mopUrl2RealUrl() {
		String ret = null;
		UrlBean curUrlBean = getCurUrlBean();
		if (null != curUrlBean && null != curUrlBean.getUrl()) {
			String ois = Parameter.get("ois");
			String suffix = ".m3u8";
			String urlId = curUrlBean.getUrl().substring(6);
			if (urlId.charAt(0) == 'M' || urlId.charAt(0) == 'm') {
				suffix = ".ts";
			}
			mTokenLast = SoapClient.getOisToken();
			if (6 == mBean.getMeta()
					|| 5 == mBean.getMeta()) {
				ret = "http://"
						+ ois.replace("5001", "5000/")
						+ mBean.getId()
						+ suffix
						+ "?protocal=hls"
						+ "&user="
						+ Parameter.get("user")
						+ "&tid="
						+ Parameter.get("terminal_id")
						+ "&sid="
						+ mBean.getId()
						+ "&type="
						+ Parameter.get("terminal_type")
						+ "&token="
						+ mTokenLast;
			} else {
				ret = "http://"
						+ ois.replace("5001", "5000/")
						+ urlId
						+ suffix
						+ "?protocal=hls"
						+ "&user="
						+ Parameter.get("user")
						+ "&tid="
						+ Parameter.get("terminal_id")
						+ "&sid="
						+ mBean.getId()
						+ "&type="
						+ Parameter.get("terminal_type")
						+ "&token="
						+ mTokenLast;
			}
			Log.d(TAG, "mopUrl2RealUrl =" + ret);
		} else {
			Log.e(TAG, "mopUrl2RealUrl, mCurUrlBean = " + curUrlBean);
		}

		return ret;
	}

	private void initRealUrl() {
		final UrlBean urlBean = getCurUrlBean();
		if (urlBean != null && urlBean.getUrl() != null) {
			if (urlBean.getUrl().startsWith("mop://")) {
				mPlayUrl = mopUrl2RealUrl();
				mHandler.sendEmptyMessage(MSG_GET_REALURL_FINISH);
			} else if (urlBean.isIsfinal()) {
				mPlayUrl = urlBean.getUrl();
				mHandler.sendEmptyMessage(MSG_GET_REALURL_FINISH);
			} else {
				final String url = urlBean.getUrl();
				new Thread(new Runnable() {

					public void run() {
						Log.i(TAG, "mCurUrlBean = " + url);
						RealUrlBean realUrlBean = RealUrlServiceImpl.get(url,
								3);
						if (realUrlBean == null) {
							mPlayUrl = null;
						} else {
							mPlayUrl = realUrlBean.getUrl();
							if (mPlayUrl == null || mPlayUrl.equals("")
									|| mPlayUrl.equals("null")) {
								mPlayUrl = null;
							}
						}
						mHandler.sendEmptyMessage(MSG_GET_REALURL_FINISH);
					}
				}).start();
			}
		} else {

			Log.e(TAG, "initRealUrl, mCurUrlBean = " + urlBean);
			mPlayUrl = null;
			mHandler.sendEmptyMessage(MSG_GET_REALURL_FINISH);
		}
	}

	private int getDurationMs() {
		int ms = 0;
		// mediaplayer
		if ((mState == STATE_PAUSE || mState == STATE_PLAY) && !mRemoting) {
			ms = mMediaPlayerManager.getDuration();
		}
		return ms;
	}

	private int getCurPosMs() {
		int ms = 0;
		// mediaplayer
		if ((mState == STATE_PAUSE || mState == STATE_PLAY) && !mRemoting) {
			ms = mMediaPlayerManager.getCurrentPosition();
		}
		return ms;
	}

	private void sendLogError() {
		if (!mIsErrorLogSend) {
			mIsErrorLogSend = true;
			LogBean logBean = new LogBean();
			logBean.setExtra(Tools.parseNull(mBean.getTitle()));
			logBean.setSubtype(2);
			logBean.setExtend(LogBean.exception_extend.play.toString());
			logBean.setMedia_id(mBean.getId());
			if ((2 == mBean.getMeta())
					|| (4 == mBean.getMeta())) {
				logBean.setSerial(mSerial);
			}
			logBean.setName(Tools.parseNull(mBean.getTitle()));
			logBean.setUrl(mPlayUrl);
			LogManager.sendLog(PlayerVideo.this, logBean);
		}

	}

	private void sendLogPauseResume() {
		if (!mIsAdMode) {
			LogBean logBean = new LogBean();
			if (mState == PlayerVideo.STATE_PLAY) {
				logBean.setExtend(LogBean.action_extend.pause.toString());
			} else if (mState == PlayerVideo.STATE_PAUSE) {
				logBean.setExtend(LogBean.action_extend.resume.toString());
			} else {
				return;
			}
			logBean.setSubtype(4);
			logBean.setUrl(mPlayUrl);
			logBean.setName(Tools.parseNull(mBean.getTitle()));
			logBean.setMedia_id(mBean.getId());
			LogManager.sendLog(PlayerVideo.this, logBean);
		}
	}
	
	private void sendLogStart() {
		if (!mIsAdMode && null != mBean && mBean.getMeta() >= 0) {
			LogBean logBean = new LogBean();
			logBean.setSubtype(4);
			logBean.setExtend(LogBean.action_extend.play.toString());
			logBean.setUrl(mPlayUrl);
			logBean.setName(Tools.parseNull(mBean.getTitle()));
			logBean.setMedia_id(mBean.getId());
			LogManager.sendLog(PlayerVideo.this, logBean);
		}
	}
	
	private void sendLogStop() {
		if (!mIsAdMode && null != mBean && mBean.getMeta() >= 0) {
			LogBean logBean = new LogBean();
			logBean.setSubtype(4);
			logBean.setExtend(LogBean.action_extend.stop.toString());
			logBean.setUrl(mPlayUrl);
			logBean.setName(Tools.parseNull(mBean.getTitle()));
			logBean.setMedia_id(mBean.getId());
			LogManager.sendLog(PlayerVideo.this, logBean);
		}

	}

	private void sendLogStatistics() {
		if (mIsRunning && !mIsAdMode) {
			long now = System.currentTimeMillis();
			if (now - mMediaStart_utc < 10 * 1000) {
				Log.i(TAG, "sendPlayStatistics, to short, now = " + now + ", start_utc = "
						+ mMediaStart_utc);
			} else {
				if (mState != STATE_INIT && mState != STATE_ERROR) {
					if (null != mBean && mBean.getMeta() >= 0) {
						
						LogBean logBean = new LogBean();
						logBean.setSubtype(7);
						logBean.setUrl(mPlayUrl);
						logBean.setName(mBean.getTitle());
						logBean.setMedia_id(mBean.getId());
						long start_utc = mMediaStart_utc;
						
						long end_utc = System.currentTimeMillis();
						logBean.setStart_utc(mMediaStart_utc);
						logBean.setEnd_utc(end_utc);
						Log.i(TAG, "start_utc = " + start_utc + ", end_utc = " + end_utc);
						if ((0 == mBean.getMeta())
								|| (5 == mBean.getMeta())) {
							logBean.setExtend(LogBean.statistics_extend.channel.toString());
				
							logBean.setDuration_watch((int) ((end_utc - mMediaStart_utc) / 1000));
		
							Log.i(TAG, "live duration_watch = " + logBean.getDuration_watch());
						} else {
							if ((2 == mBean.getMeta())
									|| (4 == mBean.getMeta())) {
								logBean.setSerial(mSerial);
							}
							logBean.setExtend(LogBean.statistics_extend.vod.toString());
				
							int currentPlayTime;
							int durartion;
							if (mPlayCompleted) {
								currentPlayTime = mDurationMs / 1000;
								durartion = mDurationMs / 1000;
							} else {
								currentPlayTime = getCurPosMs() / 1000;
								durartion = getDurationMs() / 1000;
							}
							logBean.setDuration_watch(currentPlayTime);
							logBean.setDuration_total(durartion);
							Log.i(TAG, "vod duration_watch = " + logBean.getDuration_watch()
									+ ", duration_total = " + logBean.getDuration_total());

							if (durartion <= 0 || currentPlayTime <= 0) {
								Log.e(TAG , "sendPlayStatistics error ,vod,duration or currentPlayTime == 0");
								return;
							}
		
							logBean.setDuration_percent(currentPlayTime * 100 / durartion);
						}
						LogManager.sendLog(PlayerVideo.this, logBean);
						
						mMediaStart_utc = System.currentTimeMillis();
					}
				} else {
					Log.i(TAG, "sendPlayStatistics, mState = " + mState);
				}
			}
		}

	}
	
	/**
	 * 设置surface尺寸，使之按比例居中
	 */
	private void setSurfaceViewSize() {
		
		int maxWidth = Math.max(mSurfaceView.getContext().getResources().getDisplayMetrics().heightPixels,
				mSurfaceView.getContext().getResources().getDisplayMetrics().widthPixels);
		int maxHeight = Math.min(mSurfaceView.getContext().getResources().getDisplayMetrics().heightPixels,
				mSurfaceView.getContext().getResources().getDisplayMetrics().widthPixels);
		
		int w = maxWidth;
		int h = maxHeight;
		
		if (mVideoHeight > 0) {
			switch (mDisPlayMode) {
			
			case 0: {
				if (mVideoWidth * maxHeight > mVideoHeight * maxWidth) {
					w = maxWidth;
					h = w * mVideoHeight / mVideoWidth;
				} else {
					h = maxHeight;
					w = h * mVideoWidth / mVideoHeight;
				}
			}
				break;

			case 1:
				w = maxWidth;
				h = maxHeight;
				break;
				
			case 4:
				w = maxWidth;
				h = w * 9 / 16;
				break;
			case 5:
				w = maxWidth;
				h = w * 3 / 4;
				break;
			}
		}
		
		ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
		
		params.width = w;
		params.height = h;
		Log.i(TAG, "setSurfaceViewSize: w = " + params.width + ", h = " + params.height);
		mSurfaceView.setLayoutParams(params);
	}
	
	private class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
			mLoadingTextView.setText(R.string.loading_info);
			mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			if (!mIsAdImgCanceld) {
				if (com.base.util.CustomBitmapLoadCallBack.isCorrect(container, uri)) {

					container.setImageBitmap(bitmap);
					container.setTag(true);
				}

				mHandler.sendEmptyMessage(MSG_AD_SHOWIMAGE);
				mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
			}
			Log.i(TAG, "onLoadCompleted, url = " + uri);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			if (mIsAdMode) {
				mIsAdMode = false;
				mHandler.sendEmptyMessage(MSG_STARTPLAY_MEDIA);
			}
			mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
			Log.i(TAG, "onLoadFailed, url = " + uri);
			BitmapHelp.getBitmapUtilsOther(getApplicationContext());
		}
	}
}
