package com.base.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 按指定格式把位图保存到文件，目录不存在时创建
	 */
	public static boolean saveBitmapByFormat(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		if (bitmap == null || path == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			out = new FileOutputStream(file);
			return bitmap.compress(format, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留
	 */
	public static void deleteFiles(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteFiles(f.getPath());
			}
			f.delete();
		}
	}

	/**
	 * 目录(含子目录)下所有文件的字节数
	 */
	public static long dirSize(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return 0;
		}
		long size = 0;
		for (File f : files) {
			size += f.isDirectory() ? dirSize(f.getPath()) : f.length();
		}
		return size;
	}
}
