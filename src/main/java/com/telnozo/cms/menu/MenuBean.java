/*
 * Serializable menu entry: title, banner and tab images, url, column and parent ids, and integer
 * codes for menu type, list style, position and the upload, comment and ad switches. The constants
 * name the known codes. A new entry defaults to unknown menu type, list style and all positions.
 * convert copies every field into a ColumnBean, so one entry can drive column-based screens.
 */
package com.telnozo.cms.menu;

import com.telnozo.cms.column.ColumnBean;

import java.io.Serializable;

public class MenuBean implements Serializable{
	private static final long serialVersionUID = 2201380661454134827L;

	// 菜单类型
	public static final int MENU_TV = 100;// 直播栏目
	public static final int MENU_VOD = 200; // 点播
	public static final int MENU_NEWS_NO_COLUMNS = 300; // 无多级栏目的新闻
	public static final int MENU_NEWS_WITH_COLUMNS = 400; //有多级栏目的新闻
	public static final int MENU_NEWS_NO_BOTTOM = 810; // 无底部菜单和分类新闻
	public static final int MENU_NEWS_WEB = 500;  // 网页类栏目
	public static final int MENU_PERSONAL = 600; // 个人中心
	public static final int MENU_MARKET = 700;   // 微交易
	public static final int MENU_MEISHI = 800;  
	public static final int MENU_HOME = 10;  // 首页
	public static final int MENU_YAO = 11;  // 摇一摇
	public static final int MENU_CITY = 12;  // 城市选择
	public static final int MENU_UNKNOWN = -1;
	
	public static final int MENU_HAS_NULL = 1000;
	/**
	 * Code 900, set apart from the content menu types above.
	 */
	public static final int MENU_HAS_BOTTOM = 900; // 有底部菜单
	// 列表样式
	public static final int WIDGET_LIST = 1;  // 列表
	public static final int WIDGET_BLOCK = 2;  // 面板
	public static final int WIDGET_WEB = 3;  // 网页
	
	// 菜单位置
	public static final int POSITION_All = 0;
	public static final int POSITION_LEFT = 1;
	public static final int POSITION_RIGHT = 2;
	
	// 内容评论
	public static final int COMMENT_ENABLE = 1;
	
	// 上拉加载更多
	public static final int UPLOAD_ENABLE = 1;
	
	public String title = null;
	public String pic = null; // 头部banner图
	public String icon = null;  // 底部tab图标
	public String url = null;  
	public int cid = 0;   // 栏目ID
	public int pid = 0;  // 父栏目ID
	public int position = POSITION_All;   // 样式模板: 1底部左边， 2底部右边，0全部
	public int menutype = MENU_UNKNOWN;
	/**
	 * MenuUtil falls back to 1 when the JSON omits listtype. Any other missing code arrives as 0.
	 */
	public int listtype = WIDGET_LIST;  // 1-list 2-block 3-web
	public int upstatus = 0;
	public int commentstatus = 0;  // 是否可以评论
	/**
	 * Not given by the eleven-argument constructor, so it stays 0 there.
	 */
	public int adstatus;
	
	/**
	 * Fixed negative ids.
	 */
	public  static final int ID_HOME = -9992;
	public  static final int ID_YAO = -9991;
	public  static final int ID_CITY = -9993;
	
	public MenuBean() {

	}
	
	/**
	 * Same as the next constructor except that adstatus stays 0.
	 */
	public MenuBean(String title, String icon, String pic, String url, int cid,
			int pid, int position, int type,
			int listType, int upStatus, int commentStatus) {
		super();
		this.title = title;
		this.icon = icon;
		this.pic = pic;
		this.url = url;
		this.cid = cid;
		this.pid = pid;
		this.position = position;
		// The type argument is stored as menutype.
		this.menutype = type;
		this.listtype = listType;
		this.upstatus = upStatus;
		this.commentstatus = commentStatus;
	}


	public MenuBean(String title, String icon, String pic, String url, int cid,
			int pid, int position, int type,
			int listType, int upStatus, int commentStatus,int adstatus) {
		super();
		this.title = title;
		this.icon = icon;
		this.pic = pic;
		this.url = url;
		this.cid = cid;
		this.pid = pid;
		this.position = position;
		this.menutype = type;
		this.listtype = listType;
		this.upstatus = upStatus;
		this.commentstatus = commentStatus;
		this.adstatus = adstatus;
	}
	
	// 转换列表菜单
	public static ColumnBean convert(MenuBean menuBean){
		ColumnBean ret = null;
		
		if(menuBean != null){
			ret = new ColumnBean();
			ret.setTitle(menuBean.title);
			ret.setComment(menuBean.commentstatus);
			ret.setId(menuBean.cid);
			ret.setListEnum(menuBean.listtype);
			ret.setMenuEnum(menuBean.menutype);
			ret.setPic(menuBean.pic);
			ret.setIcon(menuBean.icon);
			ret.setPid(menuBean.pid);
			ret.setPosition(menuBean.position);
			ret.setUrl(menuBean.url);
			ret.setUp(menuBean.upstatus);
			ret.setAdstatus(menuBean.adstatus);
		}
		
		return ret;
	}
}
