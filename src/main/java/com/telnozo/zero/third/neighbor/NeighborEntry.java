package com.telnozo.zero.third.neighbor;

import java.io.Serializable;

/**
 * 邻居电台（站点）。cmspath、verion、userpath、appspath、oispath 是切换后各服务器的地址
 */
public class NeighborEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	public String appname;
	public String appdep;// 简介
	public String appdesc;
	public String appdistance;
	public String appicon;
	public String appimg;
	public String applogo;
	public String appcolor;// 主题色，如 #FF0000
	public String appcoin;
	public String appcoinunit;

	public String cmspath;
	public String verion;
	public String userpath;
	public String appspath;
	public String oispath;
}
