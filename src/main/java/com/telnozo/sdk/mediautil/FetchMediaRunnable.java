/*
 * Performs one media list fetch on a worker thread and reports through the given Handler. It sends
 * FETCH_START carrying the parameter, then FETCH_DONE carrying the parameter under PARAM and the
 * MediaListBean under RESULT. The parameter's field values are read only when run executes, so
 * changes made before then are used.
 */
package com.telnozo.sdk.mediautil;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telnozo.sdk.media.MediaListBean;
import com.telnozo.sdk.media.MediaManager;
import com.telnozo.sdk.param.Parameter;

public class FetchMediaRunnable implements Runnable {
	private static final String TAG = FetchMediaRunnable.class.getSimpleName();

	public static final int FETCH_START = 1512456176;
	public static final int FETCH_DONE = 1512456178;
	public static final int FETCH_CANCEL = 1512456177;

	public static final String PARAM = "Param";
	public static final String RESULT = "RESULT";

	FetchMediaParam mFetchParam = null;
	Handler mHandler = null;
	/**
	 * Defaults to true; only the three-argument constructor changes it.
	 */
	boolean mCancelable = true;

	public FetchMediaRunnable(FetchMediaParam fetchParam, Handler handler) {
		this.mFetchParam = fetchParam;
		this.mHandler = handler;
	}

	public FetchMediaRunnable(FetchMediaParam fetchParam, Handler handler, boolean cancelable) {
		this.mFetchParam = fetchParam;
		this.mHandler = handler;
		this.mCancelable = cancelable;
	}

	@Override
	public void run() {
		Log.i(TAG, "run begin");
		// With no handler or parameter, the method only logs.
		if (null != mHandler && null != mFetchParam) {
			Message msg0 = new Message();
			msg0.what = FETCH_START;
			Bundle data0 = new Bundle();
			data0.putSerializable(PARAM, mFetchParam);
			msg0.setData(data0);
			mHandler.sendMessage(msg0);

			// Blocking call; all filters and paging values go through, together with the language
			// read at run time.
			MediaListBean mediaListBean = MediaManager.get(mFetchParam.columnId, mFetchParam.meta, mFetchParam.category,
					mFetchParam.area, mFetchParam.tag, mFetchParam.year, mFetchParam.title, mFetchParam.pinyin,
					mFetchParam.actor, mFetchParam.director, mFetchParam.sort, mFetchParam.pageIndex, mFetchParam.pageSize, Parameter.get("language"));
			Message msg = new Message();
			msg.what = FETCH_DONE;
			Bundle data = new Bundle();
			data.putSerializable(PARAM, mFetchParam);
			data.putSerializable(RESULT, mediaListBean);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
		Log.i(TAG, "run end");
	}

}
