package com.telnozo.tmain;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.util.ActivityBase;
import com.telnozo.xinyu.R;

/**
 * 显示一条文字推送消息：标题"title"，内容"content"（布局同ActivityMyFeedBack，内容放在其容器中）
 */
public class ActivityPushMsg extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_feed_back);

		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView content = new TextView(this);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);
		content.setText(getIntent().getStringExtra("content"));
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(content);
		((ViewGroup) findViewById(R.id.web)).addView(scrollView, -1, -1);

		changeSubTitleColor(findViewById(R.id.up_line));
	}
}
