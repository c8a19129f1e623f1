package com.telnozo.cms.column;

import java.util.ArrayList;

/**
 * 获取所有栏目表的结果监听器
 * @see ColumnTask
 * 
 */
public interface ColumnAsyncTaskDoneListener
{
	/**
	 * 栏目表获取完毕的回调接口
	 * @param list 栏目项数据结构的集合
	 */
	public void done(final ArrayList<ColumnBean> list);
}
