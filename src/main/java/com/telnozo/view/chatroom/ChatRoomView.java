/*
 * Builds and runs a chat-room screen. init inflates and injects the layout and wires the
 * listeners, then checks the logged-in user and connects through RongUtil. From there the chain
 * runs connectResult, then guestListSuccess, which loads history, then joinChatRoom, then
 * getGeneralUser. Sent and received messages go through showMessage into a guest adapter or a
 * general adapter. A press-and-hold bar records AMR voice clips while a popup shows a volume
 * meter. Voice playback keeps one MediaPlayer at a time and reports play and stop to the adapter
 * that asked for it. The host calls onResume, onPause and onDestroy, and shows getRootView.
 */
package com.telnozo.view.chatroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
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
import android.widget.FrameLayout;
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
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.UserUtil;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InlinedApi", "SimpleDateFormat" })
public class ChatRoomView {
	private static final String TAG = "ChatRoomView";
	private String mChatRoomId = null;
	private String mActivityId = null;
	private String mGuestAreaTitle = null;
	private UserInfo mUserInfo = null;
	private List<UserBean> mListGuestBean = null;
	private List<UserBean> mListGeneralBean = null;
	// Set by guestListSuccess when the current user id matches an entry of mListGuestBean.
	// sendMessage then marks each outgoing message as a guest message and saves text ones through
	// SaveGuestMsg.
	private boolean mIsGuest = false;

	// Created lazily by initPopup on the first touch of the hold-to-talk bar, then reused for
	// every recording.
	private PopupWindow mPopWindow = null;

	// Raw screen Y at ACTION_DOWN. An upward drag of at least mOffsetYLimit (70dp, so 140px at
	// density 2) switches the gesture to cancel.
	private float mDownTouchY = 0f;
	private float mOffsetYLimit = 0f;

	private AudioManager mAudioManager = null;

	// File being recorded. stopRecord clears it; it may also delete the file or hand it to a
	// VoiceMessage.
	private Uri mCurrentRecUri = null;
	// Set at ACTION_DOWN, then moved to 500 ms before the real start by startRecord. The
	// short-press check and the sent duration both measure from this value.
	private long mVoiceRecordStartTime = 0L;
	private View mPopupVoiceIcon = null;
	private TextView mPopupText = null;
	private MediaRecorder mMediaRecorder = null;
	// Written by the touch listener and read by the handler runnables. mCanCancel is true while
	// the finger is past the cancel distance. mPopupShow is true from ACTION_DOWN until
	// dismissPopup, and the volume loop stops once it is false.
	private volatile boolean mCanCancel = false;
	private volatile boolean mPopupShow = false;

	// Playback state. mCurrentPlayUri identifies the playing clip, so a second tap on it stops
	// playback. mCurrentPlayIsGuest picks which adapter's listener hears onPlay and onStop.
	// mCurrentPlayIndex is the row passed to onPlay.
	private MediaPlayer mMediaPlayer = null;
	private Uri mCurrentPlayUri = null;
	private boolean mCurrentPlayIsGuest = false;
	private int mCurrentPlayIndex = -1;

	// Formats the current time to the second to name each temporary recording file in the cache
	// directory.
	private SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"yyyyMMdd_HHmmss");

	private View mRootView = null;
	private Activity mActivity = null;

	// Fields marked ViewInject stay null until ViewUtils.inject fills them in init from the
	// inflated chatroom layout.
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

	@ViewInject(R.id.general_line)
	private View mViewGeneralLine = null;

	@ViewInject(R.id.general_img)
	private View mViewGeneralImg = null;

	@ViewInject(R.id.general_text)
	private TextView mTextViewGeneral = null;

	@ViewInject(R.id.general_count)
	private TextView mTextViewgeneralCount = null;

	@ViewInject(R.id.input_line)
	private View mViewInputLine = null;

	@ViewInject(R.id.emoji_area)
	private FrameLayout mViewEmojisLayout = null;

	private ChatRoomAdapter mAdapterGuest = null;
	private ChatRoomAdapter mAdapterGeneral = null;
	private PersonAdapter mAdapterPerson = null;

	// The five-argument constructor passes this default of true to init. When false, the voice
	// button is hidden, the send button stays visible, and showMessage drops voice messages.
	private boolean mNeedVoice = true;

	// Polls the recorder about every 150 ms while the popup shows and swaps the level icon to
	// match.
	private Runnable mRunnableRefreshVolume = new Runnable() {
		@Override
		public void run() {
			// Once the popup is gone, pending copies are removed and the loop is not reposted, so
			// it stops.
			if (!mPopupShow) {
				SWToast.getToast().getHandler()
						.removeCallbacks(mRunnableRefreshVolume);
			} else {
				Log.i(TAG, "mRunnableRefreshVolume");

				int volume = getCurrentVoiceDb();
				// Divides the amplitude into bands of 1000. For example, 3500 gives 3 and
				// chatroom_voice_3, and anything from 6000 up gives chatroom_voice_6.
				switch (volume / 1000) {
				case 0:
					mPopupVoiceIcon
							.setBackgroundResource(R.drawable.chatroom_voice_0);
					break;
				case 1:
					mPopupVoiceIcon
							.setBackgroundResource(R.drawable.chatroom_voice_1);
					break;
				case 2:
					mPopupVoiceIcon
							.setBackgroundResource(R.drawable.chatroom_voice_2);
					break;
				case 3:
					mPopupVoiceIcon
							.setBackgroundResource(R.drawable.chatroom_voice_3);
					break;
				case 4:
					mPopupVoiceIcon
							.setBackgroundResource(R.drawable.chatroom_voice_4);
					break;
				case 5:
					mPopupVoiceIcon
							.setBackgroundResource(R.drawable.chatroom_voice_5);
					break;
				case 6:
					mPopupVoiceIcon
							.setBackgroundResource(R.drawable.chatroom_voice_6);
					break;
				default:
					mPopupVoiceIcon
							.setBackgroundResource(R.drawable.chatroom_voice_6);
					break;
				}

				if (mPopupShow) {
					// Removing before posting keeps at most one pending copy, even when
					// ACTION_DOWN or ACTION_MOVE has also posted it.
					SWToast.getToast().getHandler()
							.removeCallbacks(mRunnableRefreshVolume);
					SWToast.getToast().getHandler()
							.postDelayed(mRunnableRefreshVolume, 150);
				}
			}
		}
	};

	private Runnable mRunnableDismissPopup = new Runnable() {
		@Override
		public void run() {
			dismissPopup();
		}
	};

	// Posted rather than called at ACTION_DOWN, and removed at ACTION_UP or ACTION_CANCEL. A
	// release that comes before the post runs creates no recorder, and stopRecord then finds it
	// null.
	private Runnable mRunnableStartRecord = new Runnable() {
		@Override
		public void run() {
			startRecord();
		}
	};

	// Only logs failures. sendMessage has already shown the message locally, whatever the send
	// outcome.
	private RongIMClient.SendMessageCallback mSendMessageCallback = new RongIMClient.SendMessageCallback() {
		@Override
		public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
			Log.e(TAG, "sendMessage, onError, " + messageId + ", " + errorCode);
		}

		@Override
		public void onSuccess(Integer messageId) {
		}
	};

	// One listener for all clickable controls, dispatched by view id.
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_size:
			case R.id.change_size2: {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mListViewGeneralParent
						.getLayoutParams();
				// Toggles the general area's weight between 4 and 1, and the arrow shows which way
				// the next tap goes. Any weight other than 4 becomes 4.
				if (params.weight == 4f) {
					params.weight = 1f;
					mImageViewChangeSize.setImageResource(R.drawable.arrow_up);
				} else {
					mImageViewChangeSize.setImageResource(R.drawable.arrow_down);
					params.weight = 4f;
				}
				mListViewGeneralParent.setLayoutParams(params);

				// Requests layout again one second later, after the weight change.
				SWToast.getToast().getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mListViewGeneralParent.requestLayout();
						mRootView.requestLayout();
					}
				}, 1000);
			}
				break;
			case R.id.emoji: {
				// The emoji pager is built on the first tap only, when the container is still
				// empty. Later taps just toggle visibility, hiding the keyboard when the emojis
				// open.
				if (mViewEmojisLayout.getChildCount() == 0) {
					EmojisViewPager emojisViewPager = new EmojisViewPager(
							mEditText, false);
					mViewEmojisLayout.addView(emojisViewPager.getViewRoot(),
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				}
				if (mViewEmojisLayout.getVisibility() == View.GONE) {
					hideInputMethod(mEditText);
					mViewEmojisLayout.setVisibility(View.VISIBLE);
				} else {
					mViewEmojisLayout.setVisibility(View.GONE);
				}
			}
				break;
			case R.id.edit:
				hideEmoji();
				break;
			case R.id.voice: {
				// Switches between the text field and the hold-to-talk bar, and the button icon
				// shows the other mode. Either way the emoji panel closes.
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
					mViewVoice.setBackgroundResource(R.drawable.chatroom_keyboard);
				}
				hideEmoji();
			}
				break;
			case R.id.send:
				sendTextMessage();
				break;
			case R.id.general_line:
				// Switches to the message list and highlights its label. The adapter refresh runs
				// even when the list is already visible.
				if (mListViewGeneral.getVisibility() != View.VISIBLE) {
					mTextViewgeneralCount.setTextColor(v.getContext()
							.getResources()
							.getColor(R.color.fushi_chatroom_black));
					mViewGeneralImg
							.setBackgroundResource(R.drawable.chatroom_general_ed);
					mTextViewGeneral.setTextColor(v.getContext()
							.getResources()
							.getColor(R.color.fushi_chatroom_red));

					mListViewPerson.setVisibility(View.GONE);
					mListViewGeneral.setVisibility(View.VISIBLE);
				}
				mAdapterGeneral.notifyDataSetChanged();
				break;
			case R.id.general_count:
				// Switches to the member list and fills it from the cached mListGeneralBean.
				if (mListViewPerson.getVisibility() != View.VISIBLE) {
					mViewGeneralImg
							.setBackgroundResource(R.drawable.chatroom_general_un);
					mTextViewGeneral.setTextColor(v.getContext()
							.getResources()
							.getColor(R.color.fushi_chatroom_black));
					mTextViewgeneralCount.setTextColor(v.getContext()
							.getResources()
							.getColor(R.color.fushi_chatroom_red));

					mListViewGeneral.setVisibility(View.GONE);
					mListViewPerson.setVisibility(View.VISIBLE);
					mAdapterPerson.setData(mListGeneralBean);
				}
				mAdapterPerson.notifyDataSetChanged();
				// An empty or missing member list starts a fetch. Its result fills the adapter
				// only if the member list is visible at that time (see getGeneralUser).
				if (mListGeneralBean == null || mListGeneralBean.size() == 0) {
					getGeneralUser();
				}
				break;
			default:
				break;
			}
		}
	};

	// Field initializers run before this body, so mNeedVoice is already true when passed to init.
	public ChatRoomView(Activity activity, String chatRoomId,
			String activityId, String guestAreaTitle, List<UserBean> guestList) {
		init(activity, chatRoomId, activityId, guestAreaTitle, guestList,
				mNeedVoice);
	}

	public ChatRoomView(Activity activity, String chatRoomId,
			String activityId, String guestAreaTitle,
			List<UserBean> guestList, boolean needvoice) {
		init(activity, chatRoomId, activityId, guestAreaTitle, guestList,
				needvoice);
	}

	// The order matters: views must be injected before adapters and listeners are attached, and
	// checkUser must run before the user id comparison and the connect step that follow.
	private void init(Activity activity, String chatRoomId,
			String activityId, String guestAreaTitle,
			List<UserBean> guestList, boolean needvoice) {
		mActivity = activity;
		mChatRoomId = chatRoomId;
		mActivityId = activityId;
		mGuestAreaTitle = guestAreaTitle;
		mListGuestBean = guestList;
		mNeedVoice = needvoice;
		mAudioManager = (AudioManager) mActivity
				.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setMode(AudioManager.MODE_NORMAL);

		// Cancel distance in pixels: 70dp times density, so 210px at density 3.
		mOffsetYLimit = 70f * mActivity.getResources().getDisplayMetrics().density;

		mRootView = LayoutInflater.from(mActivity).inflate(R.layout.chatroom, null);
		ViewUtils.inject(this, mRootView);

		if (mNeedVoice) {
			mViewVoice.setVisibility(View.VISIBLE);
			mViewSend.setVisibility(View.GONE);
			// Sets the music stream to 70% of its maximum by integer math. A maximum of 15 gives
			// 15 * 7 / 10 = 10.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 7
					/ 10, 0);
		} else {
			mViewVoice.setVisibility(View.GONE);
			mViewSend.setVisibility(View.VISIBLE);
		}
		// mMediaPlayerCallBack is a field initializer, so it is already non-null here. The
		// adapters use it to ask this class to play or stop a clip.
		mAdapterGuest = new ChatRoomAdapter(mActivity, true,mMediaPlayerCallBack);
		mListViewGuest.setAdapter(mAdapterGuest);
		mAdapterGeneral = new ChatRoomAdapter(mActivity, false,mMediaPlayerCallBack);
		mListViewGeneral.setAdapter(mAdapterGeneral);
		mAdapterPerson = new PersonAdapter(mActivity);
		mListViewPerson.setAdapter(mAdapterPerson);
		mImageViewChangeSize.setOnClickListener(mOnClickListener);
		mRootView.findViewById(R.id.change_size2).setOnClickListener(
				mOnClickListener);
		mViewEmoji.setOnClickListener(mOnClickListener);
		mViewVoice.setOnClickListener(mOnClickListener);
		mViewSend.setOnClickListener(mOnClickListener);
		mTextViewgeneralCount.setOnClickListener(mOnClickListener);
		mViewGeneralLine.setOnClickListener(mOnClickListener);

		// Both lists start visible, and the runnable posted at the end of init hides the member
		// list 500 ms later.
		mListViewGeneral.setVisibility(View.VISIBLE);
		mListViewPerson.setVisibility(View.VISIBLE);

		// Drives recording from raw touches. It returns true for every event, so the bar receives
		// the whole gesture through to ACTION_UP.
		mViewVoiceLine.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mPopWindow == null) {
					initPopup();
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					mVoiceRecordStartTime = SystemClock.elapsedRealtime();
					mCanCancel = false;
					mPopupShow = true;
					SWToast.getToast().getHandler()
							.removeCallbacks(mRunnableDismissPopup);

					SWToast.getToast().getHandler()
							.removeCallbacks(mRunnableStartRecord);
					SWToast.getToast().getHandler().post(mRunnableStartRecord);

					mDownTouchY = event.getRawY();
					mPopupVoiceIcon
							.setBackgroundResource(R.drawable.chatroom_voice_0);
					mPopupText.setBackgroundResource(0);
					mViewVoiceLine
							.setBackgroundResource(R.drawable.chatroom_input_voice_pressed_bg);
					mPopupText
							.setText(R.string.chatroom_voioce_recording_popup_canecl_not);
					showPopup();

					SWToast.getToast().getHandler()
							.removeCallbacks(mRunnableRefreshVolume);
					SWToast.getToast().getHandler()
							.postDelayed(mRunnableRefreshVolume, 150);
				}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					mViewVoiceLine
							.setBackgroundResource(R.drawable.chatroom_input_voice_unpress_bg);
					mPopupVoiceIcon
							.setBackgroundResource(R.drawable.chatroom_voice_0);
					mPopupText.setBackgroundResource(0);

					SWToast.getToast().getHandler()
							.removeCallbacks(mRunnableStartRecord);

					boolean save = false;
					// An upward travel of at least the limit discards the take. For example, down
					// at Y 900 and up at Y 750 is 150px, which cancels at density 2 (limit 140px).
					if (mDownTouchY - event.getRawY() >= mOffsetYLimit) {
						dismissPopup();
						SWToast.getToast().getHandler()
								.removeCallbacks(mRunnableRefreshVolume);
					} else {
						// Measured from the start time minus 500 ms. If the recorder started at
						// 10000, the stored start is 9500. Release at 10400 gives 900, under 1000,
						// so the press is too short: the text changes, the popup closes after a
						// second and the clip is deleted. Release at 10600 gives 1100, so the clip
						// is saved.
						if (SystemClock.elapsedRealtime() - mVoiceRecordStartTime < 1000) {
							SWToast.getToast().getHandler()
									.removeCallbacks(mRunnableRefreshVolume);
							mPopupText
									.setText(R.string.chatroom_voioce_recording_popup_short);

							mPopupText.invalidate();
							SWToast.getToast()
									.getHandler()
									.postDelayed(mRunnableDismissPopup, 1000);
						} else {
							dismissPopup();
							save = true;
						}
					}

					// Runs on every release. save is true only for a press long enough that was
					// not dragged into cancel.
					stopRecord(save);
				}
					break;
				case MotionEvent.ACTION_MOVE:
					// Past the limit, the popup switches to cancel mode and the volume loop stops.
					// Moving back below the limit restores the normal text and restarts the loop,
					// but only if cancel mode had been entered.
					if (mDownTouchY - event.getRawY() >= mOffsetYLimit) {
						mCanCancel = true;
						SWToast.getToast().getHandler()
								.removeCallbacks(mRunnableRefreshVolume);

						mPopupVoiceIcon
								.setBackgroundResource(R.drawable.chatroom_voice_del);
						mPopupText
								.setBackgroundResource(R.drawable.chatroom_voice_popup_text_red_bg);
						mPopupText
								.setText(R.string.chatroom_voioce_recording_popup_canecl_can);
					} else {
						mPopupText.setBackgroundResource(0);
						mPopupText
								.setText(R.string.chatroom_voioce_recording_popup_canecl_not);
						if (mCanCancel) {
							mCanCancel = false;
							SWToast.getToast().getHandler()
									.removeCallbacks(mRunnableRefreshVolume);
							SWToast.getToast().getHandler()
									.postDelayed(mRunnableRefreshVolume, 150);
						}
					}
					break;
				}
				return true;
			}
		});

		mEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the field still handles the touch normally, getting focus and
				// the keyboard, after the emoji panel closes.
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
				// The keyboard's Done or Send action sends the text, the same as the send button.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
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
				// Both text hooks re-check the send and voice buttons. checkSendBtnVisibility
				// changes views only when the state actually flips.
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

		checkUser();
		// When the logged-in user's id differs from RongUtil.getUserId(), RongUtil.clear() runs
		// before the connection check below.
		if (mUserInfo != null && mUserInfo.getUserId() != null
				&& !mUserInfo.getUserId().equals(RongUtil.getUserId())) {
			RongUtil.clear();
		}
		// An existing connection continues synchronously through connectResult(true). Otherwise
		// the result arrives later through mOnConnectListener.
		if (RongUtil.isConnectSuccess()) {
			connectResult(true);
		} else {
			RongUtil.connect(mOnConnectListener);
		}

		SWToast.getToast().getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mListViewPerson.setVisibility(View.GONE);
			}
		}, 500);
	}

	// Returns MediaRecorder.getMaxAmplitude, the peak since the previous call in the range 0 to
	// 32767, not a decibel value. It returns 0 when there is no recorder or the call throws.
	public int getCurrentVoiceDb(){
		int voiceDb = 0;
		if (mMediaRecorder != null) {
			try {
				voiceDb = mMediaRecorder.getMaxAmplitude();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return voiceDb;
	}
	
	private void initPopup() {
		if (mPopWindow == null) {

			View view = LayoutInflater.from(mActivity).inflate(R.layout.chatroom_voice_popup, null);

			mPopupVoiceIcon = view.findViewById(R.id.image);
			mPopupText = (TextView) view.findViewById(R.id.text);

			// A 200dp square rounded to pixels: density 3 gives 600.5, which becomes 600. Because
			// it is not touchable, touches keep reaching the hold-to-talk bar under it.
			int w = (int) (200f * mActivity.getResources().getDisplayMetrics().density + 0.5f);
			mPopWindow = new PopupWindow(view, w, w);
			mPopWindow.setFocusable(true);
			mPopWindow.setOutsideTouchable(false);
			mPopWindow.setTouchable(false);
		}
	}

	private void showPopup() {
		mPopWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
	}

	private void dismissPopup() {
		// Clearing the flag ends the volume loop at its next tick, even if the popup was never
		// shown.
		mPopupShow = false;
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
	}

	// Records AMR narrowband from the microphone into a timestamped cache file. On any failure the
	// recorder is reset, released and set to null, so getCurrentVoiceDb and stopRecord treat the
	// take as absent.
	private void startRecord() {
		try {
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			mCurrentRecUri = Uri.fromFile(new File(mActivity.getCacheDir(), mDateFormat.format(System.currentTimeMillis()) + "_temp.voice"));
			mMediaRecorder.setOutputFile(mCurrentRecUri.getPath());

			mMediaRecorder.prepare();
			mMediaRecorder.start();
			// Moves the start back by 500 ms. Both the one-second short-press check and the sent
			// duration count from this value.
			mVoiceRecordStartTime = SystemClock.elapsedRealtime() - 500L;
		} catch (Exception e) {
			if (mMediaRecorder != null) {
				mMediaRecorder.reset();
				mMediaRecorder.release();
			}
			mMediaRecorder = null;
			e.printStackTrace();
		}
	}

	private void stopRecord(boolean save) {
		if (mMediaRecorder != null) {
			try {
				// MediaRecorder.stop throws if no audio was captured. When it does, the recorder is
				// released, the temp file is deleted and the method returns early.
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

			Uri temp = mCurrentRecUri;
			mCurrentRecUri = null;
			// A discarded take deletes the file. A saved take keeps it and sends it as a voice
			// message.
			if (!save) {
				File file = new File(temp.getPath());
				if (file.exists())
					file.delete();
			}else{
				if (SystemClock.elapsedRealtime() - mVoiceRecordStartTime >= 0L) {
					File file = new File(temp.getPath());
					if (file.exists()){
						// Duration in whole seconds, truncated. With a stored start of 9500 and a
						// stop at 10600, (10600 - 9500) / 1000 = 1.
						VoiceMessage vmsg = VoiceMessage.obtain(
								temp,
								(int) ((SystemClock.elapsedRealtime() - mVoiceRecordStartTime) / 1000));
						sendVoiceMessage(vmsg);
					}
				}
			}
		}
	}

	// Needs a non-empty user id. Without one it only logs, so history is not loaded and the room
	// is never joined.
	private void guestListSuccess() {
		String userId = null;
		if (mUserInfo == null) {
			userId = null;
		} else {
			userId = mUserInfo.getUserId();
		}
		if (!TextUtils.isEmpty(userId)) {
			mIsGuest = false;

			if (mGuestAreaTitle == null) {
				mTextViewTopTitle.setText(R.string.chatroom_guest_area);
			} else {
				mTextViewTopTitle.setText(mGuestAreaTitle);
			}

			// mIsGuest starts false and becomes true only when some guest entry's id equals the
			// user id.
			if (mListGuestBean != null && mListGuestBean.size() > 0) {
				for (UserBean ub : mListGuestBean) {
					if (userId.equals(ub.id)) {
						mIsGuest = true;
						break;
					}
				}
			}

			ReqParam reqParam = new ReqParam();
			reqParam.initGetHistroryMsgListParam(mChatRoomId, 1, 400);

			// Fetches the guest-area history through ChatRoomTask and turns each entry into a
			// local text message.
			new ChatRoomTask(reqParam,
					new ChatRoomAsyncTaskDoneListener() {
						@Override
						public void done(ReqParam reqParam, DataResult result) {
							if (result != null && result.guestMsgList != null
									&& result.guestMsgList.size() > 0) {
								List<Message> data = new ArrayList<Message>();
								String userId = null;
								if (mUserInfo == null) {
									userId = null;
								} else {
									userId = mUserInfo.getUserId();
								}
								// History messages belong to the guest area
								for (GuestMsgBean msg : result.guestMsgList) {
									Message msgt = new Message();
									msgt.setExtra("vip");
									// Rows written by the current user get the SEND direction, and
									// all other rows get RECEIVE.
									if (msg.mpno.equals(userId)) {
										msgt.setMessageDirection(Message.MessageDirection.SEND);
									} else {
										msgt.setMessageDirection(Message.MessageDirection.RECEIVE);
									}
									TextMessage tmsg = TextMessage.obtain(msg.text);
									tmsg.setUserInfo(new UserInfo(msg.mpno,
											msg.name, Uri
													.parse(msg.headimg == null ? ""
															: msg.headimg)));
									msgt.setContent(tmsg);
									data.add(msgt);
								}
								mAdapterGuest.setData(data);
								// Scrolls to the newest history item.
								mListViewGuest.setSelection(mAdapterGuest.getCount() - 1);
							}
							// Joins the room whether or not history came back, after any history
							// was put in the guest adapter.
							joinChatRoom();
						}
					}).execute("");
		} else {
			Log.e(TAG, "guestListSuccess, userId = null, + mUserInfo = "
					+ mUserInfo);
		}
	}

	private OnConnectListener mOnConnectListener = new OnConnectListener() {
		@Override
		public boolean onConnectSuccess(boolean success) {
			// Returns true to the listener after handing over the result.
			connectResult(success);
			return true;
		}
	};

	private void connectResult(boolean success) {
		if (success) {
			// A guest list given to the constructor is used as it is. Otherwise the list is
			// fetched by activity id, or by chat room id when the activity id is null.
			if (mListGuestBean != null && mListGuestBean.size() > 0) {
				guestListSuccess();
			} else {
				ReqParam reqParam = new ReqParam();
				reqParam.initGetGuestParam(mActivityId == null ? mChatRoomId
						: mActivityId);

				new ChatRoomTask(reqParam,
						new ChatRoomAsyncTaskDoneListener() {
							@Override
							public void done(ReqParam reqParam,
									DataResult result) {
								// Both outcomes continue to guestListSuccess. On failure
								// mListGuestBean keeps its previous value, so mIsGuest stays false
								// when that was null or empty.
								if (result != null && result.success) {
									mListGuestBean = result.userList;
									guestListSuccess();
								} else {
									guestListSuccess();
								}
							}
						}).execute("");
			}
		} else {
			SWToast.getToast().toast(R.string.chatroom_connect_fail,
					Toast.LENGTH_LONG);
		}
	}

	private void quitChatRoom() {
		// Sends the exit notice through RongUtil before quitting the room, and does nothing for an
		// empty room id.
		if (!TextUtils.isEmpty(mChatRoomId)) {
			RongUtil.sendExit(mUserInfo, mChatRoomId);
			RongIMClient.getInstance().quitChatRoom(mChatRoomId, null);
		}
	}

	private void joinChatRoom() {
		if (!TextUtils.isEmpty(mChatRoomId)) {
			// The receive listener is registered under the room id before the join call. On
			// success, an enter notice is sent and the member list is fetched.
			RongUtil.putListener(mChatRoomId, mOnReceiveMessageListener);
			RongIMClient.getInstance().joinChatRoom(mChatRoomId, -1,
					new RongIMClient.OperationCallback() {
						@Override
						public void onSuccess() {
							RongUtil.sendEnter(mUserInfo, mChatRoomId);
							getGeneralUser();
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							Log.e(TAG, "joinChatRoom, onError, " + errorCode);
						}
					});
		}
	}

	private void getGeneralUser() {
		// Needs the logged-in user's cookie, mpno and sid, and does nothing when no user is logged
		// in.
		com.telnozo.view.fuyao.UserInfo us = UserManager.getManager().getUserInfo();
		if (us != null) {
			ReqParam reqParam = new ReqParam();
			reqParam.initGetGeneralParam(mChatRoomId, us.cookie, us.mpno, us.sid);
			new ChatRoomTask(reqParam,
					new ChatRoomAsyncTaskDoneListener() {
						@Override
						public void done(ReqParam reqParam, DataResult result) {
							// An empty or failed result leaves the cached list and the count text
							// unchanged. A non-empty one replaces the cache and updates the count,
							// but fills the member adapter only if that list is showing.
							if (result != null && result.userList != null
									&& result.userList.size() > 0) {
								mListGeneralBean = result.userList;
								if (mListViewPerson.getVisibility() == View.VISIBLE) {
									mAdapterPerson.setData(mListGeneralBean);
									mListViewPerson.setSelection(mAdapterPerson.getCount() - 1);
								}

								mTextViewgeneralCount.setText(String.format(mActivity.getString(R.string.chatroom_general_count), mListGeneralBean.size()));
							}
						}
					}).execute("");
		}
	}

	private void checkSendBtnVisibility() {
		// Applies only in voice mode. Empty text shows the voice button, and any text shows the
		// send button instead.
		if (mNeedVoice) {
			String str = mEditText.getText().toString();
			if (TextUtils.isEmpty(str)) {
				if (mViewSend.getVisibility() == View.VISIBLE) {
					mViewSend.setVisibility(View.GONE);
					mViewVoice.setVisibility(View.VISIBLE);
				}
			} else {
				if (mViewSend.getVisibility() == View.GONE) {
					mViewVoice.setVisibility(View.GONE);
					mViewSend.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	// With no logged-in user, the whole view is hidden and mUserInfo becomes null. Otherwise
	// mUserInfo is rebuilt only when the logged-in id differs from the stored one.
	private void checkUser() {
		com.telnozo.view.fuyao.UserInfo us = UserManager.getManager().getUserInfo();
		if (us == null) {
			mUserInfo = null;
			mRootView.setVisibility(View.GONE);
		} else {
			mRootView.setVisibility(View.VISIBLE);
			if (mUserInfo == null || mUserInfo.getUserId() == null
					|| !mUserInfo.getUserId().equals(us.mpno)) {
				mUserInfo = new UserInfo(us.mpno, us.nickname, UserUtil.getHeadImgUrl() != null ? Uri.parse(UserUtil.getHeadImgUrl()) : null);
			}
		}
	}

	// Only replaces the stored id and does not join or leave any room.
	public void setChatRoomId(String chatRoomId) {
		mChatRoomId = chatRoomId;
	}

	private void sendTextMessage() {
		String text = mEditText.getText().toString();
		// Empty text is ignored. Without a user, a login prompt appears and the typed text is
		// kept.
		if (!TextUtils.isEmpty(text)) {
			if (mUserInfo == null) {
				SWToast.getToast().toast(R.string.login_request, Toast.LENGTH_LONG);
			}else{
				TextMessage tm = TextMessage.obtain(text);
				tm.setUserInfo(mUserInfo);
				Message msg = Message.obtain(mChatRoomId, Conversation.ConversationType.CHATROOM, tm);
				sendMessage(msg);

				// The field is cleared only after a send, and the buttons are re-checked.
				mEditText.setText("");
				checkSendBtnVisibility();
			}
		}
	}

	// Same user check as text: without a user, the recording is not sent.
	private void sendVoiceMessage(VoiceMessage vmsg) {
		if (vmsg != null) {
			if (mUserInfo == null) {
				SWToast.getToast().toast(R.string.login_request, Toast.LENGTH_LONG);
			}else{
				vmsg.setUserInfo(mUserInfo);
				Message msg = Message.obtain(mChatRoomId, Conversation.ConversationType.CHATROOM, vmsg);
				sendMessage(msg);
			}
		}
	}

	// Every outgoing message gets the SEND direction. Guest senders get the guest mark, and their
	// text is also saved through SaveGuestMsg.
	private void sendMessage(Message msg) {
		msg.setMessageDirection(Message.MessageDirection.SEND);
		if (mIsGuest) {
			RongUtil.setExtraGuest(msg);
			if (msg.getContent() instanceof TextMessage) {
				TextMessage tmsg = (TextMessage) msg.getContent();
				SaveGuestMsg.saveMsg(new GuestMsgBean(mChatRoomId, mUserInfo.getUserId(),
						mUserInfo.getName(), mUserInfo.getPortraitUri() == null ? "" 
								: mUserInfo.getPortraitUri().toString(), tmsg.getContent(),
						System.currentTimeMillis()));
			}
		}
		RongIMClient.getInstance().sendMessage(msg, null, null, mSendMessageCallback, null);
		// Shows the message at once, without waiting for mSendMessageCallback.
		showMessage(msg);
	}

	private void hideInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void hideEmoji() {
		if (mViewEmojisLayout.getVisibility() != View.GONE) {
			mViewEmojisLayout.setVisibility(View.GONE);
		}
	}

	// Voice messages are dropped when voice is off, and nothing is shown once the activity is
	// finishing. Adapter updates go through runOnUiThread, so this can be called from the receive
	// listener as well as from click handlers.
	private void showMessage(final Message msg) {
		if (!mNeedVoice && msg != null && msg.getContent() instanceof VoiceMessage) {
			//不显示语音
		}else if (msg != null && mActivity != null && !mActivity.isFinishing()) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Guest-marked messages go to the guest list, and the user's own sent guest
					// messages are copied to the general list too. All other messages go only to
					// the general list.
					if (RongUtil.isExtraGuest(msg)) {
						mAdapterGuest.addDataItem(msg);
						mListViewGuest.setSelection(mAdapterGuest.getCount() - 1);
						if (Message.MessageDirection.SEND == msg.getMessageDirection()) {
							mAdapterGeneral.addDataItem(msg);
							mListViewGeneral.setSelection(mAdapterGeneral.getCount() - 1);
						}
					} else {
						mAdapterGeneral.addDataItem(msg);
						mListViewGeneral.setSelection(mAdapterGeneral.getCount() - 1);
					}
				}
			});
		}
	}

	// Messages flagged not-to-show are dropped. The exceptions are live-start or live-end messages
	// that are not enter, exit or like-count and that RongUtil.reCombine accepts. Every other
	// non-null message is shown. The listener always returns true.
	private OnMessageReceiveListener mOnReceiveMessageListener = new OnMessageReceiveListener() {
		@Override
		public boolean onReceived(Message msg, int left) {

			if (msg != null) {
				if (RongUtil.isExtraNotShow(msg)) {
					if (!RongUtil.isExtraEnter(msg) && !RongUtil.isExtraExit(msg)
							&& !RongUtil.isExtraZanCount(msg)) {
						if ((RongUtil.isExtraWeiLiveStart(msg) || RongUtil.isExtraWeiLiveEnd(msg))
								&& mActivity != null && !mActivity.isFinishing()
								&& RongUtil.reCombine(msg, mActivity)) {
							showMessage(msg);
						}
					}
				} else {
					showMessage(msg);
				}
			}
			return true;
		}
	};

	// Re-checks login, so logging in or out while paused updates visibility and the sender info.
	public void onResume() {
		checkUser();
	}

	// Hides the emoji panel and keyboard, stops the volume loop and stops playback.
	public void onPause() {
		hideEmoji();
		hideInputMethod(mEditText);
		SWToast.getToast().getHandler().removeCallbacks(mRunnableRefreshVolume);
		stopPlay();
	}

	// Stops playback, removes the receive listener for this room, and sends the exit notice before
	// quitting the room.
	public void onDestroy() {
		stopPlay();
		RongUtil.removeListener(mChatRoomId);
		SWToast.getToast().getHandler().removeCallbacks(mRunnableRefreshVolume);
		quitChatRoom();
	}

	// Called by an adapter when a voice row is tapped. It passes the adapter's guest flag, the
	// clip uri and the row index.
	public interface MediaPlayerCallBack {
		public void onPlay(boolean isGuest, Uri uri, int index);
	}

	// Each adapter exposes one through its mMediaPlayerListener field, which tells it which row
	// started playing and when playback stopped.
	public interface MediaPlayerListener {
		public void onPlay(int index);
		public void onStop();
	}
	
	public MediaPlayerCallBack mMediaPlayerCallBack = new MediaPlayerCallBack() {
		@Override
		public void onPlay(boolean isGuest, Uri uri, int index) {
			if (uri != null) {
				// A tap on the clip already playing in the same list stops it. Any other tap stops
				// the current clip and plays the new one. A null uri is ignored.
				if (mCurrentPlayIsGuest == isGuest && uri.equals(mCurrentPlayUri)) {
					mCurrentPlayUri = null;
					stopPlay();
					if (isGuest) {
						mAdapterGuest.mMediaPlayerListener.onStop();
					}else{
						mAdapterGeneral.mMediaPlayerListener.onStop();
					}
				} else {
					stopPlay();
					// Set after stopPlay so the stop notice reaches the list that was playing
					// before, and onPlay then reaches the new list.
					mCurrentPlayIsGuest = isGuest;
					play(uri, index);
				}
			}
		}
	};

	public View getRootView() {
		return mRootView;
	}

	// Prepares synchronously. Playback starts, and the row is told, in mOnPreparedListener, not
	// here. A failed prepare releases the player through stopPlay.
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
				stopPlay();
				e.printStackTrace();
			}
		}
	}

	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Forces the speakerphone on before starting, then tells the adapter which row is
			// playing.
			mAudioManager.setSpeakerphoneOn(true);
			callBackMediaPlayOnPlay();
			mp.start();
		}
	};

	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Releases the player and reports the stop. Returning true marks the error as handled,
			// so MediaPlayer does not also call the completion listener.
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

	// stop can throw when the player never started, so that is ignored. Release and the stop
	// notice happen only when a player exists.
	public void stopPlay() {
		mCurrentPlayUri = null;
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
			} catch (Exception e1) {
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
			callBackMediaPlayOnStop();
		}
	}

	private void callBackMediaPlayOnStop() {
		mCurrentPlayUri = null;
		// Routes the notice to the adapter named by mCurrentPlayIsGuest.
		if (mCurrentPlayIsGuest) {
			mAdapterGuest.mMediaPlayerListener.onStop();
		}else{
			mAdapterGeneral.mMediaPlayerListener.onStop();
		}
	}

	private void callBackMediaPlayOnPlay() {
		// Reports mCurrentPlayIndex to the adapter named by mCurrentPlayIsGuest.
		if (mCurrentPlayIsGuest) {
			mAdapterGuest.mMediaPlayerListener.onPlay(mCurrentPlayIndex);
		}else{
			mAdapterGeneral.mMediaPlayerListener.onPlay(mCurrentPlayIndex);
		}
	}
}
