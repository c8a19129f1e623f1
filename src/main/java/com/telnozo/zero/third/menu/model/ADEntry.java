/*
 * An ad response: an int code and a list of entries, each holding pics, url and title strings.
 */
package com.telnozo.zero.third.menu.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ADEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	public int code;

	public List<Entry> list = new ArrayList<Entry>();

	public class Entry implements Serializable {
		private static final long serialVersionUID = 1L;

		public String pics;
		public String url;
		public String title;
	}
}
