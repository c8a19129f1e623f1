/*
 * Serializable holder for a paged listing: the current page, the total page count, the serial
 * labels and the URL entries; clear returns it to the first-page state.
 */
package com.base.player;

import com.telnozo.sdk.media.UrlBean;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailProvider implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public Integer pageindex = 0; //当前请求的页数 第一页为0
	public Integer pagecount = 1; //看点总页数
	public ArrayList<String> serialList = new ArrayList<String>(); //合集序号
	public  ArrayList<UrlBean> urlBeanList = new ArrayList<UrlBean>(); //Url列表
	
	
	/**
	 * Resets to page 0 of 1 and empties both lists in place, so any other reference to these lists
	 * sees them emptied too.
	 */
	public void clear(){
		pageindex = 0;
		pagecount = 1;
		serialList.clear();
		urlBeanList.clear();
	}
	
}
