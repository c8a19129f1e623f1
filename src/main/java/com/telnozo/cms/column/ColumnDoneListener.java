package com.telnozo.cms.column;

/**
 * 获取所有栏目表的结果监听器
 * @see ColumnManager
 * 
 */
public interface ColumnDoneListener
{
	/**
	 * 栏目表获取完毕的回调接口，如果获取失败，result为null
	 * @param result 栏目项数据结构的集合
	 */
	public void done(final ColumnResult result);
}
