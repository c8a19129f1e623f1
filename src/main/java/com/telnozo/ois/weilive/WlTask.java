/*
 * Runs one SOAP operation (wlCreate, wlStart, wlStop or wlDestroy, chosen by type) in the
 * background and passes the task and its WlResponse to the listener afterwards. The constructors
 * fill the public fields each operation reads, and those fields can also be set directly before
 * execute.
 */
package com.telnozo.ois.weilive;

import android.os.AsyncTask;

import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.sdk.soap.SoapClient;
import com.telnozo.sdk.soap.SoapClient.WlResponse;

public class WlTask extends AsyncTask<String, Integer, WlResponse> {

	private WlAsyncTaskDoneListener listener = null;
	public int type = 0; // 0-默认 12-wlCreate 13-wlStart 14-wlStop 15-wlDestroy
	public String cid = null; // 12-wlCreate时不用填写 其他时候填写
	public String uid = null;
	public String tid = null;
	public String title = null; // 仅12-wlCreate时填写
	public String token = null;
	public String cms = null; // 仅12-wlCreate时填写
	public String cds_id = null;
	public WeLiveBean bean = null;
	public boolean cancel = false;
	
	public static final int TYPE_CREATE = 12;
	public static final int TYPE_START = 13;
	public static final int TYPE_STOP = 14;
	public static final int TYPE_DESTROY = 15;
	public static final String UID = "example_user";
	public static final String TID = "tid001";
	public static final String TOKEN = "TOKEN_PLACEHOLDER";

	/**
	 * Sets up a start, stop or destroy call; title and cms stay null because only create uses
	 * them.
	 */
	public WlTask(WlAsyncTaskDoneListener _listener, int _type, String _cid, String _uid, String _tid, String _cds_id, String _token) {
		listener = _listener;
		type = _type;
		cid = _cid;
		uid = _uid;
		tid = _tid;
		cds_id = _cds_id;
		token = _token;
	}
	
	/**
	 * Sets up a create call, which needs no cid or cds_id.
	 */
	public WlTask(WlAsyncTaskDoneListener _listener, String _uid, String _tid, String _title, String _token, String _cms) {
		listener = _listener;
		type = TYPE_CREATE;
		uid = _uid;
		tid = _tid;
		cms = _cms;
		title = _title;
		token = _token;
	}
	
	/**
	 * Leaves type at 0, so unless fields are set afterwards the task returns status -1.
	 */
	public WlTask(WlAsyncTaskDoneListener _listener) {
		listener = _listener;
	}

	@Override
	protected WlResponse doInBackground(String... args) {
		WlResponse resp;
		
		// doInBackground ignores its arguments; every value comes from the fields.
		switch (type) {
		case TYPE_CREATE:
			resp = SoapClient.wlCreate(uid, tid, title, token, cms);
			break;
		case TYPE_START:
			resp = SoapClient.wlStart(uid, tid, cid, cds_id, token);
			break;
		case TYPE_STOP:
			resp = SoapClient.wlStop(uid, tid, cid, cds_id, token);
			break;
		case TYPE_DESTROY:
			resp = SoapClient.wlDestroy(uid, tid, cid, cds_id, token);
			break;
		default:
			resp = new WlResponse();
			resp.statusCode = -1;
			break;
		}
		
		return resp;
	}

	@Override
	protected void onPostExecute(WlResponse result) {
		if(listener != null) {
			// Passing this lets one listener tell several tasks apart by type or cid.
			listener.done(this, result);
		}
	}
}
