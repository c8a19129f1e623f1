/*
 * Serializable description of a live-stream block: display settings, a Condition filter and the
 * WeLiveBean items to show. The constructor starts the item list empty, so callers can add to it
 * without a null check.
 */
package com.telnozo.cms.media;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeLive implements Serializable{
	private static final long serialVersionUID = 1L;
	public String hometype;
	public String title;
	public String icon;
	public Condition condition;
	public String rowcount;
	public String columncount;
	public List<WeLiveBean> mediaLiveBeans;
	
	public WeLive(){
		mediaLiveBeans = new ArrayList<WeLiveBean>();
	}

	/**
	 * Non-static inner class, so each Condition holds a reference to its WeLive and serializing it
	 * also writes that WeLive.
	 */
	public class Condition implements Serializable{
		private static final long serialVersionUID = 1L;
		public String listtype;
		public String livetype;
		public String columnname;
		public String columntype; // 0系统，1自定义
	}
	
}
