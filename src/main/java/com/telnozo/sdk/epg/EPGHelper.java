package com.telnozo.sdk.epg;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 节目单的内存缓存，未命中时由EPGManager从网络获取
 * <p>
 * 注意：第一次使用前，必须调用init()方法
 */
public class EPGHelper {

	private static HashMap<String, ArrayList<EPGBean>> mCache = new HashMap<String, ArrayList<EPGBean>>();

	/**
	 * 初始化，清空缓存
	 */
	public static synchronized void init() {
		mCache.clear();
	}

	/**
	 * 获取节目单(未命中时阻塞，不要在UI线程调用)
	 * @return 获取失败返回null
	 */
	public static ArrayList<EPGBean> get(String mediaId, long utc, String lang) {
		String key = mediaId + "_" + utc + "_" + lang;
		synchronized (EPGHelper.class) {
			if (mCache.containsKey(key)) {
				return mCache.get(key);
			}
		}
		ArrayList<EPGBean> list = EPGManager.get(mediaId, utc, lang);
		if (list != null) {
			synchronized (EPGHelper.class) {
				mCache.put(key, list);
			}
		}
		return list;
	}
}
