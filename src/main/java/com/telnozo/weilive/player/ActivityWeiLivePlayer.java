/*
 * Shows a live-event player screen once the user passes an auth check. The event data either
 * arrives whole in the launching intent or is looked up by id on a worker thread behind a progress
 * dialog. Either way, init() then builds a WeiLPlayerWidget, installs its root view and starts
 * playback. Lifecycle callbacks go to the widget only once it exists. A back press first leaves
 * full screen, and otherwise needs a second press within two seconds to close. Share results
 * coming back through onActivityResult are handed to UMShareAPI.
 */
package com.telnozo.weilive.player;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.base.util.ActivityBase;
import com.base.util.SWToast;
import com.base.util.Tools;
import com.base.widget.DialogProgress;
import com.telnozo.cms.media.MediaUtil;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.xinyu.R;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Executors;

/**
 * 播放器 Activity
 */
public class ActivityWeiLivePlayer extends ActivityBase {

    private static final String TAG = "ActivityWeiLivePlayer";

    public static final String WEILIVE__ID = "weilive__id";  /*活动的ID*/
    /**
     * When both extras are present, the serialized bean wins and no lookup by id is made.
     */
    public static final String WEILIVEBEAN = "weilivebean";  /*活动的数据类,优先级更高*/

    /**
     * Set either from the intent or by the background lookup; init() dereferences it, so it has to
     * be non-null before init runs.
     */
    private WeLiveBean mWeLiveBean = null; /*活动的数据类*/
    /**
     * Stays null until init() runs, which is why every lifecycle forward and onBackPressed check
     * it first; a failed auth or lookup leaves it null.
     */
    private WeiLPlayerWidget mWeiLPlayerWidget = null; /*PlayerWidget*/

    /**
     * Time of the last back press that only showed the exit prompt; starting at 0 makes the first
     * press always prompt.
     */
    private long mKeyBackUtcMs = 0;
    private DialogProgress mDialogProgress = null;


    /**
     * The widget's own back control closes the activity at once, without the double-press prompt.
     */
    private WeiLPlayerWidget.EventListener mEventListener = new WeiLPlayerWidget.EventListener() { /*widget事件监听器*/
        @Override
        public void back() { exit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState, false, false);
        // Without valid auth the activity closes before any extra is read.
        if (!UserManager.validUserAuth(this, 0)) {
            finish();
        } else {
            mWeLiveBean = (WeLiveBean) getIntent().getSerializableExtra(WEILIVEBEAN);
            if (mWeLiveBean == null) {
                final String _id = getIntent().getStringExtra(WEILIVE__ID);
                // With neither a bean nor an id there is nothing to play, so the screen closes and
                // reports the start failure.
                if (TextUtils.isEmpty(_id)) {
                    finish();
                    SWToast.getToast().toast(R.string.weilive_start_fail, true);
                } else {
                    if (mDialogProgress == null) {
                        mDialogProgress = DialogProgress.create(this, "", true, false, null);
                    }
                    mDialogProgress.show();
                    // The detail lookup blocks, so it runs off the main thread; each call here
                    // creates a new cached pool.
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {  // 获取活动详情
                            // The field is written on the worker thread and read back only inside
                            // the runOnUiThread block below.
                            mWeLiveBean = MediaUtil.getWlDetail(_id, UserManager.getManager().getUserInfo().mpno);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog is dismissed before either outcome is handled.
                                    if (mDialogProgress != null) {
                                        mDialogProgress.dismiss();
                                    }
                                    if (mWeLiveBean == null) {
                                        SWToast.getToast().toast(R.string.weilive_get_detail_fail, true);
                                        finish();
                                    } else if (!isFinishing()) {
                                        // A user who left while the request ran gets no player.
                                        init();
                                    }
                                }
                            });
                        }
                    });
                }
            } else {
                init();
                Tools.checkNetWork(getApplicationContext());
                // Posts the stop-audio-service event on the default EventBus for any subscriber to
                // act on.
                EventBus.getDefault().post(new EventAction(null, "e_message_stop_audio_service"));
            }
        }
    }

    private void init() {
        Log.i(TAG, "init, mWeLiveBean.chatid = " + mWeLiveBean.chatid + ", mWeLiveBean.wlid = " + mWeLiveBean.wlid + ", mCdsId = " + mWeLiveBean.cdsid + ", ip = " + mWeLiveBean.cdsip + ", port = " + mWeLiveBean.cdsport + ", type = " + mWeLiveBean.type + ", url = " + mWeLiveBean.getPlayUrl());
        // The widget gets the listener for its back control and the bean for the play data;
        // playback starts only after its root view is the content view.
        mWeiLPlayerWidget = new WeiLPlayerWidget(mEventListener, this, mWeLiveBean);
        setContentView(mWeiLPlayerWidget.getRootView());
        mWeiLPlayerWidget.startPlay();
    }

    @Override
    protected void onDestroy() {
        // Widget teardown runs before the base class teardown.
        if (mWeiLPlayerWidget != null) {
            mWeiLPlayerWidget.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (mWeiLPlayerWidget != null) {
            mWeiLPlayerWidget.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (mWeiLPlayerWidget != null) {
            mWeiLPlayerWidget.onStop();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        if (mWeiLPlayerWidget == null) {
            exit();
        } else {
            // In full screen, back only restores the normal layout and never closes.
            if (mWeiLPlayerWidget.isFullScreen()) {
                mWeiLPlayerWidget.exitFullScreen();
            } else {
                // Example: a press at 10000 ms prompts and stores 10000; a press at 11500 (gap
                // 1500) exits; a press at 12500 instead (gap 2500) prompts again and restarts the
                // window.
                if (System.currentTimeMillis() - mKeyBackUtcMs > 2000) {
                    mKeyBackUtcMs = System.currentTimeMillis();
                    SWToast.getToast().toast(R.string.weilive_play_exit_prompt, 0);
                } else {
                    exit();
                }
            }
        }
    }

    private void exit() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so share flows launched from this activity can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
