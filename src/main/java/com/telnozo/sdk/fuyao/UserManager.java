package com.telnozo.sdk.fuyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.base.xutildb.bean.DbXutilsManager;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.view.fuyao.SharedPreferencesUtils;
import com.telnozo.view.fuyao.UserInfo;

/**
 * 当前登录用户的管理：保存在SharedPreferences("shake")的"userinfo"项，
 * 与BaseActivity、LoginActivity读取的是同一份
 * <p>
 * 注意：使用前必须调用init()
 */
public class UserManager {

	private static final String TAG = "UserManager";
	private static final String PREFS_NAME = "shake";
	private static final String KEY_USERINFO = "userinfo";
	private static final String LOGIN_ACTIVITY = "com.telnozo.sdk.fuyao.login.LoginActivity";

	private static UserManager mManager = null;

	private Context mContext = null;
	private SharedPreferencesUtils mSps = null;
	private UserInfo mUserInfo = null;

	private UserManager() {
	}

	public static synchronized UserManager getManager() {
		if (mManager == null) {
			mManager = new UserManager();
		}
		return mManager;
	}

	/**
	 * 初始化，读取已保存的用户
	 */
	public void init(Context context) {
		mContext = context.getApplicationContext();
		mSps = new SharedPreferencesUtils(mContext, PREFS_NAME);
		mUserInfo = mSps.getObject(KEY_USERINFO, UserInfo.class);
		Log.i(TAG, "init, userInfo = " + mUserInfo);
	}

	/**
	 * @return 当前登录的用户，未登录时为null
	 */
	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	/**
	 * @return 当前用户的cookie，未登录时为null
	 */
	public String getCookie() {
		return mUserInfo == null ? null : mUserInfo.cookie;
	}

	/**
	 * 更新并保存当前用户，为null时即为退出登录；并打开该用户的本地数据库
	 */
	public void updateUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
		if (mSps != null) {
			mSps.setObject(KEY_USERINFO, userInfo);
			Parameter.setMobile(userInfo == null || userInfo.mpno == null ? "" : userInfo.mpno);
			DbXutilsManager.getInstance().init(mContext);
		}
	}

	/**
	 * 退出登录，清除保存的用户
	 */
	public void deleteUserInfo() {
		updateUserInfo(null);
	}

	/**
	 * 检查是否已登录，未登录时打开登录页面
	 * @param activity
	 * @param requestCode 打开登录页面的请求码
	 * @return 已登录返回true
	 */
	public static boolean validUserAuth(Activity activity, int requestCode) {
		if (getManager().getUserInfo() != null) {
			return true;
		}
		// 按类名打开登录页面(com.telnozo.sdk.fuyao.login.LoginActivity)
		Intent intent = new Intent();
		intent.setClassName(activity, LOGIN_ACTIVITY);
		intent.putExtra("isAuth", true);
		activity.startActivityForResult(intent, requestCode);
		return false;
	}
}
