/*
 * Loads home-page sections from the server and parses them into HomeBean objects. get() and
 * getService() differ only in the endpoint they call. Each does a GET with ten-second timeouts,
 * reads the UTF-8 body and passes it to parse(). parse() rejects a reply whose "code" is 0 or less
 * and hands the "list" text to parse2ColumnBean. That method builds one HomeBean per object and
 * uses the bean's type to choose a sub-parser for its own "list". Errors at any level are caught
 * and printed, so callers see only null or a possibly partial list, never an exception. A null
 * result means a network failure, a non-200 status, an error code or malformed top-level JSON.
 */
package com.telnozo.cms.home;

import android.util.Log;

import com.telnozo.cms.ad.AdUtil;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.cms.media.MediaUtil;
import com.telnozo.cms.menu.MenuBean;
import com.telnozo.cms.menu.MenuUtil;
import com.telnozo.sdk.param.Parameter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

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
 * 首页数据网络接口类
 */
public class HomeUtil {
	private static final String TAG = "HomeDataUtil";

	/**
	 * Same flow as get(), but against the service endpoint.
	 */
	public static List<HomeBean> getService() {
		List<HomeBean> listData = null;

		try {
			String url = "http://" + Parameter.getUriMediaWidthVer() + "/api/get_service";
			Log.d(TAG, "getService() url = " + url);
			HttpParams httpParameters = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10 * 1000);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);

			Log.d(TAG, "getService() StatusCode = " + httpResponse.getStatusLine().getStatusCode());
			// Any status other than 200 leaves listData null without parsing the body.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuffer sb_result = new StringBuffer();
				String data = "";
				while ((data = br.readLine()) != null) {
					sb_result.append(data);
				}
				is.close();
				String jsonResult = sb_result.toString();
				Log.d(TAG, "getService() jsonResult = " + jsonResult);
				listData = parse(jsonResult);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listData;
	}

	/**
	 * 联网获取首页数据
	 * @return - 首页数据结构
	 */
	public static List<HomeBean> get() {
		List<HomeBean> listData = null;

		try {
			String url = "http://" + Parameter.getUriMediaWidthVer() + "/api/get_android_home";
			Log.d(TAG, "get() url = " + url);
			HttpParams httpParameters = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10 * 1000);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);

			Log.d(TAG, "get() StatusCode = " + httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuffer sb_result = new StringBuffer();
				String data = "";
				while ((data = br.readLine()) != null) {
					sb_result.append(data);
				}
				is.close();
				String jsonResult = sb_result.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
				listData = parse(jsonResult);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listData;
	}

	/**
	 * Returns null for an empty body, a code of 0 or less, or a missing code, since getInt throws
	 * and the catch returns null.
	 */
	private static List<HomeBean> parse(String json) {
		try {
			if (json != null && !json.equals("")) {
				JSONObject jo = new JSONObject(json);
				int code = jo.getInt("code");
				if (code <= 0) {// 返回错误信息
					return null;
				}

				// getString returns the array's JSON text, which parse2ColumnBean parses again.
				return parse2ColumnBean(jo.getString("list"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解析首页栏目数据
	private static List<HomeBean> parse2ColumnBean(String json) {
		try {
			if (json != null && !json.equals("")) {
				List<HomeBean> list = new ArrayList<HomeBean>();
				JSONArray ja = new JSONArray(json);
				for (int i = 0; i < ja.length(); ++i) {
					JSONObject item = ja.optJSONObject(i);
					// Entries that are not JSON objects are skipped, so the result can be shorter
					// than the array.
					if (item == null)
						continue;
					HomeBean bean = new HomeBean();
					bean.title = item.optString("title");
					bean.type = item.optInt("hometype");
					bean.rowcount = item.optInt("rowcount", 1);
					bean.columncount = item.optInt("columncount", 2);
					// The "menuitem" object is passed on even when absent, in which case
					// optJSONObject gives null.
					bean.menuBean = MenuUtil.parseJsonToMenuBean(item.optJSONObject("menuitem"));
					// Without "list", every list field stays null but the bean is still added.
					if (item.has("list")) { // 有些放的是menu
						// A type outside 0 to 8 matches no case, so the bean is kept with all
						// lists null.
						switch (bean.type) {
						case HomeBean.TYPE_MEDIA:
						case HomeBean.TYPE_LIVE:
							// optString gives the array's text, which parse2MediaBean turns back
							// into a JSONArray.
							bean.listMedia = parse2MediaBean(item.optString("list"));
							break;
						case HomeBean.TYPE_COLUMN:
						case HomeBean.TYPE_LOCAL:
						case HomeBean.TYPE_MALL:
						case HomeBean.TYPE_WEITV:
						case HomeBean.TYPE_MENU:
							bean.listMenu = parse2MenuBean(item.optString("list"));
							break;
						case HomeBean.TYPE_WEILIVE:
							// optJSONArray gives null when "list" is not an array; behaviour then
							// depends on the called parser.
							bean.listWeiLive = MediaUtil.parseJsonToListMediaLiveBean(item.optJSONArray("list"));
							break;
						case HomeBean.TYPE_AD:
							bean.listAd = AdUtil.parseJsonToListAd(item.optJSONArray("list"));
							break;
						}
					}
					list.add(bean);
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static ArrayList<MenuBean> parse2MenuBean(String json) {
		// Unlike parse2MediaBean, this returns an empty list, not null, when the JSON is
		// malformed.
		ArrayList<MenuBean> list = new ArrayList<MenuBean>();

		try {
			JSONArray jsa = new JSONArray(json);
			for (int i = 0; i < jsa.length(); ++i) {
				JSONObject item = jsa.optJSONObject(i);
				if (item == null) {
					continue;
				}
				list.add(MenuUtil.parseJsonToMenuBean(item));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	// 直播产品非微直播
	private static List<MediaBean> parse2MediaBean(String json) {
		try {
			if (json != null && !json.equals("")) {
				List<MediaBean> list = new ArrayList<MediaBean>();
				JSONArray ja = new JSONArray(json);
				for (int i = 0; i < ja.length(); ++i) {
					JSONObject item = ja.optJSONObject(i);
					if (item == null)
						continue;
					MediaBean bean = new MediaBean();
					// The server's "mid" becomes the bean id as a string.
					bean.setId(item.optString("mid"));
					// "title" wins over "name"; with neither present, the title is left as the
					// bean's default.
					if (item.has("title")) {
						bean.setTitle(item.optString("title"));
					} else if (item.has("name")) {
						bean.setTitle(item.optString("name"));
					}
					// The same "pics" URL serves all three image sizes.
					bean.setImgBigUrl(item.optString("pics"));
					bean.setImgMiddleUrl(item.optString("pics"));
					bean.setImgSmallUrl(item.optString("pics"));
					bean.setTel(item.optString("tel"));
					bean.setType(item.optInt("type"));
					bean.setAssistCount(item.optInt("assistcount"));
					bean.setClickCount(item.optInt("clickcount"));
					bean.setCommentCount(item.optInt("commentcount"));
					bean.setCreateTime(item.optLong("createtime"));
					bean.setAuthor(item.optString("author"));
					bean.setSource(item.optString("source"));
					bean.setVideo(item.optString("video"));
					bean.setDesc(item.optString("desc"));
					bean.setColumnId(item.optInt("cid"));
					bean.setUrl(item.optString("url"));
					bean.setShareUrl(item.optString("shareurl"));
					list.add(bean);
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
