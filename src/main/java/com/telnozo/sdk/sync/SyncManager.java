package com.telnozo.sdk.sync;

import android.util.Log;

import java.util.HashMap;

/**
 * 栏目同步监听的登记处：每个名字一个监听者，后登记的替换先登记的
 * <p>
 * 注意：第一次使用前，必须调用init()方法
 */
public class SyncManager {

	private static final String TAG = "SyncManager";

	private static HashMap<String, OnColumnSyncListener> mListeners = new HashMap<String, OnColumnSyncListener>();

	/**
	 * 初始化
	 * @param path 数据目录(未使用)
	 */
	public static void init(String path) {
		Log.i(TAG, "init, path = " + path);
	}

	/**
	 * 登记监听者
	 * @param name 登记的名字，通常为类名
	 */
	public static synchronized void addOnColumnSyncListener(String name, OnColumnSyncListener listener) {
		mListeners.put(name, listener);
	}
}
