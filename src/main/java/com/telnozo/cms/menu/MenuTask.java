/*
 * Loads the menu on a worker thread from the network, falls back to the file cache when that gives
 * nothing and the first argument is true, then hands the list to the listener on the UI thread.
 */
package com.telnozo.cms.menu;

import android.os.AsyncTask;

import java.util.ArrayList;

public class MenuTask  extends AsyncTask<Boolean, Integer, ArrayList<MenuBean>>{
	private MenuAsyncTaskDoneListener listener = null;
	
	public MenuTask(MenuAsyncTaskDoneListener l){
		listener = l;
	}
	
	protected ArrayList<MenuBean> doInBackground(Boolean... params) {
		ArrayList<MenuBean> ret = MenuUtil.get();
		
		// execute needs at least one Boolean argument, because params[0] is read whenever the
		// fetch is empty. Network results come from MenuUtil.get directly, so MenuManager's
		// in-memory list is refreshed only on the cache fallback.
		if((ret == null || ret.size() == 0) && params[0]){
			ret = MenuManager.getFromFlash();
		}
		
		return ret;
	}
	
	@Override
	protected void onPostExecute(ArrayList<MenuBean> result) {
		if(listener != null) {
			listener.done(result);
		}
	}
	
}
