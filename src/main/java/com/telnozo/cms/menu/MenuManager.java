/*
 * Keeps the last loaded menu in memory and, once init has set a menu subfolder, in a file named
 * menu.list. getFromFlash and getFromNet return null for a missing or empty list. On success they
 * replace the in-memory list with a shallow clone, and getIdByTitle later searches that clone.
 * saveToFlash writes only non-empty lists, so an empty fetch never erases the cached file.
 */
package com.telnozo.cms.menu;

import android.util.Log;

import com.base.util.Tools;

import java.io.File;
import java.util.ArrayList;

public class MenuManager {
	private static final String TAG = "MenuManager";
	/**
	 * Starts empty, so getIdByTitle returns -1 until one of the loaders succeeds.
	 */
	private static ArrayList<MenuBean> mListMenuBean = new ArrayList<MenuBean>();
	private static String mDirPath = null;
	
	public static void init(String panther_srv_path){
		Log.i(TAG, "init, path = " + panther_srv_path);
		
		if(panther_srv_path != null && !panther_srv_path.equalsIgnoreCase(mDirPath)){
			mDirPath = panther_srv_path + "/menu/";
			
			mDirPath = mDirPath.replaceAll("//", "/");
			File dir = new File(mDirPath);
			if(!dir.exists()){
				dir.mkdirs();
			}
		
		}
	}
	
	public static ArrayList<MenuBean> getFromFlash(){
		ArrayList<MenuBean> list = null;
		
		if(mDirPath != null){
			 // Reads the same "menu.list" file that saveToFlash writes. The unchecked cast assumes
			 // that file holds an ArrayList of MenuBean.
			 list = (ArrayList<MenuBean>) Tools.read(mDirPath + "menu" + ".list");
		}
		
		if (list != null && list.size()>0) {
			Log.i(TAG, "get(), hit on flash");
			// ArrayList.clone is shallow: list membership is separate from the caller's list, but
			// the MenuBean objects are shared.
			mListMenuBean = (ArrayList<MenuBean>)list.clone();
		} else {
			list = null;
		}
		
		return list;
	}
	
	// 从网络获取数据
	public static ArrayList<MenuBean> getFromNet(){
		ArrayList<MenuBean> list = MenuUtil.get();
		
		if (list != null && list.size()>0) {
			Log.i(TAG, "get(), get menu from net");
			mListMenuBean = (ArrayList<MenuBean>)list.clone();
		} else {
			list = null;
		}
		
		return list;
	}

	public static void saveToFlash(ArrayList<MenuBean> list){
		if(mDirPath != null && list != null && list.size()>0){
			Tools.save(list, mDirPath + "menu.list");
		}
	}
	// 根据标题获取栏目ID
	public static int getIdByTitle(String title) {
		// Returns the cid of the first entry whose title matches exactly, or -1 when none matches
		// or no menu is loaded.
		int ret = -1;
		if ((title != null) && (mListMenuBean != null) && (mListMenuBean.size() != 0)) {
			for (MenuBean menuBean : mListMenuBean) {
				if (menuBean != null && title.equals(menuBean.title)) {
					ret = menuBean.cid;
					break;
				}
			}
		}
		return ret;
	}
}
