package com.telnozo.weilive;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.telnozo.cms.comment.CommentUtil;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.view.audio.ParseUtils;
import com.telnozo.zero.third.menu.logic.MenuUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 微直播的请求：发布权限、直播结束时的观看人数、记者签到
 */
public class WeliveUtils {
	private static final String TAG = "WeliveUtils";

	/**
	 * 用户能否发布直播；data.status为3时可以发布，为2时显示data.message。失败时返回null
	 */
	public static ResultEntry getWeliveStatus(String mpno) {
		try {
			return (ResultEntry) MenuUtils.get("/api/lives/get_status?mpno=" + URLEncoder.encode(mpno, "utf-8"),
					ResultEntry.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 直播结束时的观看人数(data.viewcount)，失败时返回null
	 */
	public static String geWeliveFinishResultInfo(String id) {
		try {
			JsonObject jso = (JsonObject) MenuUtils.get("/api/lives/get_finish?_id=" + URLEncoder.encode(id, "utf-8"),
					JsonObject.class);
			if (jso != null && jso.has("code") && jso.get("code").getAsInt() == 1 && jso.has("data")) {
				JsonObject data = jso.getAsJsonObject("data");
				if (data.has("viewcount")) {
					return data.get("viewcount").getAsString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 记者签到，返回的code为1表示成功
	 */
	public static boolean reporterSign(String mpno, String address, String lot, String lat, String city) {
		String url = "http://" + Parameter.getUriMediaWidthVer() + "/api/lives/set_sign";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("mpno", mpno));
		dataList.add(new BasicNameValuePair("address", address));
		dataList.add(new BasicNameValuePair("lot", lot));
		dataList.add(new BasicNameValuePair("lat", lat));
		dataList.add(new BasicNameValuePair("city", city));
		Log.i(TAG, "reporterSign() url = " + url);
		CommentUtil.DoPostResponse res = CommentUtil.doPost(url, dataList);
		if (res != null && res.statusCode == 200 && !TextUtils.isEmpty(res.body)) {
			ResultEntry entry = (ResultEntry) ParseUtils.parse(res.body, ResultEntry.class);
			return entry != null && entry.code == 1;
		}
		return false;
	}
}
