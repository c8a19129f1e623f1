/*
 * Wraps the RongIM client for chat rooms. Connection state is process-wide and lives in static
 * fields: the token, the user id and the connected flag. When no token is held or the logged-in
 * user has changed, it fetches a token over HTTP through ChatRoomTask, then connects and reports
 * the outcome to one registered OnConnectListener. Incoming messages are routed by target id to
 * per-room listeners kept in a map. The rest tags messages with an "extra" string stored on both
 * the Message and its content, reads those tags back, and sends enter, exit and like-count notices
 * into a room.
 */
package com.telnozo.chatroom;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.UserUtil;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.xinyu.R;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.HandshakeMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;

public class RongUtil {
	
	private static final String TAG = "RongUtil";
	
	/**
	 * Keyed by room id, which is matched against a message's target id; putListener for a room
	 * that already has a listener replaces it.
	 */
	private static HashMap<String, OnMessageReceiveListener> mMapMsgRecvListener = new HashMap<String, OnMessageReceiveListener>();
	/**
	 * Set only after a token request succeeds; cleared by disconnect, by clear, or when connect
	 * sees a different user.
	 */
	private static String mToken = null;
	/**
	 * Recorded when the token is requested, before it arrives, so a pending request is already
	 * tied to this user.
	 */
	private static String mUserId = null;
	private static boolean mConnectSucces = false;
	private static OnConnectListener mOnConnectListener = null;
	
	/**
	 * The receiver is registered only when all three state fields are in their initial state, that
	 * is on first use or after clear or disconnect. With no logged-in user the listener gets false
	 * at once. If the token is empty, no user id is stored, or the stored id differs from the
	 * current mpno, state is reset and a new token fetched; otherwise reconnect reuses the token.
	 * Example: user A is connected and user B logs in; "A" differs from "B", so a new token is
	 * fetched.
	 */
	public static void connect(OnConnectListener listener){
		if(mToken == null && mUserId == null && !mConnectSucces) {
			registerMessageReceiver();
		}
		
		// Replaced on every call, so only the latest caller hears results, including those of
		// requests started earlier.
		mOnConnectListener = listener;
		
		UserInfo userinfo = UserManager.getManager().getUserInfo();
		if(userinfo == null){
			notifyConnectResult(false);
		}else {
			if(TextUtils.isEmpty(mToken) || (mUserId == null) || (!mUserId.equals(userinfo.mpno))){
				mToken = null;
				mConnectSucces = false;
				getTokenFromInternet();
			}else{
				RongIMClient.getInstance().reconnect(mConnectCallback);
			}
		}		
	}

	/**
	 * Acts only when a user id is held and either nobody is logged in or the stored id belongs to
	 * the current user; after another user logs in, a call leaves state untouched.
	 */
	public void disconnect(){
		UserInfo userinfo = UserManager.getManager().getUserInfo();
		if(mUserId != null && (userinfo == null || mUserId.equals(userinfo.mpno))){
			mToken = null;
			mUserId = null;
			mConnectSucces = false;
			RongIMClient.getInstance().disconnect();
		}
	}
	
	/**
	 * Shared by connect and reconnect. On a rejected token it reports failure first and then
	 * requests a new token; if that succeeds it connects and reports a second time.
	 */
	private static RongIMClient.ConnectCallback mConnectCallback = new RongIMClient.ConnectCallback()
	{
		@Override
		public void onSuccess(String userId) {
			Log.i(TAG, "connect, onSuccess, " + userId);
			mConnectSucces = true;
			notifyConnectResult(true);
		}

		@Override
		public void onError(RongIMClient.ErrorCode errorCode) {
			Log.e(TAG, "connect, onError, " + errorCode);
			mConnectSucces = false;
			notifyConnectResult(false);
		}

		@Override
		public void onTokenIncorrect() {
			mConnectSucces = false;
			Log.e(TAG, "connect, onTokenIncorrect");
			notifyConnectResult(false);
			getTokenFromInternet();
		}
	};
	
	private static void connectRong(){		
		RongIMClient.connect(mToken, mConnectCallback);
	}
	
	/**
	 * Replaces any earlier global receiver. Messages with no target id, or with no listener for
	 * their room, are dropped, and onReceived returns true in every case.
	 */
	public static void registerMessageReceiver(){
		RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
			@Override
			public boolean onReceived(Message msg, int nLeft) {
				if(msg != null) {
					String roomid = msg.getTargetId();
					if(!TextUtils.isEmpty(roomid)) {
						OnMessageReceiveListener listener = mMapMsgRecvListener.get(roomid);
						if(listener != null) {
							listener.onReceived(msg, nLeft);
						} 
					}
				}
				return true;
			}
		});
	}
	
	/**
	 * Does nothing, and notifies no listener, when nobody is logged in or mpno is empty. The
	 * request runs asynchronously: the callback stores the token and connects, or reports failure
	 * when the result or its token is empty.
	 */
	public static void getTokenFromInternet(){
		UserInfo userinfo = UserManager.getManager().getUserInfo();
		if(userinfo != null && !TextUtils.isEmpty(userinfo.mpno)) {
			mUserId = userinfo.mpno;
			ReqParam param = new ReqParam();
			param.initGetTokenParam(userinfo.mpno, userinfo.nickname, UserUtil.getHeadImgUrl());
			ChatRoomTask task = new ChatRoomTask(param, new ChatRoomAsyncTaskDoneListener() {
				@Override
				public void done(ReqParam param, DataResult dr) {
					if(dr != null && !TextUtils.isEmpty(dr.token)) {
						mToken = dr.token;
						connectRong();
					} else {
						notifyConnectResult(false);
						Log.e(TAG, "get rongyun token error");
					}
				}
			});
			task.execute("");		
		}
	}
	
	/**
	 * Skipped when no listener has been set.
	 */
	private static void notifyConnectResult(boolean success){
		if(mOnConnectListener != null){
			mOnConnectListener.onConnectSuccess(success);
		}
	}
	
	/**
	 * Unlike disconnect, this also drops every room listener and does not call the client's
	 * disconnect.
	 */
	public static void clear(){
		mToken = null;
		mUserId = null;
		mConnectSucces = false;
		mMapMsgRecvListener.clear();
	}
	
	public static String getToken(){
		return mToken;
	}
	
	public static String getUserId(){
		return mUserId;
	}
	
	public static boolean isConnectSuccess(){
		return mConnectSucces;
	}
	
	public static void putListener(String roomid, OnMessageReceiveListener listener) {
		if(listener != null && !TextUtils.isEmpty(roomid)) {
			mMapMsgRecvListener.put(roomid, listener);
		}
	}
	
	public static void removeListener(String roomid) {
		if(!TextUtils.isEmpty(roomid)) {
			mMapMsgRecvListener.remove(roomid);
		}
	}
	
	/**
	 * Compared case-insensitively. The live start and end values are matched as the middle field
	 * of a pipe-separated extra, not as the whole string.
	 */
	private final static String EXTRA_VIP = "vip";
	private final static String EXTRA_ZAN = "fav";
	private final static String EXTRA_ENTER = "enter";
	private final static String EXTRA_EXIT = "exit";
	private final static String EXTRA_WEILIVE_START = "info";
	private final static String EXTRA_WEILIVE_END = "close";
	
	/**
	 * The Message's own extra is preferred, and the content's extra is read only when that is
	 * empty, for the five content types handled. A null message or null content gives ""; for any
	 * other content type the message-level value is returned as it is.
	 */
	public static String getExtra(Message msg) {
		String extra = "";
		if(msg != null && msg.getContent() != null) {
			extra = msg.getExtra();
			if(TextUtils.isEmpty(extra)) {
				MessageContent msgc = msg.getContent();
				if(msgc instanceof TextMessage) {
					TextMessage tmsg = (TextMessage) msg.getContent();
					extra = tmsg.getExtra();
				} else if(msgc instanceof VoiceMessage) {
					VoiceMessage tmsg = (VoiceMessage) msg.getContent();
					extra = tmsg.getExtra();
				} else if(msgc instanceof ImageMessage) {
					ImageMessage tmsg = (ImageMessage) msg.getContent();
					extra = tmsg.getExtra();
				} else if(msgc instanceof LocationMessage) {
					LocationMessage tmsg = (LocationMessage) msg.getContent();
					extra = tmsg.getExtra();
				} else if(msgc instanceof HandshakeMessage) {
					HandshakeMessage tmsg = (HandshakeMessage) msg.getContent();
					extra = tmsg.getExtra();
				}
			}
		}		
		return extra;
	}
	
	/**
	 * Writes the same value to the Message and to its content, so getExtra finds it either way;
	 * other content types get only the Message-level extra. setContent puts back the same object
	 * it was given.
	 */
	public static Message setExtra(Message msg, String extra) {
		if(msg != null) {
			msg.setExtra(extra);
			MessageContent msgc = msg.getContent();
			if(msgc != null) {
				if(msgc instanceof TextMessage) {
					TextMessage tmsg = (TextMessage) msg.getContent();
					tmsg.setExtra(extra);
					msg.setContent(tmsg);
				} else if(msgc instanceof VoiceMessage) {
					VoiceMessage tmsg = (VoiceMessage) msg.getContent();
					tmsg.setExtra(extra);
					msg.setContent(tmsg);
				} else if(msgc instanceof ImageMessage) {
					ImageMessage tmsg = (ImageMessage) msg.getContent();
					tmsg.setExtra(extra);
					msg.setContent(tmsg);
				} else if(msgc instanceof LocationMessage) {
					LocationMessage tmsg = (LocationMessage) msg.getContent();
					tmsg.setExtra(extra);
					msg.setContent(tmsg);
				} else if(msgc instanceof HandshakeMessage) {
					HandshakeMessage tmsg = (HandshakeMessage) msg.getContent();
					tmsg.setExtra(extra);
					msg.setContent(tmsg);
				}
			}
		}
		return msg;
	}
	
	/**
	 * True for any message whose extra is non-empty and is not the guest tag; for example "enter"
	 * or "fav" give true, and "vip" gives false.
	 */
	public static boolean isExtraNotShow(Message msg) {
		return (msg != null && !isExtraGuest(msg) && !TextUtils.isEmpty(getExtra(msg)));
	}
	
	public static void setExtraGuest(Message msg) {
		if(msg != null) {
			setExtra(msg, EXTRA_VIP);
		}			
	}
	
	/**
	 * Because the constant is on the left, a null extra simply compares false.
	 */
	public static boolean isExtraGuest(Message msg) {
		return RongUtil.EXTRA_VIP.equalsIgnoreCase(getExtra(msg));		
	}
	
	public static void setExtraZanCount(Message msg) {
		if(msg != null) {
			setExtra(msg, EXTRA_ZAN);
		}			
	}
	
	public static boolean isExtraZanCount(Message msg) {
		return RongUtil.EXTRA_ZAN.equalsIgnoreCase(getExtra(msg));		
	}
	
	public static void setExtraEnter(Message msg) {
		if(msg != null) {
			setExtra(msg, EXTRA_ENTER);
		}			
	}
	
	public static boolean isExtraEnter(Message msg) {
		return RongUtil.EXTRA_ENTER.equalsIgnoreCase(getExtra(msg));		
	}
	
	public static void setExtraExit(Message msg) {
		if(msg != null) {
			setExtra(msg, EXTRA_EXIT);
		}			
	}
	
	/**
	 * Returns null when there is no extra. Example: "Ann|info|p.png" gives three fields, while
	 * "Ann|close|" gives only two, since split drops trailing empty strings.
	 */
	public static String[] getExtraArray(Message msg) {
		String[] result = null;
		if(msg != null) {
			String extra = getExtra(msg);
			if(!TextUtils.isEmpty(extra)) {
				result = extra.split("\\|");
			}
		}
		return result;
	}
	
	public static boolean isExtraExit(Message msg) {
		return RongUtil.EXTRA_EXIT.equalsIgnoreCase(getExtra(msg));		
	}
	
	/**
	 * Needs at least three fields: "Ann|info|p.png" matches, while "Ann|info" has only two fields
	 * and does not.
	 */
	public static boolean isExtraWeiLiveStart(Message msg) {
		String[] extras = getExtraArray(msg);	
		return (extras != null && extras.length >= 3 && RongUtil.EXTRA_WEILIVE_START.equalsIgnoreCase(extras[1]));		
	}
	
	public static boolean isExtraWeiLiveEnd(Message msg) {
		String[] extras = getExtraArray(msg);	
		return (extras != null && extras.length >= 3 && RongUtil.EXTRA_WEILIVE_END.equalsIgnoreCase(extras[1]));		
	}
	
	// extra layout: name|info or close|portrait url
	public static boolean reCombine(Message msg, Context context) {
		// Returns false for other extras or when the content is null. Otherwise it attaches the
		// built user to the content and returns true, even if the content is not text.
		String[] extras = getExtraArray(msg);	
		if(extras != null && extras.length >= 3 && (RongUtil.EXTRA_WEILIVE_START.equalsIgnoreCase(extras[1]) || RongUtil.EXTRA_WEILIVE_END.equalsIgnoreCase(extras[1]))) {
			// Field 1 becomes the id, field 0 the name, and field 2 the portrait, but only if it
			// starts with "http". For example, "Ann|close|none" gives id "close", name "Ann" and
			// no portrait.
			io.rong.imlib.model.UserInfo userInfo = new io.rong.imlib.model.UserInfo(extras[1], extras[0], (extras[2] != null && extras[2].startsWith("http")) ? Uri.parse(extras[2]) : null);
			MessageContent msgc = msg.getContent();
			if(msgc != null) {
				msgc.setUserInfo(userInfo);
				if(msgc instanceof TextMessage) {
					TextMessage msgt = (TextMessage) msgc;
					// Only an empty text body is filled with the matching notice, so a message
					// that already has text keeps it.
					if(TextUtils.isEmpty(msgt.getContent())) {
						if(RongUtil.EXTRA_WEILIVE_START.equalsIgnoreCase(extras[1])) {
							msgt.setContent(context.getString(R.string.weilive_start_server_notice));
						} else if(RongUtil.EXTRA_WEILIVE_END.equalsIgnoreCase(extras[1])) {
							msgt.setContent(context.getString(R.string.weilive_end_server_notice));
						}
					}
				}				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sends nothing unless the count is positive and both user and room are given. The count
	 * travels as the text body tagged "fav", so 5 likes go out as text "5"; every send callback is
	 * null, so the outcome is not observed.
	 */
	public static void sendZanCount(int zanCount, io.rong.imlib.model.UserInfo userInfo, String consumeRoomId) {
		if(zanCount > 0 && userInfo != null && consumeRoomId != null) {
			TextMessage tm = TextMessage.obtain(String.valueOf(zanCount)); 
			tm.setUserInfo(userInfo);
			Message msg = Message.obtain(consumeRoomId, Conversation.ConversationType.CHATROOM, tm);
			RongUtil.setExtraZanCount(msg);
			msg.setMessageDirection(Message.MessageDirection.SEND);
			RongIMClient.getInstance().sendMessage(msg, null, null, null, null);
		}
	}
	
	public static void sendEnter(io.rong.imlib.model.UserInfo userInfo, String consumeRoomId) {
		if(userInfo != null && consumeRoomId != null) {
			// The body is empty; receivers recognise the notice by its "enter" tag alone.
			TextMessage tm = TextMessage.obtain(""); 
			tm.setUserInfo(userInfo);
			Message msg = Message.obtain(consumeRoomId, Conversation.ConversationType.CHATROOM, tm);
			RongUtil.setExtraEnter(msg);
			msg.setMessageDirection(Message.MessageDirection.SEND);
			RongIMClient.getInstance().sendMessage(msg, null, null, null, null);
		}
	}
	
	public static void sendExit(io.rong.imlib.model.UserInfo userInfo, String consumeRoomId) {
		if(userInfo != null && consumeRoomId != null) {
			// The body is empty, as with sendEnter; the "exit" tag is what marks the notice.
			TextMessage tm = TextMessage.obtain(""); 
			tm.setUserInfo(userInfo);
			Message msg = Message.obtain(consumeRoomId, Conversation.ConversationType.CHATROOM, tm);
			RongUtil.setExtraExit(msg);
			msg.setMessageDirection(Message.MessageDirection.SEND);
			RongIMClient.getInstance().sendMessage(msg, null, null, null, null);
		}
	}
}
