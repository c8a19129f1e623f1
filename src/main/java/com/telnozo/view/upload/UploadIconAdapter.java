package com.telnozo.view.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 报料中选中的图片/视频的缩略图网格。路径""是占位，显示为添加按钮；
 * 图片少于8张时在末尾保留一个占位，视频不加占位。点击添加回调cionAdd，点击×回调iconDelete
 */
public class UploadIconAdapter extends BaseAdapter {
	private static final int MAX_COUNT = 8;
	private Context mContext;
	private List<String> mPaths;
	private ActivityUploading.IUploadImageClickListener mListener;
	private final int mSize;

	public UploadIconAdapter(Context context, List<String> paths, ActivityUploading.IUploadImageClickListener listener) {
		mContext = context;
		mListener = listener;
		mSize = context.getResources().getDisplayMetrics().widthPixels / 4;
		setData(paths, false);
	}

	/**
	 * paths会被加上占位""，调用者的列表与本Adapter共用
	 */
	public void setData(List<String> paths, boolean isVideo) {
		mPaths = paths;
		if (!isVideo && !mPaths.contains("") && mPaths.size() < MAX_COUNT) {
			mPaths.add("");
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPaths == null ? 0 : mPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return mPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FrameLayout cell = new FrameLayout(mContext);
		cell.setLayoutParams(new AbsListView.LayoutParams(mSize, mSize));
		int pad = mSize / 16;
		String path = mPaths.get(position);
		if ("".equals(path)) {
			TextView add = new TextView(mContext);
			add.setText("+");
			add.setTextSize(36);
			add.setGravity(Gravity.CENTER);
			add.setBackgroundColor(Color.LTGRAY);
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.cionAdd();
					}
				}
			});
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lp.setMargins(pad, pad, pad, pad);
			cell.addView(add, lp);
		} else {
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageBitmap(loadThumbnail(path));
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lp.setMargins(pad, pad, pad, pad);
			cell.addView(iv, lp);
			TextView del = new TextView(mContext);
			del.setText("×");
			del.setTextColor(Color.WHITE);
			del.setBackgroundColor(Color.RED);
			del.setGravity(Gravity.CENTER);
			del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.iconDelete(position);
					}
				}
			});
			cell.addView(del, new FrameLayout.LayoutParams(mSize / 4, mSize / 4, Gravity.TOP | Gravity.RIGHT));
		}
		return cell;
	}

	private Bitmap loadThumbnail(String path) {
		Bitmap b = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		if (b != null) {
			return b;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= mSize && opts.outHeight / (sample * 2) >= mSize) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
