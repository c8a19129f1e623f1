/*
 * Result of a coin request: success flag, server message, the returned num count and failure code.
 */
package com.telnozo.cms.yao;

import java.io.Serializable;

public class GetCoinBean implements Serializable{
	private static final long serialVersionUID = 7561637930943263242L;
	public boolean success = false;
	public String msg = "";
	public int fubi = 0;
	public int failCode=0; //签到失败时为签到状态码
}
