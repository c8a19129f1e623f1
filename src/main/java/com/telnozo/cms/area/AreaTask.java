/*
 * Runs AreaUtil.get() on an AsyncTask worker thread and passes its list, or null on failure, to
 * the listener in onPostExecute on the UI thread. AreaManager's listener then caches it. The
 * execute arguments are ignored.
 */
package com.telnozo.cms.area;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * 区域表获取的异步任务，该类由AreaManager调用，不建议用户使用
 * 
 */
public class AreaTask extends AsyncTask<String, Integer, ArrayList<AreaBean>>
{
  // 任务完成的回调接口
  private AreaAsyncTaskDoneListener listener = null;
  
  /**
   * 构造函数
   * 
   * @param listener
   *          完成时所要的回调接口
   */
  public AreaTask(AreaAsyncTaskDoneListener listener)
  {
    super();
    this.listener = listener;
  }
  
  @Override
  protected ArrayList<AreaBean> doInBackground(String... params)
  {
    return AreaUtil.get();
  }
  
  protected void onPostExecute(ArrayList<AreaBean> result)
  {
    if(listener != null)
    {
      listener.done(result);
    }
  }
}
