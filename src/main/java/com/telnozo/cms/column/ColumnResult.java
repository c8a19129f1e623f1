/*
 * Snapshot of the column list, plus a flag that is true for a download and false for the memory or
 * file cache. clone() copies the list container but shares its ColumnBean objects.
 */
package com.telnozo.cms.column;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 栏目获取结果的数据结构，该对象只有从ColumnManager里面返回才有意义
 * @see ColumnManager
 *
 */
public class ColumnResult implements Serializable
{
	private static final long serialVersionUID = 1826154149602457195L;

	/**
	 * 栏目项数据结构的集合
	 */
	public ArrayList<ColumnBean> list = null;
	
	/**
	 * 是从网络上面取下来的还是从内存、flash里面取的
	 */
	public boolean isFromNet = false;
	
	@SuppressWarnings("unchecked")
	@Override
	public ColumnResult clone()
	{
		ColumnResult ret = new ColumnResult();
		if(list != null)
		{
			ret.list = (ArrayList<ColumnBean>) list.clone();
		}
		ret.isFromNet = this.isFromNet;
		
		return ret;
	}
}
