package com.telnozo.cms.area;

import java.util.ArrayList;

/**
 * 获取所有区域表的结果监听器
 * 
 */
public interface AreaAsyncTaskDoneListener
{
  /**
   * 区域表获取完毕的回调接口
   * @param list 区域项数据结构的集合
   */
  public void done(final ArrayList<AreaBean> list);
}
