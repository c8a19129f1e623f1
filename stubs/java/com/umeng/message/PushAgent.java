package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng push's PushAgent. The push service can't be had: it keeps the handlers the
 * app sets, for a message that the start hands them (its `push:JSON` argument); the device gets
 * no registration id and aliases go nowhere.
 */
public class PushAgent {

	private static PushAgent sInstance;

	private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler mNotificationClickHandler = new UmengNotificationClickHandler();

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		return sInstance;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return mMessageHandler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mNotificationClickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return mNotificationClickHandler;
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
