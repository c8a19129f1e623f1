/*
 * Caches two menus as serialized strings in the private "system" SharedPreferences file: the news
 * column list under PARAM_COLUMN_ENTRY and the bottom menu under PARAM_BOTTOM_COLUMN_ENTRY. Each
 * load, save and remove method works on one of these keys, and every method catches and prints its
 * own exceptions. initMainMenu refreshes the bottom menu in the background, so
 * loadLocalBottomColumn may still return the older copy right after the call.
 */
package com.telnozo.zero.third.menu.logic;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;

import com.telnozo.tmain.MyApplication;
import com.telnozo.zero.third.menu.model.ColumnEntry;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;

import java.util.ArrayList;

/**
 *
 * @description 管理缓存左右菜单的模块
 */

public class ColumnListMenuManager {
	public static final String PARAM_COLUMN_ENTRY = "param_column_entry";
	public static final String PARAM_BOTTOM_COLUMN_ENTRY = "param_bottom_column_entry";
	private static ColumnListMenuManager instance;

	private ColumnListMenuManager() {
	}

	/**
	 * Created on the first call and reused afterwards; the manager holds no other state.
	 */
	public static ColumnListMenuManager getInstance() {
		if (instance == null) {
			instance = new ColumnListMenuManager();
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<ColumnItemEntry> loadLocalNewsColumn() {
		ArrayList<ColumnItemEntry> columnEntries = null;
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences sp = MyApplication.mAppContext.getSharedPreferences("system", 0);
		try {
			// With no stored value the default is a serialized empty list, so a first run gets an
			// empty list, not null; null comes back only if serializing or deserializing throws.
			// After removeLocalNewsColumn the key holds "", so that empty string, not the default,
			// is deserialized.
			String productBase64 = sp.getString(PARAM_COLUMN_ENTRY, ObjectSerializer.serialize(new ArrayList<ColumnItemEntry>()));
			columnEntries = (ArrayList<ColumnItemEntry>) ObjectSerializer.deserialize((productBase64));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return columnEntries;
	}

	public void saveLocalNewsColumn(ArrayList<ColumnItemEntry> columnItemEntries) {
		SharedPreferences sp = MyApplication.mAppContext.getSharedPreferences("system", 0);
		Editor editor = sp.edit();
		try {
			// If serializing throws, nothing is put, so the commit leaves the old cached list in
			// place.
			editor.putString(PARAM_COLUMN_ENTRY, ObjectSerializer.serialize(columnItemEntries));
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.commit();
	}
    /*
     * 删除本地缓存的数据
     */
	public void removeLocalNewsColumn() {
		SharedPreferences sp = MyApplication.mAppContext.getSharedPreferences("system", 0);
		try {
			Editor editor = sp.edit();
			editor.putString(PARAM_COLUMN_ENTRY, "");
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveLocalBottomColumn(ColumnEntry columnEntry) {
		Editor editor = null;
		SharedPreferences sp = MyApplication.mAppContext.getSharedPreferences("system", 0);
		editor = sp.edit();
		try {
			editor.putString(PARAM_BOTTOM_COLUMN_ENTRY, ObjectSerializer.serialize(columnEntry));
		} catch (Exception e) {

			e.printStackTrace();
		}
		editor.commit();
	}

	public ColumnEntry loadLocalBottomColumn() {
		ColumnEntry columnEntry = null;
		SharedPreferences sp = null;
		sp = MyApplication.mAppContext.getSharedPreferences("system", 0);
		try {
			// Defaults to a serialized new ColumnEntry, whose list is empty, when nothing is
			// stored.
			String productBase64 =
					sp.getString(PARAM_BOTTOM_COLUMN_ENTRY, ObjectSerializer.serialize(new ColumnEntry()));
			columnEntry = (ColumnEntry) ObjectSerializer.deserialize(productBase64);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return columnEntry;
	}

	public void removeLocalBottomColumn() {
		SharedPreferences sp = MyApplication.mAppContext.getSharedPreferences("system", 0);
		Editor editor = sp.edit();
		try {
			editor.putString(PARAM_BOTTOM_COLUMN_ENTRY, "");
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.commit();
	}

	/**
	 * 获取主页底部菜单列表
	 */
	public void initMainMenu() {
		new LoadMainMenuTask().execute();
	}

	private class LoadMainMenuTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			ColumnEntry columnEntry = MenuUtils.getBottomMenuColumnEntry();
			// Only a non-null reply with at least one item replaces the cache; an empty or failed
			// fetch keeps the previous bottom menu.
			if (columnEntry != null && columnEntry.list != null && columnEntry.list.size() > 0) {
				ColumnListMenuManager.getInstance().saveLocalBottomColumn(columnEntry);
			}
			return null;
		}
	}


}
