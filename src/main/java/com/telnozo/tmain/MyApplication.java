/*
 * Sets up the app's shared services at startup, but only in the process whose name equals the
 * package name: an exit broadcast receiver, stored parameters and device identifiers, column and
 * media managers, push-message handlers, the image loader, and a thread that samples the cache
 * directory size every ten seconds. A tapped push message goes through openPushMsg. If no process
 * with the package name is running, it stores the message and launches the app; otherwise it tries
 * the column, news, mall, web page and text screens in that order. Activities are kept in a list
 * guarded by mSyncObj so exit() can finish them all. exit() also clears mRunning, which stops both
 * the size thread and later list removals.
 */
package com.telnozo.tmain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.base.threadpool.ThreadPoolManagerForClearCache;
import com.base.util.BitmapHelp;
import com.base.util.FileUtil;
import com.base.util.NetWorkUtil;
import com.base.util.SWToast;
import com.base.util.Tools;
import com.base.xutildb.bean.DbXutilsManager;
import com.telnozo.chatroom.SaveGuestMsg;
import com.telnozo.cms.column.ColumnManager;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.cms.media.MediaManager;
import com.telnozo.sdk.category.CategoryManager;
import com.telnozo.sdk.epg.EPGHelper;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.log.LogManager;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.soap.SoapClient;
import com.telnozo.sdk.sync.SyncManager;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.main.MainActivity;
import com.telnozo.zero.third.menu.logic.ColumnListMenuManager;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.dortatra.sz.encoder.upload.RealVideoUpload;

public class MyApplication extends Application
{
	public static final String TAG = "MyApplication";
	/**
	 * Set in onCreate before the process-name check, so secondary processes also get a context
	 * here even though they skip the rest of the setup.
	 */
	public static Context mAppContext = null;
	public static String appVersionName;
	/**
	 * The routing methods compare the sendtype extra against these same numbers written as
	 * strings: "1" for column, "2" for mall, "3" for web page and "4" for news.
	 */
	public static final int PUSHMSG_TYPE_NONE = 0;
	public static final int PUSHMSG_TYPE_COLUMN = 1;
	public static final int PUSHMSG_TYPE_MALL = 2;
	public static final int PUSHMSG_TYPE_URL = 3;
	public static final int PUSHMSG_TYPE_NEWS = 4;
	public static final int COLUMNID_SERVICE_BAG = 99;
	public static int COLUMN_VOD_YUN = 3000;
	public static int COLUMN_LIVE_YUN = 2000;
	public static final int COLUMN_RECOMMEND = 30;
	public static final int COLUMN_LIVE = 31;
	public static final int COLUMN_VOTE = 131; // vote专区
	/**
	 * Replaced in onCreate by the package name plus ".exitapp" before the receiver is registered;
	 * processes that return early keep this initial value.
	 */
	public static String ACTION_EXIT_APP = "com.telnozo.fushiyuedong.exitapp";
	/******                     推送消息参数                     ******/
	public static final String PUSHMSG_SENDTYPE = "sendtype";
	/**
	 * 自有服务器 缓存目录
	 */
	public static final String CACHE_DIR = "/BlueNet";
	/**
	 * Empty until init() sets it to the external storage root plus CACHE_DIR. The size thread, the
	 * cache clearing and initColumn all read it, so init() must run before them.
	 */
	public static String CACHE_DIR_FULL = "";

	public static boolean isForbidden = false;
	/**
	 * Every read and change in addActivity, removeActivity and exit happens under mSyncObj.
	 */
	private ArrayList<Activity> activityList = new ArrayList<Activity>();
	private Object mSyncObj = new Object();
	
	/**
	 * True from clearCache until the clearing runnable finishes; it blocks a second clear and
	 * makes getDirtySizeB report zero.
	 */
	private boolean mClearing = false;
	/**
	 * Cleared only by exit(); it ends the size-sampling loop and makes removeActivity a no-op.
	 */
	private boolean mRunning = true;
	
	
	/**
	 * Runs in every process, because the constructor comes before the main-process check in
	 * onCreate, and registers the keys for the WeChat, Weibo and QQ share platforms.
	 */
	public MyApplication() {
		// 微信分享
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// 新浪微博分享
		PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
		// QQ和QQ空间分享
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}
	@Override
	public void onCreate()
	{
		super.onCreate();
		mAppContext = getApplicationContext();
		
		String pkgName = getPackageName();
        int pid = android.os.Process.myPid();
        // When the running-process list is empty or has no entry for this pid, the name is null
        // and equalsIgnoreCase(null) is false, so the setup below is skipped.
        String appProcessName = getProcessName(getApplicationContext(), pid);
        // 只在主进程中初始化
        if (!pkgName.equalsIgnoreCase(appProcessName)) {
        	Log.i(TAG, "onCreate, return. " + appProcessName);
        	return;
        }
        Log.i(TAG, "onCreate, " + appProcessName);
        mRunning = true;
        
        try {
			// A registration failure is only logged, and startup continues without the exit
			// receiver.
			ACTION_EXIT_APP = getPackageName() + ".exitapp";
			IntentFilter filter = new IntentFilter(ACTION_EXIT_APP);
			registerReceiver(mReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        // Order matters here: init() fills CACHE_DIR_FULL, and only then is the size thread
        // started, so its first sample uses the real path and not the empty string.
        ColumnListMenuManager.getInstance().initMainMenu();
		init();
		mThreadDirtySize.start();
		
		// umeng message
		PushAgent pushAgent = PushAgent.getInstance(this);  
		// Because the local flag is false, every custom message is reported to UTrack as
		// dismissed, and none as clicked.
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
		    @Override
		    public void dealWithCustomMessage(Context context, UMessage msg) {
				boolean openPushMsg = false;
				if (openPushMsg) {
					UTrack.getInstance(MyApplication.this.getApplicationContext()).trackMsgClick(msg);
				}
				else {
					UTrack.getInstance(MyApplication.this.getApplicationContext()).trackMsgDismissed(msg);
				}
		    }
		 
		    @Override
		    public Notification getNotification(Context context, UMessage msg) {
		        Notification notification = null;
				// A non-null message gets the custom push layout filled with its title, text and
				// icons; contentView is assigned again after build() so the built notification
				// carries that layout. A null message falls back to the library's default
				// notification.
				if (msg != null) {
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					
					final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.push_msg_notification);
					remoteViews.setTextViewText(R.id.title, msg.title);
					remoteViews.setTextViewText(R.id.text, msg.text);
					remoteViews.setImageViewBitmap(R.id.icon, getLargeIcon(context, msg));
					remoteViews.setImageViewResource(R.id.icon, getSmallIconId(context, msg));
					builder.setContent(remoteViews);
					builder.setSmallIcon(getSmallIconId(context, msg));
					builder.setAutoCancel(true);
					notification = builder.build();
					notification.contentView = remoteViews;		
				}
				else {
					notification = super.getNotification(context, msg);
				}
				return notification;
		    }
		};
		pushAgent.setMessageHandler(messageHandler);
		 
		/**
		 * 自定义通知打开动作
		 */
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
		    @Override
		    public void dealWithCustomAction(Context context, UMessage msg) {
		        Log.i(TAG, "UmengNotificationClickHandler,dealWithCustomAction = " + ((msg == null) ? "null" : msg.toString()));
		        boolean openPushMsg = false;
		        if (openPushMsg) {
		        	UTrack.getInstance(MyApplication.this.getApplicationContext()).trackMsgClick(msg);
		        }
		        else {
		        	UTrack.getInstance(MyApplication.this.getApplicationContext()).trackMsgDismissed(msg);
		        }
		        openPushMsg(context, msg);
		    }
		    
		    @Override
		    public void launchApp(Context context, UMessage msg) {
		        Log.i(TAG, "UmengNotificationClickHandler,launchApp = " + ((msg == null) ? "null" : msg.toString()));
		        boolean openPushMsg = false;
		        if (openPushMsg) {
		        	UTrack.getInstance(MyApplication.this.getApplicationContext()).trackMsgClick(msg);
		        }
		        else {
		        	UTrack.getInstance(MyApplication.this.getApplicationContext()).trackMsgDismissed(msg);
		        }
		        openPushMsg(context, msg);
		    }
		 
		    @Override
		    public void openActivity(Context context, UMessage msg) {
		        Log.i(TAG, "UmengNotificationClickHandler,openActivity = " + ((msg == null) ? "null" : msg.toString()));
		        boolean openPushMsg = false;
		        if (openPushMsg) {
		        	UTrack.getInstance(MyApplication.this.getApplicationContext()).trackMsgClick(msg);
		        }
		        else {
		        	UTrack.getInstance(MyApplication.this.getApplicationContext()).trackMsgDismissed(msg);
		        }
		        openPushMsg(context, msg);
		    }
		 
		    @Override
		    public void openUrl(Context context, UMessage msg) {
		        Log.i(TAG, "UmengNotificationClickHandler,openUrl = " + ((msg == null) ? "null" : msg.toString()));
		        boolean openPushMsg = false;
		        if (openPushMsg) {
		        	UTrack.getInstance(MyApplication.this.getApplicationContext()).trackMsgClick(msg);
		        }
		        else {
		        	UTrack.getInstance(MyApplication.this.getApplicationContext()).trackMsgDismissed(msg);
		        }
		        openPushMsg(context, msg);
		    } 
		};
		pushAgent.setNotificationClickHandler(notificationClickHandler);
		initImageLoader(getApplicationContext());
		SoapClient.init();
		RongIMClient.init(getApplicationContext());
	}
	//点击打开推送消息 打开相关栏目
	private static boolean openPushMsgColumn(Context context, UMessage msg)
	{
		boolean openColumn = false;
		if (msg != null && msg.extra != null && "1".equalsIgnoreCase(msg.extra.get(PUSHMSG_SENDTYPE)))
		{
			Intent intent = new Intent(context, MainActivity.class);
			try
			{
				Map<String, String> map = msg.extra;
				ColumnItemEntry entry = new ColumnItemEntry();
				if (!TextUtils.isEmpty(map.get("adstatus"))) {
					entry.adstatus = Integer.parseInt(map.get("adstatus"));
				}
				if (!TextUtils.isEmpty(map.get("cid"))) {
					entry.cid = Integer.parseInt(map.get("cid"));
				}
				entry.url = map.get("url");
				entry.pics = map.get("pics");
				entry.name = map.get("name");
				entry.url = map.get("url");
				if (!TextUtils.isEmpty(map.get("menutype"))) {
					entry.menutype = Integer.parseInt(map.get("menutype"));
				}
				if (!TextUtils.isEmpty(map.get("listtype"))) {
					entry.listtype = Integer.parseInt(map.get("listtype"));
				}
				intent.putExtra("params_menu_type", entry);
				// Required because the context may not be an Activity, and Android only starts an
				// activity from such a context with FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			openColumn = true;
		}
		return openColumn;
	}
	
	/**
	 * Handles sendtype "4" by opening the web detail screen with a MediaBean built from the
	 * extras. The screen title is the message title, or the extra title when the message title is
	 * empty.
	 */
	private static boolean openPushMsgNews(Context context, UMessage msg)
	{
		boolean openNews = false;
		if (msg != null && msg.extra != null && "4".equalsIgnoreCase(msg.extra.get(PUSHMSG_SENDTYPE))) {
			MediaBean mediaBean = new MediaBean();
			mediaBean.setId(msg.extra.get("mid"));
			mediaBean.setTitle(msg.extra.get("title"));
			mediaBean.setUrl(msg.extra.get("url"));
			mediaBean.setShareUrl(msg.extra.get("shareurl"));
			Log.i(TAG, "openPushMsgNews, mid = " + mediaBean.getId());
			Intent intent = new Intent(context, ActivityWebDetail.class);
			intent.putExtra("mediaBean", mediaBean);
			intent.putExtra("title", TextUtils.isEmpty(msg.title) ? mediaBean.getTitle() : msg.title);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			openNews = true;
		}
		return openNews;
	}
	
	/**
	 * Handles sendtype "2" only when the url extra is non-empty; otherwise it returns false and
	 * the caller moves on to openPushMsgUrl.
	 */
	private static boolean openPushMsgMall(Context context, UMessage msg)
	{
		boolean openMall = false;
		if (msg != null && msg.extra != null && "2".equalsIgnoreCase(msg.extra.get(PUSHMSG_SENDTYPE))) {
			Intent intent = new Intent(context, ActivityMall.class);
			String mallUrl = msg.extra.get("url");
			if (!TextUtils.isEmpty(mallUrl)) {
				Log.i(TAG, "openPushMsgMall, url = " + mallUrl);
				intent.putExtra("url", mallUrl);
				intent.putExtra("ismarket", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				openMall = true;
			}
		}
		return openMall;
	}
	/**
	 * Does not require a particular sendtype. For "3" the url extra is used, and for anything else
	 * msg.url, so a mall message with an empty url extra can still open msg.url here.
	 */
	private static boolean openPushMsgUrl(Context context, UMessage msg)
	{
		boolean openUrl = false;
		if (msg != null) {
			Intent intent = new Intent(context, ActivityWebDetail.class);
			String url = null;
			if (msg.extra != null && "3".equalsIgnoreCase(msg.extra.get(PUSHMSG_SENDTYPE))) {
				url = msg.extra.get("url");	
			}
			else {
				url = msg.url;
			}
			if (!TextUtils.isEmpty(url)) {
				Log.i(TAG, "openPushMsgUrl, url = " + url);
				intent.putExtra("url", url);
				intent.putExtra("title", msg.title);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				openUrl = true;
			}
		}
		return openUrl;
	}
	/**
	 * The last resort in the chain; it opens the text screen for any non-null message, even one
	 * with an empty title or text.
	 */
	private static boolean openPushMsgText(Context context, UMessage msg) 
	{
		boolean openText = false;
		if (msg != null) {
			Intent intent = new Intent(context, ActivityPushMsg.class);
			Log.i(TAG, "openPushMsgText, title = " + msg.title);
			intent.putExtra("title", msg.title);
			intent.putExtra("content", msg.text);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			openText = true;
		}
		return openText;
	}
	//打开推送消息 打开相关栏目
	private static void openPushMsg(Context context, UMessage msg)
	{
		if (msg != null) {
			String packageName = context.getPackageName();
			int pid = getProcessId(context, packageName);
			Log.i(TAG, "openPushMsg, pid = " + pid + ", pkg = " + packageName);
			// 应用未运行时先保存消息再启动应用
			if (-1 == pid) {
				boolean result = UmengMsg.setLastMsg(context, msg);
				if (result) {
					Tools.launcherApp(context, packageName);
				}
			}
			else {
				if (msg.extra != null && msg.extra.containsKey(PUSHMSG_SENDTYPE))
				{
					//是否打开栏目
					if (openPushMsgColumn(context, msg)) return;
					//打开新闻
					if (openPushMsgNews(context, msg)) return;
					//是否打开商城
					if (openPushMsgMall(context, msg)) return;
					//是否打开网页
					if (openPushMsgUrl(context, msg)) return;
					//是否显示文字消息
					openPushMsgText(context, msg);
				}
				else {	
					if (!TextUtils.isEmpty(msg.url)) {
						openPushMsgUrl(context, msg);
					}
					else if (!TextUtils.isEmpty(msg.text)) {
						openPushMsgText(context, msg);
					}
				}
			}
		}
	}
	
	/**
	 * Called once from onCreate in the main process. It fills Parameter with defaults, the
	 * version, the MAC address and device fields, sets CACHE_DIR_FULL, then initializes the column
	 * managers and starts the log service.
	 */
	@SuppressLint("NewApi") 
	public void init()
	{
		UserManager.getManager().init(getApplicationContext());
		SWToast.getToast().init(getApplicationContext());
		
		Parameter.init(getCacheDir().getAbsolutePath());
		Parameter.default_param();
		Parameter.save();
		// default_param清空了手机号：按已登录的用户重新设置，并打开该用户的本地数据库（收藏、播放记录、消息）
		UserManager.getManager().updateUserInfo(UserManager.getManager().getUserInfo());
		//初始化软件版本号
		PackageInfo pkgInfo;
		try
		{
			pkgInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			if (pkgInfo != null)
			{
				// appVersionName stays null if the package lookup throws.
				appVersionName = pkgInfo.versionName;
				int versioncode = pkgInfo.versionCode;
				Parameter.getApkVersionCode();
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
				
		String mac = NetWorkUtil.getMac(getApplicationContext());
		// An empty MAC leaves Parameter's mac value untouched.
		if (TextUtils.isEmpty(mac) == false) Parameter.setMac(mac);
		String soft_ver = null;
		try
		{
			soft_ver = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			if (soft_ver != null && !soft_ver.equals(""))
			{
				soft_ver = Tools.deleteBlank(soft_ver);
				Parameter.set("soft_ver", soft_ver);
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		

		//⑥硬件版本：
		String hard_ver = Build.VERSION.SDK_INT + Build.MODEL;
		if (hard_ver != null && !hard_ver.equals(""))
		{
			hard_ver = Tools.deleteBlank(hard_ver);
			Parameter.set("hard_ver", hard_ver);
		}
		//⑦终端id：
		String terminal_id = Build.SERIAL;
		if (terminal_id != null && !terminal_id.equals(""))
		{
			terminal_id = Tools.deleteBlank(terminal_id);
			Parameter.set("terminal_id", terminal_id);
		}
		
		// Assigned before initColumn, which passes this path to the sdk column, media and category
		// managers.
		CACHE_DIR_FULL = Environment.getExternalStorageDirectory().getAbsolutePath() + CACHE_DIR;
		initColumn();
		
		// log相关
		startService(new Intent(getApplicationContext(), LogManager.class));
		// umeng message
		UmengMsg.checkUmengPushAlias(this);
		// 延迟清理旧的上传临时文件
		SWToast.getToast().getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				RealVideoUpload.deleteOldFiles();
			}
		}, 10 * 1000);
	}
	/**
	 * Can run from the exit broadcast or from a direct call; the receiver is only registered once,
	 * in onCreate.
	 */
	public void exit()
	{
		// Cleared first so that removeActivity calls made while activities finish do not change
		// the list as the loop walks it by index; the list is emptied in one step afterwards.
		mRunning = false;
		try
		{
			// Unregistering a receiver that is not registered, for example on a second exit,
			// throws and is only logged.
			unregisterReceiver(mReceiver);
			EventBus.getDefault().post(new EventAction(null, "e_message_stop_audio_service"));
		}
		catch(Exception e){
			e.printStackTrace();
		}
		synchronized (mSyncObj)
		{
			try
			{
				Activity ac;
				for (int ii = 0; ii < activityList.size(); ii++)
				{
					ac = activityList.get(ii);
					if (ac != null){
						Log.i(TAG, "exit, " + ac.getClass().getName());
						try
						{
							ac.finish();
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
				activityList.clear();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		SaveGuestMsg.exitApp();
		BitmapHelp.exitAppRecycle();
	}
	
	/**
	 * Neither null nor duplicate entries are rejected; a null activity is added, just without the
	 * log line.
	 */
	public void addActivity(Activity activity)
	{
		synchronized (mSyncObj)
		{
			if (activity != null) Log.i(TAG, "addActivity, " + activity.getClass().getName() + ", " + activityList.size());
			activityList.add(activity);
		}
	}
	/**
	 * After exit() has cleared mRunning, removals are ignored, because exit() empties the list
	 * itself.
	 */
	public void removeActivity(Activity activity)
	{
		if (mRunning) {
			synchronized (mSyncObj)
			{
				if (activity != null) Log.i(TAG, "removeActivity, " + activity.getClass().getName() + ", " + activityList.size());
				activityList.remove(activity);
			}
		}
	}
	
	public void userChange()
	{
		DbXutilsManager.getInstance().init(getApplicationContext());
	}
	
	/**
	 * While a clear is running, a second call only shows a toast. Otherwise the size is reset to
	 * zero and the flag is set before the runnable is queued, so the size reads zero at once.
	 */
	public void clearCache()
	{
		if (mClearing) {
			SWToast.getToast().toast(R.string.brarefen_clearcache_ing, 0);
		}
		else {
			mDirtySizeB = 0;
			mClearing = true;
			SWToast.getToast().toast(R.string.brarefen_clearcache_begin, 0);
			ThreadPoolManagerForClearCache.getInstance().getPriorityExecutor().execute(mClearCacheRunnable);
		}
	}
	
	/**
	 * Calls exit() only for the package-specific exit action built in onCreate.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (ACTION_EXIT_APP.equals(intent.getAction()))
			{
				exit();
			}
		}
	};
	/**
	 * Runs on the cache-clearing pool: it empties the database and the CACHE_DIR_FULL directory,
	 * then shows the end toast and resets the flag and size.
	 */
	private Runnable mClearCacheRunnable = new Runnable() {
		@Override
		public void run()
		{
			DbXutilsManager.getInstance().clearDB();
			FileUtil.deleteFiles(CACHE_DIR_FULL);
			SWToast.getToast().toast(R.string.brarefen_clearcache_end, 0);
			mClearing = false;
			mDirtySizeB = 0;
		}
	};
	/**
	 * Written by the size thread and by the cache-clearing code; read through getDirtySizeB.
	 */
	private long mDirtySizeB = 0;
	// 定期统计缓存目录大小
	private Thread mThreadDirtySize = new Thread(new Runnable() {
		@Override
		public void run() {
			while (mRunning) {
				mDirtySizeB = FileUtil.dirSize(CACHE_DIR_FULL);
				try {
					Thread.sleep(10 * 1000);
				}
				catch(Exception e) {}
			}
		}
	});
	public long getDirtySizeB() {
		// Reports zero while a clear is running, so a sample taken before the files were deleted
		// is not shown.
		return mClearing ? 0 : mDirtySizeB;
	}
	
	/**
	 * 初始化ImageLoader
	 * @param context
	 */
		public static void initImageLoader(Context context) {
			// The disk cache lives in the app's own cache directory under CACHE_DIR + "/Cache".
			// Loading uses three threads in LIFO order, so the most recent requests load first,
			// with a weak-reference memory cache limited to 480 by 800.
			File cacheDir = StorageUtils.getOwnCacheDirectory(context,
					CACHE_DIR+"/Cache");
			Log.d("cacheDir",cacheDir.getPath());
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCache(new WeakMemoryCache())
				.memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100) // 缓存的文件数量
				.discCache(new UnlimitedDiscCache(cacheDir)) // 自定义缓存路径
				.writeDebugLogs().build();
		// Initialize ImageLoader with configuration. 初始化ImageLoader
		ImageLoader.getInstance().init(config);
		}
		
		/**
		 * Reads the message saved by openPushMsg while the app was not running and routes it now
		 * that the app process exists.
		 */
		public static void checkUmengMsg(Context context)
		{
			UMessage umsg = UmengMsg.readLastMsg(context);
			if (umsg != null) {
				openPushMsg(context, umsg);
			}
		}
		
		/**
		 * Returns the name of the running process with this pid, or null when the list is empty or
		 * no entry matches.
		 */
		public static String getProcessName(Context context, int pid) 
		{
		    ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		    List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();

		    if(runningApps == null || runningApps.isEmpty()) return null;
		    
		    for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
		        if(procInfo.pid == pid) {	
		        	return procInfo.processName;
		        }
		    }
		    return null;
		}
		
		/**
		 * Matches process names ignoring case and returns the first matching pid; it returns -1
		 * for an empty name, an empty list or no match.
		 */
		public static int getProcessId(Context context, String processName) 
		{
			int pid = -1;
			if (!TextUtils.isEmpty(processName)) {	
				ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
				
				if(runningApps == null || runningApps.isEmpty()) return pid;
				
				for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
					if(processName.equalsIgnoreCase(procInfo.processName)) {	
						pid = procInfo.pid;
						break;
					}
				}
			}
			return pid;
		}
		
		public void initColumn()
		{
			// The cms managers use the internal files directory, while the sdk managers below use
			// the external CACHE_DIR_FULL and the stored language.
			ColumnManager.init(getFilesDir().getAbsolutePath());
			SyncManager.init(getFilesDir().getAbsolutePath());
			MediaManager.init(getFilesDir().getAbsolutePath());
			com.telnozo.sdk.column.ColumnManager.init(CACHE_DIR_FULL, Parameter.getLanguage());
			com.telnozo.sdk.media.MediaManager.init(CACHE_DIR_FULL);
			CategoryManager.init(CACHE_DIR_FULL, Parameter.getLanguage());
			EPGHelper.init();
		}
}
