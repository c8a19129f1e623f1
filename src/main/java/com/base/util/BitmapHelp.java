/*
 * Keeps two lazily created, process-wide BitmapUtils instances: one caching in memory and in a
 * bitmap directory under MyApplication.CACHE_DIR_FULL, and one caching in memory only.
 * getBitmapUtilsOther and exitAppRecycle cancel and drop them, so the next getter call builds
 * fresh instances. The disk-cache lookups use only the first instance and return null until it
 * exists.
 */
package com.base.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.telnozo.tmain.MyApplication;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.File;

public class BitmapHelp {

	private static BitmapUtils bitmapUtils = null;
	private static BitmapUtils bitmapUtilsNotSave = null;
	
	private BitmapHelp() {
		
	}
	
	public static BitmapUtils getBitmapUtils(Context appContext) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext, MyApplication.CACHE_DIR_FULL+"/bitmap");
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			// The memory-cache size is set as a percentage and then as 1024*1024*12 = 12,582,912
			// bytes; the disk cache is 1024*1024*50 = 52,428,800 bytes.
			bitmapUtils.getGlobalConfig().setMemCacheSizePercent(0.8f);
			bitmapUtils.getGlobalConfig().setMemoryCacheSize(1024*1024*12);
			bitmapUtils.getGlobalConfig().setDiskCacheSize(1024*1024*50);
		}
		return bitmapUtils;
	}
	
	//释放当前实例后重新创建
	public static BitmapUtils getBitmapUtilsOther(Context appContext) {
		// Pending loads are cancelled and memory is cleared, so the replacement created by
		// getBitmapUtils starts with an empty memory cache.
		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
			bitmapUtils.cancel();
			bitmapUtils = null;
		}
		return getBitmapUtils(appContext);
	}
	
	public static BitmapUtils getBitmapUtilsNotSave(Context appContext) {
		if (bitmapUtilsNotSave == null) {
			bitmapUtilsNotSave = new BitmapUtils(appContext);
			bitmapUtilsNotSave.configMemoryCacheEnabled(true);
			bitmapUtilsNotSave.configDiskCacheEnabled(false);// 关闭SD卡缓存
			bitmapUtilsNotSave.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		}
		return bitmapUtilsNotSave;
	}
	
	public static void exitAppRecycle() {
		if (bitmapUtils != null) {
			bitmapUtils.cancel();
			bitmapUtils.clearMemoryCache();
			bitmapUtils = null;
		}
		if (bitmapUtilsNotSave != null) {
			bitmapUtilsNotSave.cancel();
			bitmapUtilsNotSave.clearMemoryCache();
			bitmapUtilsNotSave = null;
		}
	}
	
	/**
	 * Returns null before getBitmapUtils has first been called and after exitAppRecycle.
	 */
	public static File getBitmapFileFromDiskCache(String url) {
		if (bitmapUtils != null) {
			return bitmapUtils.getBitmapFileFromDiskCache(url);
		} else {
			return null;
		}
	}
	
	public static Bitmap getBitmapFileFromDiskCache(String url, BitmapDisplayConfig bdc) {
		if (bitmapUtils != null) {
			return bitmapUtils.getBitmapFileFromDiskCache(url, bdc);
		} else {
			return null;
		}
	}
}
