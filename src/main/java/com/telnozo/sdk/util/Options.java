package com.telnozo.sdk.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telnozo.xinyu.R;

/**
 * universal image loader 的显示配置
 */
public class Options {

	/**
	 * 列表、头图等图片，加载中和失败时显示默认图
	 */
	public static DisplayImageOptions getHeadOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_default)
				.showImageForEmptyUri(R.drawable.home_default)
				.showImageOnFail(R.drawable.home_default)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 启动页广告，没有默认图
	 */
	public static DisplayImageOptions getADOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 用户头像
	 */
	public static DisplayImageOptions getPersonHeadOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(android.R.color.darker_gray)
				.showImageForEmptyUri(android.R.color.darker_gray)
				.showImageOnFail(android.R.color.darker_gray)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}

	/**
	 * 三级栏目图标
	 */
	public static DisplayImageOptions getThirdColumnOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_default)
				.showImageForEmptyUri(R.drawable.home_default)
				.showImageOnFail(R.drawable.home_default)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}
}
