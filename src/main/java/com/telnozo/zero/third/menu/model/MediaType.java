package com.telnozo.zero.third.menu.model;

/**
 * Values for the type field of media items. The numbers 6 and 7 are not defined here.
 */
public interface MediaType {
	int TYPE_NEWS = 1;// 新闻
	int TYPE_VIDEO = 2;// 视频
	int TYPE_IMG = 3;// 图文
	int TYPE_TOPIC = 4;// 专题
	int TYPE_HUODONG = 5;// 活动
	int TYPE_BIG_IMAGE = 8;//大图
}
