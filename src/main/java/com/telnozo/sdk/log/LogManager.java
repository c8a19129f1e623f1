package com.telnozo.sdk.log;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.soap.SoapClient;
import com.telnozo.sdk.util.HttpHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;

/**
 * 日志上报服务：sendLog()把日志交给本服务，由后台线程依次POST到epgs服务器
 * POST http://epgs/epg/log  表单字段见 {@link #post(LogBean)}，应答不读取
 */
public class LogManager extends Service {

	private static final String TAG = "LogManager";
	private static final String EXTRA_LOG = "log";

	private ExecutorService mExecutor = null;

	/**
	 * 上报一条日志
	 */
	public static void sendLog(Context context, LogBean bean) {
		if (context == null || bean == null) {
			return;
		}
		Intent intent = new Intent(context, LogManager.class);
		intent.putExtra(EXTRA_LOG, bean);
		context.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mExecutor = Executors.newSingleThreadExecutor();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final LogBean bean = intent == null ? null : (LogBean) intent.getSerializableExtra(EXTRA_LOG);
		if (bean != null) {
			mExecutor.execute(new Runnable() {
				public void run() {
					post(bean);
				}
			});
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		mExecutor.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private static void post(LogBean bean) {
		String epgs = SoapClient.getEpgs();
		if (TextUtils.isEmpty(epgs)) {
			Log.w(TAG, "post, no epgs, log dropped");
			return;
		}
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("user", Parameter.getUser()));
		list.add(new BasicNameValuePair("tid", Parameter.getTerminalId()));
		list.add(new BasicNameValuePair("subtype", String.valueOf(bean.subtype)));
		list.add(new BasicNameValuePair("extend", bean.extend));
		list.add(new BasicNameValuePair("extra", bean.extra));
		list.add(new BasicNameValuePair("media_id", bean.media_id));
		list.add(new BasicNameValuePair("name", bean.name));
		list.add(new BasicNameValuePair("url", bean.url));
		list.add(new BasicNameValuePair("serial", String.valueOf(bean.serial)));
		list.add(new BasicNameValuePair("start_utc", String.valueOf(bean.start_utc)));
		list.add(new BasicNameValuePair("end_utc", String.valueOf(bean.end_utc)));
		list.add(new BasicNameValuePair("duration_watch", String.valueOf(bean.duration_watch)));
		list.add(new BasicNameValuePair("duration_total", String.valueOf(bean.duration_total)));
		list.add(new BasicNameValuePair("duration_percent", String.valueOf(bean.duration_percent)));
		HttpHelper helper = new HttpHelper();
		try {
			helper.connect();
			HttpResponse response = helper.doPost("http://" + epgs + "/" + Parameter.getEpg() + "/log", list);
			Log.i(TAG, "post, status = " + (response == null ? "none" : String.valueOf(response.getStatusLine().getStatusCode())));
		} catch (Exception e) {
			Log.w(TAG, "post fail: " + e);
		} finally {
			helper.disconnect();
		}
	}
}
