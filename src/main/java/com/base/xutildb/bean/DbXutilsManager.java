/*
 * Owns five per-user xUtils DbUtils databases (messages, CMS favourites, mobile VOD and live
 * favourites, and play records) and wraps them in query, insert, update and delete helpers. init
 * opens all five in the app cache directory under names prefixed by Parameter.getMobile(), reopens
 * only when that value changes, and then tells the registered DbChangeListeners. closeDB closes
 * the five and resets the user key. Each query, insert, update and delete helper first checks its
 * database handle and any object or id argument for null, prints and swallows exceptions, and on
 * failure returns false or null or does nothing.
 */
package com.base.xutildb.bean;

import android.content.Context;
import android.util.Log;

import com.telnozo.sdk.media.MediaBean;
import com.telnozo.sdk.param.Parameter;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

public class DbXutilsManager {
	/**
	 * Suffixes added to the user key to form each database file name.
	 */
	public static final String DB_TABLE_MESSAGE = "_message.db"; //消息数据库
	public static final String DB_TABLE_CMS_COLLECT = "_cms_collect.db"; //收藏数据库
	public static final String DB_TABLE_M_COLLECT_VOD = "_m_collect_vod.db"; //移动点播收藏数据库
	public static final String DB_TABLE_M_COLLECT_LIVE = "_m_collect_live.db"; //移动直播收藏数据库
	public static final String DB_TABLE_M_RECORD = "_m_record.db"; //记录数据库
	
	private static final String TAG = "DbXutilsManager";
	
	/**
	 * Eagerly created singleton; every handle stays null until init runs.
	 */
	private static DbXutilsManager instance = new DbXutilsManager();//对象
	
    private DbUtils mDbXutilsMsg = null; //消息数据库
    private DbUtils mDbXutilsCollectCms = null; //收藏数据库
    private DbUtils mDbXutilsCollectVod = null; //移动点播收藏数据库
    private DbUtils mDbXutilsCollectLive = null; //移动直播收藏数据库
    private DbUtils mDbXutilsRecord = null; //记录数据库
    
    /**
     * init compares Parameter.getMobile() with this key to decide whether to reopen; closeDB
     * restores this default so the next call compares against it instead of the last user.
     */
    private String mUser = "DbXutilsManager"; //当前用户的手机号码
    
    private ArrayList<DbChangeListener> mListMsgListener = new ArrayList<DbChangeListener>();
    
    /**
     * Guards the listener list against adds from other threads while init notifies.
     */
    private Object mSyncObj = new Object();
	
	private DbXutilsManager(){		
	}
	
	public static DbXutilsManager getInstance(){                  
		return instance;       
	}
	
	/**
	 * 初始化数据库
	 * @param context
	 */
	public void init(Context context){
		// With the same key, the open handles are kept and no listener is told, so repeated init
		// calls for one user do nothing.
		if(!mUser.equals(Parameter.getMobile())){ //用户不一样才重新初始化
			// Old handles are closed before the fields are replaced, so the previous user's files
			// are not left open.
			if (mDbXutilsMsg != null)
				mDbXutilsMsg.close(); //如果非空则关闭旧的数据库，重新初始化
			if (mDbXutilsCollectCms != null)
				mDbXutilsCollectCms.close(); 
			if (mDbXutilsCollectVod != null)
				mDbXutilsCollectVod.close(); 
			if (mDbXutilsCollectLive != null)
				mDbXutilsCollectLive.close(); 
			if (mDbXutilsRecord != null)
				mDbXutilsRecord.close(); 
			
	    	// Each database file goes in the cache directory, named user key plus its suffix.
	    	mUser = Parameter.getMobile();
	    	
	    	//消息相关数据库
	    	mDbXutilsMsg = DbUtils.create(
		    		context,
		    		context.getCacheDir().getAbsolutePath(),
		    		mUser+DB_TABLE_MESSAGE
					);   
	    	//收藏相关
	    	mDbXutilsCollectCms = DbUtils.create(
		    		context,
		    		context.getCacheDir().getAbsolutePath(),
		    		mUser+DB_TABLE_CMS_COLLECT
					);   
	    	mDbXutilsCollectVod = DbUtils.create(
		    		context,
		    		context.getCacheDir().getAbsolutePath(),
		    		mUser+DB_TABLE_M_COLLECT_VOD
					);   
	    	
	    	mDbXutilsRecord = DbUtils.create(
		    		context,
		    		context.getCacheDir().getAbsolutePath(),
		    		mUser+DB_TABLE_M_RECORD
					);  
	    	
	    	mDbXutilsCollectLive = DbUtils.create(
		    		context,
		    		context.getCacheDir().getAbsolutePath(),
		    		mUser+DB_TABLE_M_COLLECT_LIVE
					);  
	    	
	    	//通知相关监听类，数据库发生了改变
	    	synchronized(mSyncObj){
		    	if(mListMsgListener.size() > 0){
		    		for(DbChangeListener listener : mListMsgListener){
		    			listener.dbchange();
		    		}
		    	}
	    	}
		}
	}
	
	/**
	 * 添加消息发生改变监听器
	 * @param listener
	 */
	public void addMsgDbChangeListener(DbChangeListener listener){
		if(listener != null){
			synchronized (mSyncObj) {
				mListMsgListener.add(listener);
			}
		}		
	}
	
	/** 获取各数据库实例 **/
	public DbUtils getDbUtilsMsg(){
		return mDbXutilsMsg;
	}
	
	public DbUtils getDbUtilsCmsCollect(){
		return mDbXutilsCollectCms;
	}
	
	public DbUtils getDbUtilsMCollectVod(){
		return mDbXutilsCollectVod;
	}
	
	public DbUtils getDbUtilsMCollectLive(){
		return mDbXutilsCollectLive;
	}
	
	public DbUtils getDbUtilsMRecord(){
		return mDbXutilsRecord;
	}
	
	/**
	 * 是否收藏过
	 * @param mid
	 * @return true:收藏过 false：没有收藏
	 */
	public boolean isCollectCms(String mid){
		boolean bExist = false;
		if(mDbXutilsCollectCms != null && mid != null){
			try {
				XutilsBeanCms bean = mDbXutilsCollectCms.findById(XutilsBeanCms.class, mid);
				if(bean != null)
					bExist = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bExist;
	}
	
	public boolean isCollectLive(String mid){
		boolean bExist = false;
		if(mDbXutilsCollectLive != null && mid != null){
			try {
				XutilsBeanM bean = mDbXutilsCollectLive.findById(XutilsBeanM.class, mid);
				if(bean != null)
					bExist = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bExist;
	}
	
	public boolean isCollectVod(String mid){
		boolean bExist = false;
		if(mDbXutilsCollectVod != null && mid != null){
			try {
				XutilsBeanM bean = mDbXutilsCollectVod.findById(XutilsBeanM.class, mid);
				if(bean != null)
					bExist = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bExist;
	}
	
	/**
	 * 判断是否有播放记录
	 * @param mid
	 * @return  true:有播放记录 false:没有播放记录
	 */
	public boolean isRecorded(String mid){
		boolean bExist = false;
		if(mDbXutilsRecord != null && mid != null){
			try {
				XutilsBeanM bean = mDbXutilsRecord.findById(XutilsBeanM.class, mid);
				if(bean != null && bean.duration > 0 && bean.lastPos > 0)
					bExist = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bExist;
	}
	
	/**
	 * Unlike isRecorded, returns the row whatever its duration and position; gives null when the
	 * row is absent, on error, or before init.
	 */
	public XutilsBeanM getRecorded(String mid){
		XutilsBeanM bean = null;
		if(mDbXutilsRecord != null && mid != null){
			try {
				bean = mDbXutilsRecord.findById(XutilsBeanM.class, mid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bean;
	}
	
	/**
	 * 删除一个收藏项
	 * @param mid
	 */
	public void deleteCollectVod(String mid){
		if(mid != null && mDbXutilsCollectVod != null){
			try {
				mDbXutilsCollectVod.delete(XutilsBeanM.class, 
								WhereBuilder.b("mid", "=", mid));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	public void deleteCollectLive(String mid){
		if(mid != null && mDbXutilsCollectLive != null){
			try {
				mDbXutilsCollectLive.delete(XutilsBeanM.class, 
								WhereBuilder.b("mid", "=", mid));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	public void deleteCollectCms(String mid){
		if(mid != null && mDbXutilsCollectCms != null){
			try {
				mDbXutilsCollectCms.delete(XutilsBeanCms.class, 
								WhereBuilder.b("mid", "=", mid));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * 删除一个消息
	 * @param savetime
	 */
	public void deleteMsg(long savetime){
		if(mDbXutilsMsg != null){
			try {
				mDbXutilsMsg.delete(XutilsBeanMessage.class, 
								WhereBuilder.b("savetime", "=", savetime));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 删除一个记录
	 * @param mid
	 */
	public void deleteRecord(String mid){
		if(mid != null && mDbXutilsRecord != null){
			try {
				mDbXutilsRecord.delete(XutilsBeanM.class, 
								WhereBuilder.b("mid", "=", mid));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/*************************insert****************/
	public void insertMsg(XutilsBeanMessage msg){    		
		if(msg != null && mDbXutilsMsg != null){
			try {
				mDbXutilsMsg.save(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Turns the media item into an XutilsBeanM row before saving; the VOD insert below does the
	 * same into its own database.
	 */
	public void insertCollectLive(MediaBean mediaBean){
		if(mediaBean != null && mDbXutilsCollectLive != null){
			try {
				mDbXutilsCollectLive.save(new XutilsBeanM(mediaBean));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void insertCollectVod(MediaBean mediaBean){
		if(mediaBean != null && mDbXutilsCollectVod != null){
			try {
				mDbXutilsCollectVod.save(new XutilsBeanM(mediaBean));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Overload for the CMS media type, turned into XutilsBeanCms; the next overload saves a row
	 * that is already built.
	 */
	public void insertCollectCms(com.telnozo.cms.media.MediaBean mediaBean){
		if(mediaBean != null && mDbXutilsCollectCms != null){
			try {
				mDbXutilsCollectCms.save(new XutilsBeanCms(mediaBean));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void insertCollectCms(XutilsBeanCms xutilsBean){
		if(xutilsBean != null && mDbXutilsCollectCms != null){
			try {
				mDbXutilsCollectCms.save(xutilsBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Stores serial, duration and lastPos with the media row; isRecorded later needs both duration
	 * and lastPos above zero.
	 */
	public void insertRecord(MediaBean mediaBean, int serial, int duration, int lastPos){
		if(mediaBean != null && mDbXutilsRecord != null){
			try {
				mDbXutilsRecord.save(new XutilsBeanM(mediaBean, serial, duration, lastPos));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*******************update********************/
	public void updateRecord(MediaBean mediaBean, int serial, int duration, int lastPos){
		if(mediaBean != null && mDbXutilsRecord != null){
			try {
				mDbXutilsRecord.update(new XutilsBeanM(mediaBean, serial, duration, lastPos), 
						WhereBuilder.b("mid", "=", mediaBean.getId()),
						"duration","lastPos","saveTime","serial"
						);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
	
	public void setReaded(XutilsBeanMessage msg){		
		if(msg != null && mDbXutilsMsg != null){
			try {
				// The flag is set on the passed object first, so the caller's copy reads as read
				// even if the update fails.
				msg.setIsread(true);
				mDbXutilsMsg.update(msg, 
						WhereBuilder.b("saveTime", "=", msg.getSavetime()),
						"isread"
						);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/*****************************all********************************/
	public List<XutilsBeanM> getCollectLive(){
		List<XutilsBeanM> list = null;
		if(mDbXutilsCollectLive != null){
			try {
				list = mDbXutilsCollectLive.findAll(XutilsBeanM.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	public List<XutilsBeanM> getCollectVod(){
		List<XutilsBeanM> list = null;
		if(mDbXutilsCollectVod != null){
			try {
				list = mDbXutilsCollectVod.findAll(XutilsBeanM.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	public List<XutilsBeanM> getCollectRecord(){
		List<XutilsBeanM> list = null;
		if(mDbXutilsRecord != null){
			try {
				list = mDbXutilsRecord.findAll(XutilsBeanM.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	public List<XutilsBeanCms> getCollectCms(){
		List<XutilsBeanCms> list = null;
		if(mDbXutilsCollectCms != null){
			try {
				list = mDbXutilsCollectCms.findAll(XutilsBeanCms.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	public List<XutilsBeanMessage> getCollectMsg(){
		List<XutilsBeanMessage> list = null;
		if(mDbXutilsMsg != null){
			try {
				list = mDbXutilsMsg.findAll(XutilsBeanMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * Each handle is set to null after closing, so later helpers do nothing until init runs again.
	 */
	public void closeDB(){
		Log.i(TAG, "closeDB");
		if (mDbXutilsMsg != null)
			mDbXutilsMsg.close(); //如果非空则关闭
		if (mDbXutilsCollectCms != null)
			mDbXutilsCollectCms.close(); //如果非空则关闭
		if (mDbXutilsCollectVod != null)
			mDbXutilsCollectVod.close(); //如果非空则关闭
		if (mDbXutilsCollectLive != null)
			mDbXutilsCollectLive.close(); //如果非空则关闭
		if (mDbXutilsRecord != null)
			mDbXutilsRecord.close(); //如果非空则关闭
		mDbXutilsMsg = null;
		mDbXutilsCollectCms = null;
		mDbXutilsCollectVod = null;
		mDbXutilsCollectLive = null;
		mDbXutilsRecord = null;
		mUser = "DbXutilsManager"; //下次init时重新打开数据库
	}
	
    /** 
     * 清空所有数据库中的数据
     */
	public void clearDB(){
		Log.i(TAG, "clearDB");
		deleteAllCms();
		deleteAllCollectLive();
		deleteAllCollectVod();
		deleteAllMsg();
		deleteAllRecord();
	}
	
	public void deleteAllMsg(){
		if(mDbXutilsMsg != null){
			try {
				mDbXutilsMsg.deleteAll(XutilsBeanMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	public void deleteAllCms(){
		if(mDbXutilsCollectCms != null){
			try {
				mDbXutilsCollectCms.deleteAll(XutilsBeanCms.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	public void deleteAllCollectLive(){
		if(mDbXutilsCollectLive != null){
			try {
				mDbXutilsCollectLive.deleteAll(XutilsBeanM.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	public void deleteAllCollectVod(){
		if(mDbXutilsCollectVod != null){
			try {
				mDbXutilsCollectVod.deleteAll(XutilsBeanM.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	public void deleteAllRecord(){
		if(mDbXutilsRecord != null){
			try {
				mDbXutilsRecord.deleteAll(XutilsBeanM.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Implemented by callers that must reload after init switches to another user's databases.
	 */
	public interface DbChangeListener{
    	public void dbchange(); 		
    }
}
