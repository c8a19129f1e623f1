/*
 * Chat panel for a live broadcast page: it inflates one layout, connects to RongIM, joins the
 * broadcast's chat room and shows guest and general messages, a user list and a grid of related
 * videos. The constructor binds views, connects or reuses the connection, then connectResult loads
 * guest history and joins the room; joining registers mOnReceiveMessageListener, which passes
 * displayable messages to showMessage on the UI thread. Voice messages are recorded by holding the
 * voice line, with runnables on the SWToast handler driving the popup and volume icon. Playback is
 * toggled by the adapters through mMediaPlayerCallBack. The host must forward onResume, onPause
 * and onDestroy, and setWeLiveBean switches rooms.
 */
package com.telnozo.weilive.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.emoji.EmojiEditText;
import com.base.emoji.EmojisViewPager;
import com.base.util.SWToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telnozo.chatroom.ChatRoomAsyncTaskDoneListener;
import com.telnozo.chatroom.ChatRoomTask;
import com.telnozo.chatroom.DataResult;
import com.telnozo.chatroom.GuestMsgBean;
import com.telnozo.chatroom.OnConnectListener;
import com.telnozo.chatroom.OnMessageReceiveListener;
import com.telnozo.chatroom.ReqParam;
import com.telnozo.chatroom.RongUtil;
import com.telnozo.chatroom.SaveGuestMsg;
import com.telnozo.chatroom.UserBean;
import com.telnozo.cms.media.MediaUtil;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.UserUtil;
import com.telnozo.weilive.Zan;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint({ "InlinedApi", "SimpleDateFormat" })
public class WeiLChatRoomView {

	// Log tag for connection, send and join failures.
	private static final String TAG = "WeiLChatRoomView";

	// Room id used for join, quit, send and listener registration; it is replaced only after the
	// old room is quit in setWeLiveBean.
	private String mChatRoomId = null;
	private String mGuestAreaTitle = null;
	private UserInfo mUserInfo = null;
	// Guest users of the current broadcast; a non-empty list is what makes the guest area visible.
	private List<UserBean> mListGuestBean = null;
	// General users returned by getGeneralUser; null or empty makes focusOnPerson fetch again.
	private List<UserBean> mListGeneralBean = null;
	private List<VideoBean> mListVideoBean = null;
	// Guard so only one RelateVideoTask runs at a time; cleared in onPostExecute.
	private boolean mIsVideoGetting = false;
	// True when the logged-in user's id appears in mListGuestBean; sendMessage then tags outgoing
	// messages as guest messages.
	private boolean mIsGuest = false;
	private PopupWindow mPopWindow = null;
	// Raw Y of the ACTION_DOWN on the voice line, compared with later moves to detect a slide-up
	// cancel.
	private float mDownTouchY = 0.0f;
	// Slide-up distance in pixels that switches a recording into cancel mode, set to 70 dp in the
	// constructor.
	private float mOffsetYLimit = 0.0f;
	private AudioManager mAudioManager = null;

	private Uri mCurrentRecUri = null;
	// Start of the current press or recording in elapsedRealtime milliseconds, used for the
	// short-press check and for the voice message's duration.
	private long mVoiceRecordStartTime = 0;
	private View mPopupVoiceIcon = null;
	private TextView mPopupText = null;
	private MediaRecorder mMediaRecorder = null;
	// Set on moves past mOffsetYLimit; while true the volume animation is paused and the delete
	// icon is shown.
	private volatile boolean mCanCancel = false;
	// Keeps mRunnableRefreshVolume rescheduling itself; dismissPopup clears it, which stops the
	// loop on its next run.
	private volatile boolean mPopupShow = false;

	private MediaPlayer mMediaPlayer = null;
	// Uri of the clip being played; null means nothing is playing, which mMediaPlayerCallBack uses
	// to tell a stop request from a start request.
	private Uri mCurrentPlayUri = null;
	// Which adapter (guest or general) started the current playback, so play and stop callbacks go
	// back to that same adapter.
	private boolean mCurrentPlayIsGuest = false;
	private int mCurrentPlayIndex = -1;

	// Builds voice file names in the cache directory, one per second of start time.
	private SimpleDateFormat mDateFormat = new SimpleDateFormat(
	"yyyyMMdd_HHmmss");

	private View mRootView = null;
	private Activity mActivity = null;
	@ViewInject(R.id.guest_toptitle)
	private TextView mTextViewTopTitle = null;
	@ViewInject(R.id.listview_guest_parent)
	private View mListViewGuestParent = null;
	@ViewInject(R.id.listview_guest)
	private ListView mListViewGuest = null;
	@ViewInject(R.id.listview_general)
	private ListView mListViewGeneral = null;
	@ViewInject(R.id.listview_person)
	private ListView mListViewPerson = null;

	@ViewInject(R.id.gridview_relate_video)
	private PullToRefreshGridView mGridViewVideo = null;

	@ViewInject(R.id.listview_general_parent)
	private RelativeLayout mListViewGeneralParent = null;
	@ViewInject(R.id.voice)
	private View mViewVoice = null;
	@ViewInject(R.id.voice_line)
	private View mViewVoiceLine = null;
	@ViewInject(R.id.voice_center_text)
	private TextView mTextViewVoiceCenter = null;
	@ViewInject(R.id.send)
	private View mViewSend = null;
	@ViewInject(R.id.emoji)
	private View mViewEmoji = null;
	@ViewInject(R.id.edit)
	private EmojiEditText mEditText = null;
	@ViewInject(R.id.change_size)
	private ImageView mImageViewChangeSize = null;
	@ViewInject(R.id.general_text)
	private TextView mTextViewGeneral = null;
	@ViewInject(R.id.general_text_right)
	private View mViewGeneralRight = null;
	@ViewInject(R.id.general_count)
	private TextView mTextViewgeneralCount = null;
	@ViewInject(R.id.relativie_video)
	private TextView mTextViewRelativeVideo = null;

	@ViewInject(R.id.input_line)
	private View mViewInputLine = null;
	@ViewInject(R.id.emoji_area)
	private FrameLayout mViewEmojisLayout = null;
	@ViewInject(R.id.tv_forbid_talk)
	private TextView mTextForbidTaslk = null;

	private WeiLChatRoomAdapter mAdapterGuest = null;
	private WeiLChatRoomAdapter mAdapterGeneral = null;
	private WeiLPersonAdapter mAdapterPerson = null;
	private WeiLVideoAdapter mAdapterVideo = null;
	private ChatMsgListener mChatMsgListener = null;
	private WeLiveBean mWeLiveBean = null;
	private WeiLiveBeanChangeListener mWeiLiveBeanChangeListener = null;
	private Zan.ZanMsg mZanMsg = null;

	// Volume animation loop: while the popup shows, it reads the recorder's amplitude every 150 ms
	// and picks one of seven icons.
	private Runnable mRunnableRefreshVolume = new Runnable() {

		@Override
		public void run() {
			if (!mPopupShow) {
				SWToast.getToast().getHandler()
						.removeCallbacks(mRunnableRefreshVolume);
				return;
			}
			Log.i(TAG, "mRunnableRefreshVolume");
			int volume = getCurrentVoiceDb();
			// Amplitude divided by 1000 picks the icon, e.g. 3500 gives 3 and chatroom_voice_3;
			// anything from 6000 up, e.g. 32767 giving 32, shows chatroom_voice_6.
			switch (volume / 1000) {
			case 0:
				mPopupVoiceIcon.setBackgroundResource(R.drawable.chatroom_voice_0);
				break;
			case 1:
				mPopupVoiceIcon.setBackgroundResource(R.drawable.chatroom_voice_1);
				break;
			case 2:
				mPopupVoiceIcon.setBackgroundResource(R.drawable.chatroom_voice_2);
				break;
			case 3:
				mPopupVoiceIcon.setBackgroundResource(R.drawable.chatroom_voice_3);
				break;
			case 4:
				mPopupVoiceIcon.setBackgroundResource(R.drawable.chatroom_voice_4);
				break;
			case 5:
				mPopupVoiceIcon.setBackgroundResource(R.drawable.chatroom_voice_5);
				break;
			case 6:
				mPopupVoiceIcon.setBackgroundResource(R.drawable.chatroom_voice_6);
				break;
			default:
				mPopupVoiceIcon.setBackgroundResource(R.drawable.chatroom_voice_6);
				break;
			}
			// Removing before posting keeps a single pending copy even when ACTION_DOWN or a move
			// also posted one.
			if (mPopupShow) {
				SWToast.getToast().getHandler()
						.removeCallbacks(mRunnableRefreshVolume);
				SWToast.getToast().getHandler()
						.postDelayed(mRunnableRefreshVolume, 150);
			}
		}
	};

	// Posted with a delay after a too-short recording so the hint text stays visible before the
	// popup closes.
	private Runnable mRunnableDismissPopup = new Runnable() {

		@Override
		public void run() {
			dismissPopup();
		}
	};

	// Posted on ACTION_DOWN rather than called directly; ACTION_UP removes it, so a release before
	// it runs leaves mMediaRecorder null and stopRecord does nothing.
	private Runnable mRunnableStartRecord = new Runnable() {

		@Override
		public void run() {
			startRecord();
		}
	};

	// Shared send callback; it only logs, and failures are not shown to the user because the
	// message was already added to the list by sendMessage.
	private RongIMClient.SendMessageCallback mSendMessageCallback = new RongIMClient.SendMessageCallback() {

		@Override
		public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
			Log.e(TAG, "sendMessage, onError, " + integer + ", " + errorCode);
		}

		@Override
		public void onSuccess(Integer integer) {
			Log.i(TAG, "sendMessage, onSuccess, " + integer);
		}

	};

	// Single click handler for the size toggle, tab headers, emoji, voice, edit and send views,
	// dispatched by view id.
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_size:
			case R.id.change_size2: {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mListViewGeneralParent
						.getLayoutParams();
				// Weight 4 goes to 1 and any other weight goes to 4, so the first tap after a
				// layout value other than 4 enlarges the general area.
				if (params.weight == 4) {
					params.weight = 1;
					mImageViewChangeSize.setImageResource(R.drawable.arrow_up);
				} else {
					mImageViewChangeSize
							.setImageResource(R.drawable.arrow_down);
					params.weight = 4;
				}
				mListViewGeneralParent.setLayoutParams(params);
				// A second layout pass one second later makes the parent and root pick up the new
				// weight.
				SWToast.getToast().getHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mListViewGeneralParent.requestLayout();
						mRootView.requestLayout();
					}
				}, 1000);
			}
				break;
			case R.id.general_text: {
				if (mListViewGeneral.getVisibility() != View.VISIBLE) {
					focusOnGeneral();
				}
			}
				break;
			case R.id.general_count: {
				if (mListViewPerson.getVisibility() != View.VISIBLE) {
					focusOnPerson();
				}
			}
				break;
			case R.id.emoji:
				// The emoji pager is created once, on the first tap, and reused; -1, -1 are
				// MATCH_PARENT for width and height.
				if (0 == mViewEmojisLayout.getChildCount()) {
					EmojisViewPager emojisViewPager = new EmojisViewPager(
							mEditText, false);
					mViewEmojisLayout.addView(emojisViewPager.getViewRoot(), -1,
							-1);
				}
				if (mViewEmojisLayout.getVisibility() == View.GONE) {
					// Hiding the keyboard first keeps it from covering the emoji panel.
					hideInputMethod(mEditText);
					mViewEmojisLayout.setVisibility(View.VISIBLE);
				} else {
					mViewEmojisLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.edit: {
				hideEmoji();
			}
				break;
			case R.id.voice: {
				// Toggles between text input and voice input; entering voice mode hides the
				// keyboard and the edit box, leaving mode shows the edit box again.
				if (mViewVoiceLine.getVisibility() == View.VISIBLE) {
					mViewVoiceLine.setVisibility(View.GONE);
					mEditText.setVisibility(View.VISIBLE);
					mViewVoice.setBackgroundResource(R.drawable.chatroom_voice);
				} else {
					hideInputMethod(mEditText);
					mTextViewVoiceCenter
							.setText(R.string.chatroom_voioce_recording_bottom_unpress);
					mEditText.setVisibility(View.GONE);
					mViewVoiceLine.setVisibility(View.VISIBLE);
					mViewVoice
							.setBackgroundResource(R.drawable.chatroom_keyboard);
				}
				hideEmoji();
			}
				break;
			case R.id.send: {
				sendTextMessage();
			}
				break;

			case R.id.relativie_video: {
				// Selecting the related-video tab recolours the three headers, shows only the grid
				// and loads videos when none are held.
				if (mGridViewVideo.getVisibility() != View.VISIBLE) {
					mTextViewgeneralCount.setTextColor(v.getContext()
							.getResources()
							.getColor(R.color.fushi_chatroom_black));
					mTextViewGeneral.setTextColor(v.getContext().getResources()
							.getColor(R.color.fushi_chatroom_black));
					mTextViewRelativeVideo
							.setTextColor(v.getContext().getResources()
									.getColor(R.color.fushi_chatroom_red));
					mListViewPerson.setVisibility(View.GONE);
					mListViewGeneral.setVisibility(View.GONE);
					mGridViewVideo.setVisibility(View.VISIBLE);
					if (mListVideoBean == null || mListVideoBean.size() == 0) {
						loadRelativeVideo();
					}
				}
			}
				break;
			}
		}

	};

	private OnConnectListener mOnConnectListener = new OnConnectListener() {

		@Override
		public boolean onConnectSuccess(boolean success) {
			// Always returns true; success or failure both go to connectResult.
			connectResult(success);
			return true;
		}
	};

	private OnMessageReceiveListener mOnReceiveMessageListener = new OnMessageReceiveListener() {

		@Override
		public boolean onReceived(Message msg, int left) {
			// Messages flagged by RongUtil.isExtraNotShow are control messages: enter and exit are
			// dropped, like counts feed mZanMsg, and broadcast start or end notices are shown only
			// if RongUtil.reCombine accepts them; all others are shown.
			if (msg != null) {
				if (RongUtil.isExtraNotShow(msg)) {
					if (RongUtil.isExtraEnter(msg) || RongUtil.isExtraExit(msg)) {
						// enter and exit notices are not shown
					} else if (RongUtil.isExtraZanCount(msg)) {
						if (mZanMsg != null) {
							MessageContent msgc = msg.getContent();
							if (msgc != null && msgc instanceof TextMessage) {
								TextMessage tmsg = (TextMessage) msgc;
								try {
									// The like count travels as the text content; a non-numeric
									// body throws and is only logged, and zero or negative counts
									// are ignored.
									final int count = Integer.valueOf(tmsg
											.getContent());
									if (count > 0) {
										// mZanMsg.recvzan runs on the UI thread, as it is reached
										// from the receive callback.
										mActivity.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												mZanMsg.recvzan(count);
											}
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} else if (RongUtil.isExtraWeiLiveStart(msg)
							|| RongUtil.isExtraWeiLiveEnd(msg)) {
						if (mActivity != null && !mActivity.isFinishing()) {
							if (RongUtil.reCombine(msg, mActivity)) {
								showMessage(msg);
							}
						}
					}
				} else {
					showMessage(msg);
				}
			}
			// Returns true for every message, including null and dropped ones.
			return true;
		}
	};

	// Implemented by this class and given to both chat adapters; an adapter calls onPlay when a
	// voice item is tapped, with its area flag, the clip uri and the item position.
	public static interface MediaPlayerCallBack {
		public void onPlay(boolean isGuest, Uri uri, int position);
	}

	public MediaPlayerCallBack mMediaPlayerCallBack = new MediaPlayerCallBack() {

		@Override
		public void onPlay(boolean isGuest, Uri uri, int position) {
			if (uri != null) {
				// Tapping the clip already playing in the same area stops it; any other tap stops
				// the current clip and starts the new one.
				if (mCurrentPlayIsGuest == isGuest
						&& uri.equals(mCurrentPlayUri)) {
					// stop play
					mCurrentPlayUri = null;
					stopPlay();
					if (isGuest) {
						mAdapterGuest.mMediaPlayerListener.onStop();
					} else {
						mAdapterGeneral.mMediaPlayerListener.onStop();
					}
				} else {
					// play
					stopPlay();
					mCurrentPlayIsGuest = isGuest;
					play(uri, position);
				}
			}
		}
	};

	// Playback is started only here, never in play itself; the speakerphone is turned on and the
	// adapter told which index is playing before start.
	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			mAudioManager.setSpeakerphoneOn(true);
			callBackMediaPlayOnPlay();
			mp.start();
		}
	};

	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

		// Returning true marks the error as handled, so the completion listener is not also
		// called; the player is released and the adapter told to show stopped.
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mMediaPlayer.release();
			mMediaPlayer = null;
			callBackMediaPlayOnStop();
			return true;
		}
	};

	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			stopPlay();
		}
	};

	// Builds the whole panel; the activity must be alive because it supplies the inflater, audio
	// service, display density and context for the adapters.
	public WeiLChatRoomView(Activity act, ChatMsgListener chatMsgListener,
			WeLiveBean weLiveBean,
			WeiLiveBeanChangeListener weiLiveBeanChangeListener,
			Zan.ZanMsg zanMsg) {
		mActivity = act;
		mChatMsgListener = chatMsgListener;
		mWeLiveBean = weLiveBean;
		mZanMsg = zanMsg;
		mWeiLiveBeanChangeListener = weiLiveBeanChangeListener;
		// A null bean leaves room id, title and guest list null, so joining is skipped and the
		// guest area stays hidden.
		if (mWeLiveBean != null) {
			mChatRoomId = mWeLiveBean.chatid;
			mGuestAreaTitle = mWeLiveBean.chatname;
			mListGuestBean = mWeLiveBean.guestList;
		}
		mAudioManager = (AudioManager) mActivity
				.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		// Music volume is set to 70% of maximum with integer division, e.g. a maximum of 15 gives
		// 15 * 7 / 10 = 10.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
						* 7 / 10, 0);
		// 70 dp in pixels, e.g. density 3.0 gives 210 px of upward slide to cancel a recording.
		mOffsetYLimit = 70 * act.getResources().getDisplayMetrics().density;
		mRootView = LayoutInflater.from(act).inflate(
				R.layout.weilive_play_chatroom, null);
		// Fills the @ViewInject fields from mRootView; every view field access below depends on
		// this having run first.
		ViewUtils.inject(this, mRootView);

		mListViewGuestParent.setVisibility(View.GONE);
		mTextViewTopTitle.setVisibility(View.GONE);
		// Two instances of the same adapter type: the true flag marks the guest list, false the
		// general list, and both report taps to mMediaPlayerCallBack.
		mAdapterGuest = new WeiLChatRoomAdapter(act, true, mMediaPlayerCallBack);
		mListViewGuest.setAdapter(mAdapterGuest);
		mAdapterGeneral = new WeiLChatRoomAdapter(act, false,
				mMediaPlayerCallBack);
		mListViewGeneral.setAdapter(mAdapterGeneral);
		mAdapterPerson = new WeiLPersonAdapter(act);
		mListViewPerson.setAdapter(mAdapterPerson);

		mAdapterVideo = new WeiLVideoAdapter(act);
		GridView gridviewView = mGridViewVideo.getRefreshableView();
		gridviewView.setAdapter(mAdapterVideo);
		gridviewView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				WeLiveBean bean = mAdapterVideo.getItem(position);
				if (bean != null) {
					// Tapping a related video hands its bean to the host, which may in turn call
					// setWeLiveBean.
					mWeiLiveBeanChangeListener.change(bean);
				}
			}
		});
		// Only pull-down reloads the related videos; pull-up does nothing.
		mGridViewVideo
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						loadRelativeVideo();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

					}
				});

		mImageViewChangeSize.setOnClickListener(mOnClickListener);
		mRootView.findViewById(R.id.change_size2).setOnClickListener(
				mOnClickListener);
		mViewEmoji.setOnClickListener(mOnClickListener);
		mViewVoice.setOnClickListener(mOnClickListener);
		mViewSend.setOnClickListener(mOnClickListener);
		mTextViewGeneral.setOnClickListener(mOnClickListener);
		mTextViewgeneralCount.setOnClickListener(mOnClickListener);
		mTextViewRelativeVideo.setOnClickListener(mOnClickListener);

		mListViewGeneral.setVisibility(View.VISIBLE);
		mListViewPerson.setVisibility(View.VISIBLE);
		// Press-and-hold recording: DOWN starts recording and shows the popup, MOVE switches
		// between normal and cancel modes by slide distance, and UP or CANCEL decides whether the
		// file is sent or deleted.
		mViewVoiceLine.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The popup is built lazily on the first touch, before any branch reads
				// mPopupVoiceIcon or mPopupText.
				if (mPopWindow == null) {
					initPopup();
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// This start time is overwritten by startRecord once recording really begins.
					mVoiceRecordStartTime = SystemClock.elapsedRealtime();
					mCanCancel = false;
					mPopupShow = true;
					SWToast.getToast().getHandler()
							.removeCallbacks(mRunnableDismissPopup);
					SWToast.getToast().getHandler()
							.removeCallbacks(mRunnableStartRecord);
					SWToast.getToast().getHandler()
							.post(mRunnableStartRecord);
					mDownTouchY = event.getRawY();
					mPopupVoiceIcon.setBackgroundResource(R.drawable.chatroom_voice_0);
					mPopupText.setBackgroundResource(0);
					mViewVoiceLine.setBackgroundResource(R.drawable.chatroom_input_voice_pressed_bg);
					mPopupText.setText(R.string.chatroom_voioce_recording_popup_canecl_not);
					showPopup();
					SWToast.getToast().getHandler()
							.removeCallbacks(mRunnableRefreshVolume);
					SWToast.getToast().getHandler()
							.postDelayed(mRunnableRefreshVolume, 150);
				}
					break;

				case MotionEvent.ACTION_MOVE: {
					// Distance is measured upward: moving from rawY 1500 to 1250 gives 250, which
					// passes a 210 px limit and enters cancel mode.
					if (mDownTouchY - event.getRawY() < mOffsetYLimit) {
						// popup text
						mPopupText.setBackgroundResource(0);
						mPopupText
								.setText(R.string.chatroom_voioce_recording_popup_canecl_not);
						// resume the volume animation
						if (mCanCancel) {
							mCanCancel = false;
							SWToast.getToast().getHandler()
									.removeCallbacks(mRunnableRefreshVolume);
							SWToast.getToast().getHandler()
									.postDelayed(mRunnableRefreshVolume, 150);
						}
					} else {
						// popup image
						mCanCancel = true;
						SWToast.getToast().getHandler()
								.removeCallbacks(mRunnableRefreshVolume);
						mPopupVoiceIcon.setBackgroundResource(R.drawable.chatroom_voice_del);
						// popup text
						mPopupText.setBackgroundResource(R.drawable.chatroom_voice_popup_text_red_bg);
						mPopupText.setText(R.string.chatroom_voioce_recording_popup_canecl_can);
					}
				}
					break;

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					mViewVoiceLine.setBackgroundResource(R.drawable.chatroom_input_voice_unpress_bg);
					// popup image
					mPopupVoiceIcon.setBackgroundResource(R.drawable.chatroom_voice_0);
					// popup text
					mPopupText.setBackgroundResource(0);
					SWToast.getToast().getHandler()
							.removeCallbacks(mRunnableStartRecord);
					// Only the last branch sets save; a slide-up cancel and a too-short press both
					// pass false, so stopRecord deletes the file.
					boolean save = false;
					if (mDownTouchY - event.getRawY() >= mOffsetYLimit) {
						// slid up far enough: cancel the recording
						dismissPopup();
						SWToast.getToast().getHandler()
								.removeCallbacks(mRunnableRefreshVolume);
					} else {
						// Because startRecord backdates the start by 500 ms, this 1000 ms check
						// passes after about 500 ms of real recording.
						if (SystemClock.elapsedRealtime()
								- mVoiceRecordStartTime < 1000) {
							// too short: show a hint, then dismiss
							SWToast.getToast().getHandler()
									.removeCallbacks(mRunnableRefreshVolume);
							mPopupText
									.setText(R.string.chatroom_voioce_recording_popup_short);
							mPopupText.invalidate();
							SWToast.getToast().getHandler()
									.postDelayed(mRunnableDismissPopup, 1000);
						} else {
							dismissPopup();
							save = true;
						}
					}
					stopRecord(save);
				}
					break;
				}
				// The touch is always consumed so the voice line keeps receiving MOVE and UP
				// events.
				return true;
			}
		});

		mEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the edit box closes the emoji panel before the keyboard appears;
				// returning false lets the normal focus and cursor handling run.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideEmoji();
				}
				return false;
			}
		});
		mEditText.setOnClickListener(mOnClickListener);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Both the send and done keyboard actions send the typed text.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					sendTextMessage();
					handled = true;
				}
				return handled;
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkSendBtnVisibility();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkSendBtnVisibility();
			}
		});

		// mUserInfo must be set before the id check and before any join, since enter notices and
		// sends use it.
		checkUser();
		// A different logged-in user than the one RongUtil last connected clears RongUtil's state
		// before connecting.
		if (mUserInfo != null
				&& mUserInfo.getUserId() != null
				&& !mUserInfo.getUserId()
						.equals(RongUtil.getUserId())) {
			RongUtil.clear();
		}
		// An existing connection is reused directly; otherwise connectResult runs from
		// mOnConnectListener.
		if (RongUtil.isConnectSuccess()) {
			connectResult(true);
		} else {
			RongUtil.connect(mOnConnectListener);
		}
		// The person list and grid were shown in the constructor; 500 ms later both are hidden,
		// whatever tab checkJoin has selected by then.
		SWToast.getToast().getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mListViewPerson.setVisibility(View.GONE);
				mGridViewVideo.setVisibility(View.GONE);
			}
		}, 500);
		
		// Voice input is hidden and send shown from the start, matching checkSendBtnVisibility.
		mViewVoice.setVisibility(View.GONE);
		mViewSend.setVisibility(View.VISIBLE);
		
		checkJoin();
	}

	// chatjoin decides whether the user may talk: true shows the general tab and input line, false
	// hides them, shows the forbid-talk notice and opens the user list; a null bean changes
	// nothing.
	private void checkJoin() {
		if (mWeLiveBean != null) {
			if (mWeLiveBean.chatjoin) {
				mTextViewGeneral.setVisibility(View.VISIBLE);
				mViewGeneralRight.setVisibility(View.VISIBLE);
				mViewInputLine.setVisibility(View.VISIBLE);
				mTextForbidTaslk.setVisibility(View.GONE);
				focusOnGeneral();
			} else {
				mTextViewGeneral.setVisibility(View.GONE);
				mViewGeneralRight.setVisibility(View.GONE);
				mViewInputLine.setVisibility(View.GONE);
				mTextForbidTaslk.setVisibility(View.VISIBLE);
				focusOnPerson();
			}
		}
	}

	// Starts a RelateVideoTask unless one is still running; the flag is cleared in its
	// onPostExecute.
	private void loadRelativeVideo() {
		if (!mIsVideoGetting) {
			mIsVideoGetting = true;
			new RelateVideoTask().execute();
		}
	}

	// Max amplitude of the recorder since the last call, range 0 ~ 32767.
	public int getCurrentVoiceDb() {
		// Stays 0 when no recorder exists or getMaxAmplitude throws, which shows the lowest volume
		// icon.
		int amplitude = 0;

		if (mMediaRecorder != null) {
			try {
				amplitude = mMediaRecorder.getMaxAmplitude();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return amplitude;
	}

	private void initPopup() {
		if (mPopWindow == null) {
			View view = LayoutInflater.from(mActivity).inflate(
					R.layout.chatroom_voice_popup, null);
			mPopupVoiceIcon = view.findViewById(R.id.image);
			mPopupText = (TextView) view.findViewById(R.id.text);
			// 200 dp in pixels, rounded, for a square popup, e.g. density 2.0 gives 200 * 2 + 0.5
			// = 400.5, truncated to 400.
			int w = (int) (mActivity.getResources().getDisplayMetrics().density * 200 + 0.5f);
			mPopWindow = new PopupWindow(view, w, w);

			mPopWindow.setFocusable(true);
			mPopWindow.setOutsideTouchable(false);
			// A non-touchable popup does not take the touch stream, so the voice line keeps
			// getting MOVE and UP while it shows.
			mPopWindow.setTouchable(false);
		}
	}

	private void showPopup() {
		// 需要在主线程执行
		mPopWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
	}

	private void dismissPopup() {
		// Clearing the flag first ends the volume loop even when the popup was never shown.
		mPopupShow = false;
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
	}

	// Records AMR-NB from the microphone into a cache file named from the current time plus
	// _temp.voice; mCurrentRecUri holds that file for stopRecord.
	private void startRecord() {
		try {
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder
					.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mCurrentRecUri = Uri
					.fromFile(new File(mActivity.getCacheDir(), mDateFormat
							.format(System.currentTimeMillis()) + "_temp.voice"));
			mMediaRecorder.setOutputFile(mCurrentRecUri.getPath());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			// Backdated by 500 ms, which rounds the whole-second duration in stopRecord up, e.g.
			// 1.6 s of recording gives 2100 ms, which becomes 2 seconds.
			mVoiceRecordStartTime = SystemClock.elapsedRealtime() - 500;	
		} catch (Exception e) {
			// On any setup failure the recorder is reset, released and nulled, so later calls see
			// no recording and stopRecord does nothing.
			if (mMediaRecorder != null) {
				mMediaRecorder.reset();
				mMediaRecorder.release();
			}
			mMediaRecorder = null;
			e.printStackTrace();
		}
	}

	// Pass true to send the file and false to delete it. When there is no recorder, nothing
	// happens. If stop() throws, the recorder is released, the file is deleted and the method
	// returns early.
	private void stopRecord(boolean send) {
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
				mMediaRecorder.release();
				mMediaRecorder = null;
			} catch (Exception e) {
				e.printStackTrace();
				mMediaRecorder.release();
				mMediaRecorder = null;
				new File(mCurrentRecUri.getPath()).delete();
				mCurrentRecUri = null;
				return;
			}
			// The uri is taken and cleared before sending or deleting, so a later call cannot act
			// on the same file twice.
			Uri temp = mCurrentRecUri;
			mCurrentRecUri = null;
			if (!send) {
				File file = new File(temp.getPath());
				if (file.exists()) {
					file.delete();
				}
			} else {
				long count = SystemClock.elapsedRealtime()
						- mVoiceRecordStartTime;
				if (count >= 0) {
					File file = new File(temp.getPath());
					if (file.exists()) {
						// Duration in whole seconds from the backdated start, truncated by integer
						// division.
						sendVoiceMessage(VoiceMessage.obtain(
								temp,
								(int) ((SystemClock.elapsedRealtime() - mVoiceRecordStartTime) / 1000)));
					}
				}
			}
		}
	}

	// Sets the guest-area title and mIsGuest, then loads guest history into the guest list and
	// joins the room; it does nothing without a logged-in user id.
	private void guestListSuccess() {
		String userId = mUserInfo == null ? null : mUserInfo.getUserId();
		if (TextUtils.isEmpty(userId)) {
			Log.e(TAG, "guestListSuccess, userId = null, + mUserInfo = "
					+ mUserInfo);
			return;
		}
		mIsGuest = false;
		if (mGuestAreaTitle == null) {
			mTextViewTopTitle.setText(R.string.chatroom_guest_area);
		} else {
			mTextViewTopTitle.setText(mGuestAreaTitle);
		}
		if (mListGuestBean != null && mListGuestBean.size() > 0) {
			// When the current user is a guest, their portrait replaces that guest's headimg and
			// the scan stops at the first match.
			for (UserBean ub : mListGuestBean) {
				if (userId.equals(ub.id)) {
					if (mUserInfo.getPortraitUri() != null) {
						ub.headimg = mUserInfo.getPortraitUri().toString();
					}
					mIsGuest = true;
					break;
				}
			}
		}
		ReqParam reqParam = new ReqParam();
		reqParam.initGetHistroryMsgListParam(mChatRoomId, 1, 400);
		new ChatRoomTask(reqParam, new ChatRoomAsyncTaskDoneListener() {

			@Override
			public void done(ReqParam reqParam, DataResult result) {
				if (result != null && result.guestMsgList != null
						&& result.guestMsgList.size() > 0) {
					// Each history entry becomes a local Message tagged "vip", marked SEND when
					// posted by the current user and RECEIVE otherwise; a null headimg becomes an
					// empty uri.
					List<Message> data = new ArrayList<Message>();
					String userId = mUserInfo == null ? null : mUserInfo
							.getUserId();
					for (GuestMsgBean msg : result.guestMsgList) {
						Message msgt = new Message();
						msgt.setExtra("vip");
						if (msg.mpno.equals(userId)) {
							msgt.setMessageDirection(Message.MessageDirection.SEND);
						} else {
							msgt.setMessageDirection(Message.MessageDirection.RECEIVE);
						}
						TextMessage tmsg = TextMessage.obtain(msg.text);
						tmsg.setUserInfo(new UserInfo(msg.mpno, msg.name,
								Uri.parse(msg.headimg == null ? "" : msg.headimg)));
						msgt.setContent(tmsg);
						data.add(msgt);
					}
					mAdapterGuest.setData(data);
					// Scrolls to the last item so the newest history message is visible.
					mListViewGuest.setSelection(mAdapterGuest.getCount() - 1);
				}
				// Joining happens whether or not any history came back.
				joinChatRoom();
			}
		}).execute("");
	}

	// The guest area is shown only after a successful connection with a non-empty guest list; in
	// that case guestListSuccess also runs, and the room is joined on every successful connection.
	private void connectResult(boolean success) {
		if (success) {
			if (mListGuestBean != null && mListGuestBean.size() > 0) {
				guestListSuccess();
				mListViewGuestParent.setVisibility(View.VISIBLE);
				mTextViewTopTitle.setVisibility(View.VISIBLE);
			} else {
				mListViewGuestParent.setVisibility(View.GONE);
				mTextViewTopTitle.setVisibility(View.GONE);
			}
			joinChatRoom();
		} else {
			mListViewGuestParent.setVisibility(View.GONE);
			mTextViewTopTitle.setVisibility(View.GONE);
		}
	}

	// The exit notice is sent before quitting so it still reaches the room; an empty room id skips
	// both.
	private void quitChatRoom() {
		if (!TextUtils.isEmpty(mChatRoomId)) {
			RongUtil.sendExit(mUserInfo, mChatRoomId);
			RongIMClient.getInstance().quitChatRoom(mChatRoomId, null);
		}
	}

	// The receive listener is registered under the room id before joining, so messages arriving
	// right after the join are delivered; exceptions from the join are only logged.
	private void joinChatRoom() {
		if (!TextUtils.isEmpty(mChatRoomId)) {
			try {
				RongUtil.putListener(mChatRoomId, mOnReceiveMessageListener);
				RongIMClient.getInstance().joinChatRoom(mChatRoomId, -1,
						new RongIMClient.OperationCallback() {

							@Override
							public void onSuccess() {
								// After a successful join the enter notice goes out and the
								// general user list is fetched.
								RongUtil.sendEnter(mUserInfo, mChatRoomId);
								getGeneralUser();
							}

							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
								Log.e(TAG, "joinChatRoom, onError, "
										+ errorCode);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Fetches the room's general users with the logged-in user's cookie, mpno and sid; without a
	// logged-in user nothing is requested.
	private void getGeneralUser() {
		com.telnozo.view.fuyao.UserInfo us = UserManager.getManager().getUserInfo();
		if (us != null) {
			ReqParam reqParam2 = new ReqParam();
			reqParam2.initGetGeneralParam(mChatRoomId, us.cookie, us.mpno,
					us.sid);
			new ChatRoomTask(reqParam2, new ChatRoomAsyncTaskDoneListener() {

				@Override
				public void done(ReqParam reqParam, DataResult result) {
					if (result != null && result.userList != null
							&& result.userList.size() > 0) {
						mListGeneralBean = result.userList;
						// The user list adapter is updated only while that list is visible,
						// otherwise focusOnPerson applies the data later; the count text is
						// updated either way.
						if (mListViewPerson.getVisibility() == View.VISIBLE) {
							mAdapterPerson.setData(mListGeneralBean);
							mListViewPerson.setSelection(mAdapterPerson
									.getCount() - 1);
						}
						mTextViewgeneralCount
								.setText(String
										.format(mActivity
												.getString(R.string.chatroom_general_count),
												mListGeneralBean.size()));
					}
				}
			}).execute("");
		}
	}

	// Shows send and hides voice whatever the text holds, so the voice button stays hidden.
	private void checkSendBtnVisibility() {
		mViewVoice.setVisibility(View.GONE);
		mViewSend.setVisibility(View.VISIBLE);
	}

	// Hides the whole panel when nobody is logged in; otherwise rebuilds mUserInfo only when the
	// logged-in mpno differs from the current one.
	private void checkUser() {
		com.telnozo.view.fuyao.UserInfo us = UserManager.getManager().getUserInfo();
		if (us == null) {
			mUserInfo = null;
			mRootView.setVisibility(View.GONE);
		} else {
			mRootView.setVisibility(View.VISIBLE);
			if (mUserInfo == null || mUserInfo.getUserId() == null
					|| !mUserInfo.getUserId().equals(us.mpno)) {
				mUserInfo = new UserInfo(us.mpno, us.nickname,
						UserUtil.getHeadImgUrl() != null ? Uri
								.parse(UserUtil.getHeadImgUrl()) : null);
			}
		}
	}

	// Switches to another broadcast: the old room's listener is removed and the room quit while
	// mChatRoomId still holds the old id, then the new id, title and guest list are loaded and
	// connectResult(true) rejoins; a null bean only hides keyboard and emojis.
	public void setWeLiveBean(WeLiveBean weLiveBean) {
		hide();
		if (weLiveBean != null) {
			mWeLiveBean = weLiveBean;
			checkJoin();
			mTextViewgeneralCount.setText(R.string.chatroom_general_count_0);
			mAdapterVideo.clearData();
			mAdapterGeneral.clearData();
			mAdapterGuest.clearData();
			stopPlay();
			RongUtil.removeListener(mChatRoomId);
			SWToast.getToast().getHandler()
					.removeCallbacks(mRunnableRefreshVolume);
			quitChatRoom();
			mChatRoomId = mWeLiveBean.chatid;
			mGuestAreaTitle = mWeLiveBean.title_guestarea;
			mListGuestBean = mWeLiveBean.guestList;
			mAdapterPerson.setData(mListGuestBean);
			connectResult(true);
		}
	}

	private void sendTextMessage() {
		String text = mEditText.getText().toString();
		// Empty text is ignored; a logged-out user gets a login toast and the text is kept.
		if (!TextUtils.isEmpty(text)) {
			if (mUserInfo == null) {
				SWToast.getToast().toast(R.string.login_request, Toast.LENGTH_LONG);
			} else {
				TextMessage tm = TextMessage.obtain(text);
				tm.setUserInfo(mUserInfo);
				Message msg = Message.obtain(mChatRoomId,
						Conversation.ConversationType.CHATROOM, tm);
				sendMessage(msg);
				mEditText.setText("");
				checkSendBtnVisibility();
			}
		}
	}

	// Like counts are sent only when positive and a user is logged in.
	public void sendZanCount(int count) {
		if (count > 0 && mUserInfo != null) {
			RongUtil.sendZanCount(count, mUserInfo, mChatRoomId);
		}
	}

	private void sendVoiceMessage(VoiceMessage vmsg) {
		if (vmsg != null) {
			if (mUserInfo == null) {
				SWToast.getToast().toast(R.string.login_request, Toast.LENGTH_LONG);
			} else {
				vmsg.setUserInfo(mUserInfo);
				Message msg = Message.obtain(mChatRoomId,
						Conversation.ConversationType.CHATROOM, vmsg);
				sendMessage(msg);
			}
		}
	}

	// Every outgoing message is marked SEND and added to the local list at once, without waiting
	// for mSendMessageCallback.
	private void sendMessage(Message msg) {
		msg.setMessageDirection(Message.MessageDirection.SEND);
		// A guest's messages, except like counts, are tagged as guest messages, and text ones are
		// also saved through SaveGuestMsg with the sender's id, name, portrait and send time.
		if (mIsGuest && !RongUtil.isExtraZanCount(msg)) {
			RongUtil.setExtraGuest(msg);
			if (msg.getContent() instanceof TextMessage) {
				TextMessage tmsg = (TextMessage) msg.getContent();
				SaveGuestMsg.saveMsg(new GuestMsgBean(mChatRoomId, mUserInfo
						.getUserId(), mUserInfo.getName(),
						mUserInfo.getPortraitUri() == null ? "" : mUserInfo
								.getPortraitUri().toString(), tmsg.getContent(),
						System.currentTimeMillis()));
			}
		}
		RongIMClient.getInstance().sendMessage(msg, null, null,
				mSendMessageCallback, null);
		showMessage(msg);
	}

	public void hide() {
		hideEmoji();
		hideInputMethod(mEditText);
	}

	// Hides the keyboard for the window holding the given view; HIDE_NOT_ALWAYS leaves it up if it
	// was shown explicitly.
	private void hideInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void hideEmoji() {
		if (mViewEmojisLayout.getVisibility() != View.GONE) {
			mViewEmojisLayout.setVisibility(View.GONE);
		}
	}

	// Makes the general tab red, the other two black, and shows only the general message list.
	private void focusOnGeneral() {
		mTextViewgeneralCount.setTextColor(mTextViewgeneralCount.getContext()
				.getResources().getColor(R.color.fushi_chatroom_black));
		mTextViewRelativeVideo
				.setTextColor(mTextViewgeneralCount.getContext().getResources()
						.getColor(R.color.fushi_chatroom_black));
		mTextViewGeneral.setTextColor(mTextViewgeneralCount.getContext()
				.getResources().getColor(R.color.fushi_chatroom_red));
		mListViewPerson.setVisibility(View.GONE);
		mGridViewVideo.setVisibility(View.GONE);
		mListViewGeneral.setVisibility(View.VISIBLE);
	}

	// Makes the user-count tab red and shows only the user list, loading it from mListGeneralBean
	// or fetching it when that is null or empty.
	private void focusOnPerson() {
		mTextViewGeneral.setTextColor(mTextViewGeneral.getContext()
				.getResources().getColor(R.color.fushi_chatroom_black));
		mTextViewRelativeVideo.setTextColor(mTextViewGeneral.getContext()
				.getResources().getColor(R.color.fushi_chatroom_black));
		mTextViewgeneralCount.setTextColor(mTextViewGeneral.getContext()
				.getResources().getColor(R.color.fushi_chatroom_red));
		mListViewGeneral.setVisibility(View.GONE);
		mGridViewVideo.setVisibility(View.GONE);
		mListViewPerson.setVisibility(View.VISIBLE);
		mAdapterPerson.setData(mListGeneralBean);
		if (mListGeneralBean == null || mListGeneralBean.size() == 0) {
			getGeneralUser();
		}
	}

	// Like-count messages are never listed, and nothing is shown once the activity is finishing.
	private void showMessage(final Message msg) {
		if (msg != null && mActivity != null && !mActivity.isFinishing()) {
			if (!RongUtil.isExtraZanCount(msg)) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Guest messages go to the guest list; the user's own guest messages are
						// also added to the general list, and all non-guest messages go only to
						// the general list.
						if (RongUtil.isExtraGuest(msg)) {
							mAdapterGuest.addDataItem(msg);
							mListViewGuest.setSelection(mAdapterGuest
									.getCount() - 1);
							if (Message.MessageDirection.SEND == msg
									.getMessageDirection()) {
								mAdapterGeneral.addDataItem(msg);
								mListViewGeneral.setSelection(mAdapterGeneral
										.getCount() - 1);
							}

						} else {
							mAdapterGeneral.addDataItem(msg);
							mListViewGeneral.setSelection(mAdapterGeneral
									.getCount() - 1);
						}
						// The host is told of every displayed message, sent or received.
						if (mChatMsgListener != null) {
							mChatMsgListener.onReceived(msg);
						}
					}
				});
			}
		}

	}

	// Re-checks the login so a user who logged in or out while paused is picked up.
	public void onResume() {
		checkUser();
	}

	// Stops the volume loop and any playback when the host pauses.
	public void onPause() {
		hideEmoji();
		hideInputMethod(mEditText);
		SWToast.getToast().getHandler().removeCallbacks(mRunnableRefreshVolume);
		stopPlay();
	}

	// Leaves the room and releases playback; errors are only logged so teardown continues.
	public void onDestroy() {
		try {
			stopPlay();
			RongUtil.removeListener(mChatRoomId);
			SWToast.getToast().getHandler()
					.removeCallbacks(mRunnableRefreshVolume);
			quitChatRoom();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public View getRootView() {
		return mRootView;
	}

	public String getChatRoomId() {
		return mChatRoomId;
	}

	// Implemented by the adapters: onPlay gets the list position now playing and onStop clears the
	// playing state.
	public static interface MediaPlayerListener {
		public void onPlay(int index);

		public void onStop();
	}

	// Any current clip is stopped first; mCurrentPlayIsGuest must be set by the caller before this
	// runs so the prepared callback reaches the right adapter.
	public void play(Uri uri, int position) {
		stopPlay();
		if (uri != null) {
			mCurrentPlayUri = uri;
			mCurrentPlayIndex = position;
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
			mMediaPlayer.setOnErrorListener(mOnErrorListener);
			mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
			try {
				mMediaPlayer.setDataSource(mActivity, uri);
				mMediaPlayer.prepare();
			} catch (Exception e) {
				// A bad source or failed prepare releases the player and tells the adapter
				// playback stopped.
				stopPlay();
				e.printStackTrace();
			}
		}
	}

	public void stopPlay() {
		mCurrentPlayUri = null;
		if (mMediaPlayer != null) {
			try {
				// stop can throw when the player never started; the exception is ignored so
				// release still runs.
				mMediaPlayer.stop();
			} catch (Exception e) {
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
			// The adapter is notified only when a player existed, so calling stopPlay while idle
			// sends no callback.
			callBackMediaPlayOnStop();
		}
	}

	private void callBackMediaPlayOnStop() {
		mCurrentPlayUri = null;
		if (mCurrentPlayIsGuest) {
			mAdapterGuest.mMediaPlayerListener.onStop();
		} else {
			mAdapterGeneral.mMediaPlayerListener.onStop();
		}
	}

	private void callBackMediaPlayOnPlay() {
		if (mCurrentPlayIsGuest) {
			mAdapterGuest.mMediaPlayerListener.onPlay(mCurrentPlayIndex);
		} else {
			mAdapterGeneral.mMediaPlayerListener.onPlay(mCurrentPlayIndex);
		}
	}

	public static interface WeiLiveBeanChangeListener {
		public void change(WeLiveBean web);
	}

	// Loads more broadcasts related to mWeLiveBean off the main thread and shows them in the video
	// grid.
	private class RelateVideoTask extends
			AsyncTask<Void, Void, List<WeLiveBean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<WeLiveBean> result) {
			super.onPostExecute(result);
			// A null or empty result keeps the grid's current items; the refresh indicator and the
			// running flag are reset either way.
			if (result != null && result.size() > 0) {
				Log.d(TAG, "load data success");
				mAdapterVideo.setData(result);
			}
			mGridViewVideo.onRefreshComplete();
			mIsVideoGetting = false;
		}

		@Override
		protected List<WeLiveBean> doInBackground(Void... params) {
			List<WeLiveBean> list = null;
			// Returns null when no bean is set; a logged-out user is sent as an empty mpno.
			if (mWeLiveBean != null) {
				com.telnozo.view.fuyao.UserInfo userIndfo = UserManager.getManager()
						.getUserInfo();
				list = MediaUtil.getMoreMediaLives(mWeLiveBean._id, ""+mWeLiveBean.columns_type,
						mWeLiveBean.columns_name, null,
						userIndfo == null ? "" : userIndfo.mpno, 0, 60, 1);
			}
			return list;
		}
	}
}
