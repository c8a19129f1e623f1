package com.telnozo.sdk.fuyao;

/**
 * 只有结果的应答，result为"true"时成功
 */
public class BaseResultEntry {
	public String result;
	public String message;
}
