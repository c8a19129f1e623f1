/*
 * Performs one media detail fetch on a worker thread and reports through the given Handler. It
 * first sends a FETCH_START message with the parameter, then a FETCH_DONE message carrying the
 * parameter under PARAM and the MediaBean under RESULT. FETCH_CANCEL is never sent here;
 * FetchDetailRunnableManager sends it when it evicts a waiting instance.
 */
package com.telnozo.sdk.mediautil;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telnozo.sdk.media.MediaBean;
import com.telnozo.sdk.media.MediaManager;
import com.telnozo.sdk.param.Parameter;

public class FetchDetailRunnable implements Runnable {
	private static final String TAG = FetchDetailRunnable.class.getSimpleName();

	public static final int FETCH_START = 1512456196;
	public static final int FETCH_DONE = 1512456198;
	public static final int FETCH_CANCEL = 1512456197;

	public static final String PARAM = "Param";
	public static final String RESULT = "RESULT";

	FetchDetailParam mFetchParam = null;
	Handler mHandler = null;
	/**
	 * Read by FetchDetailRunnableManager: while true, a newer add may evict this runnable from the
	 * wait queue.
	 */
	boolean mCancelable = true;

	public FetchDetailRunnable(FetchDetailParam fetchParam, Handler handler) {
		this.mFetchParam = fetchParam;
		this.mHandler = handler;
	}

	public FetchDetailRunnable(FetchDetailParam fetchParam, Handler handler, boolean cancelable) {
		this.mFetchParam = fetchParam;
		this.mHandler = handler;
		this.mCancelable = cancelable;
	}

	@Override
	public void run() {
		Log.i(TAG, "run begin");
		// Without a handler or parameter, nothing is fetched or sent.
		if (null != mHandler && null != mFetchParam) {
			Message msg0 = new Message();
			msg0.what = FETCH_START;
			Bundle data0 = new Bundle();
			data0.putSerializable(PARAM, mFetchParam);
			msg0.setData(data0);
			mHandler.sendMessage(msg0);

			// Language is read now, at run time, not from the parameter.
			MediaBean mediaBean = MediaManager.detail(mFetchParam.columnId, mFetchParam.mediaId, mFetchParam.pageIndex, mFetchParam.pageSize, 
					mFetchParam.provider, Parameter.get("language"));
			
			Message msg = new Message();
			msg.what = FETCH_DONE;
			Bundle data = new Bundle();
			data.putSerializable(PARAM, mFetchParam);
			data.putSerializable(RESULT, mediaBean);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
		Log.i(TAG, "run end");
	}

}
