// Stand-in for xUtils 2's BitmapLoadCallBack: what BitmapUtils.display reports, on the main
// thread, about the load of one view's picture.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

	/** total is -1 when the length is not known. */
	public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
	}

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

	public abstract void onLoadFailed(T container, String uri, Drawable drawable);

	/** Shows a bitmap: the image of an ImageView, the background of any other view. */
	public void setBitmap(T container, Bitmap bitmap) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			container.setBackground(new android.graphics.drawable.BitmapDrawable(container.getResources(), bitmap));
		}
	}

	/** Shows a drawable (the loading or failed one) the same way; null leaves the view as it is. */
	public void setDrawable(T container, Drawable drawable) {
		if (drawable == null)
			return;
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackground(drawable);
		}
	}
}
