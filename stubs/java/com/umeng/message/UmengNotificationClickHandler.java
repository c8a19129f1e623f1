package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's UmengNotificationClickHandler: what a tap on a push notification does,
 * chosen by the message's after_open (go_app by default). The code overrides every action.
 */
public class UmengNotificationClickHandler {

	public void handleMessage(Context context, UMessage msg) {
		if ("go_url".equals(msg.after_open)) {
			openUrl(context, msg);
		} else if ("go_activity".equals(msg.after_open)) {
			openActivity(context, msg);
		} else if ("go_custom".equals(msg.after_open)) {
			dealWithCustomAction(context, msg);
		} else {
			launchApp(context, msg);
		}
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
	}

	public void launchApp(Context context, UMessage msg) {
	}

	public void openActivity(Context context, UMessage msg) {
	}

	public void openUrl(Context context, UMessage msg) {
	}
}
