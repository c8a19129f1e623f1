/*
 * Keeps one shared Hangye list in static state and serves it from three tiers: memory, the
 * "hangye.list" file under the work directory, then the network. get() returns a copy at once on a
 * memory or file hit. On a double miss it starts a single HangyeTask and returns null; the result
 * arrives later through mListener. That callback caches the list to file and memory, pushes a copy
 * to every registered HangyeDoneListener, and clears mGetting so another fetch can start. init()
 * must run before get() for the file tier to be used, and listeners must be registered before the
 * fetch ends to hear about it.
 */
package com.telnozo.cms.hangye;

import android.util.Log;

import com.base.util.Tools;

import java.io.File;
import java.util.ArrayList;

/**
 * 行业管理器
 */
public class HangyeManager {
	private static final String TAG = "HangyeManager";

	private static HangyeResult mResult = new HangyeResult();// 当前行业列表
	private static ArrayList<HangyeDoneListener> mListListener = new ArrayList<HangyeDoneListener>();// 行业列表监听器数组
	private static String mDirPath = null;// 缓存路径
	/**
	 * Set by get() when it launches a task and cleared only in mListener, so repeated get() calls
	 * during one fetch start no extra tasks.
	 */
	private static boolean mGetting = false;// 是否正在从网络获取

	// 异步任务监听器
	private static HangyeAsyncTaskDoneListener mListener = new HangyeAsyncTaskDoneListener() {

		@Override
		public void done(ArrayList<HangyeBean> result) {
			Log.i(TAG, "done()");
			if (result != null && result.size() > 0) {
				if (mDirPath != null) {// 缓存
					Tools.save(result, mDirPath + "hangye.list");
				}
				// From here on, get() answers from memory and no longer touches the file or the
				// network.
				mResult.list = result;
				mResult.isFromNet = true;

				for (HangyeDoneListener listener : mListListener) {
					// Each listener gets its own shallow copy, so changes it makes to its list do
					// not alter mResult.list.
					listener.done(mResult.clone());// 通知行业监听器
				}
			} else {
				// null tells listeners the fetch failed or the server sent an empty list; mResult
				// keeps whatever it held before.
				for (HangyeDoneListener listener : mListListener) {
					listener.done(null);
				}
			}

			// Clearing this on both branches lets a later get() retry after a failed fetch.
			mGetting = false;// 取网络完
		}

	};

	/**
	 * 初始化
	 * @param workDir - 工作目录
	 */
	public static void init(String workDir) {
		Log.i(TAG, "init, path = " + workDir);
		if (workDir != null && !workDir.equalsIgnoreCase(mDirPath)) {
			mDirPath = workDir + "/hangye/";
			// Collapses the doubled slash when workDir ends with one, e.g. "/sdcard/app/" becomes
			// "/sdcard/app//hangye/" and then "/sdcard/app/hangye/".
			mDirPath = mDirPath.replaceAll("//", "/");
			File f = new File(mDirPath);
			if (!f.exists()) {
				f.mkdirs();
			}
		}

		get();// 获取行业列表
	}

	/**
	 * 获取行业列表。内存命中，取内存。内存未命中，取文件缓存;文件缓存未命中，取网络;都未命中，返回null
	 * @return - 行业列表
	 */
	public static HangyeResult get() {
		if (mResult.list != null && mResult.list.size() > 0) {
			Log.i(TAG, "get(), hit on memory");
			return mResult.clone();// 内存命中
		} else {
			if (mDirPath != null) {
				// A file hit is marked isFromNet = false, so callers can tell cached data from
				// fresh data.
				ArrayList<HangyeBean> list = (ArrayList<HangyeBean>) Tools.read(mDirPath + "hangye.list");// 从文件缓存中读取
				if (list != null && list.size() > 0) {
					Log.i(TAG, "get(), hit on flash");
					mResult.list = list;
					mResult.isFromNet = false;
					return mResult.clone();// 文件缓存命中
				}
			}
		}

		if (!mGetting) {
			mGetting = true;// 正在从网络获取
			Log.i(TAG, "get(), to get from net");
			HangyeTask task = new HangyeTask(mListener);
			task.execute("");
		}

		// null means the data is not ready yet; callers wait for a HangyeDoneListener callback.
		return null;
	}

	/**
	 * 添加接收行业列表监听器
	 * @param listener - 行业监听器
	 */
	public static void addListener(HangyeDoneListener listener) {
		if (listener != null && !mListListener.contains(listener)) {
			mListListener.add(listener);
		}
	}

	/**
	 * 删除接收行业列表监听器
	 * @param listener - 行业监听器
	 */
	public static void removeListener(HangyeDoneListener listener) {
		mListListener.remove(listener);
	}

	/**
	 * Linear scan of the in-memory list that returns the id of the first bean whose title matches
	 * exactly. It returns -1 for a null title, an unloaded list or no match; it never triggers a
	 * load.
	 */
	public static int getIdByTitle(String title) {
		if (title == null || mResult.list == null || mResult.list.size() == 0) {
			return -1;
		}

		ArrayList<HangyeBean> list = mResult.list;
		for (HangyeBean bean : list) {
			if (bean != null && title.equals(bean.getTitle())) {
				return bean.getId();
			}
		}

		return -1;
	}

}
