/*
 * Shows one image whose URL comes from the launching intent under IMAGE_URI, loading it in the
 * background through the shared bitmap utilities. A progress dialog is shown before the load
 * starts. Both load callbacks dismiss it, so it goes away whether the image arrives or fails. An
 * empty URL only logs a warning and leaves the image view blank.
 */
package com.telnozo.view.upload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.base.util.ActivityBase;
import com.base.util.BitmapHelp;
import com.base.util.CustomBitmapLoadCallBack;
import com.brarefen.news.view.DialogProgress;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class ImageShowActivity extends ActivityBase {

	private static final String TAG = "ImageShowActivity";
	
	/**
	 * Intent extra key that callers set to the image URL; without it onCreate loads nothing.
	 */
	public static final String IMAGE_URI = "image_uri";
	
	private DialogProgress mDialogProgress = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置布局
		setContentView(R.layout.activity_image);
		
		// 父类初始化
		super.onCreate(savedInstanceState, false, false);

		// 提取数据
		Intent data = getIntent();
		String url = data.getStringExtra(IMAGE_URI);

		// Covers both a missing extra (null) and an empty string.
		if (TextUtils.isEmpty(url)) {
			Log.w(TAG, "onCreate, url = " + url);
		} else {
			showprogress(true);
			
			// 显示图片
			ImageView im = (ImageView)findViewById(R.id.image);
			CustomBitmapLoadCallBack.setTag(im, url);
			// Each override hides the dialog first and then calls the base callback, so the base
			// display or failure handling still runs.
			CustomBitmapLoadCallBack callBack = new CustomBitmapLoadCallBack() {
				@Override public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
					showprogress(false);
					super.onLoadFailed(container, uri, drawable);
				};
				
				@Override public void onLoadCompleted(ImageView container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					showprogress(false);
					super.onLoadCompleted(container, uri, bitmap, config, from);
				};
			};
			
			BitmapHelp.getBitmapUtils(getApplicationContext()).display(im, url, callBack);
		}
	}

	/**
	 * The dialog is created on the first show and reused afterwards; hiding before it exists does
	 * nothing.
	 */
	private void showprogress(boolean isShow) {
		if (isShow) {
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(this, "", false, false, null);
				mDialogProgress.setCancelable(true);
			}
			
			mDialogProgress.show();
		} else {
			if (mDialogProgress != null) {
				mDialogProgress.dismiss();
			}
		}
	}
}
