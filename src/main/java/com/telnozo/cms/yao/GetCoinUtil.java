/*
 * Makes the two HTTP calls behind coin rewards: a GET of the sign-in status for a user number, and
 * a POST to set_coin with cointype 1 for sign-in or 2 otherwise. Both read the whole body as UTF-8
 * and parse it as JSON. Failures are printed and turned into 0 or null rather than thrown. The
 * status call also stores its last code in the shared static QIANDAO_ED.
 */
package com.telnozo.cms.yao;

import android.util.Log;

import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.util.HttpHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCoinUtil {
	final static private String TAG = "GetCoinUtil";
	
	/**
	 * Last code returned by getQianaoLable. It is written only when a response is parsed, so a
	 * failed call leaves the previous value in place.
	 */
	public static  int QIANDAO_ED=0;

	/**
	 * 查询签到状态
	 * @param mpno
	 *            用户号
	 * @return 服务端返回的状态码，失败时为0
	 */
	public static int getQianaoLable(String mpno) {
		try {
			String reqUri = "http://" + Parameter.getUriMediaWidthVer() + "/api/get_sign_status?mpno=" + mpno;

			Log.i(TAG, "getQianaoLable() reqUri = " + reqUri);

			BasicHttpParams httpParams = new BasicHttpParams();
			// Connect and read each time out after 10000 ms, so a stalled server ends in the catch
			// and a return of 0.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);

			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(reqUri);
			HttpResponse response = client.execute(httpGet);
			Log.i(TAG, "getQianaoLable() StatusCode = " + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuffer sbResult = new StringBuffer();
				String data = null;
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				is.close();

				String jsonResult = sbResult.toString();
				Log.i(TAG, "getQianaoLable() jsonResult = " + jsonResult);
				try {
					JSONObject jsono = new JSONObject(jsonResult);
					// A missing "code" key counts as 0, the same value as a failure, so
					// GetCoinTask treats both alike as status other than 1.
					QIANDAO_ED=jsono.optInt("code", 0);
					return QIANDAO_ED;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on a non-200 status, unparseable JSON or any I/O error.
		return 0;
	}
	
	/**
	 * 获取服务端返回的积分值
	 * @param cookie   登陆后的cookie信息
	 * @param mpno	用户号
	 * @param qiandao	true：签到。false：非签到
	 * @return 解析结果，失败时为null
	 */
	public static GetCoinBean getCoin(String cookie, String mpno, boolean qiandao) {
		String method = "set_coin";
		HttpHelper httpHelper = new HttpHelper();
		try {
			String url = "http://" + Parameter.getUriMediaWidthVer() + "/api/"+method;
			httpHelper.connect();
			
			List<BasicNameValuePair> args = new ArrayList<BasicNameValuePair>();
			args.add(new BasicNameValuePair("mpno", mpno));
			args.add(new BasicNameValuePair("cointype",qiandao?"1":"2"));//1：签到。2：非签到
			
			Log.i(TAG, "getCoin() url = " + url + ", " + args.toString());
			HttpResponse response = httpHelper.doPost(url, args, cookie);
			Log.i(TAG, "getCoin() StatusCode = " + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuffer sbResult = new StringBuffer();
				String data = null;
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				is.close();

				String jsonResult = sbResult.toString();
				Log.i(TAG, "getCoin() jsonResult = " + jsonResult);
				// Disconnect happens before parsing; on the exception path the catch block
				// disconnects instead.
				httpHelper.disconnect();
				return parseGetCoin(jsonResult);
			}
		} catch (Exception e) {
			httpHelper.disconnect();
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds a bean from the set_coin JSON, with success only when code is 1. For example,
	 * {"code":1,"num":5} gives success true and fubi 5, and msg is empty because optString returns
	 * "" for a missing key. Returns null on null or malformed JSON.
	 */
	private static GetCoinBean parseGetCoin(String json) {
		if(json != null) {
			try {
				JSONObject jsono = new JSONObject(json);
				GetCoinBean info = new GetCoinBean();
				info.fubi = jsono.optInt("num");
				info.success = jsono.optInt("code") == 1;
				info.msg = jsono.optString("message");
				return info;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
