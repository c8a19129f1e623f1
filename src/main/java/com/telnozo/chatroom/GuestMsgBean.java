/*
 * Serializable chat message with sender, text and send time in milliseconds; the full constructor
 * turns a null mpno into "", so mpno starts non-null either way.
 */
package com.telnozo.chatroom;

import java.io.Serializable;

/**
 * 嘉宾消息对象类
 * 
 */
public class GuestMsgBean implements Serializable {
	private static final long serialVersionUID = -3348597909242722756L;
	public String roomid = null;
	public String mpno = "";
	public String headimg = null;
	public String name = null;
	public String text = null;
	public long sendtimems = 00l;
	public GuestMsgBean() {
	}
	public GuestMsgBean(String roomid, String mpno, String name,String headimg, String text, long sendtimems) {
		super();
		this.roomid = roomid;
		this.mpno = mpno == null ? "" : mpno;
		this.name = name;
		this.headimg = headimg;
		this.text = text;
		this.sendtimems = sendtimems;
	}
	
}
