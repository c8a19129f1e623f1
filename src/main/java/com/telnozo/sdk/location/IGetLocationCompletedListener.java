package com.telnozo.sdk.location;

/**
 * 定位完成的回调
 */
public interface IGetLocationCompletedListener {

	/**
	 * @param address 地址，取不到时为空串
	 * @param city 城市，取不到时为空串
	 */
	public void onLocationCompleted(double latitude, double longitude, String address, String city);
}
