/*
 * Runs a registration screen that checks phone, verification code and passwords in turn, then
 * registers and logs in through UserUtil on a worker thread. Requesting a code checks the phone
 * against an 11-digit pattern, disables the button and starts ThreadShow. ThreadShow posts a
 * message to countHandler once a second, and countHandler counts the button label down from 60,
 * then re-enables the button. doRegisterDone switches to the main thread to report the outcome,
 * and on success it stores the user and finishes. onDestroy sets mExit, which ends the ticker loop
 * and skips a registration that has not yet started.
 */
package com.telnozo.sdk.fuyao.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.sdk.fuyao.AppUtil;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.UserUtil;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.xinyu.R;

import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = RegisterActivity.class.getSimpleName();
    private EditText et_username, et_pwd_confirm;
    private EditText telephone;
    private EditText yzm;
    private EditText pwd;
    private EditText repwd;
    private Button registerandlogin;
    private Button getyzm;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register);

        initTitle();
        initViews();
        initSMSSDK();
    }

    private void initSMSSDK() {
    }

    @Override
    protected void onDestroy() {
        // mExit is set first so the ticker loop and a queued registration worker see it; removing
        // pending what=1 messages keeps queued ticks from touching views after destruction.
        mExit = true;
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
        // The register button is enabled only while the checkbox is checked; until it is first
        // toggled, the button keeps its layout state.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    registerandlogin.setEnabled(true);
                } else {
                    registerandlogin.setEnabled(false);
                }

            }
        });
        telephone = (EditText) findViewById(R.id.telephone);
        yzm = (EditText) findViewById(R.id.yzm);
        pwd = (EditText) findViewById(R.id.pwd);
        repwd = (EditText) findViewById(R.id.repwd);

        TextView use_privacy = (TextView) findViewById(R.id.use_privacy);
        use_privacy.setOnClickListener(this);
        et_username = (EditText) findViewById(R.id.et_username);
        et_pwd_confirm = (EditText) findViewById(R.id.et_pwd_confirm);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setText(R.string.st_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.st_register_registerandlogin);
    }

    /**
     * 获取验证码
     */
    private void getVerification() {
        if ("".equals(telephone.getText().toString())) {
            Toast.makeText(mContext, getString(R.string.st_login_hint_telephone),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The anchors make find() match the whole input: "12345678901" (a 1 plus ten digits)
            // passes, while ten digits or a leading 2 fails.
            String regExp = "^1\\d{10}$";
            Pattern p = Pattern.compile(regExp);
            Matcher m = p.matcher(telephone.getText().toString());
            if (!m.find()) {
                Toast.makeText(mContext,
                        getString(R.string.st_login_hint_telephone_format_error),
                        Toast.LENGTH_SHORT).show();
            } else {
                _pdPUD = ProgressHUD.show(mContext,
                        getString(R.string.st_login_register_load_verify), true,
                        true, null);
                // Reset before the thread starts, so the first tick shows 60.
                count = 60;

                new Thread(new ThreadShow()).start();

                // Disabling the button makes the guard in onClick refuse further requests until
                // countHandler re-enables it.
                getyzm.setEnabled(false);

                AppUtil.colseKeyboard(mContext, telephone);// 收起虚拟键盘
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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

    private void preRegister() {
        // Only the phone number is trimmed; the other fields are used exactly as typed.
        String tel = telephone.getText().toString().trim();
        String verifyCode = yzm.getText().toString();
        String password = pwd.getText().toString();
        String userName = et_username.getText().toString();
        String rePwd = et_pwd_confirm.getText().toString();
        // The first failing check shows its message and stops, in this order: phone, code,
        // password, confirmation match. The username may be empty.
        if ("".equals(tel)) {
            Toast.makeText(mContext, getString(R.string.st_text11),
                    Toast.LENGTH_SHORT).show();
        } else if ("".equals(verifyCode)) {
            Toast.makeText(mContext, getString(R.string.st_text12),
                    Toast.LENGTH_SHORT).show();
        } else if ("".equals(password)) {
            Toast.makeText(mContext, getString(R.string.st_text14),
                    Toast.LENGTH_SHORT).show();
        } else if (!password.equals(rePwd)) {
            Toast.makeText(mContext, getString(R.string.st_text13),
                    Toast.LENGTH_SHORT).show();
        } else {
            registerAndLogin(tel, verifyCode, password, userName);
        }
    }

    private void registerAndLogin(final String telephone, final String verify,
                                  final String password, final String username) {
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (!mExit) {
                    // UserUtil.registerAndLogin takes the password before the verification code,
                    // which is the reverse of this method's parameter order.
                    UserInfo userInfo = UserUtil.registerAndLogin(telephone,
                            password, verify, username);
                    Log.i(TAG, "registerAndLogin " + userInfo);
                    doRegisterDone(userInfo);
                }
            }
        });

    }

    /**
     * 注册完成
     */
    protected void doRegisterDone(final UserInfo userInfo) {
        // Called from the worker thread, so the UI work is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userInfo == null) {
                    Toast.makeText(mContext, R.string.st_text2013,
                            Toast.LENGTH_SHORT).show();
                } else if (!userInfo.result) {
                    Toast.makeText(mContext, userInfo.message,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.brarefen_user_register_success,
                            Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "regis,updateUserInfo,userInfo = "+userInfo);
                    // The user is stored and the screen finishes without setting a result.
                    UserManager.getManager().updateUserInfo(userInfo);
                    finish();
                }
            }
        });
    }

    /**
     * Volatile because the main thread writes it and worker threads read it.
     */
    protected volatile boolean mExit;
    public Handler countHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // count-- shows the current value, then decrements it. Starting at 60, ticks show 60
            // down to 1; on the 61st tick count is 0, so the reload label returns and the button
            // is enabled again. Later ticks repeat that branch.
            if (msg.what == 1) {
                if (count <= 0) {
                    getyzm.setText(getString(R.string.st_login_register_reload_verify));
                    getyzm.setEnabled(true);
                } else {
                    getyzm.setText(getString(
                            R.string.st_login_register_reload_verify_release,
                            Integer.toString(count--)));
                }

            }
        }
    };
    /**
     * Shared by getVerification and countHandler, which both run on the main thread.
     */
    int count = 60;

    // 每秒发送一次倒计时消息，直到界面关闭
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            // Keeps ticking once a second until the activity is finishing or mExit is set, even
            // after the countdown reaches zero; an exception from sleep is printed and the loop
            // goes on.
            while (!isFinishing() && !mExit) {
                try {
                    Message msg = new Message();
                    msg.what = 1;
                    countHandler.sendMessage(msg);
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
