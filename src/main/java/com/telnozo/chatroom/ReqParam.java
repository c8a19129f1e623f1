/*
 * Describes one chat-room request for ChatRoomTask: each init method sets target plus only the
 * fields that request uses, and doInBackground switches on target to choose the ChatRoomUtil call.
 * An uninitialised instance keeps target 0, which matches no case and yields a null result.
 */
package com.telnozo.chatroom;

import java.io.Serializable;

public class ReqParam implements Serializable {

	private static final long serialVersionUID = -9074909867891012448L;

	/**
	 * 获取token
	 */
	public static final int TARGET_GET_TOKEN = 1;
	/**
	 * 获取嘉宾
	 */
	public static final int TARGET_GET_GUEST_LIST = 2;
	/**
	 * 获取一般用户列表
	 */
	public static final int TARGET_GET_GENERAL_LIST = 3;

	/**
	 * 获取直播室的历史消息
	 */
	public static final int TARGET_GET_GUEST_HISTORY_MSG_LIST = 4;

	public int target = 0;

	public String roomId = null;

	public String cookie = null;

	public String mpno = null;

	public String sid = null;

	public String headurl = null;

	public String nickname = null;

	public int pageIndex = 1;

	/**
	 * The default of 100 is above the history request's floor of 20, so it is sent as is.
	 */
	public int pageSize = 100;

	/**
	 * Calling a second init on the same object changes target but leaves fields set by the earlier
	 * call in place.
	 */
	public void initGetTokenParam(String mpno, String nickname, String headurl) {
		this.target = TARGET_GET_TOKEN;
		this.mpno = mpno;
		this.nickname = nickname;
		this.headurl = headurl;
	}

	public void initGetGuestParam(String roomId) {
		this.target = TARGET_GET_GUEST_LIST;
		this.roomId = roomId;
	}

	public void initGetGeneralParam(String roomId, String cookie, String mpno, String sid) {
		this.target = TARGET_GET_GENERAL_LIST;
		this.roomId = roomId;
		this.cookie = cookie;
		this.mpno = mpno;
		this.sid = sid;
	}

	public void initGetHistroryMsgListParam(String roomId, int pageIndex, int pageSize) {
		this.target = TARGET_GET_GUEST_HISTORY_MSG_LIST;
		this.roomId = roomId;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}
}
