package com.rentalor.util;

import android.text.TextUtils;

import com.base.upgrade.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片的磁盘缓存文件和下载。
 * A remote image is cached as a file named after the MD5 of its URI in the image directory that
 * AsyncImageLoader sets.
 */
public class ImageUtil {

	/** 由AsyncImageView实现的常量接口 */
	public interface Constants {
	}

	/** 下载进度 */
	public interface ProgressListener {
		void onProgress(int percent);
	}

	private static final int TIMEOUT_MS = 15 * 1000;

	private static File sImageDir = null;
	private static DownloadImageErrorReport sErrorReport = null;

	public static void setErrorReport(DownloadImageErrorReport report) {
		sErrorReport = report;
	}

	public static void setImageDir(File dir) {
		sImageDir = dir;
	}

	/**
	 * 远程图片对应的磁盘缓存文件(不一定存在)，本地路径或目录未设置时返回null
	 */
	public static File getImageFile(String uri) {
		if (sImageDir == null || !isRemote(uri)) {
			return null;
		}
		return new File(sImageDir, Md5Util.stringMD5(uri));
	}

	public static boolean isRemote(String uri) {
		return !TextUtils.isEmpty(uri) && (uri.startsWith("http://") || uri.startsWith("https://"));
	}

	/**
	 * 把uri下载到file(先写临时文件，完成后改名)，失败时上报并返回false
	 */
	public static boolean download(String uri, File file, ProgressListener listener) {
		File tmp = new File(file.getPath() + ".tmp");
		InputStream in = null;
		OutputStream out = null;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			int total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			long done = 0;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				if (listener != null && total > 0) {
					listener.onProgress((int) (done * 100 / total));
				}
			}
			out.close();
			out = null;
			return tmp.renameTo(file);
		} catch (Exception e) {
			if (sErrorReport != null) {
				sErrorReport.onDownloadError(uri, e);
			}
			return false;
		} finally {
			close(in);
			close(out);
			tmp.delete();
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
