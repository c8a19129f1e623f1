package com.base.util;

import android.app.Activity;

/**
 * 从左向右滑动返回上一页；the gesture itself is com.telnozo.sdk.fuyao.BackGestureListener's,
 * which BaseActivity uses, so ActivityBase gets the same one under this name.
 */
public class BackGestureListener extends com.telnozo.sdk.fuyao.BackGestureListener {

	public BackGestureListener(Activity activity) {
		super(activity);
	}
}
