/*
 * Runs one favorite-deletion request off the UI thread and reports a boolean outcome back to a
 * CollectNetAsyncTaskDoneListener on the UI thread. The constructor fixes the target, item id,
 * mpno and cookie. doInBackground picks LikeUtil.deleteCollectOne or deleteCollectAll by target,
 * and onPostExecute hands the result plus this task to doneDelete.
 */
package com.telnozo.view.personal.like.util;

import android.os.AsyncTask;

import com.telnozo.view.personal.like.likeinterface.CollectNetAsyncTaskDoneListener;

/**
 * 异步删除收藏
 */
public class CollectNetTask extends AsyncTask<String, Integer, Object> {
	
	/** 删除其中一个 */
	public static final int TARGET_DELETE_ONE = 1;
	/** 删除全部 */
	public static final int TARGET_DELETE_ALL = 2;
	/** 暂无用 */
	public static final int TARGET_GET_ALL = 3;
	/** 默认 */
	public int target = TARGET_GET_ALL;
	
	private CollectNetAsyncTaskDoneListener listener = null;

	private String id = null;
	private String mpno= null;
	private String cookie= null;

	
	/**
	 * @param listener 收藏删除事件回调
	 * @param target 目标(TARGET_DELETE_ONE = 1, TARGET_DELETE_ALL = 2, TARGET_GET_ALL = 3)
	 * @param id id
	 * @param mpno mpno
	 * @param cookie cookie
	 */
	public CollectNetTask(CollectNetAsyncTaskDoneListener listener,int target, String id, String mpno, String cookie) {
		super();
		this.listener = listener;
		this.target = target;
		this.id = id;
		this.mpno = mpno;
		this.cookie = cookie;
	}

	@Override
	protected Object doInBackground(String... params) {
		Object obj = null;

		// Any target other than TARGET_DELETE_ONE or TARGET_DELETE_ALL, including the default
		// TARGET_GET_ALL, makes no request and yields null.
		switch (target) {
		case TARGET_DELETE_ONE:
			try {
				obj = LikeUtil.deleteCollectOne(id,cookie,mpno);
			} catch (Exception e) {
				obj = null;
				e.printStackTrace();
			}
			break;
		case TARGET_DELETE_ALL:
			try {
				obj = LikeUtil.deleteCollectAll(mpno,cookie);
			} catch (Exception e) {
				obj = null;
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		return obj;
	}

	@Override
	protected void onPostExecute(Object result) {
		if(listener != null){
			switch (target) {
			case TARGET_DELETE_ONE:
			case TARGET_DELETE_ALL:
				// Null or non-Boolean results, such as after a thrown exception, are reported as
				// false; other targets never call the listener.
				listener.doneDelete(result != null && result instanceof Boolean ? ((Boolean)result).booleanValue() : false,CollectNetTask.this);
				break;
			default:
				break;
			}
		}
	}
}
