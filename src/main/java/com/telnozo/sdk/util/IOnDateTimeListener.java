package com.telnozo.sdk.util;

/**
 * 日期时间选择完成的回调
 */
public interface IOnDateTimeListener {

	/**
	 * @param dateTimeMs 选中的时间，毫秒
	 */
	public void onDateTimeClick(long dateTimeMs);
}
