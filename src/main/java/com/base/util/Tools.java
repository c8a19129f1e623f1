package com.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.telnozo.xinyu.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 通用工具。It extends com.telnozo.sdk.util.Tools, so the helpers written there are reached under
 * this name too.
 */
public class Tools extends com.telnozo.sdk.util.Tools {
	private static final String TAG = "Tools";

	/**
	 * 把可序列化对象保存到文件，目录不存在时创建
	 */
	public static boolean save(Object obj, String path) {
		ObjectOutputStream out = null;
		try {
			File file = new File(path);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
			return true;
		} catch (Exception e) {
			Log.w(TAG, "save fail, path = " + path + ", " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 从文件读出save保存的对象，文件不存在或读失败返回null
	 */
	public static Object read(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			Log.w(TAG, "read fail, path = " + path + ", " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 去掉字符串中所有空白字符
	 */
	public static String deleteBlank(String str) {
		if (str == null) {
			return null;
		}
		return str.replaceAll("\\s", "");
	}

	/**
	 * 播放前检查网络：没有网络时提示网络已断开，用移动网络时提示注意流量
	 * 
	 * @return 是否有网络
	 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			SWToast.getToast().toast(R.string.network_watch_no, false);
			return false;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			SWToast.getToast().toast(R.string.network_mobile, false);
		}
		return true;
	}

	/**
	 * 启动指定包名的应用
	 */
	public static void launcherApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			Log.w(TAG, "launcherApp, no launcher for " + packageName);
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
