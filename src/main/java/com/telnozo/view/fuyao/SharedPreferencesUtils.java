package com.telnozo.view.fuyao;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 以JSON形式把对象存入SharedPreferences
 */
public class SharedPreferencesUtils {

	private SharedPreferences mPreferences;
	private Gson mGson = new Gson();

	/**
	 * @param context
	 * @param name SharedPreferences 文件名
	 */
	public SharedPreferencesUtils(Context context, String name) {
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * 保存对象，为null时删除该项
	 */
	public void setObject(String key, Object object) {
		if (object == null) {
			mPreferences.edit().remove(key).commit();
		} else {
			mPreferences.edit().putString(key, mGson.toJson(object)).commit();
		}
	}

	/**
	 * 读取对象，没有或解析失败时返回null
	 */
	public <T> T getObject(String key, Class<T> clazz) {
		String json = mPreferences.getString(key, null);
		if (json == null) {
			return null;
		}
		try {
			return mGson.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
