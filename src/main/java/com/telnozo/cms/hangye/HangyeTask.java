/*
 * AsyncTask that runs HangyeUtil.get() on a worker thread and hands its list, possibly null, to
 * the listener on the main thread.
 */
package com.telnozo.cms.hangye;

import android.os.AsyncTask;

import java.util.ArrayList;

public class HangyeTask extends AsyncTask<String, Integer, ArrayList<HangyeBean>> {

	private HangyeAsyncTaskDoneListener listener = null;

	public HangyeTask(HangyeAsyncTaskDoneListener listener) {
		this.listener = listener;
	}

	@Override
	protected ArrayList<HangyeBean> doInBackground(String... params) {
		// The String parameters are ignored; the request needs no input.
		return HangyeUtil.get();
	}

	@Override
	protected void onPostExecute(ArrayList<HangyeBean> result) {
		if (listener != null) {
			// Runs on the main thread, so HangyeManager's callback updates its static state there.
			listener.done(result);
		}
	}

}
