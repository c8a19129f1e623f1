package com.telnozo.sdk.realurl;

import java.io.Serializable;

/**
 * 解析后的真实播放地址
 */
public class RealUrlBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title = null;
	private String url = null;
	private String qualitys = null;	// 支持的清晰度，如"2,3,4"
	private int quality = 0;	// 选用的清晰度

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getQualitys() {
		return qualitys;
	}

	public void setQualitys(String qualitys) {
		this.qualitys = qualitys;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}
}
