/*
 * Serializable model of the station list: a code and a list of stations, each with ids, texts,
 * stream url, guests and chat room. Entry, Guest and Chatroom are inner classes, so serializing an
 * Entry, as the intents in this package do, also writes its enclosing BroadcastsEntry.
 */
package com.telnozo.view.audio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 广播列表
 * 
 */
public class BroadcastsEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	public int code;

	/**
	 * Starts as an empty list, not null.
	 */
	public List<Entry> list = new ArrayList<BroadcastsEntry.Entry>();

	public class Entry implements Serializable {
		private static final long serialVersionUID = 1L;
		public String _id;
		public String title;
		public String subtitle;
		public String desc;
		public List<Guest> guest;
		public int status;
		public String createtime;
		public int order;
		public Chatroom chatroom;
		public String url;
		public int type;
		public int assistcount;
		public String pics;
		public int __v;
	}

	public class Guest implements Serializable {
		private static final long serialVersionUID = 1L;
		public String userid;
		public String nickname;
		public String mpno;
	}

	public class Chatroom implements Serializable {
		private static final long serialVersionUID = 1L;
		public String chatroomid;
		public String chatroomname;
		public boolean isjoin;
	}
}
