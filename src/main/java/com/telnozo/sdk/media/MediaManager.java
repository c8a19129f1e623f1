package com.telnozo.sdk.media;

import android.util.Log;

import com.telnozo.sdk.soap.SoapClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点播、直播媒体的获取，取自epgs服务器(http://epgs/epg/...)：
 * <ul>
 * <li>medias: 列表，应答 {"pagecount":n,"totalcount":n,"list":[媒体]}</li>
 * <li>detail: 详情，应答 媒体 (带urls与pagecount)</li>
 * <li>relates: 相关推荐，应答 {"list":[媒体]}</li>
 * </ul>
 * 媒体：{"id","meta","title","columnid","thumbnail","image","actor","director","area","category",
 * "description","provider","releasetime"(毫秒),"score","pagecount",
 * "urls":[{"title","url","serial","isfinal","provider"}]}
 * <p>
 * 所有方法都是阻塞的，不要在UI线程调用；失败(应答的code不为1)时返回null
 */
public class MediaManager {

	private static final String TAG = "MediaManager";

	/**
	 * 初始化
	 * @param path 缓存目录(未使用，媒体数据不缓存)
	 */
	public static void init(String path) {
		Log.i(TAG, "init, path = " + path);
	}

	/**
	 * 按条件获取媒体列表，为null的条件不发送
	 */
	public static MediaListBean get(int columnId, String meta, String category, String area, String tag,
			String year, String title, String pinyin, String actor, String director, String sort,
			int pageIndex, int pageSize, String lang) {
		StringBuilder query = new StringBuilder("columnid=" + columnId);
		appendParam(query, "meta", meta);
		appendParam(query, "category", category);
		appendParam(query, "area", area);
		appendParam(query, "tag", tag);
		appendParam(query, "year", year);
		appendParam(query, "title", title);
		appendParam(query, "pinyin", pinyin);
		appendParam(query, "actor", actor);
		appendParam(query, "director", director);
		appendParam(query, "sort", sort);
		appendParam(query, "pageindex", String.valueOf(pageIndex));
		appendParam(query, "pagesize", String.valueOf(pageSize));
		appendParam(query, "lang", lang);
		JSONObject jo = request("medias", query);
		if (jo == null) {
			return null;
		}
		MediaListBean ret = new MediaListBean();
		ret.pagecount = jo.optInt("pagecount");
		ret.totalcount = jo.optInt("totalcount");
		ret.list = parseList(jo.optJSONArray("list"));
		return ret;
	}

	/**
	 * 获取媒体详情，pageIndex、pageSize 为播放地址(剧集)的分页
	 */
	public static MediaBean detail(int columnId, String mediaId, int pageIndex, int pageSize, String provider,
			String lang) {
		StringBuilder query = new StringBuilder("columnid=" + columnId);
		appendParam(query, "mediaid", mediaId);
		appendParam(query, "pageindex", String.valueOf(pageIndex));
		appendParam(query, "pagesize", String.valueOf(pageSize));
		appendParam(query, "provider", provider);
		appendParam(query, "lang", lang);
		JSONObject jo = request("detail", query);
		return jo == null ? null : parseMedia(jo);
	}

	/**
	 * 获取相关推荐
	 */
	public static List<MediaBean> getRelates(int columnId, String mediaId, int size, String lang) {
		StringBuilder query = new StringBuilder("columnid=" + columnId);
		appendParam(query, "mediaid", mediaId);
		appendParam(query, "size", String.valueOf(size));
		appendParam(query, "lang", lang);
		JSONObject jo = request("relates", query);
		return jo == null ? null : parseList(jo.optJSONArray("list"));
	}

	private static void appendParam(StringBuilder query, String name, String value) {
		if (value != null) {
			try {
				query.append('&').append(name).append('=').append(URLEncoder.encode(value, "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static JSONObject request(String api, StringBuilder query) {
		String json = SoapClient.getFromEpgs(api + "?" + query);
		if (json == null) {
			return null;
		}
		try {
			JSONObject jo = new JSONObject(json);
			// code不为1(如没有这个节目)时为失败
			if (jo.optInt("code", 1) != 1) {
				Log.w(TAG, api + ", fail: " + jo.optString("message"));
				return null;
			}
			return jo;
		} catch (Exception e) {
			Log.w(TAG, api + ", parse fail: " + e);
			return null;
		}
	}

	private static ArrayList<MediaBean> parseList(JSONArray array) {
		ArrayList<MediaBean> list = new ArrayList<MediaBean>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.optJSONObject(i);
				if (jo != null) {
					list.add(parseMedia(jo));
				}
			}
		}
		return list;
	}

	private static MediaBean parseMedia(JSONObject jo) {
		MediaBean bean = new MediaBean();
		bean.id = jo.optString("id");
		bean.meta = jo.optInt("meta");
		bean.title = jo.optString("title");
		bean.columnId = jo.optInt("columnid");
		bean.thumbnail = jo.optString("thumbnail", null);
		bean.image = jo.optString("image", null);
		bean.actor = jo.optString("actor");
		bean.director = jo.optString("director");
		bean.area = jo.optString("area");
		bean.category = jo.optString("category");
		bean.description = jo.optString("description");
		bean.provider = jo.optString("provider");
		bean.releasetime = jo.optLong("releasetime");
		bean.score = jo.optInt("score");
		bean.pagecount = jo.optInt("pagecount");
		JSONArray urls = jo.optJSONArray("urls");
		bean.urls = new ArrayList<UrlBean>();
		if (urls != null) {
			for (int i = 0; i < urls.length(); i++) {
				JSONObject u = urls.optJSONObject(i);
				if (u == null) {
					continue;
				}
				UrlBean urlBean = new UrlBean();
				urlBean.title = u.optString("title");
				urlBean.url = u.optString("url");
				urlBean.serial = u.optInt("serial");
				urlBean.isfinal = u.optBoolean("isfinal");
				urlBean.provider = u.optString("provider");
				bean.urls.add(urlBean);
			}
		}
		return bean;
	}
}
