package com.telnozo.tmain;

import com.telnozo.cms.column.ColumnBean;

/**
 * 用栏目数据设置其他样式的底导。
 */
public interface MenuSetListener {
	/**
	 * @description 设置其他样式的底导
	 * @param bean
	 */
	public void setMenuOther(ColumnBean bean);
}
