/*
 * Downloads the menu JSON over HTTP with 10-second connect and read timeouts, parses its list into
 * MenuBeans and passes them to MenuManager's file cache. get prints any exception and returns
 * whatever it has built by then, which is null if the failure came before parsing. A second parser
 * turns one JSON object into a MediaItemEntry for other callers.
 */
package com.telnozo.cms.menu;

import android.util.Log;

import com.telnozo.sdk.param.Parameter;
import com.telnozo.zero.third.menu.model.MediaItemEntry;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class MenuUtil {
	private static final String TAG = "ColumnUtil";
	public static ArrayList<MenuBean> get() {
		ArrayList<MenuBean> ret = null;
		
		try {
			// The host and version part of the address comes from Parameter.
			String uri = "http://" + Parameter.getUriMediaWidthVer() +"/api/get_menu";
			Log.i(TAG, "get() url = " + uri);
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);

			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet request = new HttpGet(uri);
			HttpResponse response = client.execute(request);

			Log.i(TAG, "get() StatusCode = "+ response.getStatusLine().getStatusCode());

			// Any status other than 200 leaves ret null.
			if (response.getStatusLine().getStatusCode() == 200) {

				HttpEntity entity = response.getEntity();

				InputStream is = entity.getContent();
				BufferedReader in = new BufferedReader(new InputStreamReader(is,"utf-8"));
				StringBuffer sb = new StringBuffer("");
				String line = "";

				// readLine strips line breaks. JSON ignores whitespace between tokens, so this
				// does not change the parse.
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				is.close();

				String result = sb.toString();
				Log.d(TAG, "get() jsonResult = " + result);

				if (result != null) {
					ret = parseJsonToList(result);
					// saveToFlash ignores null or empty lists, so a failed parse keeps the
					// previous cached menu.
					MenuManager.saveToFlash(ret);
				}

			}

			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	private static ArrayList<MenuBean> parseJsonToList(String jsdata) {
		ArrayList<MenuBean> list = new ArrayList<MenuBean>();

		try {
			JSONObject jsoo = new JSONObject(jsdata);

			// A code of 0 means failure and returns null. A missing code also reads as 0 through
			// optInt.
			if (jsoo.optInt("code") == 0) {
				return null;
			}

			// getJSONArray throws when "list" is absent. The catch then returns the still-empty
			// list instead of null.
			JSONArray jsa = jsoo.getJSONArray("list");
			
			for(int i=0;i<jsa.length();i++){
				JSONObject item =  jsa.optJSONObject(i);
				if(item != null){
					// Items without cid are parsed to null and still added, so the list can hold
					// null entries, which getIdByTitle skips.
					list.add(parseJsonToMenuBean(item));
				}
			}

		} catch (Exception e) {
			// A failure partway through the loop keeps the entries already added.
			e.printStackTrace();
		}
		return list;
	}

	public static MenuBean parseJsonToMenuBean(JSONObject item) {
		MenuBean ML = null;

		// Items without cid give null. Missing strings become "" through optString, listtype
		// defaults to 1, and other missing ints become 0.
		if (item != null && item.has("cid")) {  
			ML = new MenuBean(
					item.optString("name"),
					item.optString("icon"),
					item.optString("pics"), // (String)
					item.optString("url"),
					item.optInt("cid"), // (int)
					item.optInt("pid"),
					item.optInt("position"), // (int)
					item.optInt("menutype"),
					item.optInt("listtype", 1), // (int) 
					item.optInt("upstatus"), // (int)
				    item.optInt("commentstatus"),
				    item.optInt("adstatus")
					);
		}

		return ML;
	}
	
	
	public static MediaItemEntry parseJsonToMediaitem(JSONObject item) {
		MediaItemEntry ML = null;

		// Requires _id. Missing strings become "", missing numbers 0, and values are passed in the
		// constructor's positional order, so adding a field means matching that order.
		if (item != null && item.has("_id")) {   
			ML = new MediaItemEntry(
					item.optString("_id"), // (String)
					item.optString("mid"), // (String)
					item.optString("title"), // (String)
					item.optString("pics"), // (String)
					item.optString("members"), // (String)
					item.optInt("price"), // (int)
					item.optInt("score"), // (int)
					item.optString("address"), // (String)
					item.optString("tel"), // (String)
					item.optInt("type"), // (int)
					item.optInt("assistcount"), // (int)
					item.optInt("clickcount"), // (int)
					item.optInt("commentcount"), // (int)
					item.optLong("createtime"), // (long)
					item.optString("author"), // (String)
					item.optString("source"), // (String)
					item.optString("video"), // (String)
					item.optString("desc"), // (String)
					item.optInt("cid"), // (int)
					item.optString("url"),
					item.optString("shareurl")
					    );
		}

		return ML;
	}
}
