package com.rentalor.widget.asyncimage;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 带引用计数的图片：计数降到0时释放位图。
 * The loader's memory cache holds one count and every view showing it holds one.
 */
public interface IRecycleDrawable {

	void setUri(String uri);

	String getUri();

	int getMaxNumOfPixels();

	/** 占用的字节数 */
	int getByteSize();

	void refCountAdd1();

	void refCountMinus1();

	int getRefCount();

	BitmapDrawable getBitmapDrawable();

	/** 从透明淡入到位图 */
	TransitionDrawable getTransitionDrawable();

	GifDrawable getGifDrawable();

	/** drawable是否是本对象的某个图片 */
	boolean checkDrawable(Drawable drawable);
}
