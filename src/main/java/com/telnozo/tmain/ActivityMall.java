/*
 * Shows a mall web page full screen through one WidgetWeb and closes the activity when the widget
 * calls back. The page address comes from the "url" extra, or from Parameter.getUriMall() when
 * that extra is null or empty. The "ismarket" extra goes to the widget and defaults to true.
 * Resume, destroy and activity results are passed to the widget before the superclass handles
 * them.
 */
package com.telnozo.tmain;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.util.ActivityBase;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.view.widget.WidgetWeb;

/**
 * 商城
 * 
 */
public class ActivityMall extends ActivityBase {

	/** url，启动时传递的要加载的地址 */
	public static final String URL = "url";
	/** ismarket 是否是商城 */
	public static final String ISMARKET = "ismarket";

	private WidgetWeb mWidgetWeb;

	/**
	 * The widget calls this when it wants to leave, and the activity then finishes.
	 */
	private WidgetWeb.BackListener mBackListener = new WidgetWeb.BackListener() {
		@Override
		public void back() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, false);

		String url = getIntent().getStringExtra(URL);

		// TextUtils.isEmpty is true for both a missing extra (null) and an empty string, so both
		// cases fall back.
		if (TextUtils.isEmpty(url)) {
			// 如果外部启动时没有url，则使用静态参数进行加载
			url = Parameter.getUriMall();
		}

		// When the "ismarket" extra is absent, true is passed.
		mWidgetWeb = new WidgetWeb(this, url, getIntent().getBooleanExtra(ISMARKET, true));
		mWidgetWeb.setBackListener(mBackListener);

		setContentView(mWidgetWeb.mMainView);
	}

	@Override
	protected void onResume() {
		if (mWidgetWeb != null) {
			mWidgetWeb.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mWidgetWeb != null) {
			mWidgetWeb.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mWidgetWeb != null) {
			// The widget receives results before the base class, so any request it started can be
			// answered by it.
			mWidgetWeb.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
