package com.telnozo.view.audio;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * JSON解析与节目单时间的工具
 */
public class ParseUtils {

	private static final Gson GSON = new Gson();

	/**
	 * 把JSON解析成clazz的实例（公有字段与JSON同名），出错时返回null
	 */
	public static Object parse(String json, Class<?> clazz) {
		try {
			return GSON.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * time是否在[start, end]之内
	 */
	public static boolean rangeInDefined(long time, long start, long end) {
		return time >= start && time <= end;
	}

	/**
	 * 节目时段，如 08:00-09:30
	 */
	public static String getAudioDistanceDate(long startTime, long endTime) {
		return getAudioDistanceDate1(startTime) + "-" + getAudioDistanceDate1(endTime);
	}

	/**
	 * 时刻，如 08:00
	 */
	public static String getAudioDistanceDate1(long time) {
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
	}

	/**
	 * 当天00:00:00.000的毫秒数
	 */
	public static long getTodayStartTime(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * 当天23:59:59.999的毫秒数
	 */
	public static long getTodayEndTime(long time) {
		return getDayStartTime(time, 1) - 1;
	}

	public static long getPreciousdayStartTime(long time) {
		return getDayStartTime(time, -1);
	}

	public static long getPreciousdayEndTime(long time) {
		return getTodayStartTime(time) - 1;
	}

	public static long getNextdayStartTime(long time) {
		return getDayStartTime(time, 1);
	}

	public static long getNextdayEndTime(long time) {
		return getDayStartTime(time, 2) - 1;
	}

	private static long getDayStartTime(long time, int days) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(getTodayStartTime(time));
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTimeInMillis();
	}
}
