/*
 * Shows the logged-in user's profile. xUtils fills the annotated view fields during onCreate,
 * after the layout is set. onResume reads the current UserInfo from UserManager every time, so
 * changes saved in ActivityEditUserInfo show up on return. The edit button opens the editor only
 * when a user is stored. Logout deletes the stored user and closes the screen.
 */
package com.telnozo.view.personal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.ActivityBase;
import com.base.util.SWToast;
import com.base.widget.ImageViewCheckRecycle;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.UserUtil;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/*******************************************************************************
 * @INFO 个人信息
 *******************************************************************************/
public class ActivityUserInfo extends ActivityBase{
	private static final String TAG = "ActivityUserInfo";
	/**
	 * These fields stay null until ViewUtils.inject matches each id in the inflated layout.
	 */
	@ViewInject(R.id.tv_user_id)
	private TextView mUserId = null;
	@ViewInject(R.id.tv_tel)
	private TextView mTel = null;
	@ViewInject(R.id.tv_birth)
	private TextView mBirth= null;
	@ViewInject(R.id.title)
	private TextView mTitle= null;
	@ViewInject(R.id.nickname)
	private TextView mTextNickName= null;
	@ViewInject(R.id.sexual)
	private TextView mTextSexual= null;
	@ViewInject(R.id.edit)
	private View mEdit= null;
	@ViewInject(R.id.back)
	private View mBack= null;
	@ViewInject(R.id.userinfo_logout)
	private View mLogout= null;
	@ViewInject(R.id.image)
	private ImageViewCheckRecycle mImageHead = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fushi_userinfo);
		// Must follow setContentView and come before the listener calls below, or the fields would
		// still be null.
		ViewUtils.inject(this);
		mEdit.setOnClickListener(mOnClickListener);
		mBack.setOnClickListener(mOnClickListener);
		mLogout.setOnClickListener(mOnClickListener);
		mImageHead.mCircle=true;
		mTitle.setText(getString(R.string.st_text16));
		changeSubTitleColor(findViewById(R.id.up_line));
	}

	/**
	 * With no user only nickname and gender are blanked; id, birthday and phone keep whatever text
	 * they had. Gender "0" in any case shows female, any other value, null included, shows male.
	 */
	private void checkInfo(){
			UserInfo info = UserManager.getManager().getUserInfo();
			if (info == null) {
				mTextNickName.setText("");
				mTextSexual.setText("");
			} else {
				mTextNickName.setText(info.nickname == null ? "" : info.nickname);
				mTextSexual.setText("0".equalsIgnoreCase(info.gender) ? R.string.userinfo_female : R.string.userinfo_male);
				mUserId.setText(info.mpno);
				// Both a null birthday and the literal text "null" display as empty.
				mBirth.setText(info.birthDay == null || "null".equalsIgnoreCase(info.birthDay) ? ""
						: info.birthDay);
				mTel.setText(info.phone);
			}
		// Runs whether or not a user is stored; un_login is the image shown until the head image
		// URL loads.
		mImageHead.setImageUrlAndDisplayConfig(R.drawable.un_login, UserUtil.getHeadImgUrl(),null);
	}
	protected void onResume() {
		checkInfo();
		super.onResume();
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back:
					exit();
					break;
				case R.id.edit:
					// The user is re-read at click time, since logout may have happened since the
					// last resume.
					UserInfo userInfo = UserManager.getManager().getUserInfo();
					if (userInfo == null) {
						SWToast.getToast().toast(R.string.login_request, Toast.LENGTH_LONG);
					} else {
						ActivityUserInfo.this.startActivity(new Intent(ActivityUserInfo.this, ActivityEditUserInfo.class));
						ActivityUserInfo.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					break;
				case R.id.userinfo_logout:
					UserManager.getManager().deleteUserInfo();
					SWToast.getToast().toast(R.string.logout_success1,1);
					exit();
					break;
				default:
					break;
				}
			}
		};

	private void exit() {
		finish();
	}
}
