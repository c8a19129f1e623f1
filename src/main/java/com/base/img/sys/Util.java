package com.base.img.sys;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 调用系统相册
 */
public class Util {

	/** 从相册选视频的requestCode，结果回到调用者Activity的onActivityResult */
	public static final int REQUEST_CODE_SEL_VIDEO = 3001;

	/**
	 * 打开系统相册选择一个视频
	 */
	public static void selVideoFromAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_CODE_SEL_VIDEO);
	}
}
