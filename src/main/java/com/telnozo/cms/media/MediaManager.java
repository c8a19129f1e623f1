/*
 * Fetches media lists and details through MediaUtil and writes fetched lists to files under a
 * media subfolder, so the ...Flash methods can return the last saved copy without the network.
 * init must run first: until it sets the cache directory, the Flash readers return null and the
 * fetchers skip saving. The reader and the writer for each kind build the file name from the same
 * keys, so the two must stay in step; for example, column 5, type 2 and area 0 give
 * medias.column_5.hangye_2.area_0. Details are never cached.
 */
package com.telnozo.cms.media;

import android.util.Log;

import com.base.util.Tools;

import java.io.File;

public class MediaManager {
	private static final String TAG = "MediaManager";
	/**
	 * Cache directory ending in "/media/". It stays null until init receives a non-null path.
	 */
	private static String mDirPath = null;
	public static void init(String panther_srv_path){
		Log.i(TAG, "init, path = " + panther_srv_path);
		
		// 设置缓存路径
		if(panther_srv_path != null && !panther_srv_path.equalsIgnoreCase(mDirPath)){
			mDirPath = panther_srv_path + "/media/";
			
		
			
			// Collapses doubled slashes. For example, "/sdcard/app/" plus "/media/" gives
			// "/sdcard/app//media/", which becomes "/sdcard/app/media/".
			mDirPath = mDirPath.replaceAll("//", "/");
			File dir = new File(mDirPath);
			if(!dir.exists()){
				dir.mkdirs();
			}
		
		}
	}
	
	
	public static MediaListBean getTopicFlash(String topicId) {
		if (topicId == null || mDirPath == null) {
			return null;
		}
		String srvConfigFilePath = mDirPath + "topic." + topicId;

		// A null from Tools.read means there is no cached copy, so the method returns null. If the
		// file holds some other type, the cast throws ClassCastException.
		Object obj = Tools.read(srvConfigFilePath);
		MediaListBean ret = null;
		if (obj != null) {
			ret = ((MediaListBean) obj);
		}

		return ret;
	}

	public static MediaListBean getTopic(String topicId,int pageIndex,int pageSize){
		MediaListBean ret = MediaUtil.getTopic(topicId,pageIndex,pageSize);
		
		// Only page 0 is saved, so the topic file always holds the first page. Later pages pass
		// through without touching the cache.
		if(pageIndex == 0 && ret != null && mDirPath != null && topicId != null){
			String srvConfigFilePath = mDirPath + "topic." + topicId;
			Tools.save(ret, srvConfigFilePath);
		}
		
		return ret;
	}
	
	public static MediaListBean getSlidesFlash(int columnId, int type,
			int columnattr) {
		if (mDirPath == null) {
			return null;
		}
		String srvConfigFilePath = mDirPath + "slides" + ".column_" + columnId
				+ ".hangye_" + type + ".area_" + columnattr;

		Object obj = Tools.read(srvConfigFilePath);
		MediaListBean ret = null;
		if (obj != null) {
			ret = ((MediaListBean) obj);
		}

		return ret;
	}
	

	public static MediaListBean getSlides(int columnId, int type,
			int columnattr) {
		MediaListBean ret = MediaUtil.getSlides(columnId,type,columnattr);
		
		// Slides have no page index, so every non-null fetch overwrites the cached copy.
		if(ret != null && mDirPath != null){
			String srvConfigFilePath = mDirPath + "slides" + ".column_" + columnId
					+ ".hangye_" + type + ".area_" + columnattr;
			Tools.save(ret, srvConfigFilePath);
		}
		
		return ret;
	}
	
	public static MediaListBean getMediasFlash(int columnId, int type,
			int columnattr) {
		if (mDirPath == null) {
			return null;
		}
		String srvConfigFilePath = mDirPath + "medias" + ".column_" + columnId
				+ ".hangye_" + type + ".area_" + columnattr;

		Object obj = Tools.read(srvConfigFilePath);
		MediaListBean ret = null;
		if (obj != null) {
			ret = ((MediaListBean) obj);
		}

		return ret;
	}
	
	
	// 文章列表
	public static MediaListBean getMedias(int columnId,int type,int columnattr,String tags,String date,int pageIndex,int pageSize){
		MediaListBean ret = MediaUtil.getMedias(columnId,type,columnattr,tags,date,pageIndex,pageSize);
		
		// As with topics, only the first page is written. The file name leaves out tags, date and
		// page size, so different tag or date filters for the same column overwrite one another.
		if(pageIndex == 0 && ret != null && mDirPath != null){
			String srvConfigFilePath = mDirPath + "medias" + ".column_" + columnId
					+ ".hangye_" + type + ".area_" + columnattr;
			Tools.save(ret, srvConfigFilePath);
		}
		
		return ret;
	}
	
	// 文章详情
	public static MediaBean detail(String mediaId,String userId){

		return MediaUtil.detail(mediaId,userId);
	}
}
