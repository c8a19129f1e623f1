package com.telnozo.chatroom;

import io.rong.imlib.model.Message;

/**
 * 融云收到消息的监听器
 * 
 */
public interface OnMessageReceiveListener {

	/**
	 * 收到消息的处理。
	 * 
	 * @param message
	 *            收到的消息实体。
	 * @param left
	 *            剩余未拉取消息数目。
	 * @return 收到消息是否处理完成。
	 */
	public boolean onReceived(Message message, int left);
}
