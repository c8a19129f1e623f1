package com.telnozo.zero.third.fall.lib.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 瀑布流的图片加载（通过Universal Image Loader，它按ImageView的大小解码）
 */
public class ImageFetcher {
	private int mLoadingImage;
	private boolean mExitTasksEarly = false;

	public ImageFetcher(Context context, int imageSize) {
	}

	/**
	 * 加载时显示的图片
	 */
	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	/**
	 * 为true时不再加载图片
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	public void loadImage(String url, ImageView imageView) {
		if (mExitTasksEarly) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(mLoadingImage)
				.showImageOnFail(mLoadingImage)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
