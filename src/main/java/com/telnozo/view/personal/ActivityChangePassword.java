/*
 * Lets a signed-in user change their password. The commit button validates the three fields, locks
 * them and shows a progress dialog. A background step then rereads the stored user info and, on
 * the main thread, starts a second background task that calls UserUtil.changePwd. On success the
 * stored password is updated and the screen closes. Both the failure and success branches end in
 * requestEnd, which dismisses the dialog and unlocks the fields, and the disabled state of the
 * fields marks a request in flight.
 */
package com.telnozo.view.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.util.ActivityBase;
import com.base.util.SWToast;
import com.brarefen.news.view.DialogProgress;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.UserUtil;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ActivityChangePassword extends ActivityBase {
	private static final String TAG = "ActivityChangePassword";

	@ViewInject(R.id.edit_focus_all)
	private View mFocusAll = null;
	@ViewInject(R.id.back)
	private View mBack = null;	
	@ViewInject(R.id.password_old)
	private EditText mEditPwdOld = null;
	@ViewInject(R.id.password1)
	private EditText mEditPwd1 = null;
	@ViewInject(R.id.password2)
	private EditText mEditPwd2 = null;
	@ViewInject(R.id.prompt)
	private TextView mTextPrompt = null;
	@ViewInject(R.id.commit)
	private Button mBtnCommit = null;
	/**
	 * Holds the fields whose focus hideInputMethod clears; it is filled in onCreate after
	 * injection so it holds the injected views, not nulls.
	 */
	private ArrayList<EditText> mEditList = new ArrayList<EditText>();

	private DialogProgress mDialogProgress = null;
	/**
	 * Cleared in onDestroy; the background step in login checks it before reporting back.
	 */
	private boolean mRunning = true;
	/**
	 * Captured at commit and read later by the background change request.
	 */
	private String mPwdOld = null;
	private String mPwdNew = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fushi_change_password);
		// Fills the @ViewInject fields; every use of them below must come after this call.
		ViewUtils.inject(this);

		mEditList.add(mEditPwdOld);
		mEditList.add(mEditPwd1);
		mEditList.add(mEditPwd2);

		mBack.setOnClickListener(mOnClickListener);
		mBtnCommit.setOnClickListener(mOnClickListener);

		// A container that is focusable in touch mode lets a tap outside the fields take focus;
		// the listener hides the keyboard on press and returns false so the touch is still handled
		// normally.
		mFocusAll.setFocusable(true);
		mFocusAll.setFocusableInTouchMode(true);
		mFocusAll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideInputMethod();
				}
				return false;
			}
		});
		changeSubTitleColor(findViewById(R.id.up_line));

	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			hideInputMethod();
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.commit:
				final UserInfo userInfo = UserManager.getManager().getUserInfo();
				if (userInfo != null && !TextUtils.isEmpty(userInfo.mpno)) {
					// Fields are disabled only while a request is running, so a second tap only
					// reshows the progress dialog instead of starting another request.
					if (!mEditPwd1.isEnabled()) {
						if (mDialogProgress == null) {
							mDialogProgress = DialogProgress.create(ActivityChangePassword.this, "", true, true, null);
						}
						if (!mDialogProgress.isShowing()) {
							mDialogProgress.show();
						}
						break;
					}
					
					// 检查输入的密码
					mPwdOld = mEditPwdOld.getText().toString().trim();
					mPwdNew = mEditPwd1.getText().toString().trim();
					final String pwd2 = mEditPwd2.getText().toString().trim();
					// Trimmed values are checked in order: any empty field, then mismatched new
					// passwords, then a new password equal to the old one; a request is sent only
					// when all pass.
					if (TextUtils.isEmpty(mPwdOld) || TextUtils.isEmpty(mPwdNew) || TextUtils.isEmpty(pwd2)) {
						mTextPrompt.setText(R.string.brarefen_user_error_input_null);
					}
					else if (!mPwdNew.equals(pwd2)) {
						mTextPrompt.setText(R.string.brarefen_user_pwd_not_equal);
					}
					else if (mPwdNew.equals(mPwdOld)) {
						SWToast.getToast().toast(R.string.userinfo_change_pwd_noneed, 1);
					}
					else {
						// Locking the fields marks the request as in flight; requestEnd unlocks
						// them.
						mEditPwdOld.setEnabled(false);
						mEditPwd1.setEnabled(false);
						mEditPwd2.setEnabled(false);

						// 正在请求中
						if (mDialogProgress == null) {
							mDialogProgress = DialogProgress.create(ActivityChangePassword.this, "", true, true, null);
						}
						if (!mDialogProgress.isShowing()) {
							mDialogProgress.show();
						}

						login(userInfo.mpno, mPwdOld, "", "", "");
					}
				}
				else {
					SWToast.getToast().toast(R.string.login_request, 1);
				}
				break;
			}
		}
	};

	// ------------------------------------ Request ---------------------------------------------
	protected void login(final String telephone, final String password, final String token, final String longitude,
			final String latitude) {
		// Runs off the main thread and only rereads the cached user info from UserManager, passing
		// it to onLoginDone unless the activity has been destroyed.
		Executors.newCachedThreadPool().execute(new Runnable() {
			public void run() {
				if (mRunning) {
					onLoginDone(UserManager.getManager().getUserInfo());
				}
			}
		});
	}

	// --------------- response -------------
	protected void onLoginDone(final UserInfo userInfo) {
		// A Handler on the main looper, with an empty message sent at once, moves the result check
		// onto the UI thread.
		new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				// Missing user info, or user info with a false result flag, ends the request as a
				// failure.
				if (userInfo == null || !userInfo.result) {
					SWToast.getToast().toast(R.string.brarefen_user_edit_pwd_fail, 1);
					requestEnd();
				}
				else {
					Executors.newCachedThreadPool().execute(new Runnable() {

						@Override
						public void run() {
							// Rereads the user info; the change call needs the phone number and
							// session id together with the stored cookie.
							final UserInfo userInfo = UserManager.getManager().getUserInfo();
							if (userInfo != null && !TextUtils.isEmpty(userInfo.mpno)) {
								boolean result = UserUtil.changePwd(userInfo.mpno, userInfo.sid, mPwdOld, mPwdNew,
										UserManager.getManager().getCookie());
								if (result) {
									// Stores the new password in the cached user info before
									// persisting it through updateUserInfo.
									userInfo.password = mPwdNew;
									Log.i(TAG, "change,updateUserInfo,userInfo = " + userInfo);
									UserManager.getManager().updateUserInfo(userInfo);
									SWToast.getToast().toast(R.string.brarefen_user_edit_pwd_success, 1);
									// onBackPressed must run on the UI thread, so it is posted
									// there; requestEnd below still runs afterwards.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ActivityChangePassword.this.onBackPressed();
										}
									});
								}
								else {
									SWToast.getToast().toast(R.string.brarefen_user_edit_pwd_fail, 1);
								}
							}
							else {
								SWToast.getToast().toast(R.string.brarefen_user_edit_info_fail, 1);
								Log.e(TAG, "userinfo error = " + userInfo);
							}
							// Reached on success and on both failure branches, so the dialog is
							// dismissed and the fields unlocked in each case.
							requestEnd();
						}
					});
				}
			}
		}.sendEmptyMessage(0);
	}

	/**
	 * Posts to the toast helper's handler, dismissing the dialog if it is showing and re-enabling
	 * the three fields.
	 */
	private void requestEnd() {
		SWToast.getToast().getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (mDialogProgress != null && mDialogProgress.isShowing()) {
					mDialogProgress.dismiss();
				}

				mEditPwdOld.setEnabled(true);
				mEditPwd1.setEnabled(true);
				mEditPwd2.setEnabled(true);
			}
		});
	}

	// ------------------------- other -----------------------------------------------------
	private void hideInputMethod() {
		// Only a field that currently has focus is cleared and has its keyboard hidden; null
		// entries are skipped.
		for (View v : mEditList) {
			if (v != null && v.hasFocus()) {
				v.clearFocus();
				hideInputMethod(v);
			}
		}
	}

	private void hideInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);// 隐藏软键盘
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onDestroy() {
		// Stops a pending login step from reporting, then dismisses and releases the dialog before
		// the base class teardown.
		mRunning = false;
		if (mDialogProgress != null) {
			if (mDialogProgress.isShowing()) {
				mDialogProgress.dismiss();
			}
			mDialogProgress = null;
		}

		super.onDestroy();
	}

}
