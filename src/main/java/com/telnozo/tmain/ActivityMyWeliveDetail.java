/*
 * Shows a titled web page like the feedback screen and adds a reporter check-in button. On create
 * it loads the page and starts a LocalLocationManager, whose callback stores the latest position
 * as strings. It also runs LoadAuthStatuTask, which fetches the user's live auth result by mpno
 * and shows the check-in view only when issign is 1. A tap goes through preparedSign, which then
 * runs ReporterSignTask. Both tasks show a ProgressHUD, and both leave the views alone if the
 * activity is finishing.
 */
package com.telnozo.tmain;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.ActivityBase;
import com.telnozo.cms.media.MediaUtil;
import com.telnozo.cms.media.WeliveAuthResult;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.location.IGetLocationCompletedListener;
import com.telnozo.sdk.location.LocalLocationManager;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.view.widget.WidgetWeb;
import com.telnozo.weilive.WeliveUtils;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ActivityMyWeliveDetail extends ActivityBase implements View.OnClickListener {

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
	/**
	 * Found with findViewById in initView instead of by injection, so initView must run after
	 * setContentView.
	 */
	private ImageView iv_reporter_sign;// 签到
	WeliveAuthResult authResult;

	private LocalLocationManager locationManager;

	/**
	 * lat stays null until the first location fix, and preparedSign uses that as its test for no
	 * location yet.
	 */
	private String lat;
	private String lot;
	private String city;
	private String address;
	/**
	 * Held only by this activity instance, so a new instance can check in again.
	 */
	private boolean isSign = false;// 记录是否签到过了

	private Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_my_we_live_detail);

		// 查找控件
		ViewUtils.inject(this);

		mTitleView.setText(getIntent().getStringExtra(TITLE));

		mUrl = getIntent().getStringExtra(URL);

		initView();

		mWidgetWeb = new WidgetWeb(this, null, false);
		mWeb.addView(mWidgetWeb.mMainView, -1, -1);
		mWidgetWeb.loadUrl(mUrl);

		// Each fix overwrites all four values together, kept as strings because they are sent as
		// text to WeliveUtils.reporterSign.
		locationManager = new LocalLocationManager(this, new IGetLocationCompletedListener() {

			@Override
			public void onLocationCompleted(final double latitude, final double longitude, String add, String c) {
				lat = String.valueOf(latitude);
				lot = String.valueOf(longitude);
				city = c;
				address = add;
			}
		});

		// The empty braces create an anonymous subclass that adds no behaviour.
		new LoadAuthStatuTask() {
		}.execute();
	}

	private void initView() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_reporter_sign = (ImageView) findViewById(R.id.iv_reporter_sign);
		iv_reporter_sign.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the check-in view is handled here, and other ids are ignored.
		switch (v.getId()) {
		case R.id.iv_reporter_sign:
			preparedSign();// 准备签到
			break;
		}
	}

	private void preparedSign() {
		// Only lat is tested, because the location callback sets lat, lot, city and address in the
		// same step.
		if (lat == null || "".equals(lat)) {
			Toast.makeText(mContext, getString(R.string.st_text96), Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (isSign) {
				// 如果签到过了，就不需要再签到了
				Toast.makeText(mContext, getString(R.string.st_text99), Toast.LENGTH_SHORT).show();
			} else {
				// 签到
				new ReporterSignTask() {
				}.execute();
			}
		}

	}

	/**
	 * Fetches the user's live auth status in the background using the current user's mpno.
	 */
	private class LoadAuthStatuTask extends AsyncTask<String, Void, WeliveAuthResult> {
		private ProgressHUD _pdPUD;

		@Override
		protected WeliveAuthResult doInBackground(String... params) {
			// 直播认证请求
			return MediaUtil.getWeLiveAuthResult(UserManager.getManager().getUserInfo().mpno);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(WeliveAuthResult result) {
			super.onPostExecute(result);

			// 如果正在finish，则什么也不处理。
			if (isFinishing()) {
				return;
			}
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			// A null result leaves the check-in view with the visibility it had from the layout.
			if (result != null) {
				authResult = result;
				// issign equal to 1 shows the check-in view, and any other value hides it.
				if (result.issign == 1)
					iv_reporter_sign.setVisibility(View.VISIBLE);
				else
					iv_reporter_sign.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 记者签到
	 * 
	 */
	private class ReporterSignTask extends AsyncTask<String, Void, Boolean> {
		private ProgressHUD _pdPUD;

		@Override
		protected Boolean doInBackground(String... params) {
			// Arguments are passed in the order mpno, address, longitude, latitude, city, using
			// the values last stored by the location callback.
			return WeliveUtils.reporterSign(UserManager.getManager().getUserInfo().mpno, address, lot, lat, city);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// 如果正在finish，则什么也不处理。
			if (isFinishing()) {
				return;
			}
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}

			// On true, isSign makes later taps on this screen show the already-signed toast. On
			// false the user can tap again.
			if (result) {
				isSign = true;
				Toast.makeText(mContext, getString(R.string.st_text97), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, getString(R.string.st_text98), Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Stops location updates and then releases the web widget, both after the superclass has
		// run.
		super.onDestroy();
		if (locationManager != null) {
			locationManager.removeLocationManager();
		}

		if (mWidgetWeb != null) {
			mWidgetWeb.onDestroy();
		}
	}
}
