/*
 * Runs one chat-room request off the main thread and reports back on it. The request is chosen by
 * reqParam.target and executed through the matching ChatRoomUtil call. The same ReqParam and the
 * result go to the listener in onPostExecute. The String arguments passed to execute are ignored.
 */
package com.telnozo.chatroom;

import android.os.AsyncTask;

public class ChatRoomTask extends AsyncTask<String, Integer, DataResult> {

	private ChatRoomAsyncTaskDoneListener listener = null;
	
	private ReqParam reqParam = null;

	public ChatRoomTask(ReqParam reqParam, ChatRoomAsyncTaskDoneListener listener) {
		this.reqParam = reqParam;
		this.listener = listener;
	}

	@Override
	protected DataResult doInBackground(String... params) {
		DataResult dataResult = null;
		if (reqParam != null) {
			// Any target without a case, including the default 0, leaves the result null, as does
			// a null reqParam or a failed request.
			switch (reqParam.target) {
			case ReqParam.TARGET_GET_TOKEN:
				dataResult = ChatRoomUtil.getToken(reqParam.mpno, reqParam.nickname, reqParam.headurl);
				break;
			case ReqParam.TARGET_GET_GUEST_LIST:
				dataResult = ChatRoomUtil.getGuestList(reqParam.roomId);
				break;
			case ReqParam.TARGET_GET_GENERAL_LIST:
				dataResult = ChatRoomUtil.getGeneralList(reqParam.roomId, reqParam.cookie, reqParam.mpno, reqParam.sid);
				break;
			case ReqParam.TARGET_GET_GUEST_HISTORY_MSG_LIST:
				dataResult = ChatRoomUtil.getGuestHistroryMsgList(reqParam.roomId, reqParam.pageIndex, reqParam.pageSize);
				break;
			default:
				break;
			}
		}
		return dataResult;
	}

	@Override
	protected void onPostExecute(DataResult result) {
		if (listener != null) {
			// The listener receives the original ReqParam, so one listener can tell its requests
			// apart by target.
			listener.done(reqParam, result);
		}
	}

}
