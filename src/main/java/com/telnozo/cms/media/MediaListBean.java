package com.telnozo.cms.media;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 媒体列表的一页
 */
public class MediaListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int pageIndex;
	private int pageSize;
	private int pageCount;
	private int totalCount;
	private ArrayList<MediaBean> list;

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public ArrayList<MediaBean> getList() {
		return list;
	}

	public void setList(ArrayList<MediaBean> list) {
		this.list = list;
	}
}
