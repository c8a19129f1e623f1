/*
 * Password-reset screen: the user enters a phone number, requests a verification code, then enters
 * the code and a new password twice. Requesting a code validates the number, shows a progress HUD,
 * starts a 60-second countdown on the code button and fetches the code in an AsyncTask, whose
 * result dismisses the HUD. Submitting, from either the title bar's save item or the
 * checkbox-gated button, checks the fields and calls the reset service on a pool thread. On
 * success, the phone number and new password go back to the caller as RESULT_OK extras and the
 * screen closes. onDestroy stops the countdown timer and drops its pending messages.
 */
package com.telnozo.sdk.fuyao.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.ActivityBase;
import com.telnozo.sdk.fuyao.AppUtil;
import com.telnozo.sdk.fuyao.FuYaoUtil;
import com.telnozo.sdk.fuyao.UserUtil;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.view.fuyao.SharedPreferencesUtils;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.xinyu.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码.
 */
public class ForgotPasswordActivity extends ActivityBase implements View.OnClickListener {

	protected final static String TAG = ForgotPasswordActivity.class.getSimpleName();
	protected ProgressHUD _pdPUD;
	private EditText telephone, yzm, pwd, repwd;
	private Button registerandlogin;
	private Button getyzm;
	private EditText et_username;

	private EditText et_pwd_confirm;
	protected UserInfo userInfo = null;
	
	private Timer timer = new Timer();
	private TimerTask timerTask;
	/**
	 * Seconds left on the code countdown. It is reset by getVerification and decremented by
	 * countHandler, both on the main thread.
	 */
	int count  = 60;

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch the button. Each what=1 tick shows count and then decrements it: the button shows 60,
	 * 59 and so on down to 1, and the next tick re-enables the button with the reload text.
	 */
	public Handler countHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (count <= 0) {
					getyzm.setText(getString(R.string.st_login_register_reload_verify));
					getyzm.setEnabled(true);
				} else {
					getyzm.setText(getString(R.string.st_login_register_reload_verify_release, Integer
							.toString(count--)));
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferencesUtils sps = new SharedPreferencesUtils(getApplicationContext(), "shake");
		userInfo = sps.getObject("userinfo", UserInfo.class);

		setContentView(R.layout.layout_forgot_password);
		
		initTitle();

		initViews();
	}

	/**
	 * Cancelling the Timer and dropping queued ticks keeps handleMessage from updating the views
	 * of a destroyed activity.
	 */
	protected void onDestroy() {
		timer.cancel();
		countHandler.removeMessages(1);
		if (_pdPUD != null) {
			_pdPUD.dismiss();
		}
		super.onDestroy();
	}
	
	private void initViews() {
		
		CheckBox check = (CheckBox) findViewById(R.id.checkBox1);
		registerandlogin = (Button) findViewById(R.id.registerandlogin);
		registerandlogin.setOnClickListener(this);
		getyzm = (Button) findViewById(R.id.getyzm);
		getyzm.setOnClickListener(this);
		// The button submits only while the checkbox is ticked. The title bar's save item calls
		// preRegister without this check.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					registerandlogin.setEnabled(true);
				else
					registerandlogin.setEnabled(false);
			}
		});
		telephone = (EditText) findViewById(R.id.telephone);
		yzm = (EditText) findViewById(R.id.yzm);
		pwd = (EditText) findViewById(R.id.pwd);
		repwd = (EditText) findViewById(R.id.repwd);
		TextView use_privacy=(TextView) findViewById(R.id.use_privacy);
		use_privacy.setOnClickListener(this);
		
		
		et_username=(EditText) findViewById(R.id.et_username);
		et_pwd_confirm = (EditText) findViewById(R.id.et_pwd_confirm);
	}

	private void initTitle() {
		TextView tv_back=(TextView) findViewById(R.id.tv_back);
		tv_back.setText(R.string.st_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.brarefen_find_password);
		
		TextView tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
		tv_right_item1.setVisibility(View.VISIBLE);
		tv_right_item1.setText(R.string.brarefen_save);
		tv_right_item1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				preRegister();
			}
		});
		
		changeSubTitleColor(findViewById(R.id.title_bar));
	}
	
	private void getVerification(){
		if ("".equals(telephone.getText().toString())) {
			Toast.makeText(mContext, getString(R.string.st_login_hint_telephone), Toast.LENGTH_SHORT).show();
		} else {
			// Matches eleven digits starting with 1. For example, "13812345678" passes, while
			// "1381234567" (ten digits) and "23812345678" fail.
			String regExp = "^1\\d{10}$";
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher(telephone.getText().toString());
			if (!m.find()) {
				Toast.makeText(mContext, getString(R.string.st_login_hint_telephone_format_error), Toast.LENGTH_SHORT).show();
			} else {
				_pdPUD = ProgressHUD.show(mContext, getString(R.string.st_login_register_load_verify), true, true, null);

				// Reset here so that a repeat request counts down from 60 again.
				count = 60;

				// stop the previous countdown so only one task ticks
				if (timerTask != null) {
					timerTask.cancel();
				}
				timerTask = new TimerTask() {

					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						countHandler.sendMessage(msg);
					}
				};
				// Disabled at once, so onClick ignores further taps until the countdown re-enables
				// the button.
				getyzm.setEnabled(false);
				String mphone = telephone.getText().toString().trim();
				// The first tick comes after 500 ms, then one arrives every second.
				timer.schedule(timerTask, 500, 1000);
				new getYZM().execute(mphone);
				
				AppUtil.colseKeyboard(mContext, telephone);
			}
		}
	}

	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.getyzm:
			if (getyzm.isEnabled()) {
				getVerification();				
			}
			break;
		case R.id.registerandlogin:
			preRegister();
			break;
		default:
			break;
		}
	}
	
	private void preRegister(){
		final String tel = telephone.getText().toString().trim();
		final String verifyCode = yzm.getText().toString();
		final String password = pwd.getText().toString();
		String rePwd = et_pwd_confirm.getText().toString();
		
		// The checks run in this order and only the first failure is shown. The password
		// confirmation is read from et_pwd_confirm.
		if ("".equals(tel)) {
			Toast.makeText(mContext, getString(R.string.st_text11), Toast.LENGTH_SHORT).show();
		} else if ("".equals(verifyCode)) {
			Toast.makeText(mContext, getString(R.string.st_text12), Toast.LENGTH_SHORT).show();
		} else if ("".equals(password)) {
			Toast.makeText(mContext, getString(R.string.st_text14), Toast.LENGTH_SHORT).show();
		} else if (!password.equals(rePwd)) {
			Toast.makeText(mContext, getString(R.string.st_text13), Toast.LENGTH_SHORT).show();
		} else {
			// The network call runs off the main thread, and every view change goes back through
			// runOnUiThread.
			Executors.newCachedThreadPool().execute( new Runnable() {
				@Override
				public void run() {
					String result = UserUtil.findPassword( tel, verifyCode, password ) ;
					Log.i(TAG, "registerAndLogin " + userInfo );
					// Only the text "true", in any letter case, counts as success. A null or any
					// other result shows the failure toast.
					if (result != null && "true".equalsIgnoreCase( result ) ) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								// Returned with RESULT_OK so the calling screen receives the phone
								// number and the new password.
								intent.putExtra("username", tel);
								intent.putExtra("password", password);
								setResult(Activity.RESULT_OK, intent);
								onBackPressed();
							}
						});
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, R.string.brarefen_edit_fail, Toast.LENGTH_SHORT).show();	
							}
						});
						
					}
				}
			});
		}
	}

	class getYZM extends AsyncTask<String, Void, RegisterActivityCyh.YzmModel> {

		@Override
		protected RegisterActivityCyh.YzmModel doInBackground(String... params) {
			// params[0] is the trimmed phone number passed from getVerification.
			return FuYaoUtil.findVerify( params[0] );
		}

		@Override
		protected void onPostExecute(RegisterActivityCyh.YzmModel result) {
			super.onPostExecute(result);
			// The progress HUD is dismissed when the reply arrives; if the result is not "true", the
			// server's message is shown.
			_pdPUD.dismiss();
			if (!result.result.equals("true")) {
				Toast.makeText(mContext, result.message,
						Toast.LENGTH_SHORT).show();
			}
			Log.i(TAG, "YZM:" + result.result);
		}

	}

}
