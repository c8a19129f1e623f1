package io.rong.imlib.model;

import android.net.Uri;

/**
 * Stand-in for the Rong IM client's UserInfo: the sender's id, name and portrait that travel
 * with a message's content.
 */
public class UserInfo {

	private String mUserId;
	private String mName;
	private Uri mPortraitUri;

	public UserInfo(String userId, String name, Uri portraitUri) {
		mUserId = userId;
		mName = name;
		mPortraitUri = portraitUri;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public Uri getPortraitUri() {
		return mPortraitUri;
	}
}
