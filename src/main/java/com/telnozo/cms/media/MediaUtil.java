/*
 * Talks to the media server whose host and version prefix come from
 * Parameter.getUriMediaWidthVer(). GET calls fetch topics, slides, media lists and detail,
 * favorites, live layouts, live items, categories, trailers and verification status, while form
 * POSTs through HttpHelper delete favorites, post to the set_lives family of endpoints, send
 * feedback, apply for verification and add assist counts. Each GET builds its query by string
 * concatenation, opens a DefaultHttpClient with 10-second connect and read timeouts, joins the
 * body line by line and hands it to a private parser that maps org.json objects onto beans. Each
 * POST adds ver, os and project fields plus a cookie, and counts only a JSON code of 1 as success.
 * No mutable state is shared between calls; public methods catch their exceptions and report
 * failure as null or false (publishTrailer as a bean with success false), and every call blocks
 * the calling thread.
 */
package com.telnozo.cms.media;

import android.text.TextUtils;
import android.util.Log;

import com.telnozo.chatroom.UserBean;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.UserUtil;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.util.HttpHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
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

public class MediaUtil {

	private static final String TAG = "MediaUtil";

	public static final int FEEDBACK_TYPE_PERSONAL = -1;

	public static final int FEEDBACK_TYPE_WEILIVE = 1;

	public static final int FEEDBACK_TYPE_ANSWER = 0;

	/**
	 * 
	 * 获取专题列表
	 * 
	 * @param mediaId
	 *            媒体id
	 * @param pageIndex
	 *            页数,从0开始计数,负数按0处理
	 * @param pageSize
	 *            数量,负数按0处理
	 * @return
	 */
	public static MediaListBean getTopic(String mediaId, int pageIndex, int pageSize) {
		// Stays null unless a 200 response arrives and the parser returns a bean; every failure
		// path below falls through to this value.
		MediaListBean mediaListBeans = null;
		String url = "";
		try {

			// Paging is always sent first, then mid is appended without encoding, so the id must
			// already be URL-safe and a null mediaId is sent as the text null.
			url = "http://" + Parameter.getUriMediaWidthVer()
					+ "/api/get_specials?";

			// Negative paging is clamped rather than rejected: getTopic("m1", -3, -5) requests
			// page=0&pagesize=0.
			pageIndex = pageIndex < 0 ? 0 : pageIndex;
			url += "page=" + pageIndex;
			pageSize = pageSize < 0 ? 0 : pageSize;
			url += "&pagesize=" + pageSize;
			url += "&mid=" + mediaId;
			Log.i(TAG, "get() url = " + url);

			// Both the connect timeout and the socket read timeout are 10000 ms; a timeout throws,
			// is caught below, and the method returns null.
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);

			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(url);
			// Runs the request synchronously on the calling thread; on Android a network call like
			// this must not be made from the main thread.
			HttpResponse httpResponse = client.execute(httpGet);

			Log.i(TAG, "get() StatusCode = "
					+ httpResponse.getStatusLine().getStatusCode());

			// Only HTTP 200 bodies are read; any other status leaves the result null.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String readStr = "";

				// readLine strips line terminators, so the body is joined without newlines; only
				// whitespace between JSON tokens is lost, which does not change what the parser
				// sees.
				while ((readStr = br.readLine()) != null) {
					sb.append(readStr);
				}
				is.close();
				String resultStr = sb.toString();
				Log.d(TAG, "get() jsonResult = " + resultStr);

				// toString never yields null, so an empty body also reaches the parser; it fails
				// inside the parser's own try, which then returns an empty MediaListBean rather
				// than null.
				if (resultStr != null) {
					mediaListBeans = parseJsonToMediaListBean(resultStr);
				}
			}

			// Releases the client's connections; reached only when no exception was thrown above.
			client.getConnectionManager().shutdown();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mediaListBeans;
	}

	/**
	 * 获取轮播头条图片列表
	 * 
	 * @param columnId
	 *            栏目id,负数时不传
	 * @param hangye
	 *            所属行业,负数时不传
	 * @param area
	 *            地域,负数时不传
	 * @return
	 */
	public static MediaListBean getSlides(int columnId, int hangye, int area) {
		// Same request, read and parse pipeline as getTopic, but without paging and with optional
		// numeric filters.
		MediaListBean mediaListBeans = null;
		String url = "";
		try {

			url = "http://" + Parameter.getUriMediaWidthVer()
					+ "/api/get_slides?";

			// Each filter is added only when non-negative, in the order cid, area, hangye; when
			// cid is skipped the query starts with an ampersand, e.g. getSlides(-1, 4, 2) builds
			// get_slides?&area=2&hangye=4.
			if (columnId >= 0) {
				url += "cid=" + columnId;
			}
			if (area >= 0) {
				url += "&area=" + area;
			}
			if (hangye >= 0) {
				url += "&hangye=" + hangye;
			}

			Log.i(TAG, "get() url = " + url);

			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);

			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = client.execute(httpGet);

			Log.i(TAG, "get() StatusCode = "
					+ httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String readStr = "";

				while ((readStr = br.readLine()) != null) {
					sb.append(readStr);
				}
				is.close();
				String resultStr = sb.toString();
				Log.d(TAG, "get() jsonResult = " + resultStr);

				if (resultStr != null) {
					// The parser returns null when the JSON code is 0 or absent, and otherwise a
					// bean even if the list part fails to parse.
					mediaListBeans = parseJsonToMediaListBean(resultStr);
				}
			}

			client.getConnectionManager().shutdown();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mediaListBeans;
	}

	/**
	 * 获取媒体列表
	 * 
	 * @param columnId
	 *            栏目id
	 * @param hangye
	 *            所属行业
	 * @param area
	 *            地域
	 * @param tag
	 *            tag
	 * @param title
	 *            标题
	 * @param pageIndex
	 *            页码
	 * @param pageSize
	 *            页码大小
	 * @return
	 */
	public static MediaListBean getMedias(int columnId, int hangye, int area,
			String tag, String title, int pageIndex, int pageSize) {

		MediaListBean mediaListBeans = null;
		String url = "";
		try {

			url = "http://" + Parameter.getUriMediaWidthVer()
					+ "/api/get_medias?";

			// Paging is clamped to zero and always written first, so every filter below can start
			// with an ampersand.
			pageIndex = pageIndex < 0 ? 0 : pageIndex;
			url += "page=" + pageIndex;
			pageSize = pageSize < 0 ? 0 : pageSize;
			url += "&pagesize=" + pageSize;

			// A negative value means the filter is not set; parameter order in the query is cid,
			// area, hangye, which differs from the argument order.
			if (columnId >= 0) {
				url += "&cid=" + columnId;
			}
			if (area >= 0) {
				url += "&area=" + area;
			}
			if (hangye >= 0) {
				url += "&hangye=" + hangye;
			}

			// Text filters are URL-encoded as UTF-8 and skipped when null or empty; for example
			// getMedias(-1, 3, -1, "news", null, 2, 20) requests
			// page=2&pagesize=20&hangye=3&tag=news.
			if (!TextUtils.isEmpty(tag)) {
				url += "&tag=" + URLEncoder.encode(tag, "UTF-8");
			}
			if (!TextUtils.isEmpty(title)) {
				url += "&title=" + URLEncoder.encode(title, "UTF-8");
			}

			Log.i(TAG, "get() url = " + url);

			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);

			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = client.execute(httpGet);

			Log.i(TAG, "get() StatusCode = "
					+ httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String readStr = "";

				while ((readStr = br.readLine()) != null) {
					sb.append(readStr);
				}
				is.close();
				String resultStr = sb.toString();
				Log.d(TAG, "get() jsonResult = " + resultStr);

				if (resultStr != null) {
					mediaListBeans = parseJsonToMediaListBean(resultStr);
					
					// The parser reads only pagecount and totalcount from the body, so the clamped
					// request values are stamped onto the result here; a null result from code 0
					// skips this.
					if(mediaListBeans!=null){
						mediaListBeans.setPageIndex(pageIndex); 
						mediaListBeans.setPageSize(pageSize);
					}
				}
			}

			client.getConnectionManager().shutdown();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mediaListBeans;
	}

	/**
	 * 获取媒体详细内容
	 * 
	 * @param mediaId
	 *            媒体id
	 * @param userId
	 *            用户的id,可为空
	 * @return
	 */
	public static MediaBean detail(String mediaId, String userId) {
		MediaBean result = null;
		
		// An empty or null media id returns null immediately, without any network call.
		if (TextUtils.isEmpty(mediaId) ) {
			Log.i(TAG, "detail() mediaId = " + mediaId);
			return result;
		}
		
		String url = "";
		try {

			url = "http://" + Parameter.getUriMediaWidthVer() + "/api/get_detail?";

			url += "mid=" + mediaId;
			// uid is optional: an empty or null userId leaves the query as mid only, e.g.
			// detail("42", null) requests get_detail?mid=42.
			if (TextUtils.isEmpty(userId)) {
				url += "";
			} else {
				url += "&uid=" + userId;
			}

			Log.i(TAG, "detail() url = " + url);

			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);

			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = client.execute(httpGet);

			Log.i(TAG, "detail() StatusCode = "
					+ httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String readStr = "";

				while ((readStr = br.readLine()) != null) {
					sb.append(readStr);
				}
				is.close();
				String resultStr = sb.toString();
				Log.d(TAG, "detail() jsonResult = " + resultStr);
				if (resultStr != null) {
					JSONObject jso;
					// Parse errors are caught here so they do not reach the outer handler; result
					// simply stays null.
					try {
						jso = new JSONObject(resultStr);
						// optInt yields 0 for a missing code as well, so a body without code is
						// treated like an explicit failure and null is returned.
						if (jso.optInt("code") == 0) {
							return result;
						}
						// A missing data object makes parseJsonToMediaBean receive null; its first
						// field read throws inside its own try and it returns null, so result
						// stays null.
						JSONObject data = jso.optJSONObject("data");
						result = parseJsonToMediaBean(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			client.getConnectionManager().shutdown();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	


	/**
	 * 通过用户号码来搜索收藏内容
	 * 
	 * @param mpno
	 *            用户号码
	 * @return
	 */
	public static ArrayList<MediaBean> getCollects(String mpno) {

		String url = "";
		try {

			// The user number is appended without encoding, so it must be URL-safe.
			url = "http://" + Parameter.getUriMediaWidthVer()
					+ "/api/get_favorites?mpno=" + mpno;

			Log.i(TAG, "get() url = " + url);

			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);

			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = client.execute(httpGet);

			Log.i(TAG, "get() StatusCode = "
					+ httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String readStr = "";

				while ((readStr = br.readLine()) != null) {
					sb.append(readStr);
				}
				is.close();
				String resultStr = sb.toString();
				Log.d(TAG, "get() jsonResult = " + resultStr);

				if (resultStr != null) {
					// Returns straight from the parser: null when code is 0 or the list cannot be
					// read, otherwise a list that may be empty.
					return parseJsonToListMedia(resultStr);
				}
			}

			client.getConnectionManager().shutdown();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached on a non-200 status or after any exception.
		return null;
	}

	/**
	 * Deletes one favorite record by its record id, the value parseJsonToListMedia stores as
	 * collectId from _id, and returns true only when the server answers with code 1.
	 */
	public static boolean deleteCollectOne(String id, String cookie) {

		// HttpHelper owns the connection: connect comes before doPost, and disconnect in the
		// finally block runs on every path, including the early return true.
		HttpHelper httpHelper = new HttpHelper();
		try {
			String url = "http://" + Parameter.getUriMediaWidthVer()
					+ "/api/delete_favorites";

			httpHelper.connect();

			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			// Sending _id here, where deleteCollectAll sends mpno, is the only difference between
			// the two requests to the same endpoint.
			dataList.add(new BasicNameValuePair("_id", id));
			// ver, os and project accompany every POST in this class with the same values.
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));
			dataList.add(new BasicNameValuePair("project",
					Parameter.getProjectId()));

			Log.i(TAG, "deleteCollectOne() url = " + url);

			// The caller's cookie is passed through unchanged; how it is attached is decided
			// inside HttpHelper.
			HttpResponse httpResponse = httpHelper.doPost(url, dataList, cookie);

			Log.i(TAG, "deleteCollectOne() StatusCode = "
					+ httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String readStr = "";

				while ((readStr = br.readLine()) != null) {
					sb.append(readStr);
				}
				is.close();
				String resultStr = sb.toString();
				Log.i(TAG, "deleteCollectOne() jsonResult = " + resultStr);

				// An empty body or unparsable JSON falls through to false; only code 1 counts as
				// success, so code 0, a missing code or any other value is a failure.
				if (!TextUtils.isEmpty(resultStr)) {
					try {
						JSONObject jsb = new JSONObject(resultStr);
						int code = jsb.optInt("code");

						if (code == 1) {
							return true;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				httpHelper.disconnect();
			} catch (Exception e2) {
			}
		}
		return false;
	}

	/**
	 * Posts a user number to the same favorite-deletion endpoint as deleteCollectOne, with mpno in
	 * place of a record id; true only on code 1, false on any other code, status or exception.
	 */
	public static boolean deleteCollectAll(String mpno, String cookie) {

		HttpHelper httpHelper = new HttpHelper();
		try {
			String url = "http://" + Parameter.getUriMediaWidthVer()
					+ "/api/delete_favorites";

			httpHelper.connect();

			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("mpno", mpno));
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));
			dataList.add(new BasicNameValuePair("project",
					Parameter.getProjectId()));

			Log.i(TAG, "deleteCollectAll() url = " + url);

			HttpResponse httpResponse = httpHelper.doPost(url, dataList, cookie);

			Log.i(TAG, "deleteCollectAll() StatusCode = "
					+ httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String readStr = "";

				while ((readStr = br.readLine()) != null) {
					sb.append(readStr);
				}
				is.close();
				String resultStr = sb.toString();
				Log.i(TAG, "deleteCollectAll() jsonResult = " + resultStr);

				if (!TextUtils.isEmpty(resultStr)) {
					try {
						JSONObject jsb = new JSONObject(resultStr);
						int code = jsb.optInt("code");

						if (code == 1) {
							return true;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				httpHelper.disconnect();
			} catch (Exception e2) {
			}
		}
		return false;
	}


	/**
	 * Builds favorites from a list response, reading a narrower field set than
	 * parseJsonToMediaBean (no content, url, source, assist or activity fields) while keeping _id
	 * as collectId for deleteCollectOne.
	 */
	private static ArrayList<MediaBean> parseJsonToListMedia(String json) {

		try {
			JSONObject jsb = new JSONObject(json);
			// Code 0 or a missing code means failure, signalled by null rather than an empty list.
			if (jsb.optInt("code") == 0) {
				return null;
			}
			// The list is fetched as a string and parsed again; when list is missing, optString
			// returns an empty string, the JSONArray constructor throws, and the method returns
			// null.
			JSONArray jsa = new JSONArray(jsb.optString("list"));
			ArrayList<MediaBean> list = new ArrayList<MediaBean>();
			MediaBean mediaBean;

			for (int i = 0; i < jsa.length(); i++) {
				JSONObject jso = jsa.optJSONObject(i);
				// Non-object array entries are skipped, so the result can be shorter than the JSON
				// array.
				if (jso != null) {
					mediaBean = new MediaBean();
					mediaBean.setTitle(jso.optString("title"));
					mediaBean.setType(jso.optInt("type"));
					mediaBean.setDesc(jso.optString("desc"));
					mediaBean.setId(jso.optString("mid"));
					mediaBean.setCollectId(jso.optString("_id"));
					mediaBean.setTel(jso.optString("tel"));
					mediaBean.setType((jso.optInt("type")));
					mediaBean.setVideo((jso.optString("video")));
					mediaBean.setShareUrl(jso.optString("shareurl"));
					mediaBean.setCommentCount(jso.optInt("commentcount"));
					mediaBean.setClickCount(jso.optInt("clickcount"));
					mediaBean.setCreateTime(jso.optLong("createtime"));
					mediaBean.setColumnId(jso.optInt("cid"));
					// One pics string fills the small, middle and big image URLs alike.
					mediaBean.setImgSmallUrl((jso.optString("pics")));
					mediaBean.setImgMiddleUrl((jso.optString("pics")));
					mediaBean.setImgBigUrl((jso.optString("pics")));
					list.add(mediaBean);
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Creates its result before parsing, so a parse error returns that partly filled bean instead
	 * of null; only code 0 or a missing code yields null.
	 */
	private static MediaListBean parseJsonToMediaListBean(String json) {
		MediaListBean mediaListBean = new MediaListBean();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.optInt("code") == 0) {
				return null;
			}

			// Page count and total count come from the body; page index and size are not read here
			// and are set by getMedias.
			mediaListBean
					.setPageCount((jsonObject.optInt("pagecount")));
			mediaListBean.setTotalCount((jsonObject.optInt("totalcount")));
			JSONArray jsa = new JSONArray(jsonObject.optString("list"));

			ArrayList<MediaBean> mediaList = new ArrayList<MediaBean>();

			for (int i = 0; i < jsa.length(); i++) {
				JSONObject jso = jsa.optJSONObject(i);
				if (jso != null) {

					// Entries the item parser cannot read come back null and are left out.
					MediaBean mediaBean = parseJsonToMediaBean(jso);

					if (mediaBean != null)
						mediaList.add(mediaBean);
				}
			}

			// The list is set only after every entry is processed; if the list array fails to
			// parse, the returned bean has counts but no list.
			mediaListBean.setList(mediaList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mediaListBean;
	}

	/**
	 * Maps one media JSON object to a MediaBean; a null object throws on the first read and the
	 * outer catch turns the result into null, which parseJsonToMediaListBean filters out and
	 * detail passes on.
	 */
	private static MediaBean parseJsonToMediaBean(JSONObject jso) {
		MediaBean bean = null;
		try {
			bean = new MediaBean();
			bean.setTitle(jso.optString("title"));
			bean.setId(jso.optString("mid"));
			bean.setCollectId(jso.optString("_id"));
			bean.setTel(jso.optString("tel"));
			bean.setContent(jso.optString("content"));
			bean.setUrl(jso.optString("url"));
			bean.setCreateTime((jso.optLong("createtime")));
			bean.setColumnId(jso.optInt("cid"));
			bean.setSource(jso.optString("source"));
			bean.setCommentCount(jso.optInt("commentcount"));
			bean.setCommentStatus((jso.optInt("commentstatus")));
			bean.setClickCount(jso.optInt("clickcount"));
			bean.setAssistCount(jso.optInt("assistcount"));
			bean.setAssisted(jso.optInt("assisted"));

			bean.setDesc(jso.optString("desc"));
			bean.setVideo(jso.optString("video"));
			bean.setShareUrl(jso.optString("shareurl"));
			bean.setType((jso.optInt("type")));
			// The same pics value is stored as all three image sizes.
			bean.setImgSmallUrl((jso.optString("pics")));
			bean.setImgMiddleUrl((jso.optString("pics")));
			bean.setImgBigUrl((jso.optString("pics")));
			bean.setActivityaddress(jso.optString("activityaddress"));
			bean.setActivitystime(jso.optLong(("activitystime")));
			bean.setActivityetime(jso.optLong("activityetime"));
			// optString gives an empty string, never null, when a key is missing, so tag and the
			// other string fields are never null here.
			bean.tag = jso.optString("tag");

			
			// images is read as a string so its length can gate parsing: strings of 10 characters
			// or fewer, such as an empty string or [], leave picList unset.
			String imagesStr = jso.optString("images");
			if (imagesStr.length() > 10) {
				// Picture parsing has its own try, so a malformed images value drops only picList
				// and the bean is still returned with its other fields.
				try {
					JSONArray jsa = new JSONArray(imagesStr);
					ArrayList<PicsBean> picList = new ArrayList<PicsBean>();

					for (int j = 0; j < jsa.length(); j++) {
						JSONObject json = jsa.optJSONObject(j);
						// Non-object entries are skipped; each kept entry yields a PicsBean with
						// title, imgurl and desc.
						if (json != null) {
							PicsBean pItem = new PicsBean();
							pItem.setTitle(json.optString("title"));
							pItem.setImgurl(json.optString("imgurl"));
							pItem.setDesc(json.optString("desc"));
							picList.add(pItem);
						}
					}
					bean.setPicList(picList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}

		return bean;
	}
	
	/**
	 * 获取直播列表
	 * @return
	 */
	public static List<WeLive> getMediaLives(){
		String url = "";
		try {

			// The body is a list of groups, each parsed into a WeLive with its own nested list of
			// live items.
			url = "http://" + Parameter.getUriMediaWidthVer()
					+ "/api/lives/get_home";

			Log.i(TAG, "get() url = " + url);

			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);

			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = client.execute(httpGet);

			Log.i(TAG, "get() StatusCode = "
					+ httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String readStr = "";

				while ((readStr = br.readLine()) != null) {
					sb.append(readStr);
				}
				is.close();
				String resultStr = sb.toString();
				Log.d(TAG, "get() jsonResult = " + resultStr);

				if (resultStr != null) {
					// null here means code 0, an unreadable list, or a failure inside any group or
					// item.
					return parseJsonToListMediaLive(resultStr);
				}
			}

			client.getConnectionManager().shutdown();

		} catch (Exception e) {
			e.printStackTrace();
		} 

		return null;
	}
	
	/**
	 * Fetches live items filtered by live type and column name, returning a flat list of
	 * WeLiveBean or null on any failure.
	 */
	public static List<WeLiveBean> getLitchiLives(int liveType, String columnname){
		String url = "";
		try {
			// Both keys are always present: liveType -1 sends an empty livetype and an empty
			// columnname sends an empty value, e.g. getLitchiLives(-1, "") requests
			// get_lives?livetype=&columnname=. The one-argument URLEncoder.encode uses the
			// platform default charset, and a null columnname throws there, so the method returns
			// null.
			url = "http://" + Parameter.getUriMediaWidthVer()
					+ "/api/lives/get_lives?livetype="+((liveType==-1)?"":liveType)+"&columnname="+("".equals(columnname)?"":URLEncoder.encode(columnname));
			Log.i(TAG, "get() url = " + url);

			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);

			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = client.execute(httpGet);

			Log.i(TAG, "get() StatusCode = "
					+ httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String readStr = "";

				while ((readStr = br.readLine()) != null) {
					sb.append(readStr);
				}
				is.close();
				String resultStr = sb.toString();
				Log.d(TAG, "get() jsonResult = " + resultStr);
				if (resultStr != null) { return parseJsonToLitchiListMediaLive(resultStr); }
			}
			client.getConnectionManager().shutdown();
		} catch (Exception e) { e.printStackTrace(); } 
		return null;
	}
	
	/**
	 * Entries are not checked for null before mapping: a non-object entry, or any entry whose type
	 * is not an integer, makes parseJsonObjToWeiLiveBean throw and the whole result becomes null.
	 */
	private static List<WeLiveBean> parseJsonToLitchiListMediaLive(String json) {
		try {
			JSONObject jsb = new JSONObject(json);
			if (jsb.optInt("code") == 0) { return null; }
			// A missing list turns into an empty string, which the JSONArray constructor rejects,
			// so the method returns null rather than an empty list.
			JSONArray jsa = new JSONArray(jsb.optString("list"));
			List<WeLiveBean> list = new ArrayList<WeLiveBean>();
			if (jsa != null && jsa.length() > 0) {
				for (int i = 0; i < jsa.length(); i++) {
					WeLiveBean bean = parseJsonObjToWeiLiveBean(jsa.optJSONObject(i));
					list.add(bean);
				}
			}
			return list;
		} catch (Exception e) { e.printStackTrace(); } 
		return null;
	}
	
	
	
	/**
	 * Parses the home layout into WeLive groups; code 0 or a missing code gives null, and any
	 * failure inside a group discards the whole list.
	 */
	private static List<WeLive> parseJsonToListMediaLive(String json) {
		try {
			JSONObject jsb = new JSONObject(json);
			if (jsb.optInt("code") == 0) {
				return null;
			}
			JSONArray jsa = new JSONArray(jsb.optString("list"));
			List<WeLive> list = new ArrayList<WeLive>();

			
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject jso = jsa.optJSONObject(i);
				if (jso != null) {
					// The group is added before its fields are set; a failure while filling it
					// aborts the whole parse, so a half-filled group is never returned.
					WeLive mediaLive = new WeLive();
					list.add(mediaLive);
					
					mediaLive.title = jso.optString("title");
					mediaLive.hometype = jso.optString("hometype");
					mediaLive.rowcount = jso.optString("rowcount");
					mediaLive.columncount = jso.optString("columncount");
					mediaLive.icon = jso.optString("icon");
					// condition is optional; when the object is absent the group's condition field
					// is left unchanged.
					JSONObject condiObj = jso.optJSONObject("condition");
					if(condiObj!=null){
						// Condition is an inner class, so it is created through the owning WeLive
						// instance.
						mediaLive.condition = mediaLive.new Condition();
						mediaLive.condition.columntype = condiObj.optString("columntype");
						mediaLive.condition.livetype = condiObj.optString("livetype");
						mediaLive.condition.columnname = condiObj.optString("columnname");
						mediaLive.condition.listtype = condiObj.optString("listtype");
					}
					
					// Items are appended to the group's mediaLiveBeans, which must already be
					// non-null; an entry that is not an object makes the item parser throw and the
					// whole method returns null.
					JSONArray beanArray = jso.optJSONArray("list");
					if(beanArray!=null&&beanArray.length()>0){
						for (int j = 0; j < beanArray.length(); j++) {
							WeLiveBean bean = parseJsonObjToWeiLiveBean(beanArray.optJSONObject(j));
							if(bean!=null) mediaLive.mediaLiveBeans.add(bean);
						}
					}
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Fetches more live items for the given column filters: columntype and columnname are encoded
	 * with the platform default charset, livetype is added only when non-empty, and _id, page,
	 * pagesize and os go in unencoded. A null columntype or columnname throws during encoding and
	 * the method returns null.
	 */
	public static List<WeLiveBean> getMoreMediaLives(String _id, String columntype, String columnname, String livetype, 
			String mpno, int page, int pagesize, int os){
		String url = "";
		try {

			url = "http://" + Parameter.getUriMediaWidthVer()
					+ "/api/lives/get_lives?columntype="+URLEncoder.encode(columntype)+""
					+ "&columnname="+URLEncoder.encode(columnname)+(TextUtils.isEmpty(livetype)?"":"&livetype="+livetype)
					+ "&_id="+_id+"&page="+page+"&pagesize="+pagesize+"&os="+os;

			Log.i(TAG, "get() url = " + url);

			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);

			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = client.execute(httpGet);

			Log.i(TAG, "get() StatusCode = "
					+ httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String readStr = "";

				while ((readStr = br.readLine()) != null) {
					sb.append(readStr);
				}
				is.close();
				String resultStr = sb.toString();
				Log.d(TAG, "get() jsonResult = " + resultStr);

				if (resultStr != null) {
					// The string parser returns an empty list when the body has no list array, and
					// null for code 0 or a bad entry.
					return parseJsonToListMediaLiveBean(resultStr);
				}
			}

			client.getConnectionManager().shutdown();

		} catch (Exception e) {
			e.printStackTrace();
		} 

		return null;
	}
	
	/**
	 * Maps one live item, filling nested objects only when present. It has no try block, so every
	 * exception, including the NullPointerException from a null jObj, propagates to the calling
	 * parser, each of which turns it into a null result.
	 */
	private static WeLiveBean parseJsonObjToWeiLiveBean(JSONObject jObj){
		WeLiveBean mediaLiveBean = new WeLiveBean();
		mediaLiveBean._id = jObj.optString("_id");
		// Server times are in seconds and are stored in milliseconds: createtime 1500 becomes
		// 1500000. publishTrailer divides by 1000 on the way back.
		mediaLiveBean.createtime = jObj.optLong("createtime")*1000;
		mediaLiveBean.starttime = jObj.optLong("starttime")*1000;
		mediaLiveBean.tagicon = jObj.optString("tagicon");
		// type arrives as text and must parse as an integer; a missing type gives an empty string
		// and Integer.valueOf throws NumberFormatException, failing the whole item.
		mediaLiveBean.type = Integer.valueOf(jObj.optString("type"));
		mediaLiveBean.pics = (jObj.optString("pics"));
		mediaLiveBean.attr = (jObj.optInt("attr"));
	
		
		//columns
		JSONObject cloObj = jObj.optJSONObject("columns");
		// columns type and name are copied only when the columns object is present.
		if(cloObj!=null){
			 mediaLiveBean.columns_type = (cloObj.optInt("type"));
			 mediaLiveBean.columns_name = (cloObj.optString("name"));
		}
				
		
		//chatroom
		JSONObject chatObj = jObj.optJSONObject("chatroom");
		if(chatObj!=null){
			mediaLiveBean.chatid = (chatObj.optString("chatroomid"));
			mediaLiveBean.chatname =  (chatObj.optString("chatroomname"));
			// isjoin defaults to false when the key is absent.
			mediaLiveBean.chatjoin = (chatObj.optBoolean("isjoin", false));
		}
				
		
		//guest
		JSONArray ja = jObj.optJSONArray("guest");
		// guestList is assigned only when guest has at least one entry; with no guests the field
		// is left as WeLiveBean set it.
		if(ja!=null&&ja.length()>0){
			mediaLiveBean.guestList=new ArrayList<UserBean>();
			for(int h=0;h<ja.length();h++){
				JSONObject it = ja.optJSONObject(h);
				if(it!=null){
					// Each guest's avatar URL is built from the host in Parameter.getUriFuYao()
					// and the guest's userid; non-object entries are skipped.
					UserBean ub = new UserBean(it.optString("mpno"), it.optString("nickname"), "http://"+Parameter.getUriFuYao()+"/user/headimg?img="+it.optString("userid"));
					mediaLiveBean.guestList.add(ub);
				}
			}
		}
		//cds
		JSONObject cdsObj = jObj.optJSONObject("cds");
		if(cdsObj!=null){
			// When a cds object exists, tid and uid are set to fixed literal values, while wlid
			// and url come from the cds object; the cds cid is what publishTrailer later sends
			// back under the key cid.
			mediaLiveBean.tid="tid001";
			mediaLiveBean.uid="dortatra";
			mediaLiveBean.wlid = (cdsObj.optString("cid"));
			mediaLiveBean.url = (cdsObj.optString("url"));
		}
		
		//user
		JSONObject userObj = jObj.optJSONObject("user");
		// Publisher fields are filled only when a user object is present; roles is kept as a raw
		// string.
		if(userObj!=null){
			mediaLiveBean.user_roles=(userObj.optString("roles"));
			mediaLiveBean.user_face=(userObj.optString("face"));
			mediaLiveBean.user_nickname=(userObj.optString("nickname"));
			mediaLiveBean.user_mpno=(userObj.optString("mpno"));
		}
				
		
		mediaLiveBean.desc = jObj.optString("desc");
		mediaLiveBean.title = jObj.optString("title");
		mediaLiveBean.assistcount = (jObj.optInt("assistcount"));
		// The JSON key is delaytime; its int value is stored in delaysecond.
		mediaLiveBean.delaysecond=(jObj.optInt("delaytime"));
		
		
		//location
		JSONObject locObj = jObj.optJSONObject("location");
		// Coordinates are kept as strings exactly as sent; no numeric parsing happens here.
		if(locObj!=null){
			mediaLiveBean.location_city =(locObj.optString("city"));
			mediaLiveBean.location_address =(locObj.optString("address"));
			mediaLiveBean.location_lat =(locObj.optString("lat"));
			mediaLiveBean.location_lon =(locObj.optString("lon"));			
		}
		
		// Ad fields are copied only when isads is exactly 1 and an ads object exists; they are
		// written into the existing ads object, which must be non-null.
		mediaLiveBean.isads = jObj.optInt("isads");
		JSONObject adsobj = jObj.optJSONObject("ads");
		if(mediaLiveBean.isads==1 && adsobj!=null){
			mediaLiveBean.ads.commodity = adsobj.optString("commodity");
			mediaLiveBean.ads.envelope=adsobj.optString("envelope");
			mediaLiveBean.ads.time=adsobj.optString("time");
			mediaLiveBean.ads.url=adsobj.optString("url");
		}
		return mediaLiveBean;
	}
	
	/**
	 * Wraps a single-item response: null for code 0, a missing code, no data object or any mapping
	 * failure, otherwise the mapped WeLiveBean.
	 */
	private static WeLiveBean parseJsonToMediaLiveBean(String json){
		WeLiveBean mediaLiveBean = null;
		try {
			JSONObject jsb = new JSONObject(json);
			if(jsb.optInt("code")==0){
				return mediaLiveBean;
			}
			JSONObject jObj = jsb.optJSONObject("data");
			
			if(jObj==null) return mediaLiveBean;
			
			mediaLiveBean = parseJsonObjToWeiLiveBean(jObj);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mediaLiveBean;
	}
	
	/**
	 * Checks code, then hands the list array to the public overload, parsing the JSON twice. A
	 * missing list gives a null array, which the overload turns into an empty list, so here only
	 * code 0, a missing code, a bad body or a bad item yields null.
	 */
	private static List<WeLiveBean> parseJsonToListMediaLiveBean(String json){
		List<WeLiveBean> list = null;
		try {
			if(new JSONObject(json).optInt("code")==0){
				return list;
			}
			
			JSONArray beanArray = new JSONObject(json).optJSONArray("list");
			list = parseJsonToListMediaLiveBean(beanArray);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * Maps an array of live items: a null or empty array gives an empty list, and any entry that
	 * is not an object or fails mapping makes the whole call return null instead of a partial
	 * list.
	 */
	public static List<WeLiveBean> parseJsonToListMediaLiveBean(JSONArray beanArray){
		try {
			List<WeLiveBean> list = new ArrayList<WeLiveBean>();
			if(beanArray!=null&&beanArray.length()>0){
				for (int j = 0; j < beanArray.length(); j++) {
					WeLiveBean bean = parseJsonObjToWeiLiveBean(beanArray.optJSONObject(j));
					if(bean!=null) list.add(bean);
				}
				return list;
			}else{
				return list;
			}
		} catch (Exception e) { e.printStackTrace();} 
		return null;
		
	}
	
	/*
	 * 获取直播分类列表
	 * name type
	 */
	
	public static List<MediaSectionType> getMediaSectionTypes() {

		String url = "";
		try {

			// Fetches the live categories as name and type pairs.
			url = "http://" + Parameter.getUriMediaWidthVer()
					+ "/api/lives/get_columns";

			Log.i(TAG, "get() url = " + url);

			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);

			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = client.execute(httpGet);

			Log.i(TAG, "get() StatusCode = "
					+ httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String readStr = "";

				while ((readStr = br.readLine()) != null) {
					sb.append(readStr);
				}
				is.close();
				String resultStr = sb.toString();
				Log.d(TAG, "get() jsonResult = " + resultStr);

				if (resultStr != null) {
					return parseJsonToListMediaSections(resultStr);
				}
			}

			client.getConnectionManager().shutdown();

		} catch (Exception e) {
			e.printStackTrace();
		} 

		return null;
	}
	
	/**
	 * Code 0 or a missing code gives null; a missing list gives an empty list.
	 */
	private static List<MediaSectionType> parseJsonToListMediaSections(String json) {

		try {
			if (new JSONObject(json).optInt("code") == 0) {
				return null;
			}
			List<MediaSectionType> list = new ArrayList<MediaSectionType>();
			JSONArray beanArray = new JSONObject(json).optJSONArray("list");
			MediaSectionType mediaLiveBean;
			if (beanArray != null && beanArray.length() > 0) {
				for (int j = 0; j < beanArray.length(); j++) {
					// Entries are not null-checked, so a non-object entry throws at the name read
					// and the whole method returns null.
					JSONObject beanObj = beanArray.optJSONObject(j);
					mediaLiveBean = new MediaSectionType();
					list.add(mediaLiveBean);
					
					// A missing name gives an empty string and a missing type gives 0.
					mediaLiveBean.name = beanObj.optString("name");
					mediaLiveBean.type = beanObj.optInt("type");
				}
			}
			return list;
		} catch (Exception e) { e.printStackTrace(); } 
		return null;
	}
	
	public static List<WeLiveBean> getMediaTrailers(String mpno, int page, int pagesize){
		String url = "";
		try {
			// Requests the get_trailer_near list for a user number; the query carries fixed paging
			// of page 0 and size 50 together with fixed os and project values, and mpno goes in
			// unencoded.
			url = "http://" + Parameter.getUriMediaWidthVer()
					+ "/api/lives/get_trailer_near?mpno="+mpno
					+ "&page=0&pagesize=50&os=android&project=fuguang";
			Log.i(TAG, "get() url = " + url);
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);

			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = client.execute(httpGet);

			Log.i(TAG, "get() StatusCode = "+httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String readStr = "";
				while ((readStr = br.readLine()) != null) { sb.append(readStr); }
				is.close();
				String resultStr = sb.toString();
				Log.d(TAG, "get() jsonResult = " + resultStr);
				// Uses the same list parser as getMoreMediaLives, so results follow its
				// empty-versus-null rules.
				if (resultStr != null) { return parseJsonToListMediaLiveBean(resultStr); }
			}
			client.getConnectionManager().shutdown();
		} catch (Exception e) { e.printStackTrace(); } 
		return null;
	}
	
	public static WeLiveBean getWlDetail(String _id, String mpno){
		String url = "";
		try {
			// Both ids go in unencoded; os, ver and project match the values the POST calls send.
			url = "http://" + Parameter.getUriMediaWidthVer()
					+ "/api/lives/get_detail?_id="+_id+"&mpno="+mpno
					+ "&os=Android&ver=1.1.0&project="+Parameter.getProjectId();
			
			Log.i(TAG, "getWlDetail() url = " + url);
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);

			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = client.execute(httpGet);

			Log.i(TAG, "getWlDetail() StatusCode = "+httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String readStr = "";
				while ((readStr = br.readLine()) != null) { sb.append(readStr); }
				is.close();
				String resultStr = sb.toString();
				Log.d(TAG, "getWlDetail() jsonResult = " + resultStr);
				// A null result comes from code 0, a missing code, a missing data object or an
				// item the mapper rejects.
				if (resultStr != null) { return parseJsonToMediaLiveBean(resultStr); }
			}
			client.getConnectionManager().shutdown();
		} catch (Exception e) { e.printStackTrace(); } 
		return null;
	}
	
	/**
	 * Result of publishTrailer, and a plain success holder in destroyWl and startWl; the id and
	 * chat room fields are filled only when the call succeeds and the response has a data object.
	 */
	public static class StartLiveBean implements Serializable{
		/**
		 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
		 * compatible.
		 */
		private static final long serialVersionUID = 4767315959049488599L;
		public boolean success = false;
		public String chatroomid = null;
		public String chatroomname = null;
		public String _id = null;
	}
	
	/**
	 * Posts a live item with the signed-in user's number, avatar and nickname and returns a
	 * StartLiveBean that is never null; success is true only for code 1, and on success the
	 * server's _id and chat room fields are copied in.
	 */
	public static StartLiveBean publishTrailer(String _id, String show, String wlid, String tid, 
			String cdsid, String uid, String url, String title, String desc, int type, 
			String columnsname, int columnstype, long starttimeMs, String pics){
		HttpHelper httpHelper = new HttpHelper();
		StartLiveBean bean = new StartLiveBean();
		bean.success = false;
		try {
			String ulrStr = "http://" + Parameter.getUriMediaWidthVer()+ "/api/lives/set_lives";
			httpHelper.connect();
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			// A null _id is sent as an empty string; the other arguments are passed to
			// BasicNameValuePair as they are.
			dataList.add(new BasicNameValuePair("_id", _id==null?"":_id));
			// The current user comes from UserManager; if getUserInfo returns null the resulting
			// exception is caught and the bean is returned with success false.
			dataList.add(new BasicNameValuePair("mpno", UserManager.getManager().getUserInfo().mpno));
			dataList.add(new BasicNameValuePair("face", UserUtil.getHeadImgUrl()));//用户头像
			dataList.add(new BasicNameValuePair("nickname", UserManager.getManager().getUserInfo().nickname));//用户昵称
			dataList.add(new BasicNameValuePair("uid", uid));
			// The wlid argument goes out under the key cid, the same key parseJsonObjToWeiLiveBean
			// reads back into wlid from the cds object.
			dataList.add(new BasicNameValuePair("cid", wlid));
			dataList.add(new BasicNameValuePair("cdsid", cdsid));
			dataList.add(new BasicNameValuePair("tid", tid));
			dataList.add(new BasicNameValuePair("url", url));//直播的url
			dataList.add(new BasicNameValuePair("title", title));//标题
			dataList.add(new BasicNameValuePair("desc", desc));//描述
			dataList.add(new BasicNameValuePair("type", type+""));//直播类型（type）
			dataList.add(new BasicNameValuePair("show", show));
			dataList.add(new BasicNameValuePair("columnsname", columnsname));//直播分类名称
			dataList.add(new BasicNameValuePair("columnstype", columnstype+""));
			// Milliseconds become whole seconds by integer division, matching the multiply-by-1000
			// step in parseJsonObjToWeiLiveBean; 90500 ms is sent as 90.
			dataList.add(new BasicNameValuePair("starttime", (starttimeMs/1000)+""));
			dataList.add(new BasicNameValuePair("pics", pics));
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));
			dataList.add(new BasicNameValuePair("project", Parameter.getProjectId()));
			Log.i(TAG, "publishTrailer() url = " + ulrStr);
			// Uses the session cookie held by UserManager rather than a caller-supplied one.
			HttpResponse httpResponse = httpHelper.doPost(ulrStr, dataList, UserManager.getManager().getCookie());
			Log.i(TAG, "publishTrailer() StatusCode = " + httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String readStr = "";
				while ((readStr = br.readLine()) != null) { sb.append(readStr); }
				is.close();
				String resultStr = sb.toString();
				Log.i(TAG, "publishTrailer() jsonResult = " + resultStr);
				if (!TextUtils.isEmpty(resultStr)) {
					try {
						JSONObject jsb = new JSONObject(resultStr);
						int code = jsb.optInt("code");
						// Any code other than 1 leaves success false and the id and chat room
						// fields null.
						bean.success = (code == 1);
						if(bean.success){
							JSONObject jo = jsb.optJSONObject("data");
							if(jo!=null){
								bean._id = jo.optString("_id");
								bean.chatroomid = jo.optString("chatroomid");
								bean.chatroomname = jo.optString("chatroomname");
							}
						}
					} catch (Exception e) { e.printStackTrace(); }
				}
			}
		} catch (Exception e) { e.printStackTrace(); } finally {
			try { httpHelper.disconnect(); } catch (Exception e2) { e2.printStackTrace(); }
		}
		return bean;
	}
	
	/**
	 * Posts an item id to set_lives_destroy with the session cookie from UserManager; true only on
	 * code 1. The StartLiveBean serves only as a holder for the success flag.
	 */
	public static boolean destroyWl(String _id){
		HttpHelper httpHelper = new HttpHelper();
		StartLiveBean bean = new StartLiveBean();
		bean.success = false;
		try {
			String ulrStr = "http://" + Parameter.getUriMediaWidthVer()+ "/api/lives/set_lives_destroy";
			httpHelper.connect();
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("_id", _id));
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));
			dataList.add(new BasicNameValuePair("project", Parameter.getProjectId()));
			Log.i(TAG, "destroyWl() url = " + ulrStr);
			HttpResponse httpResponse = httpHelper.doPost(ulrStr, dataList, UserManager.getManager().getCookie());
			Log.i(TAG, "destroyWl() StatusCode = " + httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String readStr = "";
				while ((readStr = br.readLine()) != null) { sb.append(readStr); }
				is.close();
				String resultStr = sb.toString();
				Log.i(TAG, "destroyWl() jsonResult = " + resultStr);
				if (!TextUtils.isEmpty(resultStr)) {
					try {
						JSONObject jsb = new JSONObject(resultStr);
						int code = jsb.optInt("code");
						bean.success = (code == 1);
					} catch (Exception e) { e.printStackTrace(); }
				}
			}
		} catch (Exception e) { e.printStackTrace(); } finally {
			try { httpHelper.disconnect(); } catch (Exception e2) { }
		}
		return bean.success;
	}
	
	/**
	 * Same shape as destroyWl but posts to set_lives_notice; true only on code 1, false on any
	 * other code, status or exception.
	 */
	public static boolean startWl(String _id){
		HttpHelper httpHelper = new HttpHelper();
		StartLiveBean bean = new StartLiveBean();
		bean.success = false;
		try {
			String ulrStr = "http://" + Parameter.getUriMediaWidthVer()+ "/api/lives/set_lives_notice";
			httpHelper.connect();
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("_id", _id));
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));
			dataList.add(new BasicNameValuePair("project", Parameter.getProjectId()));
			Log.i(TAG, "startWl() url = " + ulrStr);
			HttpResponse httpResponse = httpHelper.doPost(ulrStr, dataList, UserManager.getManager().getCookie());
			Log.i(TAG, "startWl() StatusCode = " + httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String readStr = "";
				while ((readStr = br.readLine()) != null) { sb.append(readStr); }
				is.close();
				String resultStr = sb.toString();
				Log.i(TAG, "startWl() jsonResult = " + resultStr);
				if (!TextUtils.isEmpty(resultStr)) {
					try {
						JSONObject jsb = new JSONObject(resultStr);
						int code = jsb.optInt("code");
						bean.success = (code == 1);
					} catch (Exception e) { e.printStackTrace(); }
				}
			}
		} catch (Exception e) { e.printStackTrace(); } finally {
			try { httpHelper.disconnect(); } catch (Exception e2) { }
		}
		return bean.success;
	}
	
	/**
	 * 
	 * @param _id 媒体id
	 * @param mpno 用户号码,同时作为联系方式
	 * @param cookie cookie
	 * @param type 反馈类型
	 * @param from 来源
	 * @param content 发布内容
	 * @return
	 */
	public static boolean feedback(String _id, String mpno, String cookie, String type, int from, String content){//反馈
		HttpHelper httpHelper = new HttpHelper();
		try {
			String url = "http://" + Parameter.getUriMediaWidthVer()
					+ "/api/set_feedback";

			httpHelper.connect();

			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("mid", _id));
			dataList.add(new BasicNameValuePair("mpno", mpno));
			dataList.add(new BasicNameValuePair("contact", mpno));
			dataList.add(new BasicNameValuePair("feedbacktype", type));
			dataList.add(new BasicNameValuePair("from", from+""));
			dataList.add(new BasicNameValuePair("content", content));
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));
			dataList.add(new BasicNameValuePair("project", Parameter.getProjectId()));
			
			Log.i(TAG, "feedback() url = " + url);

			HttpResponse httpResponse = httpHelper.doPost(url, dataList, cookie);

			Log.i(TAG, "feedback() StatusCode = " + httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String readStr = "";
				while ((readStr = br.readLine()) != null) { sb.append(readStr); }
				is.close();
				String resultStr = sb.toString();
				Log.i(TAG, "feedback() jsonResult = " + resultStr);
				if (!TextUtils.isEmpty(resultStr)) {
					try {
						JSONObject jsb = new JSONObject(resultStr);
						int code = jsb.optInt("code");
						// Returns inside the try, so the finally block still disconnects.
						return (code == 1);
					} catch (Exception e) { e.printStackTrace(); }
				}
			}
		} catch (Exception e) { e.printStackTrace(); } finally {
			try { httpHelper.disconnect();} catch (Exception e2) { }
		}
		return false;
	}
	
	/**
	 * Posts the applicant's details and id picture value to set_users with an empty _id, taking
	 * the user number and cookie from UserManager; true only for code 1.
	 */
	public static boolean applyRealAuth(String name, String occupation, String place, String idnumber, 
			String phone, String applyreasons, String idpics){
		HttpHelper httpHelper = new HttpHelper();

		try {
			String url = "http://" + Parameter.getUriMediaWidthVer()
					+ "/api/lives/set_users";

			httpHelper.connect();

			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("_id", ""));
			// If getUserInfo returns null this read throws; the exception is caught and false is
			// returned.
			dataList.add(new BasicNameValuePair("mpno", UserManager.getManager().getUserInfo().mpno));//用户号码
			dataList.add(new BasicNameValuePair("name", name));//用户姓名
			dataList.add(new BasicNameValuePair("occupation", occupation));//职业
			dataList.add(new BasicNameValuePair("place", place));//工作单位
			dataList.add(new BasicNameValuePair("idnumber", idnumber));//身份证
			dataList.add(new BasicNameValuePair("phone", phone));//电话
			dataList.add(new BasicNameValuePair("applyreasons", applyreasons));//申请理由
			dataList.add(new BasicNameValuePair("idpics", idpics));//图片
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));
			dataList.add(new BasicNameValuePair("project", Parameter.getProjectId()));
			Log.i(TAG, "deleteCollectAll() url = " + url);

			HttpResponse httpResponse = httpHelper.doPost(url, dataList, UserManager.getManager().getCookie());

			Log.i(TAG, "deleteCollectAll() StatusCode = "+ httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String readStr = "";
				while ((readStr = br.readLine()) != null) { sb.append(readStr); }
				is.close();
				String resultStr = sb.toString();
				Log.i(TAG, "deleteCollectAll() jsonResult = " + resultStr);
				if (!TextUtils.isEmpty(resultStr)) {
					try {
						JSONObject jsb = new JSONObject(resultStr);
						int code = jsb.optInt("code");
						if (code == 1) return true;
					} catch (Exception e) { e.printStackTrace(); }
				}
			}
		} catch (Exception e) { e.printStackTrace(); } finally {
			try { httpHelper.disconnect(); } catch (Exception e2) { }
		}
		return false;
	}
	
	public static boolean assistWl(String _id, String cookie, int count){
		// Non-positive counts are rejected locally with an error log, e.g. assistWl(id, cookie, 0)
		// returns false without any request.
		if(count<=0){
			Log.e(TAG, "assistWl() count = "+count+", _id = "+_id);
			return false;
		}
		HttpHelper httpHelper = new HttpHelper();
		try {
			String url = "http://" + Parameter.getUriMediaWidthVer()
					+ "/api/lives/set_lives_assist";

			httpHelper.connect();
			
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("_id", _id));
			// The count is posted as its decimal text with the caller's cookie; true only for code
			// 1.
			dataList.add(new BasicNameValuePair("assistcount", count+""));
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));
			dataList.add(new BasicNameValuePair("project", Parameter.getProjectId()));
			
			Log.i(TAG, "assistWl() url = " + url+", count = "+count+", _id = "+_id);
			
			HttpResponse httpResponse = httpHelper.doPost(url, dataList, cookie);
			Log.i(TAG, "assistWl() StatusCode = " + httpResponse.getStatusLine().getStatusCode());
			
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader( is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String readStr = "";
				while ((readStr = br.readLine()) != null) {
					sb.append(readStr);
				}
				is.close();
				String resultStr = sb.toString();
				Log.i(TAG, "assistWl() jsonResult = " + resultStr);

				if (!TextUtils.isEmpty(resultStr)) {
					try {
						JSONObject jsb = new JSONObject(resultStr);
						int code = jsb.optInt("code");

						if (code == 1) {
							return true;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				httpHelper.disconnect();
			} catch (Exception e2) {
			}
		}

		return false;
	}
	
	/**
	 * 通过用户号码来搜索申请认证审核结果
	 * 
	 * @param mpno
	 *            用户号码
	 * @return
	 */
	public static WeliveAuthResult getWeLiveAuthResult(String mpno) {

		String url = "";
		try {

			// mpno goes in unencoded along with the fixed os and ver values and the project id.
			url = "http://" + Parameter.getUriMediaWidthVer()
					+ "/api/lives/get_users?mpno=" + mpno+"&os=Android"+"&ver=1.1.0"+"&project="+Parameter.getProjectId();

			Log.i(TAG, "getWlDetail() url = " + url);

			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);

			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = client.execute(httpGet);

			Log.i(TAG, "getWlDetail() StatusCode = "
					+ httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String readStr = "";

				while ((readStr = br.readLine()) != null) {
					sb.append(readStr);
				}
				is.close();
				String resultStr = sb.toString();
				Log.d(TAG, "getWlDetail() jsonResult = " + resultStr);

				if (resultStr != null) {
					return parseJsonToWeLiveResultBean(resultStr);
				}
			}

			client.getConnectionManager().shutdown();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	
	/**
	 * Requires code to be exactly 1 rather than only rejecting 0; any other code or unparsable
	 * JSON gives null.
	 */
	private static WeliveAuthResult parseJsonToWeLiveResultBean(String json){
		WeliveAuthResult result = null;
		try {
			JSONObject jso = new JSONObject(json);
			int code = jso.optInt("code");
			if (code == 1) {
				result = new WeliveAuthResult();
				JSONObject dJo = jso.optJSONObject("data");
				// With code 1 but no data object, a WeliveAuthResult with no fields filled is
				// still returned, so null alone does not signal missing data.
				if (dJo != null) {
					result._id = dJo.optString("_id");
					result.mpno = dJo.optString("mpno");
					result.__v = dJo.optString("__v");
					result.createtime = dJo.optString("createtime");
					result.times = dJo.optString("times");
					// status and issign are read as ints, defaulting to 0 when absent; every other
					// field is kept as a string, including createtime, times and __v.
					result.status = dJo.optInt("status");
					result.rejectreasons = dJo.optString("rejectreasons");
					result.applyreasons = dJo.optString("applyreasons");
					result.idpics = dJo.optString("idpics");
					result.phone = dJo.optString("phone");
					result.idnumber = dJo.optString("idnumber");
					result.place = dJo
							.optString("place");
					result.occupation = dJo
							.optString("occupation");
					result.name = dJo.optString("name");
					result.issign = dJo.optInt("issign");

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
}
