package com.telnozo.cms.media;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * CMS的媒体（新闻、视频、图文、专题、活动），由MediaUtil和HomeUtil解析填充。
 * id是媒体id(mid)，collectId是收藏记录的_id
 */
public class MediaBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String collectId;
	private String title;
	private int type;
	private String desc;
	private String content;
	private String url;
	private String shareUrl;
	private String video;
	private String tel;
	private String source;
	private String author;
	private long createTime;
	private int columnId;
	private int commentCount;
	private int commentStatus;
	private int clickCount;
	private int assistCount;
	private int assisted;
	private String imgSmallUrl;
	private String imgMiddleUrl;
	private String imgBigUrl;
	private String activityaddress;
	private long activitystime;
	private long activityetime;
	private ArrayList<PicsBean> picList;

	public String tag;// 标签

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getColumnId() {
		return columnId;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setCommentStatus(int commentStatus) {
		this.commentStatus = commentStatus;
	}

	public int getClickCount() {
		return clickCount;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public void setAssistCount(int assistCount) {
		this.assistCount = assistCount;
	}

	public void setAssisted(int assisted) {
		this.assisted = assisted;
	}

	public String getImgSmallUrl() {
		return imgSmallUrl;
	}

	public void setImgSmallUrl(String imgSmallUrl) {
		this.imgSmallUrl = imgSmallUrl;
	}

	public String getImgMiddleUrl() {
		return imgMiddleUrl;
	}

	public void setImgMiddleUrl(String imgMiddleUrl) {
		this.imgMiddleUrl = imgMiddleUrl;
	}

	public void setImgBigUrl(String imgBigUrl) {
		this.imgBigUrl = imgBigUrl;
	}

	public String getActivityaddress() {
		return activityaddress;
	}

	public void setActivityaddress(String activityaddress) {
		this.activityaddress = activityaddress;
	}

	public long getActivitystime() {
		return activitystime;
	}

	public void setActivitystime(long activitystime) {
		this.activitystime = activitystime;
	}

	public long getActivityetime() {
		return activityetime;
	}

	public void setActivityetime(long activityetime) {
		this.activityetime = activityetime;
	}

	public void setPicList(ArrayList<PicsBean> picList) {
		this.picList = picList;
	}
}
