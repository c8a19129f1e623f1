package com.brarefen.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 占满父布局给出的全部空间的VideoView；setVideoSize后按视频的宽高比在这个空间里尽量放大。
 */
public class VideoViewFullScreen extends VideoView {

	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	public VideoViewFullScreen(Context context) {
		super(context);
	}

	public VideoViewFullScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoSize(int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
			if (mVideoWidth * height > width * mVideoHeight) {
				height = width * mVideoHeight / mVideoWidth;
			} else {
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}
}
