/*
 * Unbound service that registers a connectivity broadcast receiver in onCreate and unregisters it
 * in onDestroy. It keeps the last known state in mLastConnected and shows a toast only on a change
 * of state, and only while the app's own process is in the foreground.
 */
package com.base.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.telnozo.xinyu.R;

import java.util.Iterator;
import java.util.List;

/**
 * 网络切换监听服务
 */
public class NetWatchService extends Service {

	private static final String TAG = "NetWatchService";
	/**
	 * Starts as true, so a first broadcast reporting a connection shows no toast, while one
	 * reporting no connectivity does if the app is in the foreground.
	 */
	private boolean mLastConnected = true;// true为有网络，false为没网络
	
	private ActivityManager mm = null;
	
	// 网络切换的时候通知用户
	public BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing EXTRA_NO_CONNECTIVITY reads as false and is handled as connected.
			if (intent
					.getBooleanExtra(
							ConnectivityManager.EXTRA_NO_CONNECTIVITY,
							false)) {
				if (mLastConnected && isAppOnForeground()) {
					Toast.makeText(NetWatchService.this, R.string.network_watch_no, Toast.LENGTH_LONG).show();
				}
				Log.i(TAG, "network change, no connectivity");
				// The state is updated even when no toast is shown, so a change that happens in
				// the background is never announced later.
				mLastConnected = false;
			} else {
				if (!mLastConnected && isAppOnForeground()) {
					Toast.makeText(NetWatchService.this, R.string.network_watch_yes, Toast.LENGTH_LONG).show();
				}
				Log.i(TAG, "network change, has connectivity");
				mLastConnected = true;
			}
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		mm = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		
		try {
			registerReceiver(mReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		// An unregister failure, such as after registration failed in onCreate, is ignored.
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	private boolean isAppOnForeground() {
		boolean result = false;
		// Counts as foreground only for a process whose name equals the package name with
		// IMPORTANCE_FOREGROUND; a null list gives false.
		List<RunningAppProcessInfo> procs = mm.getRunningAppProcesses();
		if (procs != null) {
			Iterator<RunningAppProcessInfo> iterator = procs.iterator();
			while (iterator.hasNext()) {
				RunningAppProcessInfo proc = iterator.next();
				if (proc.processName.equals(getPackageName())
						&& proc.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
}
