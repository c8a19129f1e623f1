/*
 * Plain data holder for one activity's detail; the activity screen treats result "true" as
 * success, loads content into a WebView, and opens a chatroom only when chatroomid is non-empty.
 */
package com.telnozo.sdk.fuyao.shake;

import com.telnozo.chatroom.UserBean;

import java.util.List;

public class ActivityDetailEntry {
    public String result;
    public String message;
    public String activityid;	//活动ID
    public String title;   //活动标题
    public String pubdate;   //发布时间
    public String content; //活动详情url
    public String chatroomname;	//聊天室名字
    public boolean haschatroom; //是否有聊天室，true：有，false：没有
    public String chatroomid;// 聊天室ID
    public String tvid;
    public List<UserBean> guestList;
}
