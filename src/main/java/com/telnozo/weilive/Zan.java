/*
 * Batches likes for one id. Each zan() raises a counter and restarts a five-second timer on the
 * main looper. When the timer fires, or flush() or setId() runs, the pending count goes to the
 * ZanMsg callback and is sent from a worker thread, and the counter resets.
 */
package com.telnozo.weilive;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.telnozo.cms.media.MediaUtil;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.view.fuyao.UserInfo;

import java.util.concurrent.Executors;

public class Zan {
	
	private static final int ZAN = 1;
	
	private int count = 0;
	
	private String _id = "";
	
	private ZanMsg mZanMsg = null; 

	public interface ZanMsg{
		public void recvzan(int cnt);
		public void sendzan(int cnt);
	}
	
	private Handler mHandler   = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case ZAN:
				sendZan(_id, count);
				count = 0;
				break;
			default:
				break;
			}

		}
	};

	public Zan(ZanMsg zanmsg) {
		mZanMsg = zanmsg;
	}
	
	public void setId(String _id) {
		// Pending likes are sent for the old id before switching, so they are never counted toward
		// the new one.
		sendZan(this._id, count);
		this._id = _id;
		count = 0;
	}

	public void zan() {
		count++;   
		
		// 5秒内的点赞合并后一次发送
		mHandler.removeMessages(ZAN);
		// Each like restarts the delay: likes at 0 s, 2 s and 4 s give one send of 3 at 9 s.
		mHandler.sendEmptyMessageDelayed(ZAN, 5000);
	}
	
	public void flush() {
		mHandler.removeMessages(ZAN);
		if (count > 0) {
			// Posts rather than calling sendZan directly, so the send and the reset still run on
			// the main looper.
			mHandler.sendEmptyMessage(ZAN);
		}
	}

	private void sendZan(final String zanid, final int zancount) {
		// The initial empty id and a zero count send nothing.
		if (zancount <= 0 || TextUtils.isEmpty(zanid)) {
			return;
		}
		
		mZanMsg.sendzan(zancount);
		
		Executors.newCachedThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				UserInfo userInfo = UserManager.getManager().getUserInfo();
				// With no logged-in user the request is skipped, though sendzan has already been
				// called.
				if (userInfo != null) {
					MediaUtil.assistWl(zanid, userInfo.cookie, zancount);
				}
			}
		});
		
	}
	
}
