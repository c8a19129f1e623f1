/*
 * Shows a small settings screen where a web address is saved to private shared preferences only
 * when the password field matches PASSWORD. The static getWebAddr and setWebAddr let other code
 * read and write the same stored value. onCreate loads the saved address into the address field.
 * The set button saves it and closes the screen, and the cancel button only closes it.
 */
package com.telnozo.tmain;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.util.SWToast;
import com.telnozo.xinyu.R;

public class SetTestParaActivity extends Activity {
	/**
	 * The password field text must equal this exactly, with case and spaces counting, before
	 * anything is written.
	 */
	public static final String PASSWORD = "谢谢";
	/**
	 * Used both as the preferences file name and as the key inside that file.
	 */
	public static final String WEBADDR = "webaddr";
	private static final String TAG = "SetTestParaActivity";
	private Button mSetBtn = null;
	private Button mCancelBtn = null;
	private EditText mPwdView = null;
	private EditText mAddrView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_test_para);
		setTitle("");
		mSetBtn = (Button) findViewById(R.id.addr_set);
		mCancelBtn = (Button) findViewById(R.id.addr_cancel);
		
		mPwdView = (EditText) findViewById(R.id.ois_addr);
		mSetBtn.setOnClickListener(mOnClickListener);
		mCancelBtn.setOnClickListener(mOnClickListener);
		mAddrView = (EditText) findViewById(R.id.epgs_addr);
		// Prefills the field with the stored address, or leaves it empty when nothing has been
		// saved yet.
		mAddrView.setText(getWebAddr(getApplicationContext()));
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.addr_set) {
				// On a mismatch the screen stays open and shows a toast, and the stored address is
				// left unchanged.
				if (PASSWORD.equals(mPwdView.getText().toString())) {
					setWebAddr(getApplicationContext(), mAddrView.getText().toString());
					finish();
				} else {
					SWToast.getToast().toast("密码不正确", true);
				}
			} else if (v.getId() == R.id.addr_cancel) {
				finish();
			}
		}
	};
	
	public static String getWebAddr(Context context) {
		return context.getSharedPreferences(WEBADDR, Context.MODE_PRIVATE).getString(WEBADDR, "");
	}
	
	public static void setWebAddr(Context context, String webaddr) {
		SharedPreferences sf = context.getSharedPreferences(WEBADDR, Context.MODE_PRIVATE);
		// commit writes synchronously, so the new value is already stored when finish runs.
		sf.edit().putString(WEBADDR, webaddr).commit();
	}

}
