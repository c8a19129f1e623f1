/*
 * Application subclass that runs once per process before any activity, storing the application
 * context in a static field and starting shared services. onCreate captures the context and then
 * calls init. init sets the external-storage cache path, passes the internal cache directory to
 * Parameter, and configures the global ImageLoader. It then initializes the toast helper, user
 * manager, SOAP client and RongIM client, in that order. mAppContext and CACHE_DIR_FULL are public
 * statics, so other classes reading them only see real values after onCreate has run.
 */
package com.telnozo.zero.third.main;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.base.util.SWToast;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.soap.SoapClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import io.rong.imlib.RongIMClient;

import java.io.File;

public class AppApplication extends Application {
	
	public static final String sys_name = "sys_BlueNet";
	public static final String CACHE_DIR = "BlueNet";
	/**
	 * Empty until init runs; it then holds the BlueNet folder directly under the external storage
	 * root.
	 */
	public static String CACHE_DIR_FULL = "";
	
	public static Context mAppContext;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before init so the static context already holds a value while the services
		// below initialize.
		mAppContext = getApplicationContext();
		init();
	}
	
	/**
	 * 应用初始化
	 */
	private void init() {
		
		CACHE_DIR_FULL = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + CACHE_DIR;
		// Parameter receives the app-private cache directory, while CACHE_DIR_FULL above points to
		// shared external storage.
		Parameter.init(getCacheDir().getAbsolutePath());
		initImageLoader(getApplicationContext());
		SWToast.getToast().init(getApplicationContext());
		UserManager.getManager().init(getApplicationContext());
		
		SoapClient.init();
		
		// 融云初始化
		RongIMClient.init(getApplicationContext());
		
	}
	
	private void initImageLoader(Context context) {
		// Disk images go to BlueNet/Cache under the directory StorageUtils picks for this context.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, CACHE_DIR + "/Cache");
		Log.d("cacheDir", cacheDir.getPath());
		// Memory uses weak references with decodes capped at 480x800 and one size per image. Three
		// below-normal-priority threads serve the newest request first (LIFO). Disk files are
		// named by MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCache(new WeakMemoryCache())
				.memoryCacheExtraOptions(480, 800) 
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}
	
	
}
