package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng push's UmengRegistrar: no push service, so the device is never registered
 * and its id is empty.
 */
public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
