/*
 * Callback through which a host pushes received chat messages to a listener.
 */
package com.telnozo.weilive.chat;

import io.rong.imlib.model.Message;

/**聊天或其他接收到消息的广播接口
 * 
 *
 */
public interface ChatMsgListener {
	void onReceived(Message msg);
}
