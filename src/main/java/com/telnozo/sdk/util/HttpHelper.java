package com.telnozo.sdk.util;

import android.text.TextUtils;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求工具：connect()后doGet/doPost，用完disconnect()
 */
public class HttpHelper {

	private static final String TAG = "HttpHelper";

	private static final int TIMEOUT_CONNECTION = 10000;
	private static final int TIMEOUT_SOCKET = 20000;

	private DefaultHttpClient mHttpClient = null;

	/**
	 * 创建连接客户端
	 */
	public void connect() {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);
		mHttpClient = new DefaultHttpClient(httpParameters);
	}

	/**
	 * 关闭连接
	 */
	public void disconnect() {
		if (mHttpClient != null) {
			mHttpClient.getConnectionManager().shutdown();
			mHttpClient = null;
		}
	}

	/**
	 * GET请求
	 * @return 应答，网络失败时返回null
	 */
	public HttpResponse doGet(String url) {
		if (mHttpClient == null) {
			connect();
		}
		try {
			return mHttpClient.execute(new HttpGet(url));
		} catch (IOException e) {
			Log.w(TAG, "doGet, url = " + url + ", " + e);
			return null;
		}
	}

	public HttpResponse doPost(String url, List<BasicNameValuePair> dataList) {
		return doPost(url, dataList, null);
	}

	/**
	 * 以表单(utf-8)方式提交
	 * @param cookie 不为空时作为Cookie头发送
	 * @return 应答，网络失败时返回null
	 */
	public HttpResponse doPost(String url, List<BasicNameValuePair> dataList, String cookie) {
		if (mHttpClient == null) {
			connect();
		}
		HttpPost request = new HttpPost(url);
		if (!TextUtils.isEmpty(cookie)) {
			request.addHeader("Cookie", cookie);
		}
		try {
			if (dataList != null) {
				request.setEntity(new UrlEncodedFormEntity(dataList, "utf-8"));
			}
			return mHttpClient.execute(request);
		} catch (IOException e) {
			Log.w(TAG, "doPost, url = " + url + ", " + e);
			return null;
		}
	}

	/**
	 * GET请求并返回utf-8文本，失败或非200时返回null
	 */
	public static String getString(String url) {
		HttpHelper helper = new HttpHelper();
		try {
			helper.connect();
			HttpResponse response = helper.doGet(url);
			if (response == null) {
				return null;
			}
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), "utf-8");
			}
			Log.w(TAG, "getString, url = " + url + ", status = " + response.getStatusLine().getStatusCode());
		} catch (Exception e) {
			Log.w(TAG, "getString, url = " + url + ", " + e);
		} finally {
			helper.disconnect();
		}
		return null;
	}
}
