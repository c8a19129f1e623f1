package com.telnozo.zero.third.menu.model;

/**
 * Values for ColumnItemEntry.listtype. The numbers from 12 to 20 are not defined here.
 */
public interface ListType {
	int SingleList = 1;// 单列列表
	int GridView = 2;// 宫格列表
	int Web = 3;// 加载网页
	int List_No_Img = 4;// 无图列表
	int LIST_Acivity = 5;// 列表形式的活动列表(长方形比例)
	// 正方形比例的活动列表（微生活）
	int WeLive = 6;



	int HeadLine = 7;// 头条列表
	int WaterFlow = 8;// 瀑布流列表
	int Radio = 9; // 电台列表

	int CLOUND_LIVE = 10; // 云南I直播

	int CLOUND_VOD = 11; // 云南I点播

	int Litchi_welive = 21; // 引入ecm
}
