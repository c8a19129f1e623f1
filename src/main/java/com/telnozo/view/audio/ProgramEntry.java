/*
 * Serializable model of a list of programme records, with the same code-and-list shape as
 * BroadcastsEntry; its Entry is an inner class, so serializing one also writes the enclosing
 * ProgramEntry.
 */
package com.telnozo.view.audio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProgramEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	public int code;

	public List<Entry> list = new ArrayList<ProgramEntry.Entry>();

	public class Entry implements Serializable {
		private static final long serialVersionUID = 1L;
		public String _id;
		public String broadid;
		public String title;
		public long stime;
		public long etime;
		public String desc;
		public String anchor;
		public long createtime;
		public String pics;
		public String url;
		public int isplay;
	}
}
