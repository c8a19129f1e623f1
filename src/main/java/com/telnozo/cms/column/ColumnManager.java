/*
 * Serves one process-wide column list from memory first, then from the serialized file column.list
 * under the directory set by init(), and otherwise starts a ColumnTask to download it. Cache hits
 * return directly from get(). A download reaches callers only through the static mListener, which
 * saves it, stores it in mResult and sends each registered ColumnDoneListener a clone, or null on
 * failure. mGetting blocks a second download while one is pending. getIdByTitle reads only the
 * memory cache, and the parse methods filter any list they are given by pid.
 */
package com.telnozo.cms.column;

import android.util.Log;

import com.base.util.Tools;

import java.io.File;
import java.util.ArrayList;

/**
 * 栏目管理器
 * <p>
 * 注意：第一次使用前，必须调用init()方法进行初始化操作
 * <p>
 * 获取栏目表的顺序依次是内存、flash、网络服务器
 * 
 * @see ColumnUtil
 * 
 */
public class ColumnManager
{
	private static final String TAG = "ColumnManager";
	
	// 内存中的buffer
	private static ColumnResult mResult = new ColumnResult();
	
	/**
	 * Only download results reach these listeners; get() calls answered from memory or from the
	 * file notify no one.
	 */
	private static ArrayList<ColumnDoneListener> mListListener = new ArrayList<ColumnDoneListener>();  // 当栏目表获取完毕的时候，一定会回调到此集合中进行处理
	
	private static String mDirPath = null;
	
	// 如果在当前正在获取数据，则置该字段为true，否则置该字段为false，以防止多次并发获取数据
	private static boolean mGetting = false;
	
	/**
	 * 异步任务完成的处理函数
	 */
	private static ColumnAsyncTaskDoneListener mListener = new ColumnAsyncTaskDoneListener()
	{
		@Override
		public void done(ArrayList<ColumnBean> list)
		{
      Log.i(TAG, "done()");
			// 栏目表获取成功的流程
			if(list != null && list.size() > 0)
			{
				// 缓存到flash文件里面
				if(mDirPath != null)
				{
					Tools.save(list, mDirPath + "column.list");
				}
				// 纳入到内存缓存里面
				mResult.list = list;
				mResult.isFromNet = true;
				for(ColumnDoneListener listener : mListListener)  // 回调所有的监听者
				{
					// Each listener gets its own shallow copy of the list, so adding or removing
					// entries does not reach mResult.
					listener.done(mResult.clone());
				}
			}
			else
			{  // 获取失败的流程
				for(ColumnDoneListener listener : mListListener)  // 回调所有的监听者
				{
					listener.done(null);
				}
			}
			// 复原控制变量
			mGetting = false;
		}
	};
	
	/**
	 * 初始化
	 * 
	 * @param path
	 *          栏目表所存放的目录路径
	 */
	public static void init(String path)
	{
		Log.i(TAG, "init, path = " + path);
		if(path != null && !path.equalsIgnoreCase(mDirPath))
		{
			mDirPath = path + "/column/";
			// Example: the path "/data/app/" becomes "/data/app//column/", and then
			// "/data/app/column/".
			mDirPath = mDirPath.replaceAll("//", "/");
			// 如果目录不存在则创建
			File folder = new File(mDirPath);
			if(!folder.exists())
			{
				folder.mkdirs();
			}
		}
		get();
	}
	
	/**
	 * 获取栏目表
	 * <p>
	 * 获取的优先级依次是内存、flash、网络服务器；从网络获取为异步的，结果通过监听器回调
	 * 
	 * @return 正确的情况下返回栏目项数据结构的集合，否则返回null
	 */
	public static ColumnResult get()
	{
		ColumnResult ret = null;
		// 首先在内存中获取
		if(mResult.list != null && mResult.list.size() > 0)
		{
			ret = mResult.clone();
			Log.i(TAG, "get(), hit on memory");
		}
		else
		{
			// 其次在flash中获取
			if(mDirPath != null)
			{
				@SuppressWarnings("unchecked")
				ArrayList<ColumnBean> list = (ArrayList<ColumnBean>) Tools.read(mDirPath + "column.list");
				if(list != null && list.size() > 0)
				{
					Log.i(TAG, "get(), hit on flash");
					mResult.list = list;
					mResult.isFromNet = false;
					ret = mResult.clone();
					// A file hit fills the memory cache with isFromNet set to false and returns
					// without calling any listener.
					return ret;  // 如果hit在flash，则直接返回即可
				}
			}
			// 最后在网络服务器上进行获取
			if(!mGetting)
			{
				mGetting = true;  // 保证并发的时候，不会同时进行网络获取操作，有且必须只有一次
						
				ColumnTask task = new ColumnTask(mListener);
				Log.i(TAG, "get(), to get from net");
				// Passing false stops ColumnTask from calling back into get() when the download
				// fails, so a failure reaches the listeners as null. get() itself returns null
				// here.
				task.execute(false);
			}
		}
		
		return ret;
	}
	
	/**
	 * 菜单文件的存储路径
	 * @return
	 */
	public static String getMenuFilePath()
	{
	  // Example: with mDirPath set to "/data/app/column/" this gives "/data/app/column/menu".
	  // Before init() it is null.
	  return mDirPath == null ? null : mDirPath+"menu";
	}
	
	/**
	 * 添加监听事件
	 * @param listener
	 */
	public static void addListener(ColumnDoneListener listener)
	{
		if(listener != null && !mListListener.contains(listener))
		{
			mListListener.add(listener);
		}
	}
	
	/**
	 * 移除监听事件
	 * @param listener
	 */
	public static void removeListener(ColumnDoneListener listener)
	{
		mListListener.remove(listener);
	}
	
	
	/**
	 * 根据栏目返回id
	 * @param title
	 * @return
	 */
	public static int getIdByTitle(String title)
	{
	  // -1 covers a null title, an empty memory cache and no match. The first entry whose title
	  // matches wins.
	  int id = -1;
	  if(title == null || mResult.list == null || mResult.list.size() == 0)
	  {
	    return id;
	  }
	  ArrayList<ColumnBean> list = mResult.list;
	  for(ColumnBean bean : list)
	  {
	    if(bean == null)
	    {
	      continue;
	    }
	    if(title.equals(bean.getTitle()))
	    {
	      id = bean.getId();
	      break;
	    }
	  }
	  return id;
	}
	
	/**
	 * 获取最顶层列表
	 * @param arrayList
	 * @return
	 */
	public static ArrayList<ColumnBean> parseTopList(ArrayList<ColumnBean> arrayList)
	{
	  return parseListByPid(arrayList, 0);
	}
	
	/**
	 * 获取所有pid是当前id的菜单
	 * @param arrayList
	 * @return
	 */
	public static ArrayList<ColumnBean> parseList(ArrayList<ColumnBean> arrayList, int id)
	{
	  // An id of 0 returns the same top-level list as parseTopList.
	  return parseListByPid(arrayList, id);
	}
	
	/**
	 * 所有指定pid的菜单
	 * @param arrayList
	 * @param pid
	 * @return
	 */
	private static ArrayList<ColumnBean> parseListByPid(ArrayList<ColumnBean> arrayList, int pid)
	{
	  // Null or empty input gives null, while a list with no matching pid gives an empty list.
	  if(arrayList == null || arrayList.size() == 0)
	  {
	    return null;
	  }
	  ArrayList<ColumnBean> result = new ArrayList<ColumnBean>();
	  for(ColumnBean bean : arrayList)
	  {
	    if(bean.getPid() == pid)
	    {
	      result.add(bean);
	    }
	  }
	  
	  return result;
	}
}
