/*
 * Runs the settings screen. onCreate inflates the layout and wires every clickable row to the
 * single onClick switch, which opens other screens, shares the app, logs out, clears the cache or
 * broadcasts an upgrade check. Values shown on screen come from MyApplication (cache size,
 * version) and Parameter (live bitrate mode, service URLs). onResume refreshes the bitrate label
 * so a choice made in the bitrate screen is visible on return. Activity results are passed on to
 * UMShareAPI so share flows started here can finish.
 */
package com.telnozo.view.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.base.sharesdk.ShareUtil;
import com.base.upgrade.UpgradeAction;
import com.base.util.ActivityBase;
import com.base.util.SWToast;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.tmain.ActivityWebDetail;
import com.telnozo.tmain.MyApplication;
import com.telnozo.weilive.ActivityWeiLiveBitRateSelect;
import com.telnozo.xinyu.R;
import com.umeng.socialize.UMShareAPI;

/**
 * @INFO 设置
 */
public class ActivitySetting extends ActivityBase implements View.OnClickListener {
	public static final String TAG = ActivitySetting.class.getSimpleName();
	/**
	 * The activity itself, taken at construction; onClick casts it back to Activity for auth
	 * checks and transitions.
	 */
	Context mContext = this;
	/**
	 * tv_cache_size is kept as a field because the clear-cache click rewrites it after initViews
	 * has run.
	 */
	private TextView tv_cache_size, tv_version_statu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_set);
		initViews();
	}

	/**
	 * Must run after setContentView, since every findViewById here reads the inflated settings
	 * layout.
	 */
	private void initViews() {
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(getString(R.string.left_drawer_item_setting));
		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		LinearLayout ll_modify_pwd = (LinearLayout) findViewById(R.id.ll_modify_pwd);
		ll_modify_pwd.setOnClickListener(this);
		LinearLayout ll_clear_cache = (LinearLayout) findViewById(R.id.ll_clear_cache);
		ll_clear_cache.setOnClickListener(this);
		LinearLayout ll_about_us = (LinearLayout) findViewById(R.id.ll_about_us);
		ll_about_us.setOnClickListener(this);
		LinearLayout ll_version_statu = (LinearLayout) findViewById(R.id.ll_version_statu);
		ll_version_statu.setOnClickListener(this);
		LinearLayout ll_option_forward = (LinearLayout) findViewById(R.id.ll_option_forward);
		ll_option_forward.setOnClickListener(this);
		LinearLayout ll_score = (LinearLayout) findViewById(R.id.ll_score);
		ll_score.setOnClickListener(this);
		LinearLayout ll_send_friends = (LinearLayout) findViewById(R.id.ll_send_friends);
		ll_send_friends.setOnClickListener(this);
		LinearLayout ll_exit_user = (LinearLayout) findViewById(R.id.ll_exit_user);
		ll_exit_user.setOnClickListener(this);
		LinearLayout ll_wl_bitrate = (LinearLayout) findViewById(R.id.ll_wl_bitrate);
		ll_wl_bitrate.setOnClickListener(this);

		// Gives the bitrate row its first label; onResume repeats this later.
		checkBitrate();
		// Checked once, on create: with no stored user the logout row is hidden, and logging in
		// elsewhere does not bring it back until the activity is created again.
		if(UserManager.getManager().getUserInfo()==null)
			ll_exit_user.setVisibility(View.GONE);
		tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
		tv_version_statu = (TextView) findViewById(R.id.tv_version_statu);
		// formatFileSize turns the byte count from getDirtySizeB into a short readable size such
		// as KB or MB.
		tv_cache_size.setText(Formatter.formatFileSize(mContext, ((MyApplication) getApplication()).getDirtySizeB()));
		tv_version_statu.setText(MyApplication.appVersionName);
		ToggleButton tb_push_statu = (ToggleButton)findViewById(R.id.tb_push_statu);
		tb_push_statu.setChecked(true);
		tb_push_statu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			}
		});
		ToggleButton tb_wifi_play = (ToggleButton)findViewById(R.id.tb_wifi_play);
		tb_wifi_play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			}
		});
		changeSubTitleColor(findViewById(R.id.up_line));
	}

	/**
	 * Maps Parameter's bitrate mode to a label: 0 auto, 1 smooth, 2 standard, 3 high. Any other
	 * value falls back to the auto label, so a stored mode of 7 shows the same text as mode 0.
	 */
	private void checkBitrate() {
		int mode = Parameter.getWlBitrateMode();
		int nameId = 0;
		switch (mode) {
			case 0:
				nameId = R.string.weilive_bitrate_auto;
				break;
			case 1:
				nameId = R.string.weilive_bitrate_smooth;
				break;
			case 2:
				nameId = R.string.weilive_bitrate_standard;
				break;
			case 3:
				nameId = R.string.weilive_bitrate_high;
				break;
			default:
				nameId = R.string.weilive_bitrate_auto;
				break;
		}
		((TextView) findViewById(R.id.ll_wl_bitrate_text)).setText(nameId);
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume on every return, so the label follows a change saved by
		// ActivityWeiLiveBitRateSelect.
		checkBitrate();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.ll_modify_pwd:
				// The password screen opens only when validUserAuth returns true for this
				// activity.
				if(UserManager.validUserAuth((Activity)mContext, 0)){
					mContext.startActivity(new Intent(mContext, ActivityChangePassword.class));
					((Activity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				break;
			case R.id.ll_wl_bitrate:
				Intent intent = new Intent(mContext, ActivityWeiLiveBitRateSelect.class);
				mContext.startActivity(intent);
				((Activity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			case R.id.ll_about_us:

				intent = new Intent(mContext, ActivityWebDetail.class);
				intent.putExtra("title", getString(R.string.personal_about_us));
				// Adds "?" only if the about URL does not already end with one, then appends the
				// version, so a base ending in "?" gives "...?ver=<version>" and one without gives
				// the same shape.
				intent.putExtra("url", Parameter.getUriAbout()+(Parameter.getUriAbout().endsWith("?")?"":"?")+"ver="+MyApplication.appVersionName);
				mContext.startActivity(intent);
				((Activity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			case R.id.ll_option_forward:
				// The feedback URL gets os=1 plus project id and software version; tryJumpFeedBack
				// runs the same auth check again before it opens the page.
				if(UserManager.validUserAuth((Activity)mContext, 0)){
					String uriFeedback = Parameter.getUriFeedback();
					uriFeedback += uriFeedback.endsWith("?")?"":"?";
					uriFeedback += "os=1&project="+Parameter.getProjectId()+"&ver="+Parameter.getSoftVer();
					tryJumpFeedBack(uriFeedback, getString(R.string.personal_feedback));
				}
				break;
			case R.id.ll_send_friends:
				String title = Parameter.getUrisharetitle();
				String content = Parameter.getUrisharecontent();
				String image = Parameter.getUriShareIcon();
				String shareUrl = Parameter.getUrisharelink();
				// ShareUtil takes content, link, image and title in that order, which differs from
				// the order they are read above.
				ShareUtil.ShowShare(mContext, content, shareUrl, image, title);
				break;
			case R.id.ll_exit_user:
				// Logging out removes the stored user, shows a toast and closes this screen.
				UserManager.getManager().deleteUserInfo();
				SWToast.getToast().toast(R.string.logout_success1,1);
				finish();
				break;
			case R.id.ll_clear_cache:
				((MyApplication) getApplication()).clearCache();
				tv_cache_size.setText(Formatter.formatFileSize(mContext, ((MyApplication) getApplication()).getDirtySizeB()));
				break;
			case R.id.ll_version_statu:
				// As FragmentUnsupport's upgrade button: the check is asked of UpgradeService by a
				// broadcast limited to this app's own package.
				intent = new Intent("com.brarefen.news.action.UPGRADE");
				// The query starts with "id=" and no separator is added, so getUpgradeUrl must
				// already end in "?" or "&" for the parameters to parse.
				intent.putExtra("UpgradeAction", new UpgradeAction(1001, Parameter.getUpgradeUrl() + "id=" + Parameter.getTerminalId()
						+ "&mac=" + Parameter.getMac() + "&hard_ver=" + Parameter.getHardVer() + "&soft_ver=" + Parameter.getSoftVer(),
						true, false, 0));
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				break;
		}
	}

	/**
	 * Same as tryJump, plus a "type" extra of "feedBack" that tells ActivityWebDetail this page is
	 * the feedback form.
	 */
	private void tryJumpFeedBack(String url, String title){
		if(UserManager.validUserAuth((Activity)mContext, 0)){
			Intent intent = new Intent(mContext, ActivityWebDetail.class);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			intent.putExtra("type", "feedBack");
			mContext.startActivity(intent);
			((Activity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	/**
	 * Opens ActivityWebDetail with the given title and URL, only for a user that passes
	 * validUserAuth.
	 */
	private void tryJump(String url, String title){
		if(UserManager.validUserAuth((Activity)mContext, 0)){
			Intent intent = new Intent(mContext, ActivityWebDetail.class);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			mContext.startActivity(intent);
			((Activity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Every result goes on to UMShareAPI after the base class sees it, so Umeng share flows
		// launched from this screen get their outcome.
		UMShareAPI.get(this).onActivityResult(arg0, arg1, arg2);
	}
}
