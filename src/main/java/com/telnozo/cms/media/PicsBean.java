package com.telnozo.cms.media;

import java.io.Serializable;

/**
 * 图集中的一张图片
 */
public class PicsBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String imgurl;
	private String desc;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
