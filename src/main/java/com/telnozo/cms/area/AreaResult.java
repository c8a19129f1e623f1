/*
 * Snapshot of the area list, plus a flag that is true for a download and false for the memory or
 * file cache. clone() copies the list container but shares its AreaBean objects.
 */
package com.telnozo.cms.area;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 区域获取结果的数据结构，该对象只有从AreaManager里面返回才有意义
 * @see AreaManager
 *
 */
public class AreaResult implements Serializable
{
	private static final long serialVersionUID = 1605576378090859313L;

	/**
	 * 区域项数据结构的集合
	 */
	public ArrayList<AreaBean> list = null;
	
	/**
	 * 是从网络上面取下来的还是从内存、flash里面取的
	 */
	public boolean isFromNet = false;
	
	@SuppressWarnings("unchecked")
	@Override
	public AreaResult clone()
	{
		AreaResult ret = new AreaResult();
		if(list != null)
		{
			ret.list = (ArrayList<AreaBean>) list.clone();
		}
		ret.isFromNet = this.isFromNet;
		
		return ret;
	}
}
