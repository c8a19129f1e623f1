// Stand-in for xUtils 2's ViewUtils: fills the @ViewInject fields of an activity or of a holder
// object with the views of their ids, found by findViewById.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {
	private static final String TAG = "ViewUtils";

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Fills the fields of target and of its own superclasses (up to the android ones) from root.
	 */
	public static void inject(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject vi = field.getAnnotation(ViewInject.class);
				if (vi == null)
					continue;
				View view = root.findViewById(vi.value());
				if (view == null) {
					Log.w(TAG, "inject, no view for field " + field.getName());
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					Log.e(TAG, "inject, " + field.getName(), e);
				}
			}
		}
	}
}
