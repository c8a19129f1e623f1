/*
 * Talks to the media server's favorites API: getCollects loads a user's saved items by mpno and
 * turns the JSON into Like beans, while deleteCollectOne and deleteCollectAll post removal
 * requests and report success as a boolean. Each method is static, blocks on the network and
 * catches its own exceptions, so callers such as the AsyncTask wrappers run them off the UI thread
 * and see only null or false on failure. The two delete methods share the same form fields,
 * response reading and code==1 success check, differing in the _id field and the target address.
 */
package com.telnozo.view.personal.like.util;

import android.text.TextUtils;
import android.util.Log;

import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.util.HttpHelper;
import com.telnozo.view.personal.like.model.Like;
import com.telnozo.view.personal.like.model.LikesBean;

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
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class LikeUtil {
	private static final String TAG = "LikeUtil";
	public static LikesBean likelist = new LikesBean();

	/**
	 * 获取收藏的新闻和相册
	 */
	public static ArrayList<Like> getCollects(String mpno) {
		ArrayList<Like> list = null;

		/** 连接超时 */
		int CONNECT_TIMEOUT = 10 * 1000;
		/** 读取超时 */
		int READ_TIMEOUT = 10 * 1000;

		try {
			// mpno is appended to the query string as given.
			String reqUri = "http://" + Parameter.getUriMediaWidthVer() + "/api/get_favorites?mpno=" + mpno;
			Log.i(TAG, "get() url = " + reqUri);

			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, READ_TIMEOUT);
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpGet httpRequest = new HttpGet(reqUri);

			HttpResponse httpResponse = client.execute(httpRequest);
			Log.i(TAG, "get() StatusCode = " + httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String data = "";

				// Lines are joined without separators, which leaves JSON content intact but drops
				// the newlines.
				while ((data = br.readLine()) != null) {
					sb.append(data);
				}
				is.close();
				String jsonResult = sb.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);

				// On status 200 the parsed list, or null from a failed parse, is returned
				// directly; any other status falls through and returns null.
				if (jsonResult != null) {
					return parseJsonToListMedia(jsonResult);
				}
			}
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析类 -收藏列表
	 */
	private static ArrayList<Like> parseJsonToListMedia(String json) {
		ArrayList<Like> mediaList = null;

		try {
			JSONObject jso = new JSONObject(json);
			// A missing or non-numeric code reads as 0, and only a nonzero code makes the method
			// build a list.
			int code = jso.optInt("code");

			if (code != 0) {
				// The list value is read as a string and reparsed, so a missing key or a non-array
				// value throws and the whole result becomes null.
				JSONArray jsa = new JSONArray(jso.optString("list"));
				mediaList = new ArrayList<Like>();

				for (int i = 0; i < jsa.length(); i++) {
					JSONObject jsoArray = jsa.optJSONObject(i);
					// Array entries that are not objects are skipped rather than failing the
					// parse.
					if (jsoArray == null) {
						continue;
					}
					Like bean = new Like();
					// Each field is read with optString, so an absent key becomes an empty string
					// instead of an error.
					bean.set_id(jsoArray.optString("_id"));
					bean.setAssistcount(jsoArray.optString("assistcount"));
					bean.setAuthor(jsoArray.optString("author"));
					bean.setClickcount(jsoArray.optString("clickcount"));
					bean.setCommentcount(jsoArray.optString("commentcount"));
					bean.setCreatetime(jsoArray.optString("createtime"));
					bean.setDesc(jsoArray.optString("desc"));
					bean.setMid(jsoArray.optString("mid"));
					bean.setMpno(jsoArray.optString("mpno"));
					bean.setPics(jsoArray.optString("pics"));
					bean.setShareurl(jsoArray.optString("shareurl"));
					bean.setSource(jsoArray.optString("source"));
					bean.setTitle(jsoArray.optString("title"));
					bean.setType(jsoArray.optString("type"));
					bean.setUrl(jsoArray.optString("url"));
					bean.setVideo(jsoArray.optString("video"));
					mediaList.add(bean);
				}
			}
		} catch (Exception e) {
			mediaList = null;
			e.printStackTrace();
		}
		return mediaList;
	}

	/**
	 * 取消收藏-一个
	 */
	public static boolean deleteCollectOne(String id, String cookie, String mpno) {
		// success only stays true if the server answers 200 with a JSON body whose code is 1;
		// every other path sets it false.
		boolean success = true;
		HttpHelper httpHelper = new HttpHelper();

		try {
			String reqUri = "http://" + Parameter.getUriMediaWidthVer() + "/api/delete_favorites";
			httpHelper.connect();

			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("_id", id));
			dataList.add(new BasicNameValuePair("mpno", mpno));
			dataList.add(new BasicNameValuePair("os", "1"));
			dataList.add(new BasicNameValuePair("project", Parameter.getProjectId()));
			Log.i(TAG, "deleteCollectOne() url = " + reqUri);

			// The caller's cookie goes with the POST through HttpHelper, together with the _id,
			// mpno, os and project form fields.
			HttpResponse httpResponse = httpHelper.doPost(reqUri, dataList, cookie);
			Log.i(TAG, "deleteCollectOne() StatusCode = " + httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String data = "";
				while ((data = br.readLine()) != null) {
					sb.append(data);
				}
				is.close();
				String jsonResult = sb.toString();
				Log.i(TAG, "deleteCollectOne() jsonResult = " + jsonResult);

				if (!TextUtils.isEmpty(jsonResult)) {
					try {
						// A body that is not JSON throws here and counts as failure, as does any
						// code other than 1, including a missing one.
						if (new JSONObject(jsonResult).optInt("code") == 1) {
							success = true;
						} else {
							success = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
						success = false;
					}
				} else {
					success = false;
				}
			} else {
				success = false;
			}
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		} finally {
			// Disconnect runs after every outcome, and its own exceptions are ignored so they
			// cannot replace the computed result.
			try {
				httpHelper.disconnect();
			} catch (Exception e) {
			}
		}
		return success;
	}

	/**
	 * 取消收藏-全部
	 */
	public static boolean deleteCollectAll(String mpno, String cookie) {
		boolean success = true;
		HttpHelper httpHelper = new HttpHelper();

		try {
			String reqUri = "http://cms.sample-media.example/v1.4/api/delete_favorites";
			httpHelper.connect();

			// Same form as deleteCollectOne minus the _id field; the response is judged by the
			// same code==1 rule.
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("mpno", mpno));
			dataList.add(new BasicNameValuePair("os", "1"));
			dataList.add(new BasicNameValuePair("project", Parameter.getProjectId()));
			Log.i(TAG, "deleteCollectAll() url = " + reqUri);

			HttpResponse httpResponse = httpHelper.doPost(reqUri, dataList, cookie);
			Log.i(TAG, "deleteCollectAll() StatusCode = " + httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String data = "";
				while ((data = br.readLine()) != null) {
					sb.append(data);
				}
				is.close();
				String jsonResult = sb.toString();
				Log.i(TAG, "deleteCollectAll() jsonResult = " + jsonResult);

				if (!TextUtils.isEmpty(jsonResult)) {
					try {
						if (new JSONObject(jsonResult).optInt("code") == 1) {
							success = true;
						} else {
							success = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
						success = false;
					}
				} else {
					success = false;
				}
			} else {
				success = false;
			}
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		} finally {
			try {
				httpHelper.disconnect();
			} catch (Exception e) {
			}
		}
		return success;
	}
}
