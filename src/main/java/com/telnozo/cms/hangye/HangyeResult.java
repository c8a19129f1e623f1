/*
 * Container for a Hangye list plus a flag saying whether it came from the network or from cache;
 * HangyeManager hands out clones of it.
 */
package com.telnozo.cms.hangye;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 行业列表
 */
public class HangyeResult implements Serializable {

	private static final long serialVersionUID = -7571331829794033702L;

	public ArrayList<HangyeBean> list = null;// 行业列表
	public boolean isFromNet = false;// 数据是否是从网络上获取

	@Override
	public HangyeResult clone() {
		HangyeResult re = new HangyeResult();
		if (this.list != null) {
			// ArrayList.clone copies only the list, so both results share the same HangyeBean
			// objects.
			re.list = (ArrayList<HangyeBean>) this.list.clone();
		}
		re.isFromNet = this.isFromNet;

		return re;
	}

}
