/*
 * A WebView meant to sit inside a ScrollView. It holds the parent ScrollView passed to
 * setParentScrollView, and its touch interception calls a helper on touch-down and again on
 * release or cancel. The value it returns is always whatever WebView itself decides.
 */
package com.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ScrollView;

public class WebViewInScrollView extends WebView {

	/** 父级ScrollView */
	private ScrollView mParentScrollView = null;

	public WebViewInScrollView(Context context) {
		super(context);
	}

	public WebViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebViewInScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WebViewInScrollView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置父级ScrollView
	 * @param scrollView
	 */
	public void setParentScrollView(ScrollView scrollView) {
		mParentScrollView = scrollView;
	}

	/**
	 * 事件分发
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only down, up and cancel reach the helper; move events fall through untouched.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setParentScrollViewScrollEnable(false);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setParentScrollViewScrollEnable(true);
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 设置父视图滑动状态（当前不做处理）
	 * @param isEnable
	 *   true:允许滑动，false：禁止滑动
	 */
	private void setParentScrollViewScrollEnable(boolean isEnable) {
	}
}
