package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng push's PushAgent. The push service can't be had: no message ever arrives for
 * the handlers, the device gets no registration id and aliases go nowhere.
 */
public class PushAgent {

	private static PushAgent sInstance;

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		return sInstance;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
	}

	public void onAppStart() {
	}

	public void enable() {
	}

	public String getRegistrationId() {
		return UmengRegistrar.getRegistrationId(null);
	}

	public boolean addAlias(String alias, String aliasType) throws Exception {
		return false;
	}

	public boolean removeAlias(String alias, String aliasType) throws Exception {
		return false;
	}
}
