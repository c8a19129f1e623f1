package com.telnozo.sdk.fuyao;

import java.io.Serializable;

/**
 * 活动列表中的一项
 */
public class ActivityItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String activityid;	//活动ID
	public String title;	//活动标题
	public String description;	//活动描述
	public String pubdate;	//发布时间
	public String tvname;	//电视台名称
	public boolean haschatroom;	//是否有聊天室
	public String chatroomid;	//聊天室ID
	public String chatroomname;	//聊天室名字
}
