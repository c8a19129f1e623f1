/*
 * Provides a bottom-anchored popup bar of playback controls for full-screen mode, with a
 * play/pause button, position and duration labels, a seek bar and a button that leaves full
 * screen. It reads player state through StatusCheck and sends user actions to
 * PlayerCtrlClickListener. Each show() restarts a 0.9 s timer task. On the UI thread that task
 * refreshes the labels and icon, and it hides the bar once 5 s pass with no new show or click. In
 * live mode show() never displays the bar, though the timer task is still scheduled.
 */
package com.telnozo.weilive.player;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnozo.weilive.ActivityWeiLiveRecord;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 全屏时的控制界面
 */
public class FullScreenCtrl extends PopupWindow implements View.OnClickListener {

    public View mViewShowParent = null; /*父View*/
    @ViewInject(R.id.playpause)
    private ImageView mImgViewPlayPause = null;
    @ViewInject(R.id.play_duration)
    private TextView mTextViewPlayDura = null;
    @ViewInject(R.id.play_position)
    private TextView mTextViewPlayPos = null;
    @ViewInject(R.id.fullscreen)
    private ImageView mImgViewFullScreen = null;
    @ViewInject(R.id.seekbar_play)
    private SeekBar mSeekBarPlay = null;
    /**
     * True for live streams; it hides the play/pause button at construction, keeps show() from
     * displaying the bar and keeps refreshTime() off the time widgets.
     */
    private boolean mIsLive = true; /*是否直播*/
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Start of the 5-second idle window, reset by show() and by each click.
     */
    private long mShowUtcMs = 0; /*上次显示毫秒 时间戳*/
    private StatusCheck mStatusCheck = null;//状态检查
    private PlayerCtrlClickListener mPlayerCtrlClickListener = null;

    /**
     * @param viewShowParent             父View
     * @param statusCheck                状态检查
     * @param playerCtrlClickListener    事件监听
     * @param islive                     是否直播
     */
    public FullScreenCtrl(View viewShowParent, StatusCheck statusCheck, PlayerCtrlClickListener playerCtrlClickListener, boolean islive) {
        // The bar height is 50 dp converted to pixels and rounded: at density 3.0, 50*3+0.5=150.5
        // truncates to 150 px.
        super(LayoutInflater.from(viewShowParent.getContext()).inflate(R.layout.weilive_play_ctrl_fullscreen, null), LayoutParams.MATCH_PARENT, (int) (50 * viewShowParent.getResources().getDisplayMetrics().density + 0.5f));
        mViewShowParent = viewShowParent;
        mPlayerCtrlClickListener = playerCtrlClickListener;
        mStatusCheck = statusCheck;
        // Fills the @ViewInject fields from the inflated layout; they are null until this runs, so
        // it must come before the listener setup below.
        ViewUtils.inject(this, getContentView());
        setFocusable(false);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        this.mIsLive = islive;
        // One Timer serves every show; tasks are swapped on it, and the Timer itself is cancelled
        // only in onDestroy.
        mTimer = new Timer();
        if (mIsLive) {
            mImgViewPlayPause.setVisibility(View.GONE);
        } else {
            mImgViewPlayPause.setVisibility(View.VISIBLE);
            mImgViewPlayPause.setImageResource(R.drawable.play_all);
        }
        mImgViewFullScreen.setOnClickListener(this);
        mImgViewPlayPause.setOnClickListener(this);
        mSeekBarPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { //进度条监听
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, since progress set by refreshTime arrives with fromUser
                // false. The bar's max is the duration in seconds, so progress is in seconds and
                // is scaled to milliseconds: dragging to 90 seeks to 90000.
                if (fromUser) {
                    mPlayerCtrlClickListener.seekto(progress * 1000);
                }
            }
        });
    }

    /**
     * @param islive 是否直播
     */
    public void setIsLive(boolean islive) {
        // Resets the display to zeros and a 0–100 bar until the next refresh fills in real values;
        // button visibility is left as it was.
        mIsLive = islive;
        mTextViewPlayPos.setText("00:00:00");
        mTextViewPlayDura.setText("00:00:00");
        mSeekBarPlay.setMax(100);
        mSeekBarPlay.setProgress(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playpause:
                // The one button follows three states: not started calls startPlay, paused calls
                // resume, and playing calls pause, each gated by the matching can* check.
                if (!mStatusCheck.isStarted()) {
                    if (mStatusCheck.canStartPlay()) {
                        mPlayerCtrlClickListener.startPlay();
                    }
                } else if (mStatusCheck.isPause()) {
                    if (mStatusCheck.canResume()) {
                        mPlayerCtrlClickListener.resume();
                    }
                } else {
                    if (mStatusCheck.isPlaying() && mStatusCheck.canPause()) {
                        mPlayerCtrlClickListener.pause();
                    }
                }
                break;
            case R.id.fullscreen: //全屏
                // Hiding first cancels the refresh task before control goes back to the normal
                // layout.
                hide();

                mPlayerCtrlClickListener.exitFullScreen();
                break;
        }
        // Any click on the bar restarts the 5-second idle window.
        mShowUtcMs = System.currentTimeMillis();
    }

    public void show() {
        checkTimer();
        // In live mode the task is still scheduled, and its later hide() merely dismisses a popup
        // that was never shown.
        if (!mIsLive) { //非直播才显示
            showAtLocation(mViewShowParent, Gravity.BOTTOM, 0, 0);
            update();
            // The icon offers play when playback has not started or is paused, and pause
            // otherwise.
            if (!mStatusCheck.isStarted()) {
                mImgViewPlayPause.setImageResource(R.drawable.play_all);
            } else if (mStatusCheck.isPause()) {
                mImgViewPlayPause.setImageResource(R.drawable.play_all);
            } else {
                mImgViewPlayPause.setImageResource(R.drawable.pause_all);
            }
        }
    }

    public void hide() {
        dismiss();
        // Cancelling the task stops all refreshes until the next show().
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void checkTimer() {
        mShowUtcMs = System.currentTimeMillis();
        // Drops any earlier task so only one refresh task runs at a time.
        if (mTimerTask != null) { //任务取消
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mTimerTask = new MyTimerTask();
        // The start date equals now, so the first run is immediate and later runs follow every 900
        // ms.
        mTimer.schedule(mTimerTask, new Date(mShowUtcMs), 900); //每0.9s执行
    }

    /**
     * 更新 播放时间和进度
     */
    private void refreshTime() {
        // Real values appear only when playback is started and either playing or paused; any other
        // state shows zeros and the play icon.
        if (mStatusCheck.isStarted() && (mStatusCheck.isPlaying() || mStatusCheck.isPause())) {
            if (!mIsLive) {
                // Labels and bar share the whole-second values from StatusCheck, keeping the seek
                // bar scale in seconds.
                mTextViewPlayPos.setText(ActivityWeiLiveRecord.formatPlayTime(mStatusCheck.getPosSecond(), ":"));
                mTextViewPlayDura.setText(ActivityWeiLiveRecord.formatPlayTime(mStatusCheck.getDurationSecond(), ":"));
                mSeekBarPlay.setMax(mStatusCheck.getDurationSecond());
                mSeekBarPlay.setProgress(mStatusCheck.getPosSecond());
            }
            if (mStatusCheck.isPlaying()) {
                mImgViewPlayPause.setImageResource(R.drawable.pause_all);
            } else {
                mImgViewPlayPause.setImageResource(R.drawable.play_all);
            }
        } else {
            mTextViewPlayPos.setText("00:00:00");
            mTextViewPlayDura.setText("00:00:00");
            mSeekBarPlay.setMax(100);
            mSeekBarPlay.setProgress(0);
            mImgViewPlayPause.setImageResource(R.drawable.play_all);
        }
    }

    public void onDestroy() {
        // Once the shared Timer is cancelled, java.util.Timer rejects new tasks, so show() must
        // not be called after this.
        mTimer.cancel();
        mTimer.purge();
    }

    /**
     * 定时任务
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            ((Activity) mViewShowParent.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Example: shown at t=0, ticks at 0, 900 … 4500 ms refresh the bar; the tick
                    // at 5400 ms is the first at or past 5000 and hides it.
                    if (System.currentTimeMillis() - mShowUtcMs >= 5000) {
                        hide();
                    } else {
                        refreshTime();
                    }
                }
            });
        }
    }

}
