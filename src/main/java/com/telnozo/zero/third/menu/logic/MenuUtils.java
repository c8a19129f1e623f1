package com.telnozo.zero.third.menu.logic;

import android.util.Log;

import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.util.HttpHelper;
import com.telnozo.view.audio.ParseUtils;
import com.telnozo.zero.third.menu.model.ADEntry;
import com.telnozo.zero.third.menu.model.ColumnEntry;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.model.FoundEntry;
import com.telnozo.zero.third.menu.model.MediaEntry;
import com.telnozo.zero.third.menu.model.NewsSpecialEntry;
import com.telnozo.zero.third.neighbor.NeighborModel;

import java.net.URLEncoder;

/**
 * 菜单、栏目、广告等内容的请求。每个请求失败（网络错误、非200、JSON错误）都返回null
 */
public class MenuUtils {

	static final String TAG = "MenuUtils";

	/**
	 * 底部菜单
	 */
	public static ColumnEntry getBottomMenuColumnEntry() {
		return (ColumnEntry) get("/api/get_menu", ColumnEntry.class);
	}

	/**
	 * 侧滑菜单
	 */
	public static ColumnEntry getSlideMenuColumnEntry() {
		return (ColumnEntry) get("/api/get_slide_menu", ColumnEntry.class);
	}

	/**
	 * 某栏目下的子栏目
	 */
	public static ColumnEntry getColumnEntry(int pid) {
		return (ColumnEntry) get("/api/get_columns?pid=" + pid, ColumnEntry.class);
	}

	/**
	 * 发现页的栏目，分组
	 */
	public static FoundEntry getFoundEntry() {
		return (FoundEntry) get("/api/get_found", FoundEntry.class);
	}

	/**
	 * 启动页广告
	 */
	public static ADEntry getADEntry() {
		return (ADEntry) get("/api/get_start_ads", ADEntry.class);
	}

	/**
	 * 栏目的媒体列表
	 * 
	 * @param pageIndex 页数,从0开始
	 */
	public static MediaEntry getMediaEntry(int cid, int pageIndex, int pageSize) {
		return (MediaEntry) get("/api/get_medias?page=" + pageIndex + "&pagesize=" + pageSize + "&cid=" + cid,
				MediaEntry.class);
	}

	/**
	 * 专题内容，按分组
	 */
	public static NewsSpecialEntry getSpecialMediaEntry(String mid) {
		try {
			return (NewsSpecialEntry) get("/api/get_specials?mid=" + URLEncoder.encode(mid == null ? "" : mid, "utf-8"),
					NewsSpecialEntry.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 可切换的邻居电台
	 */
	public static NeighborModel getNeighborModel() {
		return (NeighborModel) get("/api/get_neighbors", NeighborModel.class);
	}

	/**
	 * 用服务器的最新数据刷新本地保存的栏目，本地的菜单状态（isInMenu）不变
	 */
	public static void refreshMenuBean(ColumnItemEntry local, ColumnItemEntry server) {
		if (local == null || server == null) {
			return;
		}
		local._id = server._id;
		local.name = server.name;
		local.url = server.url;
		local.icon = server.icon;
		local.cid = server.cid;
		local.pid = server.pid;
		local.position = server.position;
		local.isshow = server.isshow;
		local.listtype = server.listtype;
		local.istitle = server.istitle;
		local.adstatus = server.adstatus;
		local.picstype = server.picstype;
		local.pics = server.pics;
		local.menutype = server.menutype;
		local.isselect = server.isselect;
		local.commentstatus = server.commentstatus;
		local.upstatus = server.upstatus;
		local.haschild = server.haschild;
	}

	/**
	 * GET http://{uri_media_ver}{path}，把返回的JSON解析成clazz（BannerUtils也用它）
	 */
	public static Object get(String path, Class<?> clazz) {
		String jsonUrl = "http://" + Parameter.getUriMediaWidthVer() + path;
		Log.i(TAG, "get() url = " + jsonUrl);
		String jsonResult = HttpHelper.getString(jsonUrl);
		Log.d(TAG, "get() jsonResult = " + jsonResult);
		return jsonResult == null ? null : ParseUtils.parse(jsonResult, clazz);
	}
}
