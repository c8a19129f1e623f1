/*
 * Posts an upload's metadata as form fields to the upload endpoint on a background thread, then
 * reports the outcome to a listener on the UI thread. The fields are title, description, column,
 * file path, mpno, type and status. doInBackground ignores its varargs and calls postText with the
 * values captured by the constructor. onPostExecute hands the boolean to the listener when one was
 * given. Success needs an HTTP 200, a non-empty body and a JSON "code" of 1; every other outcome,
 * including any exception, yields false.
 */
package com.telnozo.view.upload;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.util.HttpHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UploadFileTask extends AsyncTask<String, Integer, Boolean> {

	private static final String TAG = "UploadTask";

	private UploadFileAsyncTaskDoneListener listener = null;

	private String cookie = "";
	private String title = "";
	private String desc  = "";
	private String path  = "";
	private int columnid = 1;
	private boolean isVideo = false;
	private String mpno = "";
	private int status = 1;
	
	public UploadFileTask(String cookie, String title, String desc ,String path, int columnid,
			boolean isVideo, String mpno,  int status, UploadFileAsyncTaskDoneListener listener) {
		super();
		this.listener = listener;

		this.cookie = cookie;
		this.title = title;
		this.desc = desc;
		this.path = path;
		this.columnid = columnid;
		this.isVideo = isVideo;
		this.mpno = mpno;
		this.status = status;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		// Arguments passed to execute are unused; every input comes from the constructor fields.
		return postText(cookie, title, desc, path, columnid, isVideo, mpno, status);
	}


	@Override
	protected void onPostExecute(Boolean isSucceed) {
		if (listener != null) {
			listener.done(isSucceed);
		}
	}

	public boolean postText(String cookie,String title, String desc ,String path, int columnid, boolean isVideo, String mpno, int status) {
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = Parameter.getUriUploadFileElse();
			helper.connect();
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("title", title));
			dataList.add(new BasicNameValuePair("content", desc));
			dataList.add(new BasicNameValuePair("columnid", String.valueOf(columnid)));
			dataList.add(new BasicNameValuePair("path", path));
			dataList.add(new BasicNameValuePair("mpno", mpno));
			// The isVideo flag is sent as type "2" for video and "1" otherwise.
			dataList.add(new BasicNameValuePair("type", isVideo ? "2" : "1"));
			dataList.add(new BasicNameValuePair("status", String.valueOf(status)));
			Log.i(TAG, "get() url = " + reqUri);
			HttpResponse response = helper.doPost(reqUri, dataList,cookie);
			Log.i(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream iStream = response.getEntity().getContent();
		        BufferedReader br = new BufferedReader(new InputStreamReader(iStream, "utf-8"));
		        String data = "";
		        StringBuffer sbResult = new StringBuffer();
		        // Lines are joined without separators, which leaves a JSON body parseable as a
		        // whole.
		        for (;null != (data = br.readLine());) {
		        	sbResult.append(data); 
		        }
		        iStream.close();
		        String jsonResult = sbResult.toString();
		        Log.i(TAG, "get() jsonResult = " + jsonResult);
		        helper.disconnect();
				if (TextUtils.isEmpty(jsonResult)) {
		        	return false;
		        }
				try {
					JSONObject json = new JSONObject(jsonResult);
					// optInt gives 0 when "code" is absent or not numeric, so such a response
					// counts as failure.
					int code = json.optInt("code");
					if (code == 1) {
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return false;
	}
}
