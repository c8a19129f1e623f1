package com.telnozo.sdk.soap;

import android.text.TextUtils;
import android.util.Log;

import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.util.HttpHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * ois服务器(Parameter "ois")与微视频ois服务器(Parameter "wlois")的SOAP接口
 * <p>
 * 请求：POST http://host/ ，SOAPAction 为方法名，Body 中 &lt;ois:方法名&gt; 下每个参数一个元素；
 * 应答：Body 中 &lt;方法名Response&gt; 下每个返回值一个元素，statusCode 为200时成功
 * <p>
 * 注意：使用前必须调用init()，它在后台登录ois，取得token和epgs地址
 */
public class SoapClient {

	private static final String TAG = "SoapClient";
	private static final String NAMESPACE = "urn:ois";
	private static final int TIMEOUT = 15000;
	// 登录失败后的重试间隔
	private static final int RETRY_MS = 10000;

	private static String mOisToken = "";
	private static String mEpgs = "";
	private static Thread mLoginThread = null;

	/**
	 * 鉴权结果
	 */
	public static class AuthenResponse {
		public boolean result = false;
		public int statusCode = 0;
	}

	/**
	 * 购买地址
	 */
	public static class PayUrlResponse {
		public int statusCode = 0;
		public String url = null;
	}

	/**
	 * 微视频频道信息
	 */
	public static class WlBean {
		public String cid;	// 频道(流)ID
		public String cds_id;
		public String cds_ip;
		public String cds_port;
	}

	/**
	 * 微视频接口的应答，创建成功时bean不为null
	 */
	public static class WlResponse {
		public int statusCode = 0;
		public WlBean bean = null;
	}

	/**
	 * 在后台登录ois，直到成功取得token和epgs地址
	 */
	public static synchronized void init() {
		if (mLoginThread != null) {
			return;
		}
		mLoginThread = new Thread(new Runnable() {
			public void run() {
				while (!login()) {
					try {
						Thread.sleep(RETRY_MS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, TAG);
		mLoginThread.setDaemon(true);
		mLoginThread.start();
	}

	/**
	 * @return 登录后得到的epgs地址(host:port)，未登录时为空串
	 */
	public static String getEpgs() {
		return mEpgs;
	}

	/**
	 * GET http://{epgs}/{epg}/{api}的utf-8文本，未登录(没有epgs)或请求失败时返回null
	 */
	public static String getFromEpgs(String api) {
		String epgs = mEpgs;
		if (TextUtils.isEmpty(epgs)) {
			Log.w(TAG, "getFromEpgs, no epgs yet, api = " + api);
			return null;
		}
		return HttpHelper.getString("http://" + epgs + "/" + Parameter.getEpg() + "/" + api);
	}

	/**
	 * @return 登录后得到的ois token，未登录时为空串
	 */
	public static String getOisToken() {
		return mOisToken;
	}

	/**
	 * 登录ois：Login(user, password, tid, type, mac, soft_ver) 返回 statusCode, token, epgs
	 */
	private static boolean login() {
		Map<String, String> resp = call(Parameter.getOis(), "Login",
				new String[] { "user", "password", "tid", "type", "mac", "soft_ver" },
				new String[] { Parameter.getUser(), Parameter.getPassword(), Parameter.getTerminalId(),
						Parameter.getTerminalType(), Parameter.getMac(), Parameter.getSoftVer() });
		if (resp == null || !"200".equals(resp.get("statusCode"))) {
			Log.w(TAG, "login fail, resp = " + resp);
			return false;
		}
		mOisToken = TextUtils.isEmpty(resp.get("token")) ? "" : resp.get("token");
		String epgs = resp.get("epgs");
		mEpgs = TextUtils.isEmpty(epgs) ? Parameter.getEpgs() : epgs;
		Log.i(TAG, "login ok, epgs = " + mEpgs);
		return true;
	}

	/**
	 * 购买地址：不支持支付，总是返回null(未支付)
	 */
	public static PayUrlResponse getWAPTenPayBuyUrl(String user, String mediaId, String title) {
		Log.i(TAG, "getWAPTenPayBuyUrl, payment not supported, mediaId = " + mediaId);
		return null;
	}

	/**
	 * 创建微视频频道：WlCreate(uid, tid, title, token, cms) 返回 statusCode, cid, cds_id, cds_ip, cds_port
	 */
	public static WlResponse wlCreate(String uid, String tid, String title, String token, String cms) {
		return wlCall("WlCreate", new String[] { "uid", "tid", "title", "token", "cms" },
				new String[] { uid, tid, title, token, cms });
	}

	/**
	 * 开始推流：WlStart(uid, tid, cid, cds_id, token) 返回 statusCode
	 */
	public static WlResponse wlStart(String uid, String tid, String cid, String cds_id, String token) {
		return wlCall("WlStart", new String[] { "uid", "tid", "cid", "cds_id", "token" },
				new String[] { uid, tid, cid, cds_id, token });
	}

	/**
	 * 停止推流：WlStop(uid, tid, cid, cds_id, token) 返回 statusCode
	 */
	public static WlResponse wlStop(String uid, String tid, String cid, String cds_id, String token) {
		return wlCall("WlStop", new String[] { "uid", "tid", "cid", "cds_id", "token" },
				new String[] { uid, tid, cid, cds_id, token });
	}

	/**
	 * 销毁频道：WlDestroy(uid, tid, cid, cds_id, token) 返回 statusCode
	 */
	public static WlResponse wlDestroy(String uid, String tid, String cid, String cds_id, String token) {
		return wlCall("WlDestroy", new String[] { "uid", "tid", "cid", "cds_id", "token" },
				new String[] { uid, tid, cid, cds_id, token });
	}

	/**
	 * 调用微视频接口，网络失败时statusCode为-1
	 */
	private static WlResponse wlCall(String method, String[] names, String[] values) {
		WlResponse ret = new WlResponse();
		Map<String, String> resp = call(Parameter.getWlOis(), method, names, values);
		if (resp == null) {
			ret.statusCode = -1;
			return ret;
		}
		try {
			ret.statusCode = Integer.parseInt(resp.get("statusCode"));
		} catch (Exception e) {
			ret.statusCode = -1;
		}
		if (resp.containsKey("cid")) {
			WlBean bean = new WlBean();
			bean.cid = resp.get("cid");
			bean.cds_id = resp.get("cds_id");
			bean.cds_ip = resp.get("cds_ip");
			bean.cds_port = resp.get("cds_port");
			ret.bean = bean;
		}
		return ret;
	}

	/**
	 * 发送一次SOAP请求
	 * @param host ois地址 host:port
	 * @return 应答中 &lt;方法名Response&gt; 下的各元素，失败时返回null
	 */
	private static Map<String, String> call(String host, String method, String[] names, String[] values) {
		if (TextUtils.isEmpty(host)) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			Document request = DocumentHelper.createDocument();
			Element envelope = request.addElement("soap:Envelope", "http://schemas.xmlsoap.org/soap/envelope/");
			envelope.addNamespace("ois", NAMESPACE);
			Element call = envelope.addElement("soap:Body").addElement("ois:" + method);
			for (int i = 0; i < names.length; i++) {
				call.addElement("ois:" + names[i]).setText(values[i] == null ? "" : values[i]);
			}
			byte[] body = request.asXML().getBytes("utf-8");

			conn = (HttpURLConnection) new URL("http://" + host + "/").openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", NAMESPACE + "#" + method);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, method + ", http code = " + conn.getResponseCode());
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) > 0) {
				bos.write(buf, 0, len);
			}
			is.close();

			Element bodyElement = DocumentHelper.parseText(bos.toString("utf-8")).getRootElement().element("Body");
			if (bodyElement == null) {
				return null;
			}
			Element result = bodyElement.element(method + "Response");
			if (result == null) {
				return null;
			}
			Map<String, String> ret = new HashMap<String, String>();
			for (Iterator<?> it = result.elementIterator(); it.hasNext();) {
				Element e = (Element) it.next();
				ret.put(e.getName(), e.getTextTrim());
			}
			return ret;
		} catch (Exception e) {
			Log.w(TAG, method + " fail: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
