package com.telnozo.sdk.column;

import android.util.Log;

import com.telnozo.cms.column.ColumnBean;
import com.telnozo.sdk.soap.SoapClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播、点播栏目表管理器，栏目表取自epgs服务器：
 * GET http://epgs/epg/columns?lang=  应答 {"list":[{"id":1,"pid":0,"title":"..."}]}
 * <p>
 * 注意：第一次使用前，必须调用init()方法；epgs地址由SoapClient登录后得到
 */
public class ColumnManager {

	private static final String TAG = "ColumnManager";

	private static String mLang = null;
	// 内存中的栏目表，取到后不再更新
	private static ArrayList<ColumnBean> mList = null;

	/**
	 * 初始化
	 * @param path 缓存目录(未使用，栏目表只缓存在内存)
	 * @param lang 语言
	 */
	public static void init(String path, String lang) {
		Log.i(TAG, "init, path = " + path + ", lang = " + lang);
		mLang = lang;
	}

	/**
	 * 获取全部栏目，内存中没有时从网络获取(阻塞，不要在UI线程调用)
	 * @return 栏目表的拷贝，获取失败返回null
	 */
	public static synchronized ArrayList<ColumnBean> getAll() {
		if (mList == null) {
			mList = fetch();
		}
		return mList == null ? null : new ArrayList<ColumnBean>(mList);
	}

	/**
	 * 获取pid下的所有栏目
	 */
	public static ArrayList<ColumnBean> get(int pid) {
		ArrayList<ColumnBean> all = getAll();
		if (all == null) {
			return null;
		}
		ArrayList<ColumnBean> ret = new ArrayList<ColumnBean>();
		for (ColumnBean bean : all) {
			if (bean.getPid() == pid) {
				ret.add(bean);
			}
		}
		return ret;
	}

	/**
	 * @return 栏目的父栏目id，找不到时返回-1
	 */
	public static int getPid(int id) {
		ArrayList<ColumnBean> all = getAll();
		if (all != null) {
			for (ColumnBean bean : all) {
				if (bean.getId() == id) {
					return bean.getPid();
				}
			}
		}
		return -1;
	}

	private static ArrayList<ColumnBean> fetch() {
		String json = SoapClient.getFromEpgs("columns?lang=" + (mLang == null ? "" : mLang));
		if (json == null) {
			return null;
		}
		try {
			JSONArray array = new JSONObject(json).getJSONArray("list");
			ArrayList<ColumnBean> list = new ArrayList<ColumnBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				ColumnBean bean = new ColumnBean();
				bean.setId(jo.optInt("id"));
				bean.setPid(jo.optInt("pid"));
				bean.setTitle(jo.optString("title"));
				list.add(bean);
			}
			Log.i(TAG, "fetch, size = " + list.size());
			return list.size() > 0 ? list : null;
		} catch (Exception e) {
			Log.w(TAG, "fetch, parse fail: " + e);
			return null;
		}
	}
}
