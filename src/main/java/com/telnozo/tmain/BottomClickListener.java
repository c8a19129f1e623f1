package com.telnozo.tmain;

/**
 * 点击底导事件回调，index 为所点项位置。
 */
public interface BottomClickListener {
	/**
	 * @description 点击底导事件接口
	 * @param index
	 */
	public void click(int index);
}
