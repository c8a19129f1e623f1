package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's UmengNotificationClickHandler: what a tap on a push notification does
 * (none is shown here). The code overrides every action.
 */
public class UmengNotificationClickHandler {

	public void dealWithCustomAction(Context context, UMessage msg) {
	}

	public void launchApp(Context context, UMessage msg) {
	}

	public void openActivity(Context context, UMessage msg) {
	}

	public void openUrl(Context context, UMessage msg) {
	}
}
