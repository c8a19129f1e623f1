package com.telnozo.view.personal.like.model;

import java.io.Serializable;

/**
 * 一条收藏，由LikeUtil从/api/get_favorites解析，字段与返回的JSON同名
 */
public class Like implements Serializable {
	private static final long serialVersionUID = 1L;

	public String _id;
	public String assistcount;
	public String author;
	public String clickcount;
	public String commentcount;
	public String createtime;
	public String desc;
	public String mid;
	public String mpno;
	public String pics;
	public String shareurl;
	public String source;
	public String title;
	public String type;
	public String url;
	public String video;

	public void set_id(String _id) {
		this._id = _id;
	}

	public void setAssistcount(String assistcount) {
		this.assistcount = assistcount;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setClickcount(String clickcount) {
		this.clickcount = clickcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setMpno(String mpno) {
		this.mpno = mpno;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
