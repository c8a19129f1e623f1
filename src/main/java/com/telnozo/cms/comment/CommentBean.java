package com.telnozo.cms.comment;

import java.io.Serializable;

/**
 * 一条评论，由CommentUtil解析填充
 */
public class CommentBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String content;
	private String userName;
	private long createTime;
	private int assistCount;
	private boolean assisted;

	public void setId(String id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setAssistCount(int assistCount) {
		this.assistCount = assistCount;
	}

	public void setAssisted(boolean assisted) {
		this.assisted = assisted;
	}
}
