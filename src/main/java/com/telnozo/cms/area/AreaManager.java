/*
 * Serves one process-wide area list from memory first, then from the serialized file area.list
 * under the directory set by init(), and otherwise starts an AreaTask to download it. Cache hits
 * return directly from get(). A downloaded result reaches callers only through the static
 * mListener, which saves it, stores it in mResult and sends each registered AreaDoneListener a
 * clone, or null on failure. mGetting stays true from the start of a download until that callback,
 * so repeated get() calls in the meantime start no second download. Until init() sets mDirPath,
 * the file cache is neither read nor written.
 */
package com.telnozo.cms.area;

import android.util.Log;

import com.base.util.Tools;

import java.io.File;
import java.util.ArrayList;

/**
 * 区域管理器
 * <p>
 * 注意：第一次使用前，必须调用init()方法进行初始化操作
 * <p>
 * 获取区域表的顺序依次是内存、flash、网络服务器
 * 
 * @see AreaUtil
 * 
 */
public class AreaManager
{
  private static final String TAG = "AreaManager";
  
  // 内存中的buffer
  private static AreaResult mResult = new AreaResult();
  
  /**
   * Only download results reach these listeners; get() calls answered from memory or from the file
   * notify no one.
   */
  private static ArrayList<AreaDoneListener> mListListener = new ArrayList<AreaDoneListener>();  // 当区域表获取完毕的时候，一定会回调到此集合中进行处理
  
  private static String mDirPath = null;
  
  // 如果在当前正在获取数据，则置该字段为true，否则置该字段为false，以防止多次并发获取数据
  private static boolean mGetting = false;
  
  /**
   * 异步任务完成的处理函数
   */
  private static AreaAsyncTaskDoneListener mListener = new AreaAsyncTaskDoneListener()
  {
    @Override
    public void done(ArrayList<AreaBean> result)
    {
      Log.i(TAG, "done()");
      // 区域表获取成功的流程
      if(result != null && result.size() > 0)
      {
        // 缓存到flash文件里面
        if(mDirPath != null)
        {
          // get() reads this same path back with Tools.read and casts the result to
          // ArrayList<AreaBean>.
          Tools.save(result, mDirPath + "area.list");
        }
        // 纳入到内存缓存里面
        mResult.list = result;
        mResult.isFromNet = true;
        for(AreaDoneListener listener : mListListener)  // 回调所有的监听者
        {
          // Each listener gets its own shallow copy, so changing the list's membership does not
          // affect mResult or the other listeners.
          listener.done(mResult.clone());
        }
      }
      else
      {  // 获取失败的流程
        for(AreaDoneListener listener : mListListener)  // 回调所有的监听者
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
   *          区域表所存放的目录路径
   */
  public static void init(String path)
  {
    Log.i(TAG, "init, path = " + path);
    if(path != null && !path.equalsIgnoreCase(mDirPath))
    {
      mDirPath = path + "/area/";
      // Example: the path "/sdcard/app/" becomes "/sdcard/app//area/", and collapsing "//" gives
      // "/sdcard/app/area/".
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
   * 获取区域表
   * <p>
   * 获取的优先级依次是内存、flash、网络服务器；从网络获取为异步的，结果通过监听器回调
   * 
   * @return 正确的情况下返回区域项数据结构的集合，否则返回null
   */
  public static AreaResult get()
  {
    AreaResult ret = null;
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
        ArrayList<AreaBean> list = (ArrayList<AreaBean>) Tools.read(mDirPath + "area.list");
        if(list != null && list.size() > 0)
        {
          Log.i(TAG, "get(), hit on flash");
          mResult.list = list;
          mResult.isFromNet = false;
          ret = mResult.clone();
          // A file hit fills the memory cache with isFromNet set to false and returns without
          // notifying any listener.
          return ret;  // 如果hit在flash，则直接返回即可
        }
      }
      // 最后在网络服务器上进行获取
      if(!mGetting)
      {
        mGetting = true;  // 保证并发的时候，不会同时进行网络获取操作，有且必须只有一次

        AreaTask task = new AreaTask(mListener);
        Log.i(TAG, "get(), to get from net");
        // AreaTask ignores this argument. get() then returns null, and the list arrives later
        // through the listeners.
        task.execute("");
      }
    }

    return ret;
  }
  
  /**
   * 设置区域表获取完毕的回调接口
   * @param listener 监听器
   */
  public static void addListener(AreaDoneListener listener)
  {
    // A listener that is already registered (by equals()) is skipped, so each listener is called
    // once per download.
    if(listener != null && !mListListener.contains(listener))
    {
      mListListener.add(listener);
    }
  }
  
  public static void removeListener(AreaDoneListener listener)
  {
    mListListener.remove(listener);
  }
  
  /**
   * 获取省的list
   * @param arrayList
   * @return
   */
  public static ArrayList<AreaBean> parseShengList(ArrayList<AreaBean> arrayList)
  {
    return parseListByPid(arrayList, 0);
  }
  
  /**
   * 获取市的list
   * @param arrayList
   * @param pid
   * @return
   */
  public static ArrayList<AreaBean> parseShiList(ArrayList<AreaBean> arrayList, int pid)
  {
    // A pid of 0 or less gives null, so top-level entries can only be reached through
    // parseShengList.
    if(pid <= 0)
    {
      return null;
    }
    return parseListByPid(arrayList, pid);
  }
  
  /**
   * 根据pid获取
   * @param arrayList
   * @param pid
   * @return
   */
  private static ArrayList<AreaBean> parseListByPid(ArrayList<AreaBean> arrayList, int pid)
  {
    // Null or empty input gives null, while a list with no matching pid gives an empty list.
    if(arrayList == null || arrayList.size() == 0)
    {
      return null;
    }
    ArrayList<AreaBean> result = new ArrayList<AreaBean>();
    for(AreaBean bean : arrayList)
    {
      if(bean.getPid() == pid)
      {
        result.add(bean);
      }
    }
    return result;
  }
}
