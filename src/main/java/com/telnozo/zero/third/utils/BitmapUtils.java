package com.telnozo.zero.third.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：缩放、转Base64、保存到相册
 */
public class BitmapUtils {

	/**
	 * 按比例缩小到不超过width x height；已经够小时原样返回
	 */
	public static Bitmap bmpFromFile(Bitmap bmp, int width, int height) {
		if (bmp == null || (bmp.getWidth() <= width && bmp.getHeight() <= height)) {
			return bmp;
		}
		float scale = Math.min((float) width / bmp.getWidth(), (float) height / bmp.getHeight());
		return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
				Math.max(1, Math.round(bmp.getHeight() * scale)), true);
	}

	/**
	 * 图片转Base64字符串：bmp为null时读取文件imgPath
	 * 
	 * @param imgFormat "png"时编码为PNG，否则为JPEG
	 */
	public static String imgToBase64(String imgPath, Bitmap bmp, String imgFormat) {
		if (bmp == null && !TextUtils.isEmpty(imgPath)) {
			bmp = BitmapFactory.decodeFile(imgPath);
		}
		return imgToBase64(bmp, "png".equalsIgnoreCase(imgFormat) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90);
	}

	/**
	 * 位图按format、quality压缩后转Base64(不换行)，bmp为null时返回""
	 */
	public static String imgToBase64(Bitmap bmp, Bitmap.CompressFormat format, int quality) {
		if (bmp == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(format, quality, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 下载图片并插入系统相册
	 * 
	 * @return 成功时为true
	 */
	public static boolean saveImageToGallery(Context context, String imageUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			InputStream is = conn.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			if (bmp != null) {
				return MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp,
						"IMG_" + System.currentTimeMillis(), null) != null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
