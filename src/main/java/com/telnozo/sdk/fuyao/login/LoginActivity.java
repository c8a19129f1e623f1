/*
 * Runs a login screen that offers phone-and-password login plus QQ and WeChat third-party login,
 * and every path ends in onLoginDone. Password and QQ login each make one blocking UserUtil call
 * on a worker thread. WeChat login sends an auth request, then waits for a
 * "user_receive_weixin_code" broadcast; UserReceiver handles it by exchanging the code for a token
 * and profile on a worker thread. onLoginDone switches to the main looper, dismisses the shared
 * progress HUD _pdPUD and, on success, stores the user, posts an EventBus event and finishes with
 * RESULT_OK. The register and forgot-password screens are started for a result, and any
 * credentials they return are logged in automatically.
 */
package com.telnozo.sdk.fuyao.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.ActivityBase;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.UserUtil;
import com.telnozo.tmain.MyApplication;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.view.fuyao.SharedPreferencesUtils;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.xinyu.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.Executors;

public class LoginActivity extends ActivityBase implements
        android.view.View.OnClickListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    // 跳转页码
    private static final int REQUEST_CODE_REGISTER = 1;
    private static final int REQUEST_CODE_FORGOT_PASSWORD = 2;

    private EditText et_username, et_password;

    /**
     * Read from the "isAuth" intent extra; when true, a successful login broadcasts
     * "user_auth_action" instead of calling enterMain.
     */
    boolean isAuth = false;// 是否授权后才登录
    private UserReceiver userReceiver;

    private IWXAPI mWeixinAPI;
    private Tencent mTencent;
    /**
     * Saved user loaded from preferences, used only to prefill the input fields; the runnables
     * below declare a local userInfo that shadows it.
     */
    protected UserInfo userInfo = null;
    public SharedPreferencesUtils sps;
    /**
     * One HUD reference shared by every login path; each path shows a new HUD and overwrites this
     * field, and the error, cancel and result handlers dismiss whatever it currently holds.
     */
    protected ProgressHUD _pdPUD;

    private UMShareAPI mShareAPI = null;// 友盟所用类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_login);
        // Preferences file "shake" holds the saved user under key "userinfo"; getObject may return
        // null when nothing was stored, which initViews checks before prefilling.
        sps = new SharedPreferencesUtils(getApplicationContext(), "shake");
        userInfo = sps.getObject("userinfo", UserInfo.class);
        ((MyApplication) getApplication()).addActivity(this);

        isAuth = getIntent().getBooleanExtra("isAuth", false);
        initTitle();
        initViews();

        // The receiver is registered here, before any WeChat request can be sent, so the code
        // broadcast cannot arrive unheard; the action string must match whatever sends it.
        IntentFilter intentFilter = new IntentFilter("user_receive_weixin_code");
        userReceiver = new UserReceiver();
        registerReceiver(userReceiver, intentFilter);

        // 获取友盟 mShareAPI
        mShareAPI = UMShareAPI.get(this);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        TextView tv_back = (TextView) findViewById(R.id.back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText(getString(R.string.brarefen_login));
        // 设置所有的背景色
        changeSubTitleColor(findViewById(R.id.title_bar));
    }


    @Override
    protected void onDestroy() {
        // The HUD is dismissed before super.onDestroy so no dialog window outlives the activity;
        // the receiver from onCreate is then unregistered.
        if (_pdPUD != null) {
            _pdPUD.dismiss();
        }
        super.onDestroy();
        if (userReceiver != null) {
            unregisterReceiver(userReceiver);
        }
        ((MyApplication) getApplication()).removeActivity(this);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        TextView tv_forgot_pwd = (TextView) findViewById(R.id.tv_forgot_pwd);
        tv_forgot_pwd.setOnClickListener(this);

        Button bt_login = (Button) findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);
        TextView tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        // Prefills the fields only when a saved user exists; otherwise they keep their layout
        // defaults.
        if (userInfo != null) {
            et_username.setText(userInfo.mpno);
            et_password.setText(userInfo.password);
        }

        Button bt_qq_login = (Button) findViewById(R.id.bt_qq_login);
        bt_qq_login.setOnClickListener(this);

        Button bt_wx_login = (Button) findViewById(R.id.bt_wx_login);
        bt_wx_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                preparedLogin();
                break;
            case R.id.tv_register:
                enterRegister();
                break;
            case R.id.tv_forgot_pwd:
                findPassword();
                break;
            case R.id.bt_qq_login:
                preparedQQLogin();
                break;
            case R.id.bt_wx_login:
                preparedWXLogin();
                break;

            default:
                break;
        }
    }

    /**
     * 准备数据 微信登陆
     */
    private void preparedWXLogin() {
        // The WeChat API object is created on first use and then reused on later clicks.
        if (mWeixinAPI == null)
            mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        if (!mWeixinAPI.isWXAppInstalled()) {
            // 没有安装微信客户端
            Toast.makeText(mContext, R.string.st_text2005, Toast.LENGTH_SHORT)
                    .show();
        } else {
            // This HUD stays up until UserReceiver reports a failure or onLoginDone runs with the
            // result.
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
            mWeixinAPI.registerApp("YOUR_WEIXIN_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // A random integer from SecureRandom goes out as the request state.
            req.state = String.valueOf(new SecureRandom().nextInt());
            mWeixinAPI.sendReq(req);
        }
    }

    /**
     * 准备数据 QQ登陆
     */
    private void preparedQQLogin() {
        // QQ login runs in two stages: umAuthListener gets the OAuth result, then asks for the
        // profile, which userInfoAuthListener passes to loginFromQQ.
        mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
    }

    /**
     * Sends the QQ profile to UserUtil.qqLogin with the fixed type "2"; WeChat login uses "3".
     */
    protected void loginFromQQ(final String openid, final String nickname,
                               final String figureurl_qq_2, final String province,
                               final String city, final String gender, final String loginType) {
        // Each call creates a new cached thread pool, so the blocking network request stays off
        // the main thread.
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The request is skipped when mExit is set.
                if (!mExit) {
                    UserInfo userInfo = UserUtil.qqLogin(openid, nickname, figureurl_qq_2, province, city, gender, "2");
                    Log.i(TAG, "login " + userInfo);
                    onLoginDone(userInfo);
                }
            }
        });
    }

    /**
     * 准备数据 手机登陆号登陆
     */
    private void preparedLogin() {
        // 获取输入的用户名和密码
        String telephone = et_username.getText().toString();
        String password = et_password.getText().toString();
        // Only exactly empty fields are rejected; a value made of spaces is not trimmed and is
        // sent as typed.
        if ("".equalsIgnoreCase(telephone) || "".equals(password)) {
            Toast.makeText(mContext, R.string.st_text2008, Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Push token, longitude and latitude are passed as empty strings.
            login(telephone, password, "", "", "");
        }
    }

    // 具体的登陆步骤
    protected void login(final String telephone, final String password,
                         final String token_push, final String longitude,
                         final String latitude) {
        // Shown on the main thread before the worker starts, and dismissed in onLoginDone.
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (!mExit) {
                    UserInfo userInfo = UserUtil.login(telephone, password,
                            token_push, longitude, latitude);
                    Log.i(TAG, "login " + userInfo);
                    onLoginDone(userInfo);
                }
            }
        });

    }

    // 在主线程处理登录结果
    protected void onLoginDone(final UserInfo userInfo) {
        // An anonymous Handler on the main looper plus an empty message makes handleMessage run on
        // the UI thread, whichever worker calls this. A null result shows a generic error, result
        // false shows the server's message, and anything else counts as success.
        new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                if (_pdPUD != null && _pdPUD.isShowing()) {
                    _pdPUD.dismiss();
                }
                if (userInfo == null) {
                    Toast.makeText(mContext, R.string.st_text2009,
                            Toast.LENGTH_SHORT).show();
                } else if (!userInfo.result) {
                    Toast.makeText(mContext, userInfo.message,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.brarefen_user_login_success,
                            Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "login,updateUserInfo,userInfo = "+userInfo);
                    // The user is stored before the broadcast and the EventBus event, so anything
                    // reacting to them can already read the new user.
                    UserManager.getManager().updateUserInfo(userInfo);
                    if (isAuth) {
                        sendBroadcast(new Intent("user_auth_action"));
                    } else {
                        enterMain();
                    }
                    EventBus.getDefault().post(new EventAction(null, "user_action_do_login"));
                    // RESULT_OK tells the caller that login succeeded before the activity
                    // finishes.
                    LoginActivity.this.setResult(RESULT_OK);
                    finish();
                }
            }
        }.sendEmptyMessage(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Both branches behave the same: the returned username and
        // password are written into the fields and logged in straight away.
        if (-1 == resultCode) {

            if (REQUEST_CODE_REGISTER == requestCode) { // 注册返回
                String username = data.getStringExtra("username");
                String password = data.getStringExtra("password");
                et_username.setText(username);
                et_password.setText(password);
                login(username, password, "", "", "");
            } else if (REQUEST_CODE_FORGOT_PASSWORD == requestCode) {
                String username = data.getStringExtra("username");
                String password = data.getStringExtra("password");
                et_username.setText(username);
                et_password.setText(password);
                login(username, password, "", "", "");
            }
        }
        // Every result is forwarded, whatever its code, so the Umeng QQ OAuth flow can complete.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 找回密码
     */
    private void findPassword() {
        Intent intent = new Intent(mContext, ForgotPasswordActivity.class);
        // Opened for a result so returned credentials can trigger login in onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_FORGOT_PASSWORD);
        overridePendingTransition(R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_left_exit);
    }

    /**
     * 进入注册界面
     */
    private void enterRegister() {
        Intent intent = new Intent(mContext, RegisterActivityCyh.class);
        // Opened for a result so that a RESULT_OK with credentials starts login in
        // onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_REGISTER);
        overridePendingTransition(R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_left_exit);
    }

    /**
     * 微信返回广播
     */
    private class UserReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts with type "login" are handled; others are ignored. A missing
            // "success" extra counts as failure.
            String type = intent.getStringExtra("type");
            if ("login".equals(type)) {
                boolean success = intent.getBooleanExtra("success", false);
                if (success) {
                    final String code = intent.getStringExtra("code");
                    // Two network calls run in sequence, token then profile, so they go to a
                    // worker thread.
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // 1.获取access_token
                            String[] results = UserUtil.loadWeixinAccessToken(code);
                            // The token call must return exactly two strings; they are passed as
                            // results[0] and results[1] to loadWeixinUserInfo.
                            if (results == null || results.length != 2) {
                                // This runs on the worker thread, so the HUD and toast are posted
                                // back to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (_pdPUD != null) {
                                            _pdPUD.dismiss();
                                        }
                                        Toast.makeText(LoginActivity.this.mContext, R.string.st_text2003, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                // 2.获取user信息
                                Map<String, String> useInfos = UserUtil.loadWeixinUserInfo(results[0], results[1]);
                                // 用户信息
                                if (useInfos == null || useInfos.size() <= 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (_pdPUD != null) {
                                                _pdPUD.dismiss();
                                            }
                                            Toast.makeText(LoginActivity.this.mContext, R.string.st_text2003, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    // Profile map keys are read by name, and a missing key passes
                                    // null. Type "3" marks a WeChat login, and onLoginDone does
                                    // its own thread switch.
                                    UserInfo userInfo = UserUtil.weixinLogin(useInfos.get("openid"), useInfos.get("nickname")
                                            , useInfos.get("headimgurl"), useInfos.get("province"), useInfos.get("city")
                                            , useInfos.get("gender"), "3");
                                    Log.i(TAG, "login " + userInfo);
                                    onLoginDone(userInfo);
                                }
                            }
                        }
                    });
                } else {
                    // onReceive runs on the main thread, so the failure is shown directly.
                    if (_pdPUD != null) {
                        _pdPUD.dismiss();
                    }
                    Toast.makeText(LoginActivity.this.mContext, R.string.st_text2004, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // 友盟授权回调
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // OAuth succeeded; a HUD covers the profile fetch, whose result goes to
            // userInfoAuthListener.
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
            mShareAPI.getPlatformInfo(LoginActivity.this, share_media, userInfoAuthListener);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            Toast.makeText(mContext, R.string.st_text2006, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            Toast.makeText(mContext, R.string.st_text2006, Toast.LENGTH_SHORT).show();
        }
    };

    // 友盟获取用户信息回调
    private UMAuthListener userInfoAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            // When map is null nothing further happens here.
            Log.d("auth callbacl", "getting data" + String.valueOf(map));
            if (map != null) {
                Log.d("auth callbacl", "getting data");
                // The catch covers reading the map and starting the worker; exceptions inside the
                // worker's run are not caught here.
                try {
                    String nickname = map.get("screen_name");
                    String figureurl_qq_2 = map.get("profile_image_url");
                    String province = map.get("province");
                    String city = map.get("city");
                    String gender = map.get("gender");
                    String openid = map.get("openid");
                    loginFromQQ(openid, nickname, figureurl_qq_2, province, city, gender,"2");
                } catch (Exception e) {
                    if (_pdPUD != null) {
                        _pdPUD.dismiss();
                    }
                    Toast.makeText(mContext, R.string.st_text2006, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            Toast.makeText(mContext, R.string.st_text2006, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            Toast.makeText(mContext, R.string.st_text2006, Toast.LENGTH_SHORT).show();
        }
    };

    private void enterMain() {
    }

    /**
     * Checked by the login workers before any network call.
     */
    protected boolean mExit;
    /**
     * Field initializer runs when the object is built, so mContext refers to this activity; it is
     * used for toasts and HUDs.
     */
    protected Context mContext = this;
}
