package com.telnozo.sdk.epg;

import android.util.Log;

import com.telnozo.sdk.soap.SoapClient;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 节目单，取自epgs服务器：
 * GET http://epgs/epg/epg?mediaid=&utc=(毫秒)&lang=
 * 应答 {"code":1,"list":[{"title":"...","utc":开始毫秒,"endutc":结束毫秒}]}，为utc所在当天的节目，按时间排序；code不为1时为失败
 */
public class EPGManager {

	private static final String TAG = "EPGManager";

	/**
	 * 获取节目单(阻塞，不要在UI线程调用)
	 * @return 获取失败返回null
	 */
	public static ArrayList<EPGBean> get(String mediaId, long utc, String lang) {
		if (mediaId == null) {
			return null;
		}
		try {
			String json = SoapClient.getFromEpgs("epg?mediaid=" + URLEncoder.encode(mediaId, "utf-8") + "&utc=" + utc
					+ "&lang=" + (lang == null ? "" : lang));
			if (json == null) {
				return null;
			}
			JSONObject reply = new JSONObject(json);
			// code不为1(如没有这个频道)时为失败
			if (reply.optInt("code", 1) != 1) {
				return null;
			}
			JSONArray array = reply.getJSONArray("list");
			ArrayList<EPGBean> list = new ArrayList<EPGBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				list.add(new EPGBean(jo.optString("title"), jo.optLong("utc"), jo.optLong("endutc")));
			}
			return list;
		} catch (Exception e) {
			Log.w(TAG, "get, fail: " + e);
			return null;
		}
	}
}
