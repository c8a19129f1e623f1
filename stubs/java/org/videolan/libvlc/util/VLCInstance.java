package org.videolan.libvlc.util;

import android.content.Context;

import org.videolan.libvlc.LibVLC;

/**
 * Stand-in for libVLC's VLCInstance: the app's one LibVLC.
 */
public class VLCInstance {

	private static LibVLC sLibVLC;

	public static synchronized LibVLC get(Context context) {
		if (sLibVLC == null) {
			sLibVLC = new LibVLC();
		}
		return sLibVLC;
	}
}
