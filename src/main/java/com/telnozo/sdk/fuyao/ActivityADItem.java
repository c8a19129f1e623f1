package com.telnozo.sdk.fuyao;

import java.io.Serializable;

/**
 * 活动广告图中的一项
 */
public class ActivityADItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String activityid;	//活动ID
	public String title;	//标题
	public String picurl;	//图片地址
	public String tvID;	//电视台ID
}
