package com.telnozo.sdk.fuyao;

/**
 * 代金券总数应答，result为"true"时成功
 */
public class CheckVoucherEntry {
	public String result;
	public String message;
	public String totalnums;	//代金券总数
}
