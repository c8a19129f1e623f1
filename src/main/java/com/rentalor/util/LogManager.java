package com.rentalor.util;

import android.util.Log;

/**
 * 日志
 */
public class LogManager {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
