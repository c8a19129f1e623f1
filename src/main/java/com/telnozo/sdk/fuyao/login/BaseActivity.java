/*
 * Shared base for the app's screens. On creation it tints the system bars, builds a back-swipe
 * gesture detector, loads the stored user from the "shake" preferences and registers a receiver
 * for the user-auth broadcast, which onDestroy unregisters. When a screen calls enterAuth, the
 * stored user is cleared and the broadcast makes each registered instance reload userInfo and hand
 * it to UserManager, and then the login screen opens. Resume and pause report page timing to the
 * analytics agent. Helper methods move between screens with slide animations or convert between
 * Intents and fragment argument Bundles.
 */
package com.telnozo.sdk.fuyao.login;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.telnozo.sdk.fuyao.BackGestureListener;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.view.fuyao.SharedPreferencesUtils;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.xinyu.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseActivity extends FragmentActivity {
	/**
	 * Off by default, so touches reach the gesture detector only after a subclass calls
	 * setNeedBackGesture(true).
	 */
	private boolean mNeedBackGesture = false;
	
	public SharedPreferences sys_config;
	public SharedPreferencesUtils sps;
	protected UserInfo userInfo = null;

	protected ProgressHUD _pdPUD;

	private UserAuthReceiver userAuthReceiver;

	/**
	 * Defaults used by the one-argument onCreate: a translucent, tinted status bar on and a
	 * translucent navigation bar off.
	 */
	private boolean mRenderStatusBar = true;
	private boolean mRenderNavigation = false;
	GestureDetector mGestureDetector;

	protected Context mContext = this;

	/**
	 * Overload that lets a subclass choose how the bars render. The flags must be set before
	 * initSystemBar reads them. Unlike the one-argument onCreate, it also notifies the push agent
	 * that the app has started.
	 */
	public void onCreate(Bundle savedInstanceState, boolean renderStatusBar, boolean renderNavigation) {
		super.onCreate(savedInstanceState);
		mRenderNavigation = renderNavigation;
		mRenderStatusBar = renderStatusBar;
		PushAgent.getInstance(this).onAppStart();
		initSystemBar();
		initGestureDetector();

		sps = new SharedPreferencesUtils(getApplicationContext(), "shake");
		userInfo = sps.getObject("userinfo", UserInfo.class);

		IntentFilter intentFilter = new IntentFilter(UserAuthReceiver.USER_AUTH_ACTION);
		userAuthReceiver = new UserAuthReceiver();
		// Registered once per instance and removed in onDestroy.
		registerReceiver(userAuthReceiver, intentFilter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar();
		initGestureDetector();

		sps = new SharedPreferencesUtils(getApplicationContext(), "shake");
		userInfo = sps.getObject("userinfo", UserInfo.class);

		IntentFilter intentFilter = new IntentFilter(UserAuthReceiver.USER_AUTH_ACTION);
		userAuthReceiver = new UserAuthReceiver();
		registerReceiver(userAuthReceiver, intentFilter);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initSystemBar() {
		// The translucent bar flags exist only from KitKat on, so older releases keep their
		// default bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if(mRenderNavigation) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
			if (mRenderStatusBar) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				SystemBarTintManager tintManager = new SystemBarTintManager(
						this);
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setStatusBarTintResource(R.color.blue_background);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is null only if onCreate never reached the registration.
		if (userAuthReceiver != null) {
			unregisterReceiver(userAuthReceiver);
		}
	}

	private void initGestureDetector() {
		if (mGestureDetector == null) {
			mGestureDetector = new GestureDetector(getApplicationContext(),new BackGestureListener(this));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(mNeedBackGesture){
			// When the detector reports the touch as handled, the short-circuit skips super, so
			// the views never see that event.
			return mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
		}else{
			return super.dispatchTouchEvent(ev);
		}
	}

	public void setNeedBackGesture(boolean mNeedBackGesture) {
		this.mNeedBackGesture = mNeedBackGesture;
	}

	public void doBack(View view) {
		onBackPressed();
	}

	public void openActivityOrFragment(Intent intent) {
		startActivity(intent);
	}
	
	/**
	 * Copies the Intent's data Uri under "_uri", plus all its extras, into a new Bundle. A null
	 * Intent yields an empty Bundle, and fragmentArgumentsToIntent reverses the conversion.
	 */
	public static Bundle intentToFragmentArguments(Intent intent) {
		Bundle arguments = new Bundle();
		if (intent == null) {
			return arguments;
		}

		final Uri data = intent.getData();
		if (data != null) {
			arguments.putParcelable("_uri", data);
		}

		final Bundle extras = intent.getExtras();
		if (extras != null) {
			arguments.putAll(intent.getExtras());
		}

		return arguments;
	}
	
	/**
	 * 进入下一个 Activity, 同时销毁当前Activity
	 * @param intent
	 */
	public void enterActivity(Intent intent){
		startActivity( intent );
		finish();
		overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
	}

	/**
	 * 进入下一个 Activity, 不销毁当前Activity
	 * @param intent
	 */
	public void enterActivityWithoutFinish( Intent intent ){
		startActivity( intent );
		overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		 
		finish();
		
		// Uses the reverse slide pair from enterActivity, so going back animates in the opposite
		// direction.
		overridePendingTransition(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
	}
	
	protected void enterAuth(){
		// The stored user is cleared before the broadcast, so the receivers reload the cleared
		// value rather than the old one.
		sps.setObject("userinfo", null);
		Intent userIntent = new Intent(UserAuthReceiver.USER_AUTH_ACTION);
		sendBroadcast(userIntent);
		
		Intent intent=new Intent(mContext, LoginActivity.class);
		intent.putExtra("isAuth", true);
		startActivity(intent);
	}
	
	public static Intent fragmentArgumentsToIntent(Bundle arguments) {
		Intent intent = new Intent();
		if (arguments == null) {
			return intent;
		}

		final Uri data = arguments.getParcelable("_uri");
		if (data != null) {
			intent.setData(data);
		}

		// putExtras copies the whole Bundle, including "_uri", so that key is removed right after
		// to leave only the original extras.
		intent.putExtras(arguments);
		intent.removeExtra("_uri");
		return intent;
	}

	@Override
	protected void onResume() {
		// The page name is the concrete subclass's class name, so each screen is reported
		// separately. onPause ends the page under the same name.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this); 
		super.onPause();
	}
	
	
	private class UserAuthReceiver extends BroadcastReceiver {
		
		public static final String USER_AUTH_ACTION="user_auth_action";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-reads the user from the shared preferences because the broadcast Intent sent by
			// enterAuth carries no data.
			userInfo = sps.getObject("userinfo", UserInfo.class);
			UserManager.getManager().updateUserInfo(userInfo);
		}
		

	}
	
}
