/*
 * Downloads the area table from the get_areas endpoint on the host given by
 * Parameter.getUriMediaWidthVer() and parses the JSON reply into AreaBean objects. get() blocks on
 * the network, which is why AreaManager calls it through AreaTask. A status other than 200, or any
 * exception, gives null. A reply that parses but has no usable entries can give an empty list.
 */
package com.telnozo.cms.area;

import android.util.Log;

import com.telnozo.sdk.param.Parameter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 区域表的类，请使用AreaManager进行获取
 * 
 * @see AreaManager
 * 
 */
public class AreaUtil
{
  private static final String TAG = "AreaUtil";
  
  /**
   * 获取所有的区域表
   * 
   * @return 所有的区域表，失败则返回null
   */
  public static ArrayList<AreaBean> get()
  {
    ArrayList<AreaBean> ret = null;
    
    try
    {
      String reqUri = "http://" + Parameter.getUriMediaWidthVer() + "/api/get_areas";
      Log.i(TAG, "get() url = " + reqUri);

      BasicHttpParams httpParameters = new BasicHttpParams();
      // The connect timeout and the socket read timeout are both 10000 ms, that is, 10 seconds.
      HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
      HttpConnectionParams.setSoTimeout(httpParameters, 10000);
      HttpClient httpClient = new DefaultHttpClient(httpParameters);
      HttpGet httpRequest = new HttpGet(reqUri);
      HttpResponse httpResponse = httpClient.execute(httpRequest);
      Log.i(TAG, "get() StatusCode = " + httpResponse.getStatusLine().getStatusCode());
      if(httpResponse.getStatusLine().getStatusCode() == 200)
      {
        InputStream stream = httpResponse.getEntity().getContent();
        // Lines are joined without their line breaks, which leaves a JSON document intact. The
        // buffer holds 1 MiB.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "utf-8"), 1024 * 1024);
        StringBuffer sb = new StringBuffer();
        String data = null;
        while((data = reader.readLine()) != null)
        {
          sb.append(data);
        }
        stream.close();
        String jso = sb.toString();
        if(jso != null)
        {
          ret = parseJsonToList(jso);
        }
      }
      httpClient.getConnectionManager().shutdown();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    return ret;
  }
  
  /**
   * 解析从服务器端拉回来的json串
   * 
   * @param data
   * @return
   */
  private static ArrayList<AreaBean> parseJsonToList(String data)
  {
    ArrayList<AreaBean> ret = new ArrayList<AreaBean>();
    try
    {
      JSONObject jso = new JSONObject(data);
      // optInt returns 0 when "code" is missing or is not a number, so a reply such as
      // {"list":[...]} with no code is rejected as null.
      if(jso.optInt("code") == 0)
      {
        return null;
      }
      JSONObject dataObj = jso;
      // getJSONArray throws if "list" is absent, and the catch then returns the empty list created
      // above.
      JSONArray listJsa = dataObj.getJSONArray("list");
      if(listJsa != null)
      {
        for(int i = 0; i < listJsa.length(); i++)
        {
          // Items that are not objects are skipped. optInt gives 0 for a missing id or pid, so an
          // item without a pid is treated as top-level.
          JSONObject listObj = listJsa.optJSONObject(i);
          if(listObj != null)
          {
        	AreaBean bean = new AreaBean();
            bean.setId(listObj.optInt("id"));
            bean.setTitle(listObj.optString("name"));
            bean.setPid(listObj.optInt("pid"));
            ret.add(bean);
          }
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    return ret;
  }
}
