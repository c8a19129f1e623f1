/*
 * Queues EPG fetches so only one runs at a time, using a static list under one lock with the
 * running runnable at index 0 and waiters after it. add evicts cancelable waiters, drops a
 * duplicate of any listed param and starts the new runnable only when it is the sole entry.
 * runnableDone, which run itself never calls, removes the head and starts the next.
 */
package com.telnozo.sdk.mediautil;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.base.threadpool.ThreadPoolManagerForMedia;

import java.util.ArrayList;

public class FetchEPGRunnableManager {
	private static final String TAG = FetchEPGRunnableManager.class.getSimpleName();
	private static final int MAX_RUNNABLE = 2;
	private static ArrayList<FetchEPGRunnable> mFetchRunnableList = new ArrayList<FetchEPGRunnable>();
	private static Object mSyncObject = new Object();

	public static void add(FetchEPGRunnable runnable) {
		synchronized (mSyncObject) {
			// Index 1 is checked repeatedly, so cancelable waiters are cleared until a
			// non-cancelable one or the running head alone remains.
			while (MAX_RUNNABLE <= mFetchRunnableList.size() && true == mFetchRunnableList.get(1).mCancelable) {
				Message msg = new Message();
				msg.what = FetchEPGRunnable.FETCH_CANCEL;
				Bundle data = new Bundle();
				data.putSerializable(FetchEPGRunnable.PARAM, mFetchRunnableList.get(1).mFetchParam);
				msg.setData(data);
				mFetchRunnableList.get(1).mHandler.sendMessage(msg);
				mFetchRunnableList.remove(1);
				Log.i(TAG, "remove old");
			}

			for (int i = 0; i < mFetchRunnableList.size(); i++) {
				FetchEPGParam param = mFetchRunnableList.get(i).mFetchParam;
				if (null != param && param.equals(runnable.mFetchParam)) {
					Log.i(TAG, "add the same FetchParam, give up");
					return;
				}
			}

			Log.i(TAG, "add new");
			mFetchRunnableList.add(runnable);

			if (1 == mFetchRunnableList.size()) {
				Log.i(TAG, "send runnable to run");
				ThreadPoolManagerForMedia.getInstance().getPriorityExecutor().execute(mFetchRunnableList.get(0));
			}
		}
	}

	public static void runnableDone() {
		synchronized (mSyncObject) {
			Log.i(TAG, "runnableDone");

			if (mFetchRunnableList.size() > 0) {
				mFetchRunnableList.remove(0);
				if (mFetchRunnableList.size() > 0) {
					Log.i(TAG, "send runnable to run");
					ThreadPoolManagerForMedia.getInstance().getPriorityExecutor().execute(mFetchRunnableList.get(0));
				}
			}
		}
	}

	public static void exit() {
		synchronized (mSyncObject) {
			// Pending runnables are dropped without a FETCH_CANCEL message.
			mFetchRunnableList.clear();
		}
	}
}
