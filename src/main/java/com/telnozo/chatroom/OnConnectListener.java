package com.telnozo.chatroom;

/**
 * Reports the outcome of one connection attempt through isSuccess.
 */
public interface OnConnectListener {

	/**
	 * <p>
	 * 主要是检验连接是否成功。
	 * </p>
	 * 
	 * @param isSuccess
	 *            连接结果
	 */
	public boolean onConnectSuccess(boolean isSuccess);
}
