/*
 * Lets the signed-in user edit their nickname, gender and birthday, change their head image, and
 * open the phone-change screen. onCreate injects the views and points most clickable views at one
 * shared click listener. onResume refills the fields from UserManager's stored user info each time
 * the screen comes back to the front. Save sends nickname, gender and birthday together in one
 * background task. A picture picked in ActivityImageSelect is uploaded at once by a second task,
 * and both tasks store their progress dialog in the shared _pdPUD field, which onDestroy
 * dismisses.
 */
package com.telnozo.view.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.ActivityBase;
import com.base.util.ImageUtil;
import com.base.util.SWToast;
import com.base.widget.ImageViewCheckRecycle;
import com.brarefen.news.view.DialogProgress;
import com.telnozo.sdk.fuyao.BaseResultEntry;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.UserUtil;
import com.telnozo.sdk.util.AlertUtils;
import com.telnozo.sdk.util.IOnDateTimeListener;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executors;

public class ActivityEditUserInfo extends ActivityBase {

    private static final String TAG = "ActivityEditUserInfo";
    /**
     * Passed to startActivityForResult for the image picker; onActivityResult only acts when this
     * code comes back with RESULT_OK.
     */
    public static final int REQUESTCODE_SELECT_IMAGE = 8285;

    /** 绑定手机 **/
    @ViewInject(R.id.tv_tel)
    private TextView mTel = null;

    /** 生日 **/
    @ViewInject(R.id.tv_birth)
    private TextView mBirthText = null;

    @ViewInject(R.id.tv_user_id)
    private TextView mUserId = null;

    /**
     * 性别选择RadioGroup
     */
    @ViewInject(R.id.radiogroup)
    private RadioGroup mGenderGroup = null;

    @ViewInject(R.id.male)
    private RadioButton mMaleButton = null;

    @ViewInject(R.id.female)
    private RadioButton mFeMaleButton = null;

    @ViewInject(R.id.ll_tel)
    private LinearLayout mChangeTel = null;

    // 选择生日布局
    @ViewInject(R.id.ll_birth)
    private LinearLayout mChooseBirth = null;

    @ViewInject(R.id.edit)
    private TextView mSave = null;

    @ViewInject(R.id.title)
    private TextView mTitle = null;

    @ViewInject(R.id.edit_focus_all)
    private View mFocusAll = null;

    /** 昵称 **/
    @ViewInject(R.id.nickname)
    private EditText mEditNickName = null;

    // 返回
    @ViewInject(R.id.back)
    private View mBack = null;

    @ViewInject(R.id.sexual_parent)
    private View mSexual = null;

    // 头像
    @ViewInject(R.id.image)
    private ImageViewCheckRecycle mImageViewHead = null;

    protected ProgressHUD _pdPUD;

    /**
     * Fields whose focus hideInputMethod clears; onCreate adds only the nickname field.
     */
    private ArrayList<EditText> mEditList = new ArrayList<EditText>();
    private DialogProgress mDialogProgress = null;
    /**
     * Cleared in onDestroy; the worker in tryEdit checks it before each step, so it stops sending
     * once the screen is gone.
     */
    private boolean mRunning = true;
    /**
     * True while showprogress(true) has the progress dialog up; onBackPressed ignores the back key
     * during that time.
     */
    private boolean mSetting = false;
    private String mNickName = "";
    private String mGender = "0";
    /**
     * Each mToSet flag marks a value tryEdit must send; tryEdit clears a flag only after that
     * request succeeds, so a failed step keeps its flag.
     */
    private boolean mToSetNickName = false;
    private boolean mToSetSex = false;
    private boolean mToSetHeadImg = false;
    private Bitmap mHeadImg = null;

    /**
     * Gender sent on save: "1" for male, "0" for female, set by the radio group listener.
     * checkInfo calls refreshSex, whose check() fires that listener, so it stays "-1" only when no
     * user info is stored.
     */
    private String gender = "-1";
    private String birthStr = "";

    /**
     * Shared by all clickable views; it hides the keyboard first, so any tap closes it before
     * acting.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ActivityEditUserInfo.this.hideInputMethod();
            switch (v.getId()) {
                case R.id.back: // 返回
                    exit();
                    break;
                case R.id.image:
                    Intent intent = new Intent(ActivityEditUserInfo.this, ActivityImageSelect.class);
                    startActivityForResult(intent, REQUESTCODE_SELECT_IMAGE);
                    break;
                case R.id.edit:
                    preparedSave();
                    break;
                // Only resets the radio selection to the stored gender; choosing a different one
                // goes through the radio buttons.
                case R.id.sexual_parent:
                    refreshSex();
                    break;
                case R.id.ll_birth: // 选择生日
                    AlertUtils.showDateTimeDialog((Activity) mContext, "请选择生日",
                            new IOnDateTimeListener() {
                                @Override
                                public void onDateTimeClick(long dateTimeMs) {
                                    // 获取生日显示
                                    birthStr = new SimpleDateFormat("yyyy-MM-dd")
                                            .format(dateTimeMs);

                                    mBirthText.setText(birthStr);
                                }
                            });
                    break;
                case R.id.ll_tel: // 修改绑定手机
                    enterModifyTel();
                    break;
            }
        }

    };

    /**
     * Activity used as Context by both tasks and by the date dialog.
     */
    Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fushi_userinfo_edit);
        // Must follow setContentView, since xUtils fills the @ViewInject fields by finding their
        // ids in the layout just set; every later line uses these fields.
        ViewUtils.inject(this);
        mEditList.add(mEditNickName);
        mBack.setOnClickListener(mOnClickListener);
        mSexual.setOnClickListener(mOnClickListener);
        mImageViewHead.setOnClickListener(mOnClickListener);
        mImageViewHead.mCircle = true;
        // The focus catcher can take focus in touch mode, and its listener hides the keyboard on
        // ACTION_DOWN but returns false, so the touch is not consumed.
        mFocusAll.setFocusable(true);
        mFocusAll.setFocusableInTouchMode(true);
        mFocusAll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ActivityEditUserInfo.this.hideInputMethod();
                }
                return false;
            }
        });
        mSave.setOnClickListener(mOnClickListener);
        mChooseBirth.setOnClickListener(mOnClickListener);
        mChangeTel.setOnClickListener(mOnClickListener);

        mTitle.setText(getString(R.string.st_text16));

        // Uses the same codes refreshSex compares against: "1" for male, "0" for female.
        mGenderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.male) {
                    gender = "1";
                } else if (checkedId == R.id.female) {
                    gender = "0";
                }
            }
        });
        mImageViewHead.setImageUrlAndDisplayConfig(R.drawable.un_login, UserUtil.getHeadImgUrl(),
                null);

        // 给非主标题加颜色
        changeSubTitleColor(findViewById(R.id.up_line));

    }

    /**
     * Checks female only when the stored gender is exactly "0"; no user info, or any other value,
     * checks male.
     */
    private void refreshSex() {
        UserInfo info = UserManager.getManager().getUserInfo();
        if (info != null && "0".equals(info.gender)) {
            mGenderGroup.check(R.id.female);
        } else {
            mGenderGroup.check(R.id.male);
        }
    }

    /**
     * Runs from onResume, so stored values, such as a phone number changed on the next screen,
     * show again on return. A birthday that is null or the text "null" shows as empty, so that
     * text is not sent back on save.
     */
    private void checkInfo() {
        UserInfo userInfo = UserManager.getManager().getUserInfo();
        if (userInfo == null) {
            mEditNickName.setText("");
        } else {
            mEditNickName.setText(userInfo.nickname == null ? "" : userInfo.nickname);
            mUserId.setText(userInfo.mpno);
            mBirthText.setText(userInfo.birthDay != null && !"null".equalsIgnoreCase(userInfo.birthDay) ? userInfo.birthDay : "");
            mTel.setText(userInfo.phone);
            refreshSex();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while showprogress(true) has the dialog up.
        if (!mSetting) {
            exit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkInfo();
    }

    private void exit() {
        finish();
    }

    private void preparedSave() {
        // Rereads the birthday from the text view, so a birthday loaded by checkInfo is sent even
        // when the date dialog was never used.
        birthStr = mBirthText.getText().toString();
        String nickName = mEditNickName.getText().toString();
        // The three values go in this order and are read back as params[0], params[1] and
        // params[2] in the task.
        new ModifyNickGenderBirthTask().execute(nickName, gender, birthStr);
    }

    // 进入修改手机号页面
    private void enterModifyTel() {
        Intent intent = new Intent(this, ActivityModifyTelphone.class);
        startActivity(intent);
        // Must follow startActivity: the new screen slides in from the right while this one slides
        // out to the left.
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * Only a field that has focus loses it and hides the keyboard; null entries are skipped.
     */
    private void hideInputMethod() {
        for (Iterator iterator = mEditList.iterator(); iterator.hasNext();) {
            View view = (View) iterator.next();
            if (view != null && view.hasFocus()) {
                view.clearFocus();
                hideInputMethod(view);
            }
        }
    }

    private void hideInputMethod(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        // Cleared before anything else, so a running tryEdit worker skips its remaining steps. The
        // dialogs are then dismissed so they do not outlive the window.
        mRunning = false;
        showprogress(false);
        if (_pdPUD != null) {
            _pdPUD.dismiss();
            _pdPUD = null;
        }
        super.onDestroy();
    }

    /**
     * Needs stored user info whose result is true; otherwise it toasts the stored message or a
     * default and ends. On a worker thread it sends each flagged value in a fixed order (nickname,
     * gender, head image) and stops at the first failure with a toast and requestEnd. On full
     * success it toasts, removes the progress dialog and finishes on the UI thread.
     */
    private void tryEdit() {
        final UserInfo userInfo = UserManager.getManager().getUserInfo();

        if (userInfo == null || !userInfo.result) {
            SWToast.getToast().toast(
                    userInfo == null || TextUtils.isEmpty(userInfo.message) ? getString(R.string.brarefen_user_edit_pwd_fail)
                            : userInfo.message, Toast.LENGTH_LONG);
            requestEnd();
            return;
        }
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo2 = UserManager.getManager().getUserInfo();
                if (ActivityEditUserInfo.this.mToSetNickName && ActivityEditUserInfo.this.mRunning) {
                    if (!UserUtil.setNickName(userInfo2.mpno, userInfo2.sid, ActivityEditUserInfo.this.mNickName, userInfo2.cookie)) {
                        SWToast.getToast().toast(
                                TextUtils.isEmpty(userInfo2.message) ? getString(R.string.brarefen_user_edit_pwd_fail)
                                        : userInfo2.message, Toast.LENGTH_LONG);
                        ActivityEditUserInfo.this.requestEnd();
                        return;
                    }
                    // The stored copy changes only after the server accepts the value.
                    userInfo2.nickname = ActivityEditUserInfo.this.mNickName;
                    ActivityEditUserInfo.this.mToSetNickName = false;
                }
                if (ActivityEditUserInfo.this.mToSetSex && ActivityEditUserInfo.this.mRunning) {
                    // The gender code is turned into a boolean for the request: "1" gives true,
                    // any other value false.
                    if (!UserUtil.setSex(userInfo2.mpno, userInfo2.sid, "1".equals(ActivityEditUserInfo.this.mGender), userInfo2.cookie)) {
                        SWToast.getToast().toast(
                                TextUtils.isEmpty(userInfo2.message) ? getString(R.string.brarefen_user_edit_pwd_fail)
                                        : userInfo2.message, Toast.LENGTH_LONG);
                        ActivityEditUserInfo.this.requestEnd();
                        return;
                    }
                    userInfo2.gender = ActivityEditUserInfo.this.mGender;
                    ActivityEditUserInfo.this.mToSetSex = false;
                }
                if (ActivityEditUserInfo.this.mToSetHeadImg && ActivityEditUserInfo.this.mRunning) {
                    if (!UserUtil.setHeadImg(
                            userInfo2.mpno,
                            userInfo2.sid,
                            ImageUtil.imgToBase64(ActivityEditUserInfo.this.mHeadImg),
                            userInfo2.cookie)) {
                        SWToast.getToast().toast(
                                TextUtils.isEmpty(userInfo2.message) ? getString(R.string.brarefen_user_edit_pwd_fail)
                                        : userInfo2.message, Toast.LENGTH_LONG);
                        ActivityEditUserInfo.this.requestEnd();
                        return;
                    }
                    ActivityEditUserInfo.this.mToSetHeadImg = false;
                    // A fresh login with the stored mpno and password replaces the stored user
                    // info after the upload; a null login keeps the old copy.
                    UserInfo info = UserUtil.login(userInfo2.mpno, userInfo2.password, "", "", "");
                    if (info != null) {
                        UserManager.getManager().updateUserInfo(info);
                    }
                }
                if (ActivityEditUserInfo.this.mRunning) {
                    SWToast.getToast().toast(
                            R.string.brarefen_user_edit_info_success,
                            Toast.LENGTH_SHORT);
                    ActivityEditUserInfo.this.requestEnd();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            exit();
                        }
                    });

                }
            }
        });

    }

    /**
     * Called from the worker thread, so the dialog change is posted to the UI thread.
     */
    private void requestEnd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showprogress(false);
            }
        });
    }

    /**
     * Creates the dialog once and reuses it. mSetting follows whether it is shown; hiding before
     * the dialog exists only clears mSetting.
     */
    private void showprogress(boolean show) {

        if (show) {
            mSetting = true;
            if (mDialogProgress == null) {
                mDialogProgress = DialogProgress.create(this, "", false, false, null);
            }
            mDialogProgress.show();
        } else {
            mSetting = false;
            if (mDialogProgress != null) {
                mDialogProgress.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUESTCODE_SELECT_IMAGE == requestCode && resultCode == android.app.Activity.RESULT_OK) {
            // The picker's result is expected to carry a Bitmap extra named "data"; a null bitmap
            // leaves the current image and flags unchanged.
            Bitmap bmp = data.getParcelableExtra("data");
            if (bmp != null) {
                mHeadImg = bmp;
                mToSetHeadImg = true;
                mImageViewHead.setImageBitmapDef(mHeadImg);
                // The upload starts right away; it does not wait for the save button.
                new ModifyHeaderImageTask().execute();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更换头像
     */
    private class ModifyHeaderImageTask extends AsyncTask<String, Void, UserInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both tasks write this field, so it holds whichever dialog was shown last.
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        }

        @Override
        protected void onPostExecute(UserInfo result) {
            super.onPostExecute(result);
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            // A reply whose result is false also clears the stored user info and shows the server
            // message. A null result means the upload or the reload failed.
            if (result != null) {
                if (!result.result) {
                    UserManager.getManager().deleteUserInfo();
                    Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.st_text36),
                            Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(mContext, mContext.getString(R.string.brarefen_edit_fail),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected UserInfo doInBackground(String... params) {

            // Passes empty strings as the first two arguments along with the stored cookie. Only a
            // successful upload goes on to loadUserInfo for the refreshed profile; a failed one
            // returns null.
            boolean upStstu = UserUtil.setHeadImg(
                    "","", ImageUtil.imgToBase64(mHeadImg), UserManager.getManager()
                    .getCookie());
            return upStstu ? UserUtil.loadUserInfo(UserManager.getManager().getCookie()) : null;
        }

    }

    /**
     * 设置用户基本信息
     */
    private class ModifyNickGenderBirthTask extends AsyncTask<String, Void, BaseResultEntry> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        }

        @Override
        protected void onPostExecute(BaseResultEntry result) {
            super.onPostExecute(result);
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            // result is a string compared with "true" ignoring case. Success toasts and finishes
            // the screen, another value shows the server message, and null shows the
            // network_watch_no message.
            if (result != null) {
                if ("true".equalsIgnoreCase(result.result)) {
                    Toast.makeText(mContext, getString(R.string.st_text35), Toast.LENGTH_SHORT)
                            .show();
                    finish();
                } else {
                    Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, getString(R.string.network_watch_no), Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        protected BaseResultEntry doInBackground(String... params) {
            // The parameters arrive as nickname, gender, birthday, in the order preparedSave
            // passes them.
            return UserUtil.modifyNickGenderBirth(params[0], params[1], params[2], UserManager
                    .getManager().getCookie());
        }

    }
}
