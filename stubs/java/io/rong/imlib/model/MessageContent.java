package io.rong.imlib.model;

/**
 * Stand-in for the Rong IM client's MessageContent: the base of every message kind, carrying the
 * sender's UserInfo and the extra text that each kind has.
 */
public abstract class MessageContent {

	private UserInfo mUserInfo;
	private String mExtra;

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
	}

	public String getExtra() {
		return mExtra;
	}

	public void setExtra(String extra) {
		mExtra = extra;
	}
}
