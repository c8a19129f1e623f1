/*
 * Fixed settings for a two-column waterfall image list: picture totals, per-load count, UI handler
 * code and delay.
 */
package com.telnozo.zero.third.fall.lib.model;

public class Constants {
	
	public static final int PICTURE_TOTAL_COUNT = 10000;    //图片总数
	public static final int PICTURE_COUNT_PER_LOAD = 30;	//每次刷新加载的图片数
	public static final int COLUMN_COUNT = 2;		//瀑布流列数
	public static final int HANDLER_WHAT = 1;		//更新UI的Handler的msg.what
	public static final int MESSAGE_DELAY = 200;	//延迟时间
	
}
