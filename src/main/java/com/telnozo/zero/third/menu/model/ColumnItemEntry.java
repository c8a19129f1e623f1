/*
 * One menu column with name, url, icon, the ids cid and pid, display and style codes, plus
 * client-side flags showRightArrow, isInMenu and isNeighbor that start false. Implementing
 * MenuType brings that interface's constants into scope by simple name.
 */
package com.telnozo.zero.third.menu.model;

import java.io.Serializable;

public class ColumnItemEntry implements Serializable, MenuType {
    private static final long serialVersionUID = 1L;
    public String name;
    public String url;
    public String icon;
    public int cid;
    public int pid;
    public int position;
    public int isshow;
    public int listtype;// 列表的样式
    // 2是宫格
    public int istitle;
    public int adstatus;// 0 是没广告位 1.有广告位
    public int picstype;// 对应滑屏的种类 1表示一屏； 2表示三屏
    public String pics;

    public int menutype;// 菜单类型
    public int isselect;
    public String commentstatus;
    public int upstatus;//报料权限

    public boolean showRightArrow = false;
	public boolean isInMenu = false;//是否是显示在菜单中的栏目
	public int _id;

	/**
	 * 委员首页专用字段
	 */
	public boolean isNeighbor = false;//是否被收藏：true为已收藏  false为未收藏
	public int haschild; // 是否有三级菜单:1为有三级菜单，0为无
}
