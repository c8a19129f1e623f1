package com.telnozo.view.fuyao;

import android.content.Intent;

/**
 * EventBus 传递的事件：messageTag 区分事件，intent 携带数据(可为null)
 */
public class EventAction {

	private Intent intent;
	private String messageTag;

	public EventAction() {
	}

	public EventAction(Intent intent, String messageTag) {
		this.intent = intent;
		this.messageTag = messageTag;
	}

	public Intent getIntent() {
		return intent;
	}

	public String getMessageTag() {
		return messageTag;
	}

	public void setMessageTag(String messageTag) {
		this.messageTag = messageTag;
	}
}
