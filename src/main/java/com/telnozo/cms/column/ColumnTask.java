/*
 * Downloads the column list with ColumnUtil.get() on an AsyncTask worker thread and delivers the
 * result, which may be null, to the listener on the UI thread.
 */
package com.telnozo.cms.column;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * 栏目表获取的异步任务，该类由ColumnManager调用，不建议用户使用
 * <p>
 * 通过参数控制获取方式：为true时，如果从接口获取失败，则从ColumnManager获取数据
 * 
 */
public class ColumnTask extends AsyncTask<Boolean, Integer, ArrayList<ColumnBean>>
{
	// 任务完成的回调接口
	private ColumnAsyncTaskDoneListener listener = null;
	
	/**
	 * 构造函数
	 * @param listener
	 *          完成时所要的回调接口
	 */
	public ColumnTask(ColumnAsyncTaskDoneListener listener)
	{
		super();
		this.listener = listener;
	}
	
	@Override
	protected ArrayList<ColumnBean> doInBackground(Boolean... params)
	{
	  ArrayList<ColumnBean> ret = ColumnUtil.get();
	  // Because of the &&, params[0] is read only when the download gave null. If it is true, the
	  // list from ColumnManager.get() is used instead, and that list may itself be null.
	  if(ret==null&&params[0]){
	     ColumnResult result = ColumnManager.get();
	     if(result!=null){
	       ret = result.list;
	     }
	  }
		return ret;
	}
	
	protected void onPostExecute(ArrayList<ColumnBean> result)
	{
		if(listener != null)
		{
			listener.done(result);
		}
	}
}
