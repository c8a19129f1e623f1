/*
 * Serializable record of one live, on-demand, preview or local video item, with location, chat,
 * upload-server and host-user fields. getPlayUrl uses type to choose how to form a playable
 * address. Stream types get an HLS address built from the stream name and Parameter values, local
 * items return the stored url, and previews return an empty string. getUploadUrl joins the upload
 * server's ip, port and stream name.
 */
package com.telnozo.cms.media;

import android.text.TextUtils;

import com.telnozo.chatroom.UserBean;
import com.telnozo.sdk.param.Parameter;

import java.io.Serializable;
import java.util.ArrayList;

public class WeLiveBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String _id;
	public int type; // 0为直播1为点播2为预告3为本地
	
	public String wlid; //  直播/点播：流名
	public String url;
	
	public String show;
	public String columns_name;
	public int columns_type;
	
	public long starttime;
	public long createtime;
	public int delaysecond;
	
	public String pics;
	public String tagicon;
	public String title;
	public String desc;
	
	public int attr;
	
	public static final int COLUMN_TYPE_SYSTEM = 0;
	public static final int COLUMN_TYPE_DEFINE = 1;
	
	public int assistcount;
	
	public String location_address;
	public String location_lat;
	public String location_lon;
	public String location_city;
	public boolean chatjoin;
	public String chatname;
	public String uid;
	public String tid;
	public String chatid;
	public String title_guestarea;
	
	public String cdsid;
	public String cdsport;
	public String cdsip;
	
	public String user_face;
	public String user_mpno;
	public String user_nickname;
	public String user_roles;
	
	public static final int TYPE_LIVE = 0;
	public static final int TYPE_VOD = 1;
	public static final int TYPE_NOTICE = 2;
	public static final int TYPE_LOCAL = 3;
	
	public int isads;
	
	public Ads ads;
	
	public ArrayList<UserBean> guestList;
	
	/**
	 * New items start as previews, so getPlayUrl returns an empty string until type is changed.
	 */
	public WeLiveBean(){
		_id = "";
		type = TYPE_NOTICE;
		assistcount = 0;
		delaysecond = 0;
		chatjoin = false;
		uid = "demo_user";
		tid = "tid001";		
		guestList = null;
		ads = new Ads();
	}
	
	public String getPlayUrl(){
		String ret = "";
		
		switch (type) {
		case TYPE_LIVE:
		case TYPE_VOD:
			if (!TextUtils.isEmpty(wlid)) {
				// Every "5001" in the Parameter address becomes "5000/". For example, host:5001
				// becomes host:5000/, so the stream name follows directly after the slash.
				ret = "http://" + Parameter.getWlOis().replace("5001", "5000/");
				ret += wlid;
				ret += ".m3u8?protocal=hls";
				ret += "&user=" + "demo_user";
				ret += "&tid=" + "tid001";
				ret += "&sid=" + wlid;
				ret += "&type=" + Parameter.get("terminal_type");
				ret += "&token=" + "YOUR_TOKEN";
				// Only live streams get playseek, and only when the delay is positive. For
				// example, delaysecond 30 appends &playseek=30.
				if (type == TYPE_LIVE) {
					if (delaysecond > 0) {
						ret += "&playseek=" + delaysecond;
					}
				}
			}
			break;
		case TYPE_NOTICE:
			break;
		case TYPE_LOCAL:
			// Returns url unchanged, which may be null.
			ret = url;
			break;
		}
		
		return ret;
	}
	
	public String getUploadUrl() {
		String ret = "";

		if (!TextUtils.isEmpty(wlid)) {
			// An empty stream name gives an empty string. A null cdsip or cdsport would appear in
			// the address as the text "null".
			ret = "http://" + cdsip + ":" + cdsport + "/" + wlid;
		}

		return ret;
	}
	
	public class Ads implements Serializable{
		private static final long serialVersionUID = 1L;
		public String time;
		public String envelope;
		public String commodity;
		public String url;
	}
}
