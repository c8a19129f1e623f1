/*
 * Builds and drives the video player screen for one item: it inflates the layout, injects the
 * views, and wires in a chat room, small and full-screen control bars, a like counter and a
 * collapsible description. Playback always starts through startPlay(), which first fetches a fresh
 * item detail on a worker thread and then calls startPlayReally once the result is back on the UI
 * thread. Callbacks from the shared MediaPlayerManager set mStarted and mFirstFrameStartUtcMs, and
 * the StatusCheck queries and the live timer read those two fields. Full-screen state is not a
 * flag; it is derived from whether mViewOutSide is visible. The host activity must forward onStop,
 * onResume and onDestroy, and after onDestroy every late callback is ignored through mRunning.
 */
package com.telnozo.weilive.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.sharesdk.ShareUtil;
import com.base.util.SWToast;
import com.base.widget.DialogPromptWhite;
import com.telnozo.cms.media.MediaUtil;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.util.Options;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.weilive.ActivityWeiLiveRecord;
import com.telnozo.weilive.SharePopup;
import com.telnozo.weilive.WeliveUtils;
import com.telnozo.weilive.Zan;
import com.telnozo.weilive.chat.ChatFullScreen;
import com.telnozo.weilive.chat.WeiLChatRoomView;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import net.dortatra.sunniplayer.MediaPlayerManager;
import net.dortatra.sunniplayer.SunniplayerListener;

/**
 * Serves as its own StatusCheck and PlayerCtrlClickListener, so both control bars query state and
 * send commands back to this same object.
 */
public class WeiLPlayerWidget implements StatusCheck, PlayerCtrlClickListener,
		View.OnClickListener, WeiLChatRoomView.WeiLiveBeanChangeListener {
	private static final String TAG = "WeiLPlayerWidget";
	/**
	 * Current item; its type field drives most branches (0 gets the live timer, 1 and 3 have
	 * duration and position, 2 shows a poster and waits). It is replaced by startPlay(bean) and by
	 * a matching getDetail result.
	 */
	private WeLiveBean mWeLiveBean = null;
	private EventListener mEventListener = null;
	public interface EventListener {
		void back();
	}
	private boolean mIsVideoOpen = true;
	private FullScreenCtrl mFullScreenCtrl = null;
	private SmallCtrl mSmallCtrl = null;
	private WeiLChatRoomView mWeiLChatRoomView = null;
	@ViewInject(R.id.imageview)
	private ImageView mImageView = null;
	@ViewInject(R.id.surfaceview_fortouch)
	private ViewGroup mViewSfvForTouch = null;
	@ViewInject(R.id.surfaceview)
	private SurfaceView mSurfaceView = null;
	@ViewInject(R.id.root)
	private View mViewRoot = null;
	@ViewInject(R.id.player_outside)
	private LinearLayout mViewOutSide = null;
	@ViewInject(R.id.desc_parent)
	private View mViewDescParent = null;
	@ViewInject(R.id.desc1)
	private TextView mTextViewDesc1 = null;
	@ViewInject(R.id.desc2)
	private TextView mTextViewDesc2 = null;
	@ViewInject(R.id.desc2_parent)
	private View mViewDesc2Parent = null;
	@ViewInject(R.id.spread_img)
	private View mViewSpreadImg = null;
	@ViewInject(R.id.spread_text)
	private TextView mTextViewSpreadText = null;
	@ViewInject(R.id.spread_parent)
	private View mViewSpreadParent = null;
	@ViewInject(R.id.fullscreen_ctrl)
	private View mViewFullScreenCtrl = null;
	@ViewInject(R.id.fullscreen)
	private View mViewFullScreen = null;
	@ViewInject(R.id.title)
	private TextView mTextViewTitle = null;
	@ViewInject(R.id.title_parent)
	private View mViewTitleParent = null;
	@ViewInject(R.id.back)
	private ImageView mViewBack = null;// 返回键
	@ViewInject(R.id.chat_parent)
	private FrameLayout mChaFrameLayout = null;
	@ViewInject(R.id.zan_line)
	private View mViewZanLine = null;
	@ViewInject(R.id.zan_count)
	private TextView mTextViewZanCount = null;
	@ViewInject(R.id.right_btn_parent)
	private View mViewRightBtnParent = null;
	@ViewInject(R.id.share)
	private View mViewShare = null;
	@ViewInject(R.id.msg)
	private View mViewMsg = null;
	@ViewInject(R.id.report)
	private View mViewReport = null;
	@ViewInject(R.id.video)
	private View mViewVideo = null;
	@ViewInject(R.id.setting)
	private View mViewSetting = null;
	@ViewInject(R.id.time_parent)
	private View mViewTimeParent = null;
	@ViewInject(R.id.time_text)
	private TextView mTextViewTimerText = null;
	private MediaPlayerManager mPlayerManager = null;
	private LoadingPopup mLoadingPopup = null;
	/**
	 * Set true in startPlayReally before any frame arrives, so canPause and canResume react at
	 * once; cleared on stop, end, error and destroy.
	 */
	private boolean mStarted = false;// 是否已经开始播了一次
	/**
	 * Set by onStop and consumed by onResume, so only a pause made by onStop is undone
	 * automatically.
	 */
	private boolean mPauseOnPause = false;// 是否因activity不可见而暂停
	/**
	 * Set by the surface callback; onResume then restarts playback fully, because resume() alone
	 * would have no surface to draw on.
	 */
	private boolean mSurfaceDestroy = false;
	/**
	 * Position in seconds saved by onStop for non-live items and applied after the next first
	 * frame; 0 means no seek is pending.
	 */
	private int mSeekPosSecond = 0;

	/**
	 * Checked by the full-screen methods, buffering callbacks and detail results, so work that
	 * arrives after onDestroy is dropped.
	 */
	private boolean mRunning = false;// activity是否运行
	private ChatFullScreen mChatFullScreen = null;

	private Animation mAnimationExitRightBtnParent = null;
	private Animation mAnimationEnterRightBtnParent = null;
	private Activity mActivity = null;
	/**
	 * 0 means no frame has been shown for the current start; otherwise it holds the wall-clock
	 * time of the first onPlayerPlaying and is the base for getLiveSecond.
	 */
	private long mFirstFrameStartUtcMs = 0;

	private Timer mTimer = null;
	private TimerTask mLiveTimerTask = null;
	/**
	 * Pixel width used to measure how much of the description fits on the first line.
	 */
	private int mWidthDesc1 = 0;
	private Zan mZan = null;
	/**
	 * Set by CheckNoticeBean before getDetail and read by the detail result to decide whether to
	 * start playback; it stays true while the fetched item is still type 2.
	 */
	private boolean mGetDetailAndPlay = false;
	private SharePopup mSharePopup = null;
	/**
	 * Video size from onVideoSizeChanged; while the height is 0, setSurfaceViewSize simply fills
	 * the whole area.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	/**
	 * No shown code assigns it, so setSurfaceViewSize always takes the aspect-fit case 0.
	 */
	private int mDisPlayMode = 0;
	
	@ViewInject(R.id.tv_finish_notice)
	private TextView mFinishNotice = null;
	
	/**
	 * Viewer count from LoadWeliveFinishResult; null until the task returns and reset on each item
	 * change, so showFinishInfo shows nothing until a count arrives.
	 */
	private String viewerCount;

	public WeiLPlayerWidget(EventListener eventListener, Activity activity,
			WeLiveBean weLiveBean) {
		// The manager is shared and must be initialised before any call; the application context
		// keeps it from holding this activity.
		mPlayerManager = MediaPlayerManager.getManager();
		mPlayerManager.init(activity.getApplicationContext());
		mEventListener = eventListener;
		mActivity = activity;
		// Hardware decoding is enabled from API level 18 and left off below it.
		if (Build.VERSION.SDK_INT >= 18) {
			mPlayerManager.setHardCodec(true);
		} else {
			mPlayerManager.setHardCodec(false);
		}

		mWeLiveBean = weLiveBean;
		mTimer = new Timer();

		// Inflate and inject before any view field is touched; every @ViewInject field is null
		// until ViewUtils.inject runs.
		mViewRoot = LayoutInflater.from(activity).inflate(
				R.layout.weilive_play, null);
		ViewUtils.inject(this, mViewRoot);// 视频布局控件
		// Needs mViewOutSide injected, because isFullScreen reads its visibility to choose the
		// portrait area.
		setSurfaceViewSize();
		
		// mZanMsg is a field initialiser, so it already exists when the constructor body runs.
		mZan = new Zan(mZanMsg);

		mViewDescParent.setVisibility(View.GONE);

		// Shorter screen side minus 20 dp, minus 0.5 before truncation; for example 1080 px at
		// density 3 gives 1080 - 60 - 0.5 = 1019.5, stored as 1019.
		mWidthDesc1 = (int) (Math.min(activity.getResources().getDisplayMetrics().widthPixels,activity.getResources().getDisplayMetrics().heightPixels)
				- 20
				* activity.getResources().getDisplayMetrics().density - 0.5f);
		
		int screenSize = Math.min(mSurfaceView.getContext().getResources().getDisplayMetrics().heightPixels, mSurfaceView.getContext().getResources().getDisplayMetrics().widthPixels);

		mSurfaceView.setKeepScreenOn(true);
		// Only surface destruction changes state; creation and size changes are just logged.
		mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mSurfaceDestroy = true;
				Log.i(TAG, "surfaceDestroyed: " + holder);
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				Log.i(TAG, "surfaceCreated: " + holder);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				Log.i(TAG, "surfaceChanged: w = " + width + ", h = " + height);
			}
		});
		// One listener on the touch layer, surface and poster image, so a tap anywhere on the
		// video area toggles the controls.
		mViewSfvForTouch.setOnTouchListener(mOnTouchListener);
		mSurfaceView.setOnTouchListener(mOnTouchListener);
		mImageView.setOnTouchListener(mOnTouchListener);
		clearScreen();

		mViewSetting.setOnClickListener(this);
		mViewFullScreen.setOnClickListener(this);
		mViewMsg.setOnClickListener(this);
		mViewReport.setOnClickListener(this);
		mViewShare.setOnClickListener(this);
		mViewSpreadParent.setOnClickListener(this);
		mViewVideo.setOnClickListener(this);
		mViewBack.setOnClickListener(this);
		mViewZanLine.setOnClickListener(this);

		mLoadingPopup = new LoadingPopup(mSurfaceView);

		// The full-screen chat overlay is passed into the chat room view, so both share one chat
		// id and the like callbacks.
		mChatFullScreen = new ChatFullScreen(mViewRoot, mWeLiveBean.chatid,
				false, mZanMsg);
		mWeiLChatRoomView = new WeiLChatRoomView(activity, mChatFullScreen,
				mWeLiveBean, this, mZanMsg);
		mChaFrameLayout.addView(mWeiLChatRoomView.getRootView(),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		mWeiLChatRoomView.getRootView().requestLayout();

		mTextViewDesc1.setMovementMethod(new ScrollingMovementMethod());
		setDesc();
		mTextViewTitle.setText(mWeLiveBean.title);
		// The last argument marks types 0 and 2 as live-style for both bars; checkLive sets it
		// again whenever the item changes.
		mFullScreenCtrl = new FullScreenCtrl(mViewRoot, this, this,
				mWeLiveBean.type == 0 || mWeLiveBean.type == 2);
		mSmallCtrl = new SmallCtrl(mSurfaceView, this, this,
				mWeLiveBean.type == 0 || mWeLiveBean.type == 2);
		// Must come after both control bars exist, because checkLive calls setIsLive on them.
		checkLive();
		mAnimationExitRightBtnParent = AnimationUtils.loadAnimation(
				mViewRoot.getContext(), R.anim.anim_bottom_alpha_exit);
		mAnimationEnterRightBtnParent = AnimationUtils.loadAnimation(
				mViewRoot.getContext(), R.anim.anim_bottom_alpha_enter);
		// Only the exit animation has a listener; it hides the button panel once the fade-out
		// ends.
		mAnimationExitRightBtnParent.setAnimationListener(mAnimationListener);
		mRunning = true;
		// Fetches the viewer count for the first item in the background.
		new LoadWeliveFinishResult(){}.execute();
	}

	public View getRootView() {
		return mViewRoot;
	}

	/**
	 * Cancels the previous tick task first, so at most one LiveTimerTask updates the clock. For
	 * type 0 it schedules a tick every 500 ms starting now. A cancelled java.util.Timer rejects
	 * new tasks, so this must not run after onDestroy.
	 */
	private void checkLive() {
		if (mLiveTimerTask != null) {
			mLiveTimerTask.cancel();
			mLiveTimerTask = null;
		}
		mTextViewTimerText.setText("00.00.00");
		if (mWeLiveBean.type == 0) {// 直播状态
			mViewFullScreen.setVisibility(View.VISIBLE);
			mViewTimeParent.setVisibility(View.VISIBLE);
			mLiveTimerTask = new LiveTimerTask();
			mTimer.schedule(mLiveTimerTask, new Date(System.currentTimeMillis()),
					500);
		} else {
			mViewFullScreen.setVisibility(View.GONE);
			mViewTimeParent.setVisibility(View.GONE);
		}
		mFullScreenCtrl.setIsLive(mWeLiveBean.type == 0
				|| mWeLiveBean.type == 2);
		mSmallCtrl.setIsLive(mWeLiveBean.type == 0 || mWeLiveBean.type == 2);
	}

	/**
	 * Expanded mode puts the whole text in desc1, allowing up to 8 lines. Collapsed mode splits
	 * the text at the number of characters breakText fits into mWidthDesc1: the head goes on one
	 * line in desc1 and the rest goes in desc2. The selected state of the spread button records
	 * which mode is on, and onClick inverts it.
	 */
	private void changeDescLines(boolean toshowAll) {
				
		if (TextUtils.isEmpty(mWeLiveBean.desc)) {
			mViewDescParent.setVisibility(View.GONE);
		} else {
			// desc1 scrolls through ScrollingMovementMethod, so the scroll offset is reset before
			// its text changes.
			mTextViewDesc1.scrollTo(0, 0);
			if (toshowAll) {
				mTextViewDesc1.setMaxLines(8);
				mTextViewDesc1.setText(mWeLiveBean.desc);
				mTextViewDesc2.setText(" ");
				mViewSpreadParent.setVisibility(View.VISIBLE);
				mTextViewSpreadText.setText(R.string.weilive_play_detail_no);
				mViewSpreadImg.setBackgroundResource(R.drawable.weilive_arrow_up);
				mViewSpreadParent.setSelected(true);
			} else {
				int length1 = mTextViewDesc1.getPaint().breakText(
						mWeLiveBean.desc, true, mWidthDesc1, null);
				String desc1 = mWeLiveBean.desc.substring(0, length1);
				String desc2 = mWeLiveBean.desc.substring(length1);
				mTextViewDesc1.setMaxLines(1);
				mTextViewDesc1.setText(desc1);
				// Measures the remainder against desc2's width minus padding; the spread button
				// shows when this count is below the length of the whole description.
				int length2 = mTextViewDesc2.getPaint().breakText(
						desc2,
						true,
						mTextViewDesc2.getWidth()
								- mTextViewDesc2.getPaddingLeft()
								- mTextViewDesc2.getPaddingRight(),
						null);
				if (length2 < mWeLiveBean.desc.length()) {
					mTextViewSpreadText.setText(R.string.weilive_play_detail);
					mViewSpreadImg
							.setBackgroundResource(R.drawable.weilive_arrow_down);
					mViewSpreadParent.setVisibility(View.VISIBLE);
				} else {
					mTextViewSpreadText
							.setText(R.string.weilive_play_detail_no);
					mViewSpreadImg
							.setBackgroundResource(R.drawable.weilive_arrow_up);
					mViewSpreadParent.setVisibility(View.GONE);
				}
				mTextViewDesc2.setText(desc2);
				mViewSpreadParent.setSelected(false);
			}

		}
	}

	/**
	 * Resets both rows and hides the spread button first. If the whole description fits on the
	 * first line (length1 equals the length), it uses one line and hides the second row. Otherwise
	 * it hands off to the collapsed split, which may show the button again.
	 */
	private void setDesc() {
		if (TextUtils.isEmpty(mWeLiveBean.desc)) {
			mViewDescParent.setVisibility(View.GONE);
		} else {
			mTextViewDesc1.setText("");
			mTextViewDesc2.setText("");
			mTextViewDesc1.setVisibility(View.VISIBLE);
			mTextViewDesc2.setVisibility(View.VISIBLE);
			mViewDesc2Parent.setVisibility(View.VISIBLE);
			mViewSpreadParent.setVisibility(View.GONE);
			int length1 = mTextViewDesc1.getPaint().breakText(mWeLiveBean.desc,
					true, mWidthDesc1, null);
			if (length1 < mWeLiveBean.desc.length()) {
				changeDescLines(false);
			} else {
				mTextViewDesc1.setText(mWeLiveBean.desc);
				mViewDesc2Parent.setVisibility(View.GONE);
			}
			mViewDescParent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null bean is ignored. Per-item state (first-frame marker, pending seek, detail flag,
	 * viewer count) is cleared before the swap, so values from the old item cannot leak into the
	 * new one.
	 */
	public void startPlay(WeLiveBean weLiveBean) {
		if (weLiveBean != null) {
			mFirstFrameStartUtcMs = 0;
			mGetDetailAndPlay = false;
			mSeekPosSecond = 0;
			mWeLiveBean = weLiveBean;
			viewerCount = null;
			new LoadWeliveFinishResult(){}.execute();
			mTextViewTitle.setText(mWeLiveBean.title);
			checkLive();
			// Rebinds the chat room only when the chat id differs, so the same room is not
			// rejoined.
			if (null != mWeLiveBean.chatid && !mWeLiveBean.chatid.equals(mWeiLChatRoomView.getChatRoomId())) {
				mWeiLChatRoomView.setWeLiveBean(mWeLiveBean);
			}
			setDesc();
			startPlay();
		}
	}
	
	private void clearScreen() {
	}

	/**
	 * Shows the end notice only once a non-empty count has arrived, the loading popup is hidden
	 * and the notice is not already shown. Type 0 uses the title-plus-count text, types 1 and 3
	 * use the count-only text, and any other type returns without showing anything.
	 */
	private void showFinishInfo() {
		Log.d(TAG, "showFinishInfo()");
		if (viewerCount != null && !"".equals(viewerCount) && !mLoadingPopup.isShowing() && mFinishNotice.getVisibility() == View.GONE) {
			String finishNotice = "";
			switch (mWeLiveBean.type) {
			case 0:
				finishNotice = mActivity.getString(R.string.st_text_121, mWeLiveBean.title, viewerCount);
				break;
			case 1:
				finishNotice = mActivity.getString(R.string.st_text_122, viewerCount);
				break;
			case 3:
				finishNotice = mActivity.getString(R.string.st_text_122, viewerCount);
				break;
			default:
				return;
			}
			mFinishNotice.setText(finishNotice);
			mFinishNotice.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides the poster image once frames are playing; CheckNoticeBean loads that image for type 2.
	 */
	private void showScreen() {
		if (mImageView != null) {
			mImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Pauses only an item that has started and is playing. It saves the position in seconds for
	 * non-live items; live items get 0 so playback rejoins the current point instead of seeking.
	 */
	public void onStop() {
		mWeiLChatRoomView.onPause();
		if (mStarted && mPlayerManager.isPlaying()) {
			mPauseOnPause = true;
			if (mWeLiveBean.type == 0) {
				mSeekPosSecond = 0;
			} else {
				mSeekPosSecond = getPosSecond();
			}
			mPlayerManager.pause();
		}
	}

	public void onResume() {
		if (mPauseOnPause && mStarted) {
			// A destroyed surface needs a full restart, and onPlayerPlaying then applies the saved
			// seek. Otherwise the paused player just continues and the saved position is dropped.
			if (mSurfaceDestroy) {
				startPlayReally();
				mSurfaceDestroy = false;
			} else {
				resume();
				mSeekPosSecond=0;
			}
			mPauseOnPause = false;
		}

		if (mSharePopup != null) {
			mSharePopup.hide();
		}
		mWeiLChatRoomView.onResume();
	}

	/**
	 * mRunning is cleared early so that buffering and detail callbacks arriving during teardown
	 * are ignored. Cancelling the timer stops LiveTimerTask, and the player is stopped last.
	 */
	public void onDestroy() {
		mZan.flush();
		mRunning = false;
		mStarted = false;
		if (mSharePopup != null) {
			mSharePopup.hide();
		}
		mFullScreenCtrl.hide();
		mSmallCtrl.hide();
		mLoadingPopup.hide();
		mFullScreenCtrl.onDestroy();
		mSmallCtrl.onDestroy();
		mWeiLChatRoomView.onDestroy();
		mTimer.cancel();
		mPlayerManager.stop();
	}

	/**
	 * True whenever the portrait-only panel is hidden; enterFullScreen hides it and exitFullScreen
	 * shows it.
	 */
	public boolean isFullScreen() {
		return mViewOutSide.getVisibility() != View.VISIBLE;
	}

	@Override
	public boolean canSeek() {
		// Seeking is allowed only for type 1 after playback has started.
		return mStarted && mWeLiveBean.type == 1;// 轮播才能拉动进度条
	}

	@Override
	public boolean canPause() {
		return mStarted && mPlayerManager.isPlaying();
	}

	@Override
	public boolean canResume() {
		return mStarted && !mPlayerManager.isPlaying();
	}

	@Override
	public boolean canStartPlay() {
		return !TextUtils.isEmpty(mWeLiveBean.getPlayUrl());
	}

	@Override
	public boolean canOpenVideo() {
		return false;
	}

	@Override
	public boolean canCloseVideo() {
		return false;
	}

	@Override
	public boolean isVideoOpen() {
		return mIsVideoOpen;
	}

	@Override
	public boolean canReport() {
		return true;
	}

	/**
	 * Stays false until the first frame has arrived, even if the manager already reports playing.
	 */
	@Override
	public boolean isPlaying() {
		if (mFirstFrameStartUtcMs == 0) {
			return false;
		}
		return mPlayerManager.isPlaying();
	}

	@Override
	public boolean isPause() {
		// 已经启动 + 停止状态 + 非结束
		return mFirstFrameStartUtcMs != 0 && mStarted
				&& !mPlayerManager.isPlaying();
	}

	@Override
	public boolean isStarted() {
		return mStarted;
	}

	@Override
	public int getDurationSecond() {
		// Milliseconds truncated to seconds, e.g. 125 900 ms gives 125; only types 1 and 3 report
		// a duration.
		if (mStarted && mFirstFrameStartUtcMs > 0
				&& (mWeLiveBean.type == 1 || mWeLiveBean.type == 3)) {// 轮播
			return mPlayerManager.getDuration() / 1000;
		} else {
			return 0;
		}
	}

	@Override
	public int getPosSecond() {
		if (mStarted && mFirstFrameStartUtcMs > 0
				&& (mWeLiveBean.type == 1 || mWeLiveBean.type == 3)) {// 轮播
			return mPlayerManager.getCurrentPosition() / 1000;
		} else {
			return 0;
		}
	}

	@Override
	public int getLiveSecond() {
		// Elapsed wall-clock time since the first frame, e.g. 3 723 400 ms gives 3723 s; only type
		// 0 reports it.
		if (mStarted && mFirstFrameStartUtcMs > 0 && mWeLiveBean.type == 0) {// 直播
			return (int) ((System.currentTimeMillis() - mFirstFrameStartUtcMs) / 1000);
		} else {
			return 0;
		}
	}

	@Override
	public int getZanCount() {
		return mWeLiveBean != null ? mWeLiveBean.assistcount : 0;
	}

	/**
	 * Ignored after onDestroy. The full-screen overlays are hidden and the chat icon is reset
	 * before the window returns to portrait.
	 */
	@Override
	public void exitFullScreen() {
		if (mRunning) {
			Log.i("surfacewidth", mSurfaceView.getWidth() + ", "
					+ mSurfaceView.getHeight());
			if (mFullScreenCtrl.isShowing()) {
				mFullScreenCtrl.hide();
			}
			if (mChatFullScreen.isShowing()) {
				mChatFullScreen.hide();
			}
			mViewMsg.setBackgroundResource(R.drawable.weilive_close_chat);

			mSmallCtrl.checkVideo();
			mActivity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mActivity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// The panel must be visible again before setSurfaceViewSize, because isFullScreen
			// reads it to pick the portrait 16:9 area.
			if (mViewOutSide.getVisibility() != View.VISIBLE) {
				mViewFullScreenCtrl.setVisibility(View.GONE);
				mViewOutSide.setVisibility(View.VISIBLE);
			}
			setSurfaceViewSize();
			mViewTitleParent.setVisibility(View.VISIBLE);
			// A showing loading popup is hidden and re-shown 50 ms later, so it appears again
			// after the new size has been applied to the surface.
			if (mLoadingPopup.isShowing()) {
				mLoadingPopup.hide();
				mSurfaceView.postDelayed(new Runnable() {

					@Override
					public void run() {
						mLoadingPopup.show();
					}
				}, 50);
			}
		}

	}

	@Override
	public void enterFullScreen() {
		if (mRunning) {
			if (mSmallCtrl.isShowing()) {
				mSmallCtrl.hide();
			}
			Log.i("surfacewidth", mSurfaceView.getWidth() + ", "
					+ mSurfaceView.getHeight());
			if (isVideoOpen()) {
				mViewVideo
						.setBackgroundResource(R.drawable.weilive_video_open_gray);
			} else {
				mViewVideo
						.setBackgroundResource(R.drawable.weilive_video_close_gray);
			}
			mActivity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mActivity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// Hiding the panel is what makes isFullScreen true, so it must happen before
			// setSurfaceViewSize computes the landscape area.
			if (mViewOutSide.getVisibility() == View.VISIBLE) {
				mViewOutSide.setVisibility(View.GONE);
			}

			setSurfaceViewSize();
			if (isVideoOpen()) {
				mViewVideo
						.setBackgroundResource(R.drawable.weilive_video_open_gray);
			} else {
				mViewVideo
						.setBackgroundResource(R.drawable.weilive_video_close_gray);
			}
			// Same re-show trick as exitFullScreen, with a 200 ms delay.
			if (mLoadingPopup.isShowing()) {
				mLoadingPopup.hide();
				mSurfaceView.postDelayed(new Runnable() {

					@Override
					public void run() {
						mLoadingPopup.show();
					}
				}, 200);
			}
			mViewTitleParent.setVisibility(View.GONE);
		}

	}

	@Override
	public void playpause() {
		if (isPlaying()) {
			pause();
		} else if (isPause()) {
			resume();
		}
	}

	@Override
	public void resume() {
		mPlayerManager.play();
	}

	@Override
	public void pause() {
		mPlayerManager.pause();
	}

	@Override
	public void startPlay() {
		mFirstFrameStartUtcMs = 0;
		checkZanCount();
		if (!CheckNoticeBean()) {
			startPlayReally();
		}
	}

	@Override
	public void promptCanNotPlay() {
	}

	@Override
	public void seekto(int timeMs) {
		// Takes milliseconds; onPlayerPlaying passes the saved seconds times 1000.
		mPlayerManager.seekTo(timeMs);
	}

	@Override
	public void toggleVideo() {
		if (isVideoOpen()) {
			closeVideo();
		} else {
			openVideo();
		}
	}

	@Override
	public void openVideo() {

	}

	@Override
	public void closeVideo() {

	}

	@Override
	public void report() {
		DialogPromptWhite dialog = DialogPromptWhite.create(
				mViewRoot.getContext(),
				mViewRoot.getContext().getString(R.string.prompt),
				mViewRoot.getContext().getString(R.string.weilive_report_prompt),
				new DialogPromptWhite.DialogClickListener() {

					@Override
					public void click(boolean confirm) {
						if (confirm) {
							Executors.newCachedThreadPool().execute(
									new Runnable() {

										@Override
										public void run() {
											UserInfo userInfo = UserManager
													.getManager().getUserInfo();
											boolean success = MediaUtil
													.feedback(mWeLiveBean._id,
															userInfo.mpno,
															userInfo.cookie,
															"视频", 1,mWeLiveBean.title);
											SWToast.getToast()
													.toast(success ? R.string.weilive_report_success
															: R.string.weilive_report_fail,
															false);
										}
									});
						}
					}
				}, false);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void share() {
		if (isFullScreen()) {
			if (mSharePopup == null) {
				mSharePopup = new SharePopup(mViewRoot);
			}
			mSharePopup.show(mWeLiveBean.desc, mWeLiveBean._id, mWeLiveBean.pics,mWeLiveBean.title);
		} else {
			ShareUtil.ShowShare(mActivity, mWeLiveBean.desc,
					SharePopup.getShareUrl(mWeLiveBean._id),mWeLiveBean.pics,mWeLiveBean.title);
		}
	}

	@Override
	public void stop() {
		mPlayerManager.stop();
	}

	@Override
	public void hideInputMethod() {
		if (mWeiLChatRoomView != null) {
			mWeiLChatRoomView.hide();
		}
	}

	@Override
	public void zan() {
		if (mZan != null) {
			mZan.zan();
		}
		mWeLiveBean.assistcount++;
		checkZanCount();
		
	}

	public static String checkZanCount(int zanCount) {
		// Counts of 10000 and up are shown in units of 10000 with one decimal and the 万 suffix.
		// For example, 12345 gives 1.2345, formatted as "1.2万". Smaller counts are shown as plain
		// digits.
		if (zanCount >= 10000) {
			DecimalFormat df = new DecimalFormat("0.0");
			return df.format(((double)zanCount)/10000) + "万";
			
		}
		return String.valueOf(zanCount);
	}

	@Override
	public void onClick(View v) {
		// Every click first closes the chat input.
		hideInputMethod();
		switch (v.getId()) {
		case R.id.fullscreen:
			exitFullScreen();
			break;
		case R.id.back:
			if (mEventListener != null) {
				mEventListener.back();
			}
			break;
		case R.id.share:
			share();
			break;
		case R.id.zan_line:
			zan();
			break;
		case R.id.msg:
			// Toggles the full-screen chat overlay and switches the icon to match.
			if (mChatFullScreen.isShowing()) {
				mViewMsg.setBackgroundResource(R.drawable.weilive_close_chat);
				mChatFullScreen.hide();
			} else {
				mViewMsg.setBackgroundResource(R.drawable.weilive_open_chat);
				mChatFullScreen.show();
			}
			break;

		case R.id.setting:
			// Hiding plays the exit fade, and mAnimationListener sets GONE when it ends. Showing
			// sets VISIBLE before the enter fade, because an animation does not show a GONE view.
			// Each branch cancels the opposite animation first.
			if (mViewRightBtnParent.getVisibility() == View.VISIBLE) {
				mAnimationEnterRightBtnParent.cancel();
				mViewRightBtnParent.startAnimation(mAnimationExitRightBtnParent);
				mViewSetting
						.setBackgroundResource(R.drawable.weilive_setting_up);
			} else {
				mViewRightBtnParent.setVisibility(View.VISIBLE);
				mAnimationExitRightBtnParent.cancel();
				mViewRightBtnParent.startAnimation(mAnimationEnterRightBtnParent);
				mViewSetting
						.setBackgroundResource(R.drawable.weilive_setting_down);
			}
			break;
		case R.id.spread_parent:
			// The selected state is true while expanded, so inverting it toggles between expanded
			// and collapsed.
			changeDescLines(!mViewSpreadParent.isSelected());
			break;
		case R.id.report:
			if (canReport()) {
				report();
			}
			break;
		case R.id.video:
			// The icon changes only when the matching can-check allows it; otherwise it is reset
			// to the open icon.
			if (isVideoOpen() && canCloseVideo()) {
				mViewVideo
				.setBackgroundResource(R.drawable.weilive_video_close_gray);
				closeVideo();
			} else if (!isVideoOpen() && canOpenVideo()) {
				mViewVideo.setBackgroundResource(R.drawable.weilive_video_open_gray);
				openVideo();
			} else {
				mViewVideo.setBackgroundResource(R.drawable.weilive_video_open_gray);
			}
			break;
		}
	}

	/**
	 * Hides the panel only after the fade-out has finished, so the panel stays visible while it
	 * fades.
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
			mViewRightBtnParent.setVisibility(View.GONE);
		}
	};

	@Override
	public void change(WeLiveBean bean) {
		startPlay(bean);
		
	}
	
	/**
	 * Returning true consumes ACTION_DOWN, which Android requires before it delivers the ACTION_UP
	 * that does the toggling. In full screen, types 1 and 3 toggle the full-screen bar together
	 * with its overlay view, and other types toggle only the overlay. In portrait the small bar is
	 * toggled.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i(TAG, "surfaceviewww ,w = " + mSurfaceView.getWidth() + ", h = " + mSurfaceView.getHeight() + ", " + (mSurfaceView.getVisibility() == View.VISIBLE));
                    if(isFullScreen()){
                    	if(mWeLiveBean.type == 1 || mWeLiveBean.type == 3){
                    		if(mFullScreenCtrl.isShowing()){
                    			mFullScreenCtrl.hide();
                    			mViewFullScreenCtrl.setVisibility(View.GONE);
                    		} else {
                    			mFullScreenCtrl.show();
                    			mViewFullScreenCtrl.setVisibility(View.VISIBLE);
                    			
                    		}
                    	} else {
                    		if(mViewFullScreenCtrl.getVisibility() == View.VISIBLE){
                    			mViewFullScreenCtrl.setVisibility(View.GONE);
                    		} else {
                    			mViewFullScreenCtrl.setVisibility(View.VISIBLE);
                    		}
                    	}
                    	
                    } else {
                    	if(mSmallCtrl.isShowing()){
                    		mSmallCtrl.hide();
                    		
                    	} else {
                    		mSmallCtrl.show();
                    	}
                    }
                break;
            }

            return true;
        }
    };
	
	/**
	 * Runs on the Timer thread and posts to the UI thread, because it touches views. It shows the
	 * live elapsed time with "." separators while started and either playing or paused, and zeros
	 * otherwise.
	 */
	private class LiveTimerTask extends TimerTask {
		@Override
		public void run() {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (isStarted()
							&& (isPlaying() || isPause())) {
						mTextViewTimerText.setText(ActivityWeiLiveRecord
								.formatPlayTime(getLiveSecond(), "."));
					} else {
						mTextViewTimerText.setText("00.00.00");
					}
				}
			});

		}

	}
	
	
	/**
	 * An empty label is shown for a zero count instead of "0".
	 */
	private void checkZanCount() {
		if (getZanCount() > 0) {
			mTextViewZanCount.setText(checkZanCount(getZanCount()));
		} else {
			mTextViewZanCount.setText("");
		}
	}

	/**
	 * Player callbacks that drive the state fields; stop, end and error all clear the first-frame
	 * marker and mStarted, so the status queries report idle.
	 */
	private SunniplayerListener mSunniplayerListener = new SunniplayerListener() {

		@Override
		public void onPlayerStoped() {
			mFirstFrameStartUtcMs = 0;
			mStarted = false;
			clearScreen();
		}

		@Override
		public void onPlayerPositionChanged() {
			// Position movement means frames are arriving again, so a showing loading popup is
			// hidden.
			if (mLoadingPopup.isShowing()) {
				mLoadingPopup.hide();
			}
		}

		@Override
		public void onPlayerPlaying() {
			Log.i(TAG, "onPlayerPlaying");
			showScreen();
			// Only the first playing callback after a start counts; later ones, such as after a
			// resume, leave the timestamp alone. A pending seek is applied here for non-live
			// items, e.g. a saved 42 turns into seekto(42000).
			if (mFirstFrameStartUtcMs == 0) {
				mStarted = true;
				mFirstFrameStartUtcMs = System.currentTimeMillis();
				setSurfaceViewSize();
				if (mWeLiveBean.type == 0) {
					mSeekPosSecond = 0;
				} else if (mSeekPosSecond > 0) {
					seekto(mSeekPosSecond * 1000);
					mSeekPosSecond = 0;
				}
			}
		}

		@Override
		public void onPlayerPaused() {
		}

		@Override
		public void onPlayerOpening() {
		}

		@Override
		public void onPlayerEndReached() {
			// Leaves full screen before showing the end notice, which sits in the portrait layout.
			mFirstFrameStartUtcMs = 0;
			mStarted = false;
			if(isFullScreen()){
				exitFullScreen();
			}
			clearScreen();
		    showFinishInfo();
		}

		@Override
		public void onPlayerEncounteredError() {
			mFirstFrameStartUtcMs = 0;
			mStarted = false;
			clearScreen();
		}

		@Override
		public void onPlayerBuffering(float buffing) {
			Log.i("onPlayerBuffering", buffing + "");
			// Ignored after onDestroy. A value of exactly 100 hides the loading popup; any other
			// value shows it.
			if (mLoadingPopup != null && mRunning) {
				if (buffing == 100f) {
					if (mLoadingPopup.isShowing()) {
						mLoadingPopup.hide();
					}
				} else {
					if (!mLoadingPopup.isShowing()) {
						mLoadingPopup.show();
					}
				}
			}
		}

		@Override
		public void onPlayerTimeChanged() {
		}

		@Override
		public void onPlayerVout() {
		}

		@Override
		public void onVideoSizeChanged(int mVideoWidth, int mVideoHeight,
				int mVideoSarNum, int mVideoSarDen) {
			Log.i(TAG, "onVideoSizeChanged, w = " + mVideoWidth + ", h = " + mVideoHeight);
			// The parameters shadow the fields, so the fields are assigned through the outer-class
			// reference before the surface is resized.
			WeiLPlayerWidget.this.mVideoWidth = mVideoWidth;
			WeiLPlayerWidget.this.mVideoHeight = mVideoHeight;
			setSurfaceViewSize();
		}

	};

	/**
	 * 获取是否已经结束 并 做提示
	 * 
	 * @return true 结束或准备结束 false 不进行操作
	 */
	private boolean CheckNoticeBean() {
		// Each handled type sets mGetDetailAndPlay so the detail result knows to start playback.
		// Type 2 also shows the poster image and a toast, and type 0 shows the loading popup while
		// it waits.
		if (mWeLiveBean != null) {
			clearScreen();
			if (mWeLiveBean.type == 2) {
				mGetDetailAndPlay = true;
				ImageLoader.getInstance().displayImage(mWeLiveBean.pics,
						mImageView, Options.getHeadOptions());
				getDetail();
				SWToast.getToast().toast(R.string.weilive_start_not_yeat, false);
				return true;
			} else if (mWeLiveBean.type == 0) {// 直播
				mGetDetailAndPlay = true;
				mLoadingPopup.show();
				getDetail();
				return true;
			} else if (mWeLiveBean.type == 1
					|| 3 == mWeLiveBean.type) {// 重播
				mGetDetailAndPlay = true;
				getDetail();
				return true;
			}
		}
		return false;
	}

	private void getDetail() {
		// Captures the current item and fetches its detail on a pool thread. The result is applied
		// on the UI thread only while the widget is still running and the same item is current,
		// because startPlay(bean) may have switched items in the meantime.
		Executors.newCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				final WeLiveBean requested = mWeLiveBean;
				if (requested != null) {
					final WeLiveBean bean = MediaUtil.getWlDetail(requested._id,
							UserManager.getManager().getUserInfo().mpno);
					if (bean != null) {
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (!mRunning || mWeLiveBean != requested) {
									return;
								}
								// The fresh bean replaces the old one. Playback starts only when a
								// start was requested and the fetched item is no longer type 2;
								// otherwise the flag stays set.
								if (mGetDetailAndPlay) {
									mWeLiveBean = bean;
									if (mWeLiveBean.type != 2) {
										mGetDetailAndPlay = false;
										startPlayReally();
									}
								} else {
									mWeLiveBean = bean;
								}
							}
						});
					}
				}
			}
		});
	}

	/**
	 * sendzan forwards outgoing likes to the chat room, and recvzan adds likes received from
	 * others to the displayed count.
	 */
	public Zan.ZanMsg mZanMsg = new Zan.ZanMsg() {

		@Override
		public void sendzan(int zancout) {
			if (mWeiLChatRoomView != null) {
				mWeiLChatRoomView.sendZanCount(zancout);
			}
		}

		@Override
		public void recvzan(int iCount) {
			if (mWeLiveBean != null) {
				mWeLiveBean.assistcount += iCount;
				checkZanCount();
			}
		}
		
	};
	
	/**
	 * The touch layer and poster image always cover the full area, whatever the video's aspect
	 * ratio.
	 */
	private void setViewForTouchSize(int w, int h) {
		if (mViewSfvForTouch != null) {
			ViewGroup.LayoutParams params = mViewSfvForTouch.getLayoutParams();
			params.width = w;
			params.height = h;
			mViewSfvForTouch.setLayoutParams(params);
		}
		if (mImageView != null) {
			ViewGroup.LayoutParams params = mImageView.getLayoutParams();
			params.width = w;
			params.height = h;
			mImageView.setLayoutParams(params);
		}
	}

	private void setSurfaceViewSize() {
		// In full screen the area is the long side by the short side. In portrait it is the short
		// side wide and 9/16 of that high, e.g. 1080 by 1920 gives 1080 by 607.
		int maxScreenSize = Math.max(mSurfaceView.getContext().getResources().getDisplayMetrics().heightPixels, mSurfaceView.getContext().getResources().getDisplayMetrics().widthPixels);
		int minScreenSize = Math.min(mSurfaceView.getContext().getResources().getDisplayMetrics().heightPixels, mSurfaceView.getContext().getResources().getDisplayMetrics().widthPixels);
		if (!isFullScreen()) {
			maxScreenSize = minScreenSize;
			minScreenSize = minScreenSize * 9 / 16;
		}
		setViewForTouchSize(maxScreenSize, minScreenSize);
		int w = maxScreenSize;
		int h = minScreenSize;
		if (mVideoHeight > 0) {
			switch (mDisPlayMode) {
			case 5:
				w = maxScreenSize;
				h = w * 3 / 4;
				break;
			case 4:
				w = maxScreenSize;
				h = w * 9 / 16;
				break;
			case 0:
				// Compares cross products instead of ratios, so no division is needed. For a 1280
				// by 720 video in 1080 by 607: 777 600 exceeds 776 960, so the height is kept at
				// 607 and the width becomes 607*1280/720 = 1079 with integer division.
				if (mVideoWidth * minScreenSize > mVideoHeight * maxScreenSize) {
					// video比区域更宽
					w = maxScreenSize;
					h = w * mVideoHeight / mVideoWidth;
				} else {
					// video比区域更高，或者比例一致
					h = minScreenSize;
					w = h * mVideoWidth / mVideoHeight;
				}
				break;
			case 1:
				w = maxScreenSize;
				h = minScreenSize;
				break;
			default:

				break;
			}
		}
		ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
		params.width = w;
		params.height = h;
			Log.i(TAG, "setSurfaceViewSize: w = " + w + ", h = " + h);

			mSurfaceView.setLayoutParams(params);
	}
	
	private void startPlayReally() {
		// Stops any previous stream first. The like target and chat room are rebound to the
		// current item, and checkLive restarts the clock for it.
		mPlayerManager.stop();
		if (mZan != null && mWeLiveBean != null) {
			mZan.setId(mWeLiveBean._id);
		}
		if (null != mWeLiveBean.chatid && !mWeLiveBean.chatid.equals(mWeiLChatRoomView.getChatRoomId())) {
			mWeiLChatRoomView.setWeLiveBean(mWeLiveBean);
		}
		checkLive();
		checkZanCount();
		mSmallCtrl.hide();
		mFullScreenCtrl.hide();
		mLoadingPopup.show();
		clearScreen();
		// Resetting the marker makes the next onPlayerPlaying count as the first frame, which
		// applies any pending seek and the live start time.
		mFirstFrameStartUtcMs = 0;
		mStarted = true;
		String playurl = mWeLiveBean.getPlayUrl();

		Log.i(TAG, "playurl = " + playurl);
		mPlayerManager.startPlay(playurl, mSurfaceView, mSunniplayerListener);
		
		// Clears the end notice from a previous play-through, so it can be shown again when this
		// one ends.
		if(mFinishNotice.getVisibility() == View.VISIBLE) {
			mFinishNotice.setText("");
			mFinishNotice.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs from the constructor and from startPlay(bean); the result lands in viewerCount for
	 * showFinishInfo.
	 */
	private class LoadWeliveFinishResult extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Runs from the constructor and on each bean change; the viewer count used by
			// showFinishInfo comes only from this result.
			return WeliveUtils.geWeliveFinishResultInfo(mWeLiveBean == null ? "" : mWeLiveBean._id);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so showFinishInfo reads the value on the same thread that
			// writes it.
			viewerCount = result;
		}
		
	}
	
}
