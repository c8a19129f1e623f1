/*
 * Fetches the ad list with AdUtil.getAds() on an AsyncTask worker thread and hands it to the
 * listener in onPostExecute on the UI thread. An exception is printed and delivered as null, and
 * the execute arguments are ignored.
 */
package com.telnozo.cms.ad;

import android.os.AsyncTask;

import java.util.List;

public class AdTask extends AsyncTask<String, Integer, List<AdBean>>
{
  private AdAsyncTaskDoneListener listener = null;
  
  public AdTask(AdAsyncTaskDoneListener listener)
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
      ret = AdUtil.getAds();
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
