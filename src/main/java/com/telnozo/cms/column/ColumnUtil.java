/*
 * Fetches column data from the server over HTTP GET and turns the JSON reply into a list of
 * ColumnBean. The two public methods differ only in the endpoint path (get_columns or get_menu).
 * Both build the URL from Parameter.getUriMediaWidthVer(), wait up to ten seconds to connect and
 * ten seconds per read, and hand the body to parseJsonToList. A network error, a non-200 status or
 * a thrown exception is logged and yields null rather than propagating, so callers must check for
 * null.
 */
package com.telnozo.cms.column;

import android.util.Log;

import com.telnozo.sdk.param.Parameter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ColumnUtil {
	private static final String TAG = "ColumnUtil";
	
	/**
	 * Blocks the calling thread for the whole request. Returns null when the status is not 200 or
	 * any step throws; otherwise it returns whatever parseJsonToList returns.
	 */
	public static ArrayList<ColumnBean> get() {
		ArrayList<ColumnBean> ret = null;
		try {
			String url = "http://" +  Parameter.getUriMediaWidthVer() + "/api/get_columns";
			Log.i(TAG, "get() url = " + url);
			HttpParams httpParameters = new BasicHttpParams();
		    // Set the timeout in milliseconds until a connection is established.
		    int timeoutConnection = 10000;
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		    // Set the default socket timeout (SO_TIMEOUT) 
		    // in milliseconds which is the timeout for waiting for data.
		    int timeoutSocket = 10000;
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		    HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpGet request = new HttpGet(url);
			// 发出请求
			HttpResponse response = httpClient.execute(request);
			Log.i(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());
			// 判断是否请求成功
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获得响应信息
				InputStream is = response.getEntity().getContent();
				// readLine strips line terminators, so the lines are joined without separators
				// into one JSON string.
				BufferedReader br=new BufferedReader(new InputStreamReader(is,"utf-8"));  
				StringBuffer  sbResult=new StringBuffer(); 
				String data="";  
				while((data=br.readLine())!=null)
				{
				    sbResult.append(data) ;
				}
				is.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
				// toString never returns null, so this branch is always taken. An empty body makes
				// the JSONObject constructor throw inside parseJsonToList, which then returns an
				// empty list.
				if(jsonResult != null) {
					ret = parseJsonToList(jsonResult);
				}
			}
			// Releases the connections of the client built for this one call; each call creates
			// its own client.
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Same request and parse flow as get() but against get_menu; its log lines reuse the get()
	 * prefix.
	 */
	public static ArrayList<ColumnBean> getMenu() {
		ArrayList<ColumnBean> ret = null;
		try {
			String url = "http://" +  Parameter.getUriMediaWidthVer() + "/api/get_menu";
			Log.i(TAG, "get() url = " + url);
			HttpParams httpParameters = new BasicHttpParams();
		    // Set the timeout in milliseconds until a connection is established.
		    int timeoutConnection = 10000;
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		    // Set the default socket timeout (SO_TIMEOUT) 
		    // in milliseconds which is the timeout for waiting for data.
		    int timeoutSocket = 10000;
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		    HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpGet request = new HttpGet(url);
			// 发出请求
			HttpResponse response = httpClient.execute(request);
			Log.i(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());
			// 判断是否请求成功
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获得响应信息
				InputStream is = response.getEntity().getContent();
				BufferedReader br=new BufferedReader(new InputStreamReader(is,"utf-8"));  
				StringBuffer  sbResult=new StringBuffer(); 
				String data="";  
				while((data=br.readLine())!=null)
				{
				    sbResult.append(data) ;
				}
				is.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
				if(jsonResult != null) {
					ret = parseJsonToList(jsonResult);
				}
			}
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	/**
	 * Returns null when code is 0 or absent, since optInt falls back to 0. Otherwise it builds one
	 * ColumnBean per object in list and skips entries that are not objects. Because ret starts as
	 * an empty list, a body that is not valid JSON or that lacks a list array returns that empty
	 * list, not null. Example: {"code":1,"list":[{"cid":5,"name":"News"}]} gives one bean with id
	 * 5, title News, listEnum 1, and 0 or an empty string in every other field.
	 */
	private static ArrayList<ColumnBean> parseJsonToList(String json) {
		ArrayList<ColumnBean> ret = new ArrayList<ColumnBean>();
		try {
			JSONObject jsoo = new JSONObject(json);
			if(jsoo.optInt("code") == 0) {//error
				ret = null;
			} else {
				JSONArray jsa = jsoo.getJSONArray("list");
				for(int i = 0; i < jsa.length(); i++) {
					JSONObject item = jsa.optJSONObject(i);
					if(item != null) {
						ColumnBean bean = new ColumnBean();
						bean.setId(item.optInt("cid"));
						bean.setPid(item.optInt("pid"));
						bean.setTitle(item.optString("name"));
						bean.setType(item.optInt("type"));
						bean.setPic(item.optString("pics"));
						bean.setUrl(item.optString("url"));
						bean.setPosition(item.optInt("position"));
						bean.setMenuEnum(item.optInt("menutype"));
						// listtype is the only field with an explicit default: 1 when it is
						// missing or not a number, whereas every other int field falls back to 0.
						bean.setListEnum(item.optInt("listtype", 1));
						bean.setUp(item.optInt("upstatus"));
						bean.setComment(item.optInt("commentstatus"));
						bean.setAdstatus(item.optInt("adstatus"));
						ret.add(bean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
