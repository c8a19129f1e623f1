package com.telnozo.sdk.media;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一页媒体列表
 * @see MediaManager
 */
public class MediaListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	ArrayList<MediaBean> list = new ArrayList<MediaBean>();
	int pagecount = 0;
	int totalcount = 0;

	public ArrayList<MediaBean> getList() {
		return list;
	}

	public int getPagecount() {
		return pagecount;
	}

	public int getTotalcount() {
		return totalcount;
	}
}
