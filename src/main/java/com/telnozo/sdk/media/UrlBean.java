package com.telnozo.sdk.media;

import java.io.Serializable;

/**
 * 媒体的一个播放地址(一集)
 */
public class UrlBean implements Serializable {
	private static final long serialVersionUID = 1L;

	String title = null;
	String url = null;
	int serial = 0;	// 集数
	boolean isfinal = false;	// 为true时url即可直接播放，否则需解析真实地址
	String provider = null;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSerial() {
		return serial;
	}

	public void setSerial(int serial) {
		this.serial = serial;
	}

	public boolean isIsfinal() {
		return isfinal;
	}

	public void setIsfinal(boolean isfinal) {
		this.isfinal = isfinal;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}
}
