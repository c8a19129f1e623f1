/*
 * Fetches the Hangye list over HTTP GET and turns the JSON reply into HangyeBean objects. get()
 * builds the URL from Parameter and reads the whole body as UTF-8. It passes the body to
 * parseJsonToList, which checks the "code" field and then maps each object in "list" to a bean. A
 * non-200 status, a network error or an exception leaves get() returning null. The parser returns
 * null when code is 0 or missing, and an empty list when "list" is absent or malformed.
 */
package com.telnozo.cms.hangye;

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

/**
 * 行业网络接口
 */
public class HangyeUtil {
	private static final String TAG = "HangyeUtil";

	/**
	 * 从网络获取行业列表
	 */
	public static ArrayList<HangyeBean> get() {
		ArrayList<HangyeBean> list = null;

		try {
			String url = "http://" + Parameter.getUriMediaWidthVer() + "/api/get_hangyes?";
			Log.i(TAG, "get() url = " + url);
			HttpParams httpParameters = new BasicHttpParams();

			// Both the connect timeout and the read timeout are ten seconds; a timeout exception
			// is caught below and yields null.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10 * 1000);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);

			Log.i(TAG, "get() StatusCode = " + httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuffer sb_result = new StringBuffer();
				String data = "";
				// readLine drops line breaks, so lines are joined with no separator; this is
				// harmless for JSON.
				while ((data = br.readLine()) != null) {
					sb_result.append(data);
				}
				is.close();
				String jsonResult = sb_result.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
				if (jsonResult != null) {
					list = parseJsonToList(jsonResult);
				}
			}

			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 解析json为行业列表数据格式<BR/>
	 * @param json - json数据
	 * @return - 行业列表
	 */
	private static ArrayList<HangyeBean> parseJsonToList(String json) {
		ArrayList<HangyeBean> list = new ArrayList<HangyeBean>();

		try {
			JSONObject jsoo = new JSONObject(json);
			// optInt yields 0 when "code" is missing or not numeric, so a reply without a code is
			// treated like an error reply.
			if (jsoo.optInt("code") == 0) {
				return null;
			}
			// getJSONArray throws when "list" is missing; the catch then returns the empty list
			// built above rather than null.
			JSONArray jsa = jsoo.getJSONArray("list");
			for (int i = 0; i < jsa.length(); ++i) {
				JSONObject item = jsa.optJSONObject(i);
				if (item == null) {
					continue;
				}
				HangyeBean bean = new HangyeBean();
				// Missing fields fall back to "" for the title and 0 for id and order.
				bean.setTitle(item.optString("name"));
				bean.setId(item.optInt("id"));
				bean.setOrder(item.optInt("order"));
				list.add(bean);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

}
