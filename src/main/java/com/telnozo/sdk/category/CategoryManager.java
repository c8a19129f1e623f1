package com.telnozo.sdk.category;

import android.util.Log;

import com.telnozo.sdk.soap.SoapClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点播栏目下的分类表，取自epgs服务器：
 * GET http://epgs/epg/categories?columnid=&lang=  应答 {"list":[{"title":"..."}]}
 * <p>
 * 注意：第一次使用前，必须调用init()方法
 */
public class CategoryManager {

	private static final String TAG = "CategoryManager";

	private static String mLang = null;
	// 按栏目缓存在内存
	private static HashMap<Integer, ArrayList<CategoryBean>> mCache = new HashMap<Integer, ArrayList<CategoryBean>>();

	/**
	 * 初始化
	 * @param path 缓存目录(未使用，分类表只缓存在内存)
	 * @param lang 语言
	 */
	public static void init(String path, String lang) {
		Log.i(TAG, "init, path = " + path + ", lang = " + lang);
		mLang = lang;
	}

	/**
	 * 获取栏目下的分类(阻塞，不要在UI线程调用)
	 * @return 获取失败返回null
	 */
	public static synchronized ArrayList<CategoryBean> get(int columnId) {
		ArrayList<CategoryBean> list = mCache.get(columnId);
		if (list == null) {
			list = fetch(columnId);
			if (list != null) {
				mCache.put(columnId, list);
			}
		}
		return list;
	}

	private static ArrayList<CategoryBean> fetch(int columnId) {
		String json = SoapClient.getFromEpgs("categories?columnid=" + columnId + "&lang=" + (mLang == null ? "" : mLang));
		if (json == null) {
			return null;
		}
		try {
			JSONArray array = new JSONObject(json).getJSONArray("list");
			ArrayList<CategoryBean> list = new ArrayList<CategoryBean>();
			for (int i = 0; i < array.length(); i++) {
				list.add(new CategoryBean(array.getJSONObject(i).optString("title")));
			}
			return list;
		} catch (Exception e) {
			Log.w(TAG, "fetch, parse fail: " + e);
			return null;
		}
	}
}
