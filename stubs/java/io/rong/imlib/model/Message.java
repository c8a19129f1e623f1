package io.rong.imlib.model;

/**
 * Stand-in for the Rong IM client's Message: the target (the chat room id), the content, the
 * direction and the message's own extra text. Chat rooms are the only conversations here, so the
 * type is not kept.
 */
public class Message {

	public enum MessageDirection {
		SEND, RECEIVE
	}

	private String mTargetId;
	private MessageContent mContent;
	private MessageDirection mMessageDirection;
	private String mExtra;

	public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
		Message msg = new Message();
		msg.mTargetId = targetId;
		msg.mContent = content;
		return msg;
	}

	public String getTargetId() {
		return mTargetId;
	}

	public MessageContent getContent() {
		return mContent;
	}

	public void setContent(MessageContent content) {
		mContent = content;
	}

	public MessageDirection getMessageDirection() {
		return mMessageDirection;
	}

	public void setMessageDirection(MessageDirection direction) {
		mMessageDirection = direction;
	}

	public String getExtra() {
		return mExtra;
	}

	public void setExtra(String extra) {
		mExtra = extra;
	}
}
