package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the Rong IM client. Its chat server can't be had, so the chat rooms live in this
 * process: a connected client joins and quits rooms, and a message sent to a room reaches the
 * receive listener of every other client in that room, as a received copy with the same content
 * (the sender's UserInfo travels in the content). As with the real server, the sender gets no copy
 * of its own message: the code shows it when sending. The server would tell the user id from the
 * token; here the token is the user id, or the user id followed by ':' and anything. Callbacks and
 * received messages are posted on the main looper.
 */
public class RongIMClient {

	public enum ErrorCode {
		NOT_CONNECTED, NOT_IN_CHATROOM
	}

	public interface ConnectCallback {
		void onSuccess(String userId);

		void onError(ErrorCode errorCode);

		void onTokenIncorrect();
	}

	public interface OperationCallback {
		void onSuccess();

		void onError(ErrorCode errorCode);
	}

	public interface SendMessageCallback {
		void onSuccess(Integer messageId);

		void onError(Integer messageId, ErrorCode errorCode);
	}

	public interface ResultCallback<T> {
		void onSuccess(T t);

		void onError(ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	/** Chat room id to the clients in it. */
	private static final HashMap<String, List<RongIMClient>> sRooms = new HashMap<String, List<RongIMClient>>();
	private static RongIMClient sInstance;
	private static int sMessageId = 0;

	private String mToken;
	private String mUserId;
	private OnReceiveMessageListener mListener;

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void init(Context context) {
		getInstance();
	}

	public static synchronized RongIMClient getInstance() {
		if (sInstance == null) {
			sInstance = new RongIMClient();
		}
		return sInstance;
	}

	public static RongIMClient connect(String token, ConnectCallback callback) {
		RongIMClient client = getInstance();
		client.mToken = token;
		client.reconnect(callback);
		return client;
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		getInstance().mListener = listener;
	}

	public void reconnect(final ConnectCallback callback) {
		synchronized (sRooms) {
			mUserId = TextUtils.isEmpty(mToken) ? null : mToken.split(":", 2)[0];
		}
		if (callback != null) {
			final String userId = mUserId;
			post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(userId)) {
						callback.onTokenIncorrect();
					} else {
						callback.onSuccess(userId);
					}
				}
			});
		}
	}

	public void disconnect() {
		synchronized (sRooms) {
			for (List<RongIMClient> clients : sRooms.values()) {
				clients.remove(this);
			}
			mUserId = null;
		}
	}

	public void joinChatRoom(String roomId, int defMessageCount, final OperationCallback callback) {
		boolean joined = false;
		synchronized (sRooms) {
			if (mUserId != null) {
				List<RongIMClient> clients = sRooms.get(roomId);
				if (clients == null) {
					clients = new ArrayList<RongIMClient>();
					sRooms.put(roomId, clients);
				}
				if (!clients.contains(this)) {
					clients.add(this);
				}
				joined = true;
			}
		}
		if (callback != null) {
			final boolean success = joined;
			post(new Runnable() {
				@Override
				public void run() {
					if (success) {
						callback.onSuccess();
					} else {
						callback.onError(ErrorCode.NOT_CONNECTED);
					}
				}
			});
		}
	}

	public void quitChatRoom(String roomId, final OperationCallback callback) {
		synchronized (sRooms) {
			List<RongIMClient> clients = sRooms.get(roomId);
			if (clients != null) {
				clients.remove(this);
			}
		}
		if (callback != null) {
			post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess();
				}
			});
		}
	}

	/**
	 * Sends msg to the other clients in the chat room that is its target. The push texts are not
	 * used here; resultCallback gets the message as it is stored, before sending.
	 */
	public void sendMessage(final Message msg, String pushContent, String pushData,
			final SendMessageCallback callback, final ResultCallback<Message> resultCallback) {
		final List<RongIMClient> receivers = new ArrayList<RongIMClient>();
		final Integer messageId;
		boolean inRoom;
		synchronized (sRooms) {
			messageId = ++sMessageId;
			List<RongIMClient> clients = sRooms.get(msg.getTargetId());
			inRoom = mUserId != null && clients != null && clients.contains(this);
			if (inRoom) {
				receivers.addAll(clients);
				receivers.remove(this);
			}
		}
		final boolean sent = inRoom;
		post(new Runnable() {
			@Override
			public void run() {
				if (resultCallback != null) {
					resultCallback.onSuccess(msg);
				}
				for (RongIMClient client : receivers) {
					if (client.mListener != null) {
						Message received = Message.obtain(msg.getTargetId(), Conversation.ConversationType.CHATROOM, msg.getContent());
						received.setExtra(msg.getExtra());
						received.setMessageDirection(Message.MessageDirection.RECEIVE);
						client.mListener.onReceived(received, 0);
					}
				}
				if (callback != null) {
					if (sent) {
						callback.onSuccess(messageId);
					} else {
						callback.onError(messageId, ErrorCode.NOT_IN_CHATROOM);
					}
				}
			}
		});
	}
}
