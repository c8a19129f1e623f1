package com.base.util;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 位图工具
 */
public class BitmapUtil {

	/**
	 * 把位图以JPEG保存为 dir/name.jpg，返回文件路径，失败返回null
	 */
	public static String saveBitmap(Bitmap bitmap, String dir, String name) {
		String path = dir + File.separator + name + ".jpg";
		return FileUtil.saveBitmapByFormat(bitmap, path, Bitmap.CompressFormat.JPEG) ? path : null;
	}
}
