package com.telnozo.cms.ad;

import android.text.TextUtils;
import android.util.Log;

import com.telnozo.cms.menu.MenuUtil;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.util.HttpHelper;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdUtil {
	private static final String TAG = "AdUtil";

	/**
	 * 首页广告
	 */
	public static ArrayList<AdBean> getAds() {
		return getAds(null);
	}

	/**
	 * 栏目的广告
	 * 
	 * @param columnId
	 *            栏目id,为空时不传
	 * @return 网络错误、非200或者code为0时返回null
	 */
	public static ArrayList<AdBean> getAds(String columnId) {
		ArrayList<AdBean> ret = null;
		try {
			String url = "http://" + Parameter.getUriMediaWidthVer() + "/api/get_ads";
			if (!TextUtils.isEmpty(columnId)) {
				url += "?cid=" + URLEncoder.encode(columnId, "utf-8");
			}
			Log.i(TAG, "getAds() url = " + url);
			String resultStr = HttpHelper.getString(url);
			Log.d(TAG, "getAds() jsonResult = " + resultStr);
			if (resultStr != null) {
				JSONObject jso = new JSONObject(resultStr);
				if (jso.optInt("code") != 0) {
					ret = parseJsonToListAd(jso.optJSONArray("list"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 每项: title, adimg, adurl, adtype(AdBean.TYPE_), menuitem(栏目), mediaitem(媒体)
	 */
	public static ArrayList<AdBean> parseJsonToListAd(JSONArray jsa) {
		ArrayList<AdBean> list = new ArrayList<AdBean>();
		if (jsa == null) {
			return list;
		}
		for (int i = 0; i < jsa.length(); i++) {
			JSONObject item = jsa.optJSONObject(i);
			if (item != null) {
				list.add(new AdBean(item.optString("title"),
						item.optString("adimg"),
						item.optString("adurl"),
						item.optInt("adtype"),
						MenuUtil.parseJsonToMenuBean(item.optJSONObject("menuitem")),
						MenuUtil.parseJsonToMediaitem(item.optJSONObject("mediaitem"))));
			}
		}
		return list;
	}
}
