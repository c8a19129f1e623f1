package com.telnozo.cms.area;

/**
 * 获取所有区域表的结果监听器
 * 
 */
public interface AreaDoneListener
{
  /**
   * 区域表获取完毕的回调接口
   * @param result 区域项数据结构的集合
   */
  public void done(final AreaResult result);
}
