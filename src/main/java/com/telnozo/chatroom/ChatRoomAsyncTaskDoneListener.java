/*
 * Callback given a request's parameters and its result, which may be null.
 */
package com.telnozo.chatroom;

public interface ChatRoomAsyncTaskDoneListener {

	public void done(ReqParam reqParam, DataResult dataResult);
}
