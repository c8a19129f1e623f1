/*
 * Holds a progress bar and a text label, located by id among the layout's children, and forwards
 * progress and text to them. The constructors try the lookup, but children inflated from XML are
 * only present once onFinishInflate runs, which repeats it. Until both views are found, every
 * setter silently does nothing.
 */
package com.brarefen.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.xinyu.R;

/**
 * 
 * 自定义的进度条
 * 
 */
public class ProgressLine extends RelativeLayout {

	private ProgressBar progressBar = null;
	private TextView textView = null;

	public ProgressLine(Context context) {
		super(context);
		findView();
	}

	public ProgressLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		findView();
	}

	public ProgressLine(android.content.Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		findView();
	}

	/***
	 * 根据id找到组件
	 */
	private void findView() {
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		textView = (TextView) findViewById(R.id.progress_text);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children declared in XML are attached only by this point, so the lookups made in the
		// constructors return null for inflated layouts.
		findView();
	}

	/**
	 * 设置进度
	 */
	public void setProgress(int progress) {
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
	}

	/**
	 * 进度条显示的文字
	 */
	public void setText(String text) {
		// A null text leaves the previous label in place rather than clearing it.
		if (textView != null && text != null) {
			textView.setText(text);
		}
	}

	/**
	 * 设置进度条显示的文字
	 */
	public void setText(int resid) {
		if (textView != null) {
			textView.setText(resid);
		}
	}

}
