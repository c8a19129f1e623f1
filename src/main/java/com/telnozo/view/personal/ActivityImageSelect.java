package com.telnozo.view.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;

/**
 * 从相册选一张图片：打开系统的图片选择(ACTION_PICK)，把选中的图片缩小后作为Bitmap放在结果的"data"中返回。
 * 取消或读取失败时返回RESULT_CANCELED
 */
public class ActivityImageSelect extends Activity {
	private static final int REQUESTCODE_PICK = 1;
	/** 返回的图片的最大边长，Intent中的Bitmap不能太大 */
	private static final int MAX_SIZE = 480;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			if (intent.resolveActivity(getPackageManager()) == null) {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
			}
			try {
				startActivityForResult(intent, REQUESTCODE_PICK);
			} catch (Exception e) {
				e.printStackTrace();
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bmp = null;
		if (requestCode == REQUESTCODE_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
			bmp = decode(data.getData());
		}
		if (bmp != null) {
			setResult(RESULT_OK, new Intent().putExtra("data", bmp));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream is = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(is, null, opts);
			is.close();
			int sample = 1;
			while (opts.outWidth / sample > MAX_SIZE || opts.outHeight / sample > MAX_SIZE) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			is = getContentResolver().openInputStream(uri);
			Bitmap bmp = BitmapFactory.decodeStream(is, null, opts);
			is.close();
			return bmp;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
