/*
 * Serializable holder for a chat-room user's id, display name and portrait URL.
 */
package com.telnozo.chatroom;

import android.text.TextUtils;

import java.io.Serializable;

public class UserBean implements Serializable {
	private static final long serialVersionUID = 4669800548673602543L;
	public String id = null;
	public String headimg = null;
	public String name = null;
	
	public UserBean() {
		
	}
	
	public UserBean(String id, String name, String headimg) {
		this.id = id;
		this.name = name;
		// A null or empty portrait is replaced with a fixed default URL; the no-argument
		// constructor leaves all fields null.
		this.headimg = TextUtils.isEmpty(headimg) ? "http://user.example/fuguang/user/headimg?img=de7d4d5f-2392-4314-b5cb-a976f58f9a1d" : headimg;
	}
}
