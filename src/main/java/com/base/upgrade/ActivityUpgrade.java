/*
 * Shows an upgrade prompt as a dialog over this activity, with the title and message taken from
 * the UPGRADE_TITLE and UPGRADE_MSG extras. Confirming sends a broadcast limited to this package
 * and then closes. Declining, cancelling or pressing back just closes, so the activity lasts only
 * as long as the dialog.
 */
package com.base.upgrade;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.util.ActivityBase;
import com.telnozo.xinyu.R;

public class ActivityUpgrade extends ActivityBase {
    private static final String TAG = "ActivityUpgrade";
    
    /**
     * Intent extra keys that the starter fills; onCreate reads them as the dialog's title and
     * message text.
     */
    public static final String UPGRADE_TITLE = "upgrade_title";
    public static final String UPGRADE_MSG = "upgrade_msg";
    
    private Dialog mDialog = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate, savedInstanceState" + (savedInstanceState == null ? " == null" : " != null"));
        super.onCreate(savedInstanceState, false, false);
        // The dialog is built only when isRecycled() returns false; otherwise mDialog stays null
        // and the activity shows nothing.
        if (!isRecycled()) {
            mDialog = new Dialog(this, R.style.upgrade_prompt_dialog);
            View view = LayoutInflater.from(this).inflate(
                R.layout.upgrade_prompt_dialog, null);
            LinearLayout v_main = (LinearLayout)view.findViewById(R.id.dialog_main);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView msg = (TextView) view.findViewById(R.id.msg);
            title.setText(getIntent().getStringExtra(UPGRADE_TITLE));
            msg.setText(getIntent().getStringExtra(UPGRADE_MSG));
            // The dialog body is 80% of the screen width, e.g. 1920 px gives 1536 px; multiplying
            // before dividing keeps the integer result from collapsing to 0.
            v_main.getLayoutParams().width = (getResources().getDisplayMetrics().widthPixels * 8 / 10);
            TextView vYes = (TextView)view.findViewById(R.id.btn_yes);
            TextView vNo = (TextView)view.findViewById(R.id.btn_no);
            vYes.setText(R.string.confirm);
            vNo.setText(R.string.cancel);
            vYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Dismiss is wrapped so that a failure there cannot block the broadcast
                        // and finish.
                        mDialog.dismiss();
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent("com.brarefen.news.upgrade.download.sure.action");
                    // setPackage limits delivery to receivers in this app.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    finish();
                }
            });
            vNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mDialog.dismiss();
                    } catch (Exception e) {
                    }
                    finish();
                }
            });
            mDialog.setContentView(view);
            mDialog.setCancelable(true);
            // Back or cancel can close the dialog, but touches outside it cannot.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            // Cancelling also finishes the activity, so no empty screen is left behind.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes both the dialog and the activity and consumes the key; mDialog is null here
        // when onCreate skipped building it, and the catch absorbs that.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
