/*
 * Uploads chat-room guest messages to a server in the background. saveMsg queues a GuestMsgBean,
 * and a single worker thread posts the head of the queue as form fields. The thread starts lazily
 * and is restarted if it has died. The queue is the state shared with callers and is guarded by
 * locking on the list itself. An item leaves the queue after any HTTP response, but stays and is
 * retried while no response arrives; exitApp clears the running flag so the loop ends at its next
 * check.
 */
package com.telnozo.chatroom;

import android.util.Log;

import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.util.HttpHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SaveGuestMsg {
	private static final String TAG = "SaveGuestMsg";
	private static SaveGuestMsg mInstance = null;
	private ArrayList<GuestMsgBean> mToSaveList = new ArrayList<GuestMsgBean>();
	private HttpHelper mHttpHelper = null;
	private boolean mRunning = false;
	private Thread mThread = null;
	private long mLastDisconnectUtcMs = 0;
	
	private SaveGuestMsg() {
	}
	
	/**
	 * When the instance is new or its thread is no longer alive, a fresh HttpHelper is connected
	 * and a new thread is started over the same queue. Items left after exitApp are therefore sent
	 * once saveMsg is called again.
	 */
	private static SaveGuestMsg getInstance() {
		if(mInstance == null){
			mInstance = new SaveGuestMsg();
			mInstance.mRunning = true;
			mInstance.mHttpHelper = new HttpHelper();
			mInstance.mHttpHelper.connect();
			mInstance.mThread = new Thread(mInstance.mRunnable);
			mInstance.mThread.start();
		} else {
			if(!mInstance.mThread.isAlive()) {
				mInstance.mRunning = true;
				mInstance.mHttpHelper = new HttpHelper();
				mInstance.mHttpHelper.connect();
				mInstance.mThread = new Thread(mInstance.mRunnable);
				mInstance.mThread.start();
			}
		}
		return mInstance;
	}
	
	public static void saveMsg(GuestMsgBean msg) {
		if(msg != null) {
			getInstance().addMsg(msg);
		}
	}
	
	/**
	 * Only clears the flag and does not interrupt the thread, so a worker inside its 60-second
	 * sleep stops only after waking.
	 */
	public static void exitApp(){
		if(mInstance != null){
			mInstance.mRunning = false;
		}
	}
	
	private void addMsg(GuestMsgBean msg) {
		synchronized (mToSaveList) {
			mToSaveList.add(msg);
		}
	}

	/**
	 * Peeks rather than removes, so an item whose post gets no response stays at the head for the
	 * next attempt.
	 */
	private GuestMsgBean peekMsg() {
		synchronized (mToSaveList) {
			return mToSaveList.size() > 0 ? mToSaveList.get(0) : null;
		}
	}

	private void removeHead() {
		synchronized (mToSaveList) {
			if(mToSaveList.size() > 0){
				mToSaveList.remove(0);
			}
		}
	}
	private Runnable mRunnable = new Runnable() {		
		@Override
		public void run() {
			while (mRunning) {
				GuestMsgBean  mb = peekMsg();
				if(mb != null) {
					List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
					data.add(new BasicNameValuePair("roomid", mb.roomid));
					data.add(new BasicNameValuePair("userid", mb.mpno));
					data.add(new BasicNameValuePair("nickname", mb.name));
					data.add(new BasicNameValuePair("headurl", mb.headimg));
					data.add(new BasicNameValuePair("content", mb.text));
					// Converts milliseconds to whole seconds by integer division, for example
					// 12345678 to "12345".
					data.add(new BasicNameValuePair("sendtime", mb.sendtimems/1000 + ""));
					String url = "http://" + Parameter.getUriChatRoom() + "/customservice/chatroomcontentsave";
					HttpResponse res = mHttpHelper.doPost(url, data);	
		            // No response keeps the item. At most once per 60 seconds the helper is
		            // replaced and the item retried at once; a failure inside that window first
		            // sleeps 60 seconds.
		            if(res == null) {
		            	Log.w(TAG, "send error res = null");
		            	if(System.currentTimeMillis() > mLastDisconnectUtcMs + 60000L) {
		            		mLastDisconnectUtcMs = System.currentTimeMillis();
		            		mHttpHelper.disconnect();				
							mHttpHelper = new HttpHelper();
							mHttpHelper.connect();
							continue;
		            	} else {
		            		try{Thread.sleep(60000);}catch(Exception e){}	
		            		continue;
		            	}
		            }else if(res.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						BufferedReader br = null;
						try {
							br = new BufferedReader(new InputStreamReader(res.getEntity().getContent(), "UTF-8"));
							char[] charBuffer = null;
							int strCount;
							char[] buf = null;
							String contentBack = "";
							// The body is read only when its declared length is positive; with an
							// unknown length nothing is read or checked, but the item is still
							// removed.
							int contentLength = (int) res.getEntity().getContentLength();
							if (contentLength > 0) {
								charBuffer = new char[contentLength];
								while (true) {
									strCount = br.read(charBuffer, 0, contentLength);
									if (strCount <= 0) {
										break;
									}
									// Each chunk read is trimmed before it is appended.
									buf = String.copyValueOf(charBuffer, 0, strCount)
											.trim().toCharArray();
									contentBack += String.copyValueOf(buf).trim();
								}
								JSONObject jo = new JSONObject(contentBack);
								if(!jo.optBoolean("result")){
									Log.w(TAG, "send error ," + contentBack);
								}
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							removeHead();
							if (br != null) {
								try {
									br.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						// Non-200 statuses also drop the item without retry.
						Log.w(TAG, "send error, statuscode = " + res.getStatusLine().getStatusCode());
						removeHead();
					}
				}else {
					// An empty queue is polled every 500 ms.
					try{Thread.sleep(500);}catch(Exception e){}
					continue;
				}
				try{Thread.sleep(500);}catch(Exception e){}
			}
		}
	};
}
