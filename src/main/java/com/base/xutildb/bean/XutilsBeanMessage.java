/*
 * Maps one pushed message to the XutilsBeanMessage table, with title, content, save time and a
 * read flag reached through getters and setters. The unique index created after the table covers
 * all four columns together, so two rows may share a title as long as any other column differs.
 */
package com.base.xutildb.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/** 这里要物理映射
 * 
 * 推送消息表
 * 
 */
@Table(name="XutilsBeanMessage", execAfterTableCreated="CREATE UNIQUE INDEX index_savetime ON XutilsBeanMessage(title,content,savetime,isread)")
public class XutilsBeanMessage extends XutilsDbEntityBase implements Serializable{

	private static final long serialVersionUID = 6681442123625453369L;
	
	@Column(column="title")
	private String title = "";
	
	@Column(column="content")
	private String content = "";
	
	/**
	 * Set to the construction time, so a new message is timestamped without a setter call.
	 */
	@Column(column="savetime")
	private long savetime = System.currentTimeMillis();
	
	/**
	 * A message starts unread until setIsread(true) is called.
	 */
	@Column(column="isread")
	private boolean isread = false;

	public XutilsBeanMessage(){
		
	}
	
	public XutilsBeanMessage(String title,String content){
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getSavetime() {
		return savetime;
	}

	public void setSavetime(long savetime) {
		this.savetime = savetime;
	}

	public boolean getIsread() {
		return isread;
	}

	public void setIsread(boolean isread) {
		this.isread = isread;
	}

	
}
