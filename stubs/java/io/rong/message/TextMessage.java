package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the Rong IM client's TextMessage: a text.
 */
public class TextMessage extends MessageContent {

	private String mContent;

	public static TextMessage obtain(String text) {
		TextMessage msg = new TextMessage();
		msg.mContent = text;
		return msg;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}
}
