/*
 * One home-page section: type picks which list field holds its items, and title, row and column
 * counts describe how it is laid out. HomeUtil.parse2ColumnBean fills exactly one list per known
 * type, leaving the others null.
 */
package com.telnozo.cms.home;

import com.telnozo.cms.ad.AdBean;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.cms.menu.MenuBean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页数据项
 */
public class HomeBean implements Serializable {
	private static final long serialVersionUID = 4427832387076966424L;

	/**
	 * TYPE_MEDIA and TYPE_LIVE go into listMedia; TYPE_COLUMN, TYPE_LOCAL, TYPE_MALL, TYPE_WEITV
	 * and TYPE_MENU go into listMenu.
	 */
	public static final int TYPE_MEDIA = 0;
	public static final int TYPE_COLUMN = 1;
	public static final int TYPE_LIVE = 2;
	public static final int TYPE_LOCAL = 3;
	public static final int TYPE_MALL = 4;
	public static final int TYPE_WEITV = 5;
	public static final int TYPE_MENU = 6;
	public static final int TYPE_WEILIVE = 7;
	public static final int TYPE_AD = 8;

	/**
	 * -1 marks an unset type. The parser overwrites it with "hometype", which is 0 (TYPE_MEDIA)
	 * when the field is absent.
	 */
	public int type = -1;
	public String title;// 首页一级导航标题名称
	public int rowcount = 1;
	/**
	 * The parser sets columncount to 2, not 1, when the JSON omits it, so these defaults apply
	 * only to beans built elsewhere.
	 */
	public int columncount = 1;

	public List<MediaBean> listMedia;// 数据列表
	public List<MenuBean> listMenu;//栏目列表
	public List<WeLiveBean> listWeiLive;//微直播列表
	public List<AdBean> listAd;//广告列表
	public MenuBean menuBean;

}
