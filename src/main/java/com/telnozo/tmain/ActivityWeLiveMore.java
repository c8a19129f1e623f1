package com.telnozo.tmain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.util.ActivityBase;
import com.telnozo.cms.media.WeLive;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.weilive.WeLiveListAdapter;
import com.telnozo.weilive.player.ActivityWeiLivePlayer;
import com.telnozo.xinyu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 微直播分组的"更多"：显示"weliveEntry"分组中的全部直播，点击进入播放页
 */
public class ActivityWeLiveMore extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_nizhi_weilive_list);

		WeLive weLive = (WeLive) getIntent().getSerializableExtra("weliveEntry");
		((TextView) findViewById(R.id.title)).setText(weLive == null ? "" : weLive.title);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		List<WeLive> list = new ArrayList<WeLive>();
		if (weLive != null) {
			list.add(weLive);
		}
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new WeLiveListAdapter(this, list, vedioOnclickListener, null));

		changeSubTitleColor(findViewById(R.id.up_line));
	}

	/**
	 * "进播放页"监听器
	 */
	private View.OnClickListener vedioOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Activity activity = ActivityWeLiveMore.this;
			if (UserManager.validUserAuth(activity, 0)) {
				WeLiveBean bInfo = (WeLiveBean) v.getTag();
				startActivity(new Intent(activity, ActivityWeiLivePlayer.class).putExtra("weilivebean", bInfo));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		}
	};
}
