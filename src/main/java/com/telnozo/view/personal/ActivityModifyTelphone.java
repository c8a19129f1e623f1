/*
 * Lets the user change the phone number bound to the account. initViews wires the back, confirm
 * and verification buttons and fills the number field with the stored phone, showing empty for
 * null or "null". Confirming rejects a blank number; otherwise ModifyTelTask sends the number, a
 * verification string and the stored cookie in the background. It finishes the screen when the
 * server reports success.
 */
package com.telnozo.view.personal;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.ActivityBase;
import com.telnozo.sdk.fuyao.BaseResultEntry;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.UserUtil;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.xinyu.R;

public class ActivityModifyTelphone extends ActivityBase implements View.OnClickListener {

    /**
     * Set by ModifyTelTask and dismissed in onDestroy, so the dialog does not outlive the screen.
     */
    protected ProgressHUD _pdPUD;
    private Button bt_verify;

    private EditText et_verify;

    private EditText et_tel;

    Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_person_modify_tel);

        initViews();

        initSMSSDK();
    }

    @Override
    protected void onDestroy() {
        if (_pdPUD != null) {
            _pdPUD.dismiss();
        }
        super.onDestroy();
    }

    private void initSMSSDK() {
    }

    private void initViews() {

        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回
                finish();
            }
        });
        TextView tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确定
                preparedModifyTel();
            }
        });

        et_tel = (EditText) findViewById(R.id.et_tel);
        et_verify = (EditText) findViewById(R.id.et_verify);
        bt_verify = (Button) findViewById(R.id.bt_verify);
        bt_verify.setOnClickListener(this);

        UserInfo userInfo = UserManager.getManager().getUserInfo();

        if (userInfo != null) {
            String uTel = userInfo.phone;
            et_tel.setText(uTel == null || "null".equalsIgnoreCase(uTel) ? "" : uTel);
        }

        // 给非主标题加颜色
        changeSubTitleColor(findViewById(R.id.up_line));

    }

    private void preparedModifyTel() {
        String telnumber = et_tel.getText().toString();
        String verify = "";

        // Spaces-only input counts as blank and stops with a toast, but the number is sent
        // untrimmed.
        if ("".equals(telnumber.trim())) {
            Toast.makeText(getApplicationContext(), getString(R.string.st_text11),
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // The order matches params[0] and params[1] in doInBackground.
        new ModifyTelTask().execute(telnumber, verify);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_verify:
                // Clicks on a disabled button do nothing.
                if (bt_verify.isEnabled())
                    getVerification();
                break;
        }
    }

    private void getVerification() {
    }

    /**
     * 修改手机号
     */
    private class ModifyTelTask extends AsyncTask<String, Void, BaseResultEntry> {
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
            if (result != null) {
                // result is a string compared with "true" ignoring case. Success toasts and closes
                // the screen, another value shows the server message, and null shows the
                // network_watch_no message.
                if ("true".equalsIgnoreCase(result.result)) {
                    Toast.makeText(mContext, getString(R.string.st_text25), Toast.LENGTH_SHORT)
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
            return UserUtil.modifyTel(params[0], params[1], UserManager.getManager().getCookie());
        }

    }

    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while (true) {
                if (isFinishing()) {
                    return;
                }
            }
        }
    }

}
