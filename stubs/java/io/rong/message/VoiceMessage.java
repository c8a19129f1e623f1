package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the Rong IM client's VoiceMessage: the recorded file's Uri and its length in
 * seconds. In this process the file is shared, not uploaded.
 */
public class VoiceMessage extends MessageContent {

	private Uri mUri;
	private int mDuration;

	public static VoiceMessage obtain(Uri uri, int duration) {
		VoiceMessage msg = new VoiceMessage();
		msg.mUri = uri;
		msg.mDuration = duration;
		return msg;
	}

	public Uri getUri() {
		return mUri;
	}

	public int getDuration() {
		return mDuration;
	}
}
