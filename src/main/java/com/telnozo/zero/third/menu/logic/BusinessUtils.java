/*
 * Calls the media server's partner endpoints over plain HTTP. The two GET methods build a URL from
 * Parameter.getUriMediaWidthVer() and allow ten seconds to connect and ten more between reads.
 * They join the body's lines as UTF-8 text and hand it to ParseUtils.parse with the target model
 * class. SetBusiness instead posts form pairs through CommentUtil.doPost and takes the code field
 * from the JSON reply. Each method catches its own failures, so callers get null or an empty
 * string rather than an exception.
 */
package com.telnozo.zero.third.menu.logic;

import android.text.TextUtils;
import android.util.Log;

import com.telnozo.cms.comment.CommentUtil;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.view.audio.ParseUtils;
import com.telnozo.zero.third.menu.model.BusinessInfoModel;
import com.telnozo.zero.third.menu.model.BusinessModel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessUtils {

	static final String TAG = "BusinessUtils";

	/**
	 * Returns the parsed partner list, or null on a non-200 status, a network error or timeout, or
	 * a parse result that is not a BusinessModel.
	 */
	public static BusinessModel getBusiness() {
		InputStream is = null;
		HttpClient httpClient = null;
		String jsonUrl;

		try {
			jsonUrl = "http://" + Parameter.getUriMediaWidthVer() + "/api/get_cooper";
			Log.i(TAG, "get() url = " + jsonUrl);
			HttpParams httpParameters = new BasicHttpParams();
			// 设置连接最大时间
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
			// 设置socket最大时间
			HttpConnectionParams.setSoTimeout(httpParameters, 10 * 1000);
			httpClient = new DefaultHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet(jsonUrl);
			HttpResponse response = httpClient.execute(httpGet);
			Log.i(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());
			// Only a 200 body is read; any other status skips to the shutdown below and the method
			// returns null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Get hold of the response entity
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
				String encoding = "utf-8";
				BufferedReader br = new BufferedReader(new InputStreamReader(is, encoding));
				StringBuffer sbResult = new StringBuffer();
				String data = null;
				// readLine drops line breaks, so a body sent as the two lines {"code": and "0"} is
				// joined into {"code":"0"}; JSON still parses because breaks between tokens are
				// only whitespace.
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				is.close();
				String jsonResult = sbResult.toString();

				Log.d(TAG, "get() jsonResult = " + jsonResult);
				if (jsonResult != null) {
					// If parse returns any other type, the cast throws ClassCastException, which
					// the catch below turns into a null result.
					BusinessModel businessModel = (BusinessModel) ParseUtils.parse(jsonResult, BusinessModel.class);
					// The first name is logged only when the parse gives a model with a non-empty
					// list.
					if (businessModel != null && businessModel.list != null && !businessModel.list.isEmpty()) {
						Log.i(TAG, businessModel.list.get(0).name);
					}
					return businessModel;
				}
			}
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Both arguments must be non-null, since isEmpty is called on each; a null throws inside the
	 * try and the method returns null. When both are empty it asks for the partner list instead of
	 * a detail, and that reply is still parsed as a BusinessInfoModel.
	 */
	public static BusinessInfoModel getBusinessInfo(String mpno, String id) {
		InputStream is = null;
		HttpClient httpClient = null;
		String jsonUrl;
		try {
			if (mpno.isEmpty() && id.isEmpty()) {
				jsonUrl = "http://" + Parameter.getUriMediaWidthVer() + "/api/get_cooper";

			} else {
				// Each value is URL-encoded as UTF-8, so a space becomes + and a slash becomes
				// %2F; when only one argument is empty, its parameter is sent with an empty value.
				jsonUrl = "http://" + Parameter.getUriMediaWidthVer() + "/api/cooper_detail?mpno="
						+ URLEncoder.encode(mpno, "utf-8") + "&&id=" + URLEncoder.encode(String.valueOf(id), "utf-8");
				Log.i(TAG, "get() url = " + jsonUrl);
			}
			HttpParams httpParameters = new BasicHttpParams();
			// 设置连接最大时间
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
			// 设置socket最大时间
			HttpConnectionParams.setSoTimeout(httpParameters, 10 * 1000);
			httpClient = new DefaultHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet(jsonUrl);
			HttpResponse response = httpClient.execute(httpGet);
			Log.i(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Get hold of the response entity
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
				String encoding = "utf-8";
				BufferedReader br = new BufferedReader(new InputStreamReader(is, encoding));
				StringBuffer sbResult = new StringBuffer();
				String data = null;
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				is.close();
				String jsonResult = sbResult.toString();

				Log.d(TAG, "get() jsonResult = " + jsonResult);
				if (jsonResult != null) {
					return (BusinessInfoModel) ParseUtils.parse(jsonResult, BusinessInfoModel.class);
				}
			}
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps the arguments to the server's field names: businessname to name, contacts to nickname,
	 * applyingwhy to cause, detaileinfo to desc, and the rest to their own names. Returns the
	 * reply's code string, or "" when no response came back, the status is not 200, the body is
	 * empty or the JSON is invalid.
	 */
	public static String SetBusiness(String businessname, String contacts,String phone, String ads, String applyingwhy, String detaileinfo, String img, String mpno,String id) {
		String _JsonUrl = "http://" + Parameter.getUriMediaWidthVer() + "/api/set_cooper?";
		BasicNameValuePair name = new BasicNameValuePair("name", businessname);
		BasicNameValuePair mpnonn = new BasicNameValuePair("mpno", mpno);
		BasicNameValuePair phonenn = new BasicNameValuePair("phone", phone);
		BasicNameValuePair imgnn = new BasicNameValuePair("img", img);
		BasicNameValuePair adsnn = new BasicNameValuePair("ads", ads);
		BasicNameValuePair nicknamenn = new BasicNameValuePair("nickname", contacts);
		BasicNameValuePair causenn = new BasicNameValuePair("cause", applyingwhy);
		BasicNameValuePair descnn= new BasicNameValuePair("desc", detaileinfo);

		String success = "";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		// img must be non-null; an empty image is left out of the request, and a present one goes
		// first in the list.
		if( !img.isEmpty())
		{
		   dataList.add(imgnn);
		}
		dataList.add(name);
		dataList.add(mpnonn);
		dataList.add(phonenn);
		dataList.add(adsnn);
		dataList.add(nicknamenn);
		dataList.add(causenn);
		dataList.add(descnn);

		// A null id leaves the id pair out; any non-null id is sent.
		if(id != null){
			BasicNameValuePair idnn= new BasicNameValuePair("id", id);
			dataList.add(idnn);
		}

		CommentUtil.DoPostResponse res = CommentUtil.doPost(_JsonUrl, dataList);
		if (res != null) {
			if (res.statusCode == 200 && !TextUtils.isEmpty(res.body)) {
				try {
					JSONObject jo = new JSONObject(res.body);
					// optString gives "" when code is absent, which callers cannot tell apart from
					// a failed request.
					success = jo.optString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}

}
