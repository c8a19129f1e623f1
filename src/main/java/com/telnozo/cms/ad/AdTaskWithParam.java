/*
 * Works like AdTask, except that the first execute argument is passed to AdUtil.getAds(String).
 */
package com.telnozo.cms.ad;

import android.os.AsyncTask;

import java.util.List;

public class AdTaskWithParam extends AsyncTask<String, Integer, List<AdBean>>
{
  private AdAsyncTaskDoneListener listener = null;
  
  public AdTaskWithParam(AdAsyncTaskDoneListener listener)
  {
    super();
    this.listener = listener;
  }
  
  @Override
  protected List<AdBean> doInBackground(String... params)
  {
    List<AdBean> ret = null;
    try
    {
      // An execute call with no argument throws here. The catch turns that, like any other
      // failure, into a null result for the listener.
      ret = AdUtil.getAds(params[0]);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return ret;
  }
  
  protected void onPostExecute(List<AdBean> result)
  {
    if(listener != null)
    {
      listener.done(result);
    }
  }
}
