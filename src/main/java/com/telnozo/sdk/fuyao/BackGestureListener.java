package com.telnozo.sdk.fuyao;

import android.app.Activity;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;

/**
 * 从左向右滑动返回上一页
 */
public class BackGestureListener extends SimpleOnGestureListener {

	private final Activity mActivity;

	public BackGestureListener(Activity activity) {
		mActivity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = Math.abs(e2.getY() - e1.getY());
		float minDistance = 100 * mActivity.getResources().getDisplayMetrics().density;
		// 水平向右、距离足够且水平为主时返回
		if (dx > minDistance && dy < dx / 2) {
			mActivity.onBackPressed();
			return true;
		}
		return false;
	}
}
