package com.telnozo.sdk.area;

import android.util.Log;

import com.telnozo.sdk.soap.SoapClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点播筛选用的地区表，取自epgs服务器：
 * GET http://epgs/epg/areas?lang=  应答 {"list":[{"title":"..."}]}
 */
public class AreaManager {

	private static final String TAG = "AreaManager";

	// 按语言缓存在内存
	private static HashMap<String, ArrayList<AreaBean>> mCache = new HashMap<String, ArrayList<AreaBean>>();

	/**
	 * 获取地区表(阻塞，不要在UI线程调用)
	 * @return 获取失败返回null
	 */
	public static synchronized ArrayList<AreaBean> get(String lang) {
		ArrayList<AreaBean> list = mCache.get(lang);
		if (list == null) {
			list = fetch(lang);
			if (list != null) {
				mCache.put(lang, list);
			}
		}
		return list;
	}

	private static ArrayList<AreaBean> fetch(String lang) {
		String json = SoapClient.getFromEpgs("areas?lang=" + (lang == null ? "" : lang));
		if (json == null) {
			return null;
		}
		try {
			JSONArray array = new JSONObject(json).getJSONArray("list");
			ArrayList<AreaBean> list = new ArrayList<AreaBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				list.add(new AreaBean(jo.optString("title")));
			}
			return list;
		} catch (Exception e) {
			Log.w(TAG, "fetch, parse fail: " + e);
			return null;
		}
	}
}
