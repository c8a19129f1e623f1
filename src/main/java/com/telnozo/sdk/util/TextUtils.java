package com.telnozo.sdk.util;

/**
 * 文本显示工具
 */
public class TextUtils {

	/**
	 * 数量显示，过万时显示为 x.x万
	 */
	public static String getNumberFormat(int number) {
		if (number >= 10000) {
			return String.format("%.1f万", number / 10000f);
		}
		return String.valueOf(number);
	}

	/**
	 * 距离直播开始的时间
	 * @param startTimeMs 开始时间，毫秒
	 */
	public static String getShowLiveDistanceTime(long startTimeMs) {
		long minutes = (startTimeMs - System.currentTimeMillis()) / 60000;
		if (minutes <= 0) {
			return "即将开始";
		}
		if (minutes < 60) {
			return minutes + "分钟后开始";
		}
		if (minutes < 24 * 60) {
			return (minutes / 60) + "小时后开始";
		}
		return (minutes / (24 * 60)) + "天后开始";
	}
}
