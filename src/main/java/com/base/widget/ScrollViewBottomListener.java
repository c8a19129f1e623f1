/*
 * Callback with a single method that receives one boolean flag.
 */
package com.base.widget;

/**
 * 获取滚动视图到底部事件
 */
public interface ScrollViewBottomListener {
	void bottom(boolean bBottom);
}
