/*
 * Result holder filled by the ChatRoomUtil parsers; each request sets only its own fields and
 * leaves the others at their defaults.
 */
package com.telnozo.chatroom;

import java.io.Serializable;
import java.util.ArrayList;

public class DataResult implements Serializable {

	private static final long serialVersionUID = -1526382842360039355L;
	public boolean success = false;
	// 请求结果状态码,非http status code,是自定义的一个请求的返回状态码
	public int statusCode = 0;
	public String msg = null;
	public String userid = null;
	public String token = null;
	public ArrayList<UserBean> userList = null;
	public ArrayList<GuestMsgBean> guestMsgList = null;
}
