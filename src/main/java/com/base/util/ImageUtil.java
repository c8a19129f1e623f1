package com.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.telnozo.zero.third.utils.BitmapUtils;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * 按短边裁成圆形图片，bitmap为null时返回null
	 */
	public static Bitmap toCircleBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// 居中取正方形
		canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		paint.setShader(shader);
		canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
		return out;
	}

	/**
	 * 位图压成JPEG后转Base64(不换行)，bitmap为null时返回""
	 */
	public static String imgToBase64(Bitmap bitmap) {
		return BitmapUtils.imgToBase64(bitmap, Bitmap.CompressFormat.JPEG, 80);
	}
}
