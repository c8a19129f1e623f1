package com.telnozo.sdk.media;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 点播、直播的媒体信息
 * @see MediaManager
 */
public class MediaBean implements Serializable {
	private static final long serialVersionUID = 1L;

	String id = null;
	int meta = 0;	// 媒体类型
	String title = null;
	int columnId = 0;
	String thumbnail = null;
	String image = null;
	String actor = null;
	String director = null;
	String area = null;
	String category = null;
	String description = null;
	String provider = null;
	long releasetime = 0;	// 毫秒
	int score = 0;
	int pagecount = 0;	// 播放地址的页数
	ArrayList<UrlBean> urls = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getMeta() {
		return meta;
	}

	public void setMeta(int meta) {
		this.meta = meta;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getColumnId() {
		return columnId;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getImage() {
		return image;
	}

	public String getActor() {
		return actor;
	}

	public String getDirector() {
		return director;
	}

	public String getArea() {
		return area;
	}

	public String getCategory() {
		return category;
	}

	public String getDescription() {
		return description;
	}

	public String getProvider() {
		return provider;
	}

	public long getReleasetime() {
		return releasetime;
	}

	public int getScore() {
		return score;
	}

	public int getPagecount() {
		return pagecount;
	}

	public ArrayList<UrlBean> getUrls() {
		return urls;
	}

	public void setUrls(ArrayList<UrlBean> urls) {
		this.urls = urls;
	}
}
