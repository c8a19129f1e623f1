/*
 * Blocking HTTP calls to the chat-room service, each parsing the JSON reply into a DataResult.
 * Every request reads the body as UTF-8 on HTTP 200 and hands it to a matching parse method. A
 * non-200 status or any exception gives null, while a reply the server marks as failed gives a
 * DataResult with success false, so callers must tell these two apart. The guest list and guest
 * history go out as form POSTs through HttpHelper; the user list and token use a DefaultHttpClient
 * GET with 10-second timeouts. Being blocking, they are run from ChatRoomTask's background thread.
 */
package com.telnozo.chatroom;

import android.util.Log;

import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.util.HttpHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRoomUtil {

	private static final String TAG = "ChatRoomUtil";

	/**
	 * POSTs ver, os and activityid; returns the parseGuestList result, or null on a non-200 status
	 * or any exception.
	 */
	public static DataResult getGuestList(String roomId) {
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://" + Parameter.getUriFuYao() + "/activity/detailguest";
			helper.connect();

			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));
			dataList.add(new BasicNameValuePair("activityid", roomId));
			Log.i(TAG, "getGuestList() url = " + reqUri + ", " + dataList);
			HttpResponse response = helper.doPost(reqUri, dataList);
			Log.i(TAG, "getGuestList() StatusCode = " + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
				StringBuffer sbResult = new StringBuffer();
				String data = "";
				// readLine drops line breaks, so lines are joined with no separator; JSON cannot
				// hold a raw newline inside a string, so parsing is unaffected.
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "getGuestList() jsonResult = " + jsonResult);
				if (jsonResult != null) {
					return parseGuestList(jsonResult);
				}
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * roomId goes into the query string as given, without the encoding getToken applies; the
	 * cookie, mpno and sid travel as request headers.
	 */
	public static DataResult getGeneralList(String roomId, String cookie, String mpno, String sid) {
		try {
			String reqUri = "http://" + Parameter.getUriChatRoom() + "/chatroomapi/getuserlist?chatroomId=" + roomId
					+ "&ver=1.1.0&os=Android";
			Log.i(TAG, "getGeneralList() url = " + reqUri);
			BasicHttpParams httpParams = new BasicHttpParams();
			// 10 * 1000 = 10000 ms, applied to both connecting and waiting for data.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(reqUri);
			httpGet.addHeader("Cookie", cookie);
			httpGet.addHeader("mpno", mpno);
			httpGet.addHeader("sid", sid);
			HttpResponse response = client.execute(httpGet);
			Log.i(TAG, "getGeneralList() StatusCode = " + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
				StringBuffer sbResult = new StringBuffer();
				String data = "";
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "getGeneralList() jsonResult = " + jsonResult);
				if (jsonResult != null) {
					return parseGeneralList(jsonResult);
				}
			}
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static DataResult getToken(String mpno, String nickname, String headurl) {
		try {
			// Each value passes through encodeParam, so a nickname "a b" is sent as "a+b".
			String reqUri = "http://" + Parameter.getUriChatRoom() + "/chatroomapi/gettoken?userid=" + encodeParam(mpno)
					+ "&name=" + encodeParam(nickname) + "&picurl=" + encodeParam(headurl);
			Log.i(TAG, "getToken() url = " + reqUri);
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(reqUri);
			HttpResponse response = client.execute(httpGet);
			Log.i(TAG, "getToken() StatusCode = " + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
				StringBuffer sbResult = new StringBuffer();
				String data = "";
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "getToken() jsonResult = " + jsonResult);
				if (jsonResult != null) {
					return parseToken(jsonResult);
				}
			}
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 对查询参数进行URL编码，null保持为"null"
	 */
	private static String encodeParam(String value) throws UnsupportedEncodingException {
		// A null value becomes the literal text "null" in the query; URLEncoder uses form
		// encoding, where a space becomes '+'.
		return value == null ? "null" : URLEncoder.encode(value, "utf-8");
	}

	public static DataResult getGuestHistroryMsgList(String roomId, int pageIndex, int pageSize) {
		// Pages start at 1, and the page size is raised to at least 20: (0, 10) sends pageindex 1
		// and pagesize 20, while (3, 50) is sent unchanged.
		if (pageIndex <= 1) {
			pageIndex = 1;
		}
		if (pageSize <= 20) {
			pageSize = 20;
		}

		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://" + Parameter.getUriChatRoom() + "/customservice/chatroomcontentlist";
			helper.connect();
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("roomid", roomId));
			dataList.add(new BasicNameValuePair("pageindex", "" + pageIndex));
			dataList.add(new BasicNameValuePair("pagesize", "" + pageSize));
			Log.i(TAG, "getGuestHistroryMsgList() url = " + reqUri + ", " + dataList.toString());
			HttpResponse response = helper.doPost(reqUri, dataList);
			Log.i(TAG, "getGuestHistroryMsgList() StatusCode = " + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
				StringBuffer sbResult = new StringBuffer();
				String data = "";
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.i(TAG, "getGuestHistroryMsgList() jsonResult = " + jsonResult);
				// The body is already read into memory, so the connection is released before
				// parsing.
				helper.disconnect();
				if (jsonResult != null) {
					return parseGuestHistoryMsgList(jsonResult);
				}
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析token信息
	 */
	private static DataResult parseToken(String json) {
		try {
			JSONObject jsoo = new JSONObject(json);
			DataResult result = new DataResult();
			result.statusCode = jsoo.optInt("code");
			if (result.statusCode == 200) {
				result.success = true;
			} else {
				result.success = false;
			}
			result.token = jsoo.optString("token");
			result.userid = jsoo.optString("userId");
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * success comes from the boolean "result" and the message is kept either way; only on success
	 * is "list" read, and if it is absent getJSONArray throws, which ends in the catch and returns
	 * null.
	 */
	private static DataResult parseGuestList(String json) {
		try {
			JSONObject jsoo = new JSONObject(json);
			DataResult result = new DataResult();
			result.success = jsoo.optBoolean("result");
			result.msg = jsoo.optString("message");
			if (result.success) {
				ArrayList<UserBean> list = new ArrayList<UserBean>();
				JSONArray jsa = jsoo.getJSONArray("list");
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject item = jsa.optJSONObject(i);
					// Entries that are not objects, or lack mpno, are skipped, so the list can be
					// shorter than the array.
					if (item != null) {
						UserBean ub = parseJsonToGuestBean(item);
						if (ub != null) {
							list.add(ub);
						}
					}
				}
				result.userList = list;
				return result;
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Requires an "mpno" key and returns null without it; a missing nickname or headurl becomes
	 * "".
	 */
	public static UserBean parseJsonToGuestBean(JSONObject item) {
		UserBean ub = null;
		if (item != null && item.has("mpno")) {
			ub = new UserBean(item.optString("mpno"), item.optString("nickname"), item.optString("headurl"));
		}
		return ub;
	}

	/**
	 * Success here is an integer code of 200 in the body, and the users sit under "users"; if that
	 * key is absent, the method returns null through the catch.
	 */
	private static DataResult parseGeneralList(String json) {
		try {
			JSONObject jsoo = new JSONObject(json);
			DataResult result = new DataResult();
			result.success = (jsoo.optInt("code") == 200);
			if (result.success) {
				ArrayList<UserBean> list = new ArrayList<UserBean>();
				JSONArray jsa = jsoo.getJSONArray("users");
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject item = jsa.optJSONObject(i);
					if (item != null) {
						UserBean ub = parseJsonToGeneralBean(item);
						if (ub != null) {
							list.add(ub);
						}
					}
				}
				result.userList = list;
				return result;
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Passes id, name and picid in the same constructor positions that parseJsonToGuestBean fills
	 * with mpno, nickname and headurl.
	 */
	private static UserBean parseJsonToGeneralBean(JSONObject item) {
		UserBean ub = null;
		if (item != null && item.has("id")) {
			ub = new UserBean(item.optString("id"), item.optString("name"), item.optString("picid"));
		}
		return ub;
	}

	/**
	 * Same shape as parseGuestList, but the entries become GuestMsgBean objects stored in
	 * guestMsgList.
	 */
	private static DataResult parseGuestHistoryMsgList(String json) {
		try {
			JSONObject jsoo = new JSONObject(json);
			DataResult result = new DataResult();
			result.success = jsoo.optBoolean("result");
			result.msg = jsoo.optString("message");
			if (result.success) {
				ArrayList<GuestMsgBean> list = new ArrayList<GuestMsgBean>();
				JSONArray jsa = jsoo.getJSONArray("list");
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject item = jsa.optJSONObject(i);
					if (item != null) {
						GuestMsgBean mb = parseJsonToGuestMsgBean(item);
						if (mb != null) {
							list.add(mb);
						}
					}
				}
				result.guestMsgList = list;
				return result;
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * roomid is left null; sendtime is multiplied by 1000 into sendtimems, so 1500 becomes
	 * 1500000, and a missing sendtime gives 0.
	 */
	private static GuestMsgBean parseJsonToGuestMsgBean(JSONObject item) {
		GuestMsgBean mb = null;
		if (item != null && item.has("userid")) {
			// GuestMsgBean(String roomid, String mpno, String name, String headimg, String text, long sendtimems)
			mb = new GuestMsgBean(null, item.optString("userid"), item.optString("nickname"), item.optString("headurl"),
					item.optString("content"), item.optLong("sendtime") * 1000L);
		}
		return mb;
	}

}
