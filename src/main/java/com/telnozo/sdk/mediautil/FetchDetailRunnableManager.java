/*
 * Runs detail fetches one at a time through a static list guarded by one lock. Index 0 holds the
 * runnable handed to the executor and later entries wait. add evicts cancelable waiters, ignores
 * duplicates of any listed param and starts the new runnable only if the list was empty.
 * runnableDone must be called after each run to drop the head and start the next.
 */
package com.telnozo.sdk.mediautil;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.base.threadpool.ThreadPoolManagerForMedia;

import java.util.ArrayList;

public class FetchDetailRunnableManager {
	private static final String TAG = FetchDetailRunnableManager.class.getSimpleName();
	private static final int MAX_RUNNABLE = 2;
	private static ArrayList<FetchDetailRunnable> mFetchRunnableList = new ArrayList<FetchDetailRunnable>();
	private static Object mSyncObject = new Object();

	public static void add(FetchDetailRunnable runnable) {
		synchronized (mSyncObject) {
			// Example: with list [A, B] and B cancelable, adding C sends B a FETCH_CANCEL and
			// leaves [A, C]; if B is not cancelable the loop stops and C queues after it.
			while (MAX_RUNNABLE <= mFetchRunnableList.size() && true == mFetchRunnableList.get(1).mCancelable) {
				Message msg = new Message();
				msg.what = FetchDetailRunnable.FETCH_CANCEL;
				Bundle data = new Bundle();
				data.putSerializable(FetchDetailRunnable.PARAM, mFetchRunnableList.get(1).mFetchParam);
				msg.setData(data);
				mFetchRunnableList.get(1).mHandler.sendMessage(msg);
				mFetchRunnableList.remove(1);
				Log.i(TAG, "remove old");
			}

			for (int i = 0; i < mFetchRunnableList.size(); i++) {
				FetchDetailParam param = mFetchRunnableList.get(i).mFetchParam;
				// Eviction runs first, so a request equal to the evicted waiter is still added.
				if (null != param && param.equals(runnable.mFetchParam)) {
					Log.i(TAG, "add the same FetchDetailParam, give up");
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
			mFetchRunnableList.clear();
		}
	}

	public static void clear() {
		synchronized (mSyncObject) {
			mFetchRunnableList.clear();
		}
	}
}
