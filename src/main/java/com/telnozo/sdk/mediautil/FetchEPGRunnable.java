/*
 * Performs one EPG fetch for a channel and time on a worker thread and reports through the given
 * Handler. It sends FETCH_START with the parameter, then FETCH_DONE with the parameter under PARAM
 * and the EPGHelper list under RESULT. FetchEPGRunnableManager sends FETCH_CANCEL for evicted
 * waiters; run never does.
 */
package com.telnozo.sdk.mediautil;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telnozo.sdk.epg.EPGBean;
import com.telnozo.sdk.epg.EPGHelper;

import java.util.ArrayList;

public class FetchEPGRunnable implements Runnable {
	private static final String TAG = FetchEPGRunnable.class.getSimpleName();

	public static final int FETCH_START = 1512456186;
	public static final int FETCH_DONE = 1512456188;
	public static final int FETCH_CANCEL = 1512456187;

	public static final String PARAM = "Param";
	public static final String RESULT = "RESULT";

	FetchEPGParam mFetchParam = null;
	Handler mHandler = null;
	/**
	 * While true, FetchEPGRunnableManager may drop this runnable from its wait queue when a newer
	 * one is added.
	 */
	boolean mCancelable = true;

	public FetchEPGRunnable(FetchEPGParam fetchParam, Handler handler) {
		this.mFetchParam = fetchParam;
		this.mHandler = handler;
	}

	public FetchEPGRunnable(FetchEPGParam fetchParam, Handler handler, boolean cancelable) {
		this.mFetchParam = fetchParam;
		this.mHandler = handler;
		this.mCancelable = cancelable;
	}

	@Override
	public void run() {
		Log.i(TAG, "run begin");
		// A null handler or parameter skips the fetch and both messages.
		if (null != mHandler && null != mFetchParam) {
			Message msg0 = new Message();
			msg0.what = FETCH_START;
			Bundle data0 = new Bundle();
			data0.putSerializable(PARAM, mFetchParam);
			msg0.setData(data0);
			mHandler.sendMessage(msg0);

			Log.i(TAG, "fetch epgInfos  = " + mFetchParam.mediaId + " : " + mFetchParam.utc + " : " + mFetchParam.lang);
			// Unlike the detail and media fetches, the language comes from the parameter, fixed
			// when it was built.
			ArrayList<EPGBean> epgBeanList = EPGHelper.get(mFetchParam.mediaId, mFetchParam.utc, mFetchParam.lang);
			Message msg = new Message();
			msg.what = FETCH_DONE;
			Bundle data = new Bundle();
			data.putSerializable(PARAM, mFetchParam);
			data.putSerializable(RESULT, epgBeanList);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
		Log.i(TAG, "run end");
	}

}
