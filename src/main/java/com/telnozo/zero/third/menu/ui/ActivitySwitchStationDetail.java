/*
 * Shows one station's details and switches the app to that station after a countdown. A Timer
 * updates the countdown label on the UI thread each second; once the count has reached 1, the next
 * tick starts SwitchStationTask and cancels the timer. The task sets request parameters from the
 * station, reloads the user info and fetches the bottom menu. If the menu is non-empty it saves
 * the menu, clears the stored news column, records the current station and posts the event that
 * closes the station list. Otherwise it deletes the user info and resets and saves the default
 * parameters.
 */
package com.telnozo.zero.third.menu.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.ActivityBase;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.UserUtil;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.logic.ColumnListMenuManager;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.ColumnEntry;
import com.telnozo.zero.third.neighbor.NeighborEntry;
import com.telnozo.zero.third.neighbor.NeighborLogic;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class ActivitySwitchStationDetail extends ActivityBase {

	public static final String TAG = ActivitySwitchStationDetail.class
			.getSimpleName();

	/**
	 * Station passed in the "entry" intent extra; its fields fill the views, and the task switches
	 * to it.
	 */
	private NeighborEntry entry;
	private TextView tv_fanhui;
	private TextView tv_count_down;
	private TextView tv_desc;
	private TextView tv_name;
	private TextView tv_distance;
	private ImageView iv_icon;
	/**
	 * Seconds shown in the countdown; the timer thread writes it and the UI thread reads it. The
	 * label shows 3, then 2 after one second and 1 after two; the tick at three seconds finds 1
	 * and starts the switch.
	 */
	private int counDown = 3;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, false);
		setContentView(R.layout.layout_switch_station_detail);
		entry = (NeighborEntry) getIntent().getSerializableExtra("entry");
		initTitle();
		initViews();
	}

	private void initViews() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);

		tv_fanhui = (TextView) findViewById(R.id.tv_fanhui);
		tv_count_down = (TextView) findViewById(R.id.tv_count_down);
		tv_desc = (TextView) findViewById(R.id.tv_desc);

		tv_name.setText(entry.appname);
		tv_distance.setText(entry.appdistance);
		ImageLoader.getInstance().displayImage(entry.appimg, iv_icon);
		tv_desc.setText(entry.appdesc);
		tv_count_down.setText(String.valueOf(counDown));
		timer = new Timer();
		// counts down once per second, then switches the station
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Log.d(TAG, "timer is running");
				if (counDown == 1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Does not start the switch if the screen is already finishing, for
							// example because the user left during the countdown.
							if (!isFinishing()) {
								new SwitchStationTask() {
								}.execute();
							}
						}
					});
					// Cancelling stops further ticks, so the switch task is started only once.
					if (timer != null) {
						timer.cancel();
					}
				} else {
					counDown--;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv_count_down.setText(String.valueOf(counDown));
						}
					});
				}
			}
		}, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks if the screen is destroyed before the countdown ends.
		if (timer != null) {
			timer.cancel();
		}
	}

	private void initTitle() {
	}

	private class SwitchStationTask extends AsyncTask<Void, Void, ColumnEntry> {

		ProgressHUD _pdPUD;

		@Override
		protected ColumnEntry doInBackground(Void... v) {
			// Parameter is updated from the entry before the user-info and menu calls that follow
			// it run.
			Parameter.setUriMediaWithAll(entry);
			UserUtil.loadUserInfo(UserManager.getManager().getCookie());
			return MenuUtils.getBottomMenuColumnEntry();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(ColumnEntry columnEntry) {
			super.onPostExecute(columnEntry);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			// A null menu, a null list or an empty list all go to the failure branch.
			if (columnEntry != null && columnEntry.list != null
					&& columnEntry.list.size() > 0) {
				ColumnListMenuManager.getInstance().saveLocalBottomColumn(
						columnEntry);
				ColumnListMenuManager.getInstance().removeLocalNewsColumn();
				// The station is recorded as current only after the new menu has been saved.
				NeighborLogic.getInstance().setCurrentNeighbor(mContext, entry);
				Toast.makeText(mContext, getString(R.string.st_text_117),
						Toast.LENGTH_SHORT).show();
				// Tells ActivitySwitchStation to finish as well, so both screens close together.
				EventBus.getDefault().post(
						new EventAction(null,
								"e_message_switch_station"));
				finish();
			} else {
				// On failure the user info is deleted and the parameters are reset to defaults and
				// saved; this screen stays open.
				UserManager.getManager().deleteUserInfo();
				Toast.makeText(mContext, getString(R.string.st_text_118),
						Toast.LENGTH_SHORT).show();
                Parameter.default_param();
                Parameter.save();

			}

		}
	}
}
