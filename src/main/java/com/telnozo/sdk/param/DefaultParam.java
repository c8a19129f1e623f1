package com.telnozo.sdk.param;

/**
 * 参数读取失败时使用的默认值
 * @see Parameter
 */
public class DefaultParam {

	/**
	 * 微视频码率模式：0自动 1流畅 2标清 3高清
	 */
	public static final String wlbitratemode = "0";
}
