/*
 * Host callbacks that return the current live column item and show or hide its upload control.
 */
package com.telnozo.zero.third.listener;

import com.telnozo.zero.third.menu.model.ColumnItemEntry;

/**
 * 主菜单相关回调
 * 
 */
public interface IMainMenuListener  {

	public ColumnItemEntry getLiveColumnItem();
	public void dealUploadViewStatu(ColumnItemEntry columnItem,boolean isShow);

}
