/*
 * Shows a web page under a title bar. The title and address come from the "title" and "url"
 * extras, and the views are bound by xUtils injection. A WidgetWeb built without an address is
 * placed into the "web" container and then told to load the address. The back view finishes the
 * activity, and onDestroy releases the widget.
 */
package com.telnozo.tmain;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.ActivityBase;
import com.telnozo.view.widget.WidgetWeb;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ActivityMyFeedBack extends ActivityBase {

	/** url，启动时传递的要加载的地址 */
	public static final String URL = "url";
	public static final String TITLE = "title";

	@ViewInject(R.id.back)
	private View mBack = null;// 返回

	@ViewInject(R.id.title)
	private TextView mTitleView = null;// 标题view

	@ViewInject(R.id.web)
	private RelativeLayout mWeb;

	private String mUrl = null;

	private WidgetWeb mWidgetWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_my_feed_back);

		// 查找控件
		ViewUtils.inject(this);

		mTitleView.setText(getIntent().getStringExtra(TITLE));

		mUrl = getIntent().getStringExtra(URL);

		initView();

		// The widget is built with a null address and loads only after it has been attached
		// through loadUrl.
		mWidgetWeb = new WidgetWeb(this, null, false);
		// -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the widget fills the container in both
		// width and height.
		mWeb.addView(mWidgetWeb.mMainView, -1, -1);
		mWidgetWeb.loadUrl(mUrl);

		changeSubTitleColor(findViewById(R.id.up_line));
	}

	private void initView() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (mWidgetWeb != null) {
			mWidgetWeb.onDestroy();
		}
		super.onDestroy();
	}
}
