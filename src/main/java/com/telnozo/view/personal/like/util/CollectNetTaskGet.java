/*
 * Fetches the favorites list for one mpno on a background thread through LikeUtil.getCollects and
 * delivers it to a CollectNetAsyncTaskDoneListenerGet on the UI thread. A failed request reaches
 * the listener as null rather than as an exception.
 */
package com.telnozo.view.personal.like.util;

import android.os.AsyncTask;

import com.telnozo.view.personal.like.likeinterface.CollectNetAsyncTaskDoneListenerGet;
import com.telnozo.view.personal.like.model.Like;

import java.util.ArrayList;

/**
 * 异步获取收藏新闻
 */
public class CollectNetTaskGet extends AsyncTask<String, Integer, Object> {

	
	private CollectNetAsyncTaskDoneListenerGet listener = null;
	private String mpno= null;
	
	/**
	 * @param listener 收藏新闻请求回调
	 * @param mpno mpno
	 */
	public CollectNetTaskGet(CollectNetAsyncTaskDoneListenerGet listener, String mpno) {
		super();
		this.listener = listener;
		this.mpno = mpno;
	}

	@Override
	protected Object doInBackground(String... params) {
		Object obj = null;
		
		try {
			obj = LikeUtil.getCollects(mpno);
		} catch (Exception e) {
			obj = null;
			e.printStackTrace();
		}
		
		return obj;
	}

	@Override
	protected void onPostExecute(Object result) {
		
		ArrayList<Like> list = null;
		
		if(listener != null){
			
			if(result != null){
				try {
					// The unchecked cast only throws if the result is not an ArrayList at all;
					// that case is passed on as null too.
					list = (ArrayList<Like>)result;
				} catch (Exception e) {
					list = null;
				}
			}
			listener.done(list);
		}
		super.onPostExecute(result);
	}
}
