/*
 * Lists stations to switch to, and closes itself when a switch completes on another screen.
 * onCreate registers with EventBus and sets up a list with pull-to-refresh disabled and an adapter
 * with no data. A background task then loads the stations behind a progress indicator. onDestroy
 * unregisters, and onEventMainThread finishes this screen when an EventAction tagged
 * "e_message_switch_station" arrives, which is the tag ActivitySwitchStationDetail posts after a
 * successful switch.
 */
package com.telnozo.zero.third.menu.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.util.ActivityBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.adapter.SwitchStationAdapter;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.neighbor.NeighborModel;

import de.greenrobot.event.EventBus;

public class ActivitySwitchStation extends ActivityBase implements
		View.OnClickListener {
	private PullToRefreshListView mPullRefreshListView;
	private SwitchStationAdapter switchStationAdapter;
	Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, false);
		setContentView(R.layout.layout_switch_station);
		// Registered before any loading so the switch event can close this screen; onDestroy
		// undoes it.
		EventBus.getDefault().register(this);
		initTitle();
		initViews();
		new LoadStationsTask() {
		}.execute();
	}

	private void initViews() {

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_stations);

		/**
		 * 设置在什么模式下可以下拉刷新，和上拉加载更多 PULL_FROM_START:只允许下拉刷新
		 * PULL_FROM_END:只允许上啦加载更多 PULL_BOTH:全部模式都可以，即上拉加载更多，和下拉刷新
		 * DISABLED:全部模式都不可以，包括上拉加载更多，和下拉刷新
		 */
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The adapter starts with null data and is filled when the task returns.
		mPullRefreshListView.setAdapter(switchStationAdapter = new SwitchStationAdapter(
				mContext, null));
		Button bt_hainan_test = (Button) findViewById(R.id.bt_hainan_test);
		bt_hainan_test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
		Button bt_fuzhou_test = (Button) findViewById(R.id.bt_fuzhou_test);
		bt_fuzhou_test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
	}

	private TextView mTitle, mBack;

	private void initTitle() {
		mBack = (TextView) findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(getString(R.string.st_text_119));
	}

	@Override
	public void onClick(View v) {
	}

	private class LoadStationsTask extends AsyncTask<Void, Void, NeighborModel> {

		ProgressHUD _pdPUD;

		@Override
		protected NeighborModel doInBackground(Void... column) {
			return MenuUtils.getNeighborModel();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress indicator is shown on the main thread before the fetch, and
			// onPostExecute dismisses it whether or not data came back.
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(NeighborModel result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			// A null or empty result leaves the adapter's current data as it was.
			if (result != null && result.list.size() > 0) {
				switchStationAdapter.setData(result.list);
			}
			mPullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(EventAction actiontag) {
		// The tag is compared case-insensitively.
		if ("e_message_switch_station".equalsIgnoreCase(actiontag
				.getMessageTag())) {
			finish();
		}
	}

}
