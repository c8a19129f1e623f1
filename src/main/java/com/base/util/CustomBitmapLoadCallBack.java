package com.base.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

/**
 * 列表里复用的ImageView，加载前用setTag记下地址，结果回来时只有地址仍相同才显示，
 * 避免迟到的旧图片盖住新图片。
 */
public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

	/**
	 * 记下view当前要显示的图片地址
	 */
	public static void setTag(View view, String url) {
		view.setTag(url);
	}

	/**
	 * view记下的地址是否仍是uri
	 */
	public static boolean isCorrect(View view, String uri) {
		return uri != null && uri.equals(view.getTag());
	}

	@Override
	public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		if (isCorrect(container, uri)) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
		}
	}

	@Override
	public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
		if (isCorrect(container, uri)) {
			super.onLoadFailed(container, uri, drawable);
		}
	}
}
