package com.telnozo.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具
 */
public class Tools {

	/**
	 * 毫秒时间按格式转为文本
	 */
	public static String parseTime(long timeMs, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(timeMs));
	}

	/**
	 * null或"null"转为空串
	 */
	public static String parseNull(String str) {
		if (str == null || str.equals("null")) {
			return "";
		}
		return str;
	}

	/**
	 * 秒数转为播放时间 HH:mm:ss
	 */
	public static String parsePlayerTime(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/**
	 * 简介显示：去掉首尾空白(含全角空格)，段首缩进两个全角空格
	 */
	public static String textAjust(String str) {
		if (str == null) {
			return "";
		}
		String text = str.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
		if (text.length() == 0) {
			return text;
		}
		return "\u3000\u3000" + text;
	}
}
