/*
 * Holds one grid cell's title and picture URL, plus createtime, which stays 0 under the
 * two-argument constructor.
 */
package com.telnozo.view.adapter;

public class GridItemBean {
	public String title;
	public String pic;
	public int createtime;

	public GridItemBean(String title, String pic) {
		super();
		this.title = title;
		this.pic = pic;
	}

	public GridItemBean(String title, String pic, int time) {
		super();
		this.title = title;
		this.pic = pic;
		this.createtime = time;
	}
}
