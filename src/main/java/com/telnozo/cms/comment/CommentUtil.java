/*
 * Sends comment actions to the server and reads comment lists back. The two writes, zan
 * (set_assist) and comment (set_comments), post a UTF-8 form through doPost. Each counts as
 * successful only when the reply is HTTP 200 with a JSON body whose code is 1. The reads,
 * getMyComments and getMediaComments, check their key id and then share getComments, which issues
 * a GET and hands the body to parseJsonToList. Each method logs and swallows exceptions and
 * returns false or null instead; CommentTask calls them from doInBackground.
 */
package com.telnozo.cms.comment;

import android.text.TextUtils;
import android.util.Log;

import com.telnozo.sdk.param.Parameter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommentUtil {
	private static final String TAG = "CommentUtil";
	
	/**
	 * Returns false without sending anything when commentId is null or empty. After a request it
	 * also returns false when the reply is missing, not 200, empty, or carries a code other than
	 * 1.
	 */
	public static boolean zan(String userId, String commentId) {
		boolean ret = false;
		if(!TextUtils.isEmpty(commentId)) {
			try {
				// The trailing ? adds no query; the parameters travel in the POST body.
				String url = "http://" +  Parameter.getUriMediaWidthVer() + "/api/set_assist" + "?";
				Log.i(TAG, "zan() url = " + url + ", userId = " + userId + ", commentId = " + commentId);
				BasicNameValuePair b1 = new BasicNameValuePair("uid", userId);
				BasicNameValuePair b2 = new BasicNameValuePair("commentid", commentId);
				List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
				dataList.add(b1);
				dataList.add(b2);
				DoPostResponse res = doPost(url, dataList);
				Log.i(TAG, "zan() " + (res == null ? "res == null" : "statusCode = " + res.statusCode + ", body = " + res.body));
				if(res != null && res.statusCode == 200 && !TextUtils.isEmpty(res.body)) {
					JSONObject jsoo = new JSONObject(res.body);
					if(jsoo.optInt("code") == 1) {
						ret = true;
					} else {
						ret = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Requires non-empty mediaId and content; userId and userName are sent as given, even when
	 * empty.
	 */
	public static boolean comment(String mediaId, String userId, String userName, String content) {
		boolean ret = false;
		if(!TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(content)) {
			try {
				String url = "http://" +  Parameter.getUriMediaWidthVer() + "/api/set_comments" + "?";
				Log.i(TAG, "comment() url = " + url + ", mediaId = " + mediaId + ", userId = " + userId + ", userName = " +  userName + ", content = " + content);
				BasicNameValuePair b1 = new BasicNameValuePair("mid", mediaId);
				BasicNameValuePair b2 = new BasicNameValuePair("uid", userId);
				BasicNameValuePair b3 = new BasicNameValuePair("username", userName);
				BasicNameValuePair b4 = new BasicNameValuePair("content", content);
				List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
				dataList.add(b1);
				dataList.add(b2);
				dataList.add(b3);
				dataList.add(b4);
				DoPostResponse res = doPost(url, dataList);
				Log.i(TAG, "comment() " + (res == null ? "res == null" : "statusCode = " + res.statusCode + ", body = " + res.body));
				if(res != null && res.statusCode == 200 && !TextUtils.isEmpty(res.body)) {
					JSONObject jsoo = new JSONObject(res.body);
					if(jsoo.optInt("code") == 1) {
						ret = true;
					} else {
						ret = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Returns null without a request when userId is null or empty; otherwise it asks get_comments
	 * for type=1 with no mid.
	 */
	public static ArrayList<CommentBean> getMyComments(String userId, int page, int pagesize) {
		ArrayList<CommentBean> ret = null;
		if(TextUtils.isEmpty(userId)) {
			Log.i(TAG, "getMyComments()," + null + ", userId = " + userId);
			ret = null;
		} else {
			ret = getComments(true, null, userId, page, pagesize);
		}
		return ret;
	}
	
	/**
	 * Returns null without a request when mediaId is null or empty; userId is still passed on as
	 * uid.
	 */
	public static ArrayList<CommentBean> getMediaComments(String mediaId, String userId, int page, int pagesize) {
		ArrayList<CommentBean> ret = null;
		if(TextUtils.isEmpty(mediaId)) {
			Log.i(TAG, "getMediaComments()," + null + ", mediaId = " + mediaId);
			ret = null;
		} else {
			ret = getComments(false, mediaId, userId, page, pagesize);
		}
		return ret;
	}
	
	/**
	 * Clamps paging before building the query. Example: mediaId m7, userId u1, page 2 and pagesize
	 * 0 give get_comments?mid=m7&type=0&uid=u1&page=2&pagesize=20. With a null mediaId the query
	 * starts ?&type=1, and a null userId is appended as the text null.
	 */
	private static ArrayList<CommentBean> getComments(boolean isMy, String mediaId, String userId, int page, int pagesize) {
		if(page < 0) {
			page = 0;
		}
		if(pagesize < 1) {
			pagesize = 20;
		}
		ArrayList<CommentBean> ret = null;
		try {
			String url = "http://" +  Parameter.getUriMediaWidthVer() + "/api/get_comments?" + (TextUtils.isEmpty(mediaId) ? "" : "mid=" + mediaId) + "&type=" + (isMy ? "1" : "0") + "&uid=" + userId + "&page=" + page + "&pagesize=" + pagesize;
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
	 * Returns null when code is 0 or absent, or when the body is not JSON. Once code is nonzero
	 * the list is allocated first, so a reply without a list array returns an empty list rather
	 * than null. Example: {"code":1,"list":[{"commentid":"9","assisted":1}]} yields one bean with
	 * id 9 and assisted true; missing fields become empty strings or 0.
	 */
	private static ArrayList<CommentBean> parseJsonToList(String json) {
		ArrayList<CommentBean> ret = null;
		try {
			JSONObject jsoo = new JSONObject(json);
			if(jsoo.optInt("code") == 0) {//error
				ret = null;
			} else {
				ret = new ArrayList<CommentBean>();
				JSONArray jsa;
					jsa = jsoo.getJSONArray("list");
					for(int i = 0; i < jsa.length(); i++) {
						JSONObject item = jsa.optJSONObject(i);
						if(item != null) {
							CommentBean bean = new CommentBean();
							bean.setId(item.optString("commentid"));
							bean.setContent(item.optString("content"));
							bean.setUserName(item.optString("username"));
							bean.setCreateTime(item.optLong("createtime"));
							bean.setAssistCount(item.optInt("assistcount"));
							// Only the value 1 counts as assisted; 0, any other number or a
							// missing field gives false.
							bean.setAssisted(item.optInt("assisted") == 1 ? true : false);
							ret.add(bean);
						}
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static class DoPostResponse {
		public int statusCode = 0;
		public String body = "";
	}
	
	/**
	 * Sends dataList as a UTF-8 form POST using a client from getHttpClient. Returns null when the
	 * request throws or no status line comes back. Otherwise it returns the status code and the
	 * whole body for any status, not just 200.
	 */
	public static DoPostResponse doPost(String url, List<BasicNameValuePair> dataList) {
		HttpPost httpRequest = new HttpPost(url);
		try {
			HttpEntity entity = new UrlEncodedFormEntity(dataList, "UTF-8");
			httpRequest.setEntity(entity);
			HttpClient httpClient = getHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			// 响应及状态行不为空时读取状态码和内容
			if (httpResponse != null && httpResponse.getStatusLine() != null) {
				DoPostResponse response = new DoPostResponse();
				response.statusCode = httpResponse.getStatusLine().getStatusCode();
				BufferedReader br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(),
						"UTF-8"));  
				// getContentLength is -1 when the length is unknown. A known length up to 8192
				// sizes the buffer exactly, while larger or unknown lengths use 8192 chars, and a
				// length of 0 leaves body empty. Example: a length of 300 gives a 300-char buffer,
				// and the loop keeps appending until read returns -1.
				int contentLength = (int) httpResponse.getEntity().getContentLength();
				if(contentLength != 0) {
					char[] buff = new char[contentLength > 0 ? Math.min(contentLength, 8192) : 8192];
					response.body = "";
					for(int len;(len = br.read(buff, 0, buff.length)) > 0;) {
						response.body += String.copyValueOf(buff, 0, len); 
					}
				}
				return response;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds a fresh client on each call with 20-second connect and read timeouts, an 8192-byte
	 * socket buffer and redirects followed. POSTs therefore wait up to twice as long as the
	 * 10-second GETs.
	 */
	private static HttpClient getHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);// 设置socket缓冲区大小
		HttpClientParams.setRedirecting(httpParams, true);// 设置是否重定向
		return new DefaultHttpClient(httpParams);
	}
}
