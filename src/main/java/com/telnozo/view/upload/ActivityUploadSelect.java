package com.telnozo.view.upload;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 选择要上传的文件：打开系统的文件选择(ACTION_GET_CONTENT，图片和视频，"only_image"时只要图片，
 * "only_one"时只选一个)，选中的内容复制到缓存目录后返回。
 * 结果: "files"(路径列表)、"path"(第一个路径)、"isvideo"(选中的是否视频)、"columnId"(原样返回)。
 * 取消时返回RESULT_CANCELED
 */
public class ActivityUploadSelect extends Activity {
	private static final int REQUESTCODE_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			if (getIntent().getBooleanExtra("only_image", false)) {
				intent.setType("image/*");
			} else {
				intent.setType("*/*");
				intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*", "video/*" });
			}
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !getIntent().getBooleanExtra("only_one", false));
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
		ArrayList<String> files = new ArrayList<String>();
		boolean isVideo = false;
		if (requestCode == REQUESTCODE_PICK && resultCode == RESULT_OK && data != null) {
			ArrayList<Uri> uris = new ArrayList<Uri>();
			ClipData clip = data.getClipData();
			if (clip != null) {
				for (int i = 0; i < clip.getItemCount(); i++) {
					uris.add(clip.getItemAt(i).getUri());
				}
			} else if (data.getData() != null) {
				uris.add(data.getData());
			}
			for (Uri uri : uris) {
				String type = getContentResolver().getType(uri);
				if (type != null && type.startsWith("video/")) {
					isVideo = true;
				}
				String path = toFile(uri, type);
				if (path != null) {
					files.add(path);
				}
			}
		}
		if (files.size() > 0) {
			Intent result = new Intent();
			result.putStringArrayListExtra("files", files);
			result.putExtra(ActivityUploading.PATH, files.get(0));
			result.putExtra(ActivityUploading.ISVIDEO, isVideo);
			result.putExtra(ActivityUploading.COLUMNID, getIntent().getIntExtra(ActivityUploading.COLUMNID, -1));
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * 本地文件直接返回路径，其他内容复制到缓存目录
	 */
	private String toFile(Uri uri, String type) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		try {
			String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
			File file = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode())
					+ (ext == null ? "" : "." + ext));
			InputStream is = getContentResolver().openInputStream(uri);
			OutputStream os = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) > 0) {
				os.write(buf, 0, n);
			}
			os.close();
			is.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
