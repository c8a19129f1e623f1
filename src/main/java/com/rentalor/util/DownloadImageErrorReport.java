package com.rentalor.util;

/**
 * 图片下载失败的上报，通过ImageUtil.setErrorReport设置
 */
public interface DownloadImageErrorReport {

	void onDownloadError(String imageUri, Exception e);
}
