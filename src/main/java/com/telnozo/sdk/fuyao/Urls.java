package com.telnozo.sdk.fuyao;

import com.telnozo.sdk.param.Parameter;

/**
 * 复娱服务器上的地址
 */
public class Urls {

	/**
	 * 活动的图片地址
	 */
	public static String genalActivityUrl(String activityid) {
		return "http://" + Parameter.getUriFuYao() + "/activity/img?activityid=" + activityid;
	}
}
