/*
 * Shows one radio station from a list passed in the launching intent, has a playback service play
 * it through EventBus messages, and keeps the current program and its progress in step with the
 * clock. onCreate reads the list and index, starts the service and, one second later, posts a play
 * request; LoadProgramsTask fetches the station's schedule and setProgramDesc picks the program
 * airing now. A one-second Timer runs setProgress on the UI thread to move the bar and rematch the
 * program when it has ended. EventBus messages from elsewhere switch station, start replay of a
 * past program, report play or pause state, or close the page. Replay mode keeps its own program
 * list and index, stepped through by the previous and next buttons.
 */
package com.telnozo.view.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.sharesdk.ShareUtil;
import com.base.util.ActivityBase;
import com.telnozo.chatroom.UserBean;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.util.Options;
import com.telnozo.tmain.StaticMethod;
import com.telnozo.view.chatroom.ActivityChatRoom;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//电台播放
public class ActivityPlayRadio extends ActivityBase implements View.OnClickListener {

    /**
     * Intent extra keys: the first two carry the serializable station list and the position in it,
     * the two reply keys are read from "e_message_radio_replay" events for the replay program list
     * and index.
     */
    public static final String PARAM_ENTRY = "params_entry";
    public static final String PARAM_ENTRY_INDEX = "params_entry_index";
    public static final String PARAM_ENTRY_REPLY_ENTRY = "param_entry_reply_entry";
    public static final String PARAM_ENTRY_REPLY_INDEX = "param_entry_reply_index";
    public static final String TAG = ActivityPlayRadio.class.getSimpleName();
    private ImageView iv_icon;// 图标
    private TextView tv_title;// 节目名称
    private TextView tv_sub_title;// 播音
    private ProgressBar mProgressBar;// 进度条
    private TextView tv_start_time;// 开始时间
    private TextView tv_end_time;// 结束时间
    private TextView tv_ad_desc;// 广告语
    private TextView title;// 电台名称
    private ImageView iv_chart;// 聊天
    private ImageView iv_menu;// 菜单
    private ImageView iv_left;// 上一曲
    private ImageView iv_start_pause;// 播放暂停
    private ImageView iv_right;// 下一曲
    private ImageView iv_zan;// 赞
    private TextView tv_zan_number;// 赞数
    // 数据
    private List<BroadcastsEntry.Entry> entries;
    /**
     * The station shown now; station-change events replace it and entryIndex, while entries stays
     * the list from the launching intent.
     */
    private BroadcastsEntry.Entry entry;
    private int entryIndex; // 当前播放的哪一个电台
    /**
     * Starts true because onCreate starts playback; afterwards only EventBus replies and
     * pause/start events change it, never the play button itself.
     */
    private boolean isPlay = true; // 播放状态记录
    /**
     * Set by a replay event and cleared by a station change; while true, setProgress keeps showing
     * a program after its end time instead of rematching.
     */
    private boolean isReplay = false; // 判断是否是重播数据

    /**
     * Forwarded as "params_programs" to the station menu screen.
     */
    private List<ProgramEntry.Entry> programEntries;
    private RelativeLayout rl_radio_container;
    /**
     * Seeded from the station's assistcount and raised locally after each successful like, without
     * reloading it from the server.
     */
    private int zanCount = 0;

    private Timer timer;

    /**
     * Replay programs and the one playing; previous and next keep replayIndex within 0 to size -
     * 1.
     */
    private List<ProgramEntry.Entry> replayProgramEntries;
    private int replayIndex;
    private BroadcastsEntry.Chatroom chatroom;

    /**
     * 当前播放的节目
     */
    private ProgramEntry.Entry mProgramEntryEntryCur = null;
    /**
     * Last fetched schedule, kept so setProgress can rematch against it without another request.
     */
    private ProgramEntry mProgramEntry = null;
    /**
     * Guards mProgramEntryEntryCur together with the views filled from it; the timer posts its
     * work through runOnUiThread, so each user here runs on the UI thread.
     */
    private Object mSyncObj = new Object();

    public Context mContext = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false, false);
        setContentView(R.layout.layout_play_radio);
        EventBus.getDefault().register(this);
        // Resets the device audio mode to normal before playback is requested.
        AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        am.setMode(AudioManager.MODE_NORMAL);

        // The list extra must be present and the index inside it, or reading the entry below
        // throws.
        entries = (List<BroadcastsEntry.Entry>) getIntent().getSerializableExtra(PARAM_ENTRY);
        entryIndex = getIntent().getIntExtra(PARAM_ENTRY_INDEX, 0);
        entry = entries.get(entryIndex);
        // startPlayAudio only schedules its message, so views can be bound afterwards; initViews
        // must run before checkAudioState and setCurrentBroadCastInfo because both write to views.
        startPlayAudio(entry);
        initTitle();
        initViews();
        checkAudioState();
        setCurrentBroadCastInfo();
        // Asks the player for its state; the answer comes back as "e_message_reply_radio_statu"
        // and sets isPlay and the button icon.
        EventAction eventAction = new EventAction(null, "e_message_get_radio_statu");
        EventBus.getDefault().post(eventAction);
        // This load shows the progress HUD; setCurrentBroadCastInfo has already started a silent
        // one, and whichever finishes last sets mProgramEntry.
        new LoadProgramsTask().execute();
    }

    /**
     * Chat is enabled only with a non-empty chatroom id and isjoin, the menu whenever a station
     * exists, previous when replayIndex is above 0 and next when another replay program follows
     * it.
     */
    private void checkEnable() {
        if (entry!=null&&entry.chatroom!=null&&!TextUtils.isEmpty(entry.chatroom.chatroomid) && entry.chatroom.isjoin) {
            iv_chart.setEnabled(true);
        } else {
            iv_chart.setEnabled(false);
        }

        if (entry!=null) {
            iv_menu.setEnabled(true);
        } else {
            iv_menu.setEnabled(false);
        }

        // Also clamps a negative replayIndex back to 0 as a side effect.
        if (replayIndex <= 0) {
            replayIndex = 0;
            iv_left.setEnabled(false);
        } else {
            iv_left.setEnabled(true);
        }

        // With 3 replay programs, index 1 gives 1 < 2 so next is on; index 2 turns it off, and a
        // null list (no replay yet) keeps it off.
        if (replayProgramEntries != null && replayIndex >= 0 && replayIndex < replayProgramEntries.size() - 1) {
            iv_right.setEnabled(true);
        } else {
            iv_right.setEnabled(false);
        }
    }

    /**
     * The message carries the chosen station, the whole list and entryIndex; entries and
     * entryIndex are read when the delayed runnable fires, not when it is scheduled.
     */
    private void startPlayAudio(final BroadcastsEntry.Entry broadcastEntry) {
        Intent serviceIntent = new Intent(mContext, AudioPlayService.class);
        startService(serviceIntent);
        // 延时等待服务启动后再通知播放
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("broadcastEntry", broadcastEntry);
                intent.putExtra("broadcastEntries", (Serializable) entries);
                intent.putExtra("broadcastEntrieIndex", entryIndex);
                EventAction eventAction = new EventAction(intent, "e_message_play_a_audio");
                EventBus.getDefault().post(eventAction);
            }
        }, 1000);

    }

    private void initViews() {
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_ad_desc = (TextView) findViewById(R.id.tv_ad_desc);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);
        iv_zan = (ImageView) findViewById(R.id.iv_zan);
        iv_zan.setOnClickListener(this);

        ImageView iv_like = (ImageView) findViewById(R.id.iv_like);// 喜欢
        iv_like.setOnClickListener(this);

        ImageView iv_shake = (ImageView) findViewById(R.id.iv_shake);// 摇一摇
        iv_shake.setOnClickListener(this);

        ImageView iv_clock = (ImageView) findViewById(R.id.iv_clock);// 定时
        iv_clock.setOnClickListener(this);

        // pb_progress is a SeekBar kept disabled so it cannot be dragged; its range stays 0 to 100
        // until a program sets it to the program length in seconds.
        mProgressBar = (SeekBar) findViewById(R.id.pb_progress);
        mProgressBar.setEnabled(false);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);

        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setOnClickListener(this);

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        iv_start_pause = (ImageView) findViewById(R.id.iv_start_pause);
        iv_start_pause.setOnClickListener(this);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setOnClickListener(this);
        iv_chart = (ImageView) findViewById(R.id.iv_chart);
        iv_chart.setOnClickListener(this);

        tv_zan_number = (TextView) findViewById(R.id.tv_zan_number);
        rl_radio_container = (RelativeLayout) findViewById(R.id.rl_radio_container);
    }

    /**
     * 从节目单中找出当前时段的节目并显示
     *
     */
    private void setProgramDesc(ProgramEntry programEntry) {
        // A null schedule changes nothing, not even the button states. stime and etime are
        // seconds; multiplying by 1000L keeps the product in long milliseconds for comparison with
        // currentTimeMillis.
        if (programEntry != null) {
            synchronized (mSyncObj) {
                // Cleared first, so when no program matches setProgress finds no current program
                // and resets the bar.
                mProgramEntryEntryCur = null;
                if (programEntry.list != null && programEntry.list.size() > 0) {
                    ProgramEntry.Entry entry = null;
                    long currentTime = System.currentTimeMillis();
                    // The first program whose range contains now wins, so list order decides
                    // overlaps; for example at 10:30 a 10:00 to 11:00 program is chosen and its
                    // times are formatted into the two labels.
                    for (int i = 0; i < programEntry.list.size(); i++) {
                        ProgramEntry.Entry en = programEntry.list.get(i);
                        if (ParseUtils.rangeInDefined(currentTime, en.stime * 1000L, en.etime * 1000L)) {
                            entry = en;
                            break;
                        }
                    }
                    if (entry != null) {
                        tv_title.setText(entry.title);
                        tv_sub_title.setText(getString(R.string.st_text108, entry.anchor));
                        long sTime = entry.stime * 1000L;
                        long eTime = entry.etime * 1000L;
                        tv_start_time.setText(ParseUtils.getAudioDistanceDate1(sTime));
                        tv_end_time.setText(ParseUtils.getAudioDistanceDate1(eTime));
                        mProgramEntryEntryCur = entry;
                    } else {
                        tv_title.setText("");
                        tv_sub_title.setText("");
                        tv_start_time.setText("00:00:00");
                        tv_end_time.setText("00:00:00");
                    }
                } else {
                    // An empty or missing list shows the st_text111 text, unlike a list with no
                    // match, which blanks the title.
                    tv_title.setText(getString(R.string.st_text111));
                    tv_sub_title.setText("");
                    tv_start_time.setText("00:00:00");
                    tv_end_time.setText("00:00:00");
                }
            }
            checkEnable();
        }
    }

    /**
     * 按当前时间更新进度，当前节目尚未开始时重新匹配节目
     *
     */
    private void setProgress() {
        // Max is the program length and progress the elapsed time, both in seconds: stime 1000,
        // etime 4600 and now 1900 give max 3600 and progress 900. Before stime the bar keeps its
        // previous values.
        synchronized (mSyncObj) {
            if (mProgramEntryEntryCur != null) {
                if (System.currentTimeMillis() / 1000 > mProgramEntryEntryCur.stime) {
                    mProgressBar.setMax((int) (mProgramEntryEntryCur.etime - mProgramEntryEntryCur.stime));
                    mProgressBar.setProgress((int) (System.currentTimeMillis() / 1000 - mProgramEntryEntryCur.stime));
                }
            } else {
                // No current program, so the bar goes back to the initial 0 of 100.
                mProgressBar.setMax(100);
                mProgressBar.setProgress(0);
            }
        }

        // When the current program's start is still in the future, or a live program has ended, it
        // is matched again against the cached list, so the display moves to whatever is airing now.
        // This check runs outside the lock because setProgramDesc takes the same lock itself.
        if (mProgramEntryEntryCur != null && (System.currentTimeMillis() / 1000 < mProgramEntryEntryCur.stime
                || (!isReplay && System.currentTimeMillis() / 1000 >= mProgramEntryEntryCur.etime))) {
            setProgramDesc(mProgramEntry);
        }
    }

    /**
     * Shows a given program without time matching, for replay. For a past program now is beyond
     * etime, so setProgress fills the bar, and while isReplay is true its end-time rematch is
     * skipped, keeping the replayed program on screen.
     */
    private void setProgramDesc1(ProgramEntry.Entry programEntry) {
        synchronized (mSyncObj) {
            mProgramEntryEntryCur = null;
            if (programEntry != null) {
                tv_title.setText(programEntry.title);
                tv_sub_title.setText(getString(R.string.st_text108, programEntry.anchor));
                long sTime = programEntry.stime * 1000L;
                long eTime = programEntry.etime * 1000L;
                tv_start_time.setText(ParseUtils.getAudioDistanceDate1(sTime));
                tv_end_time.setText(ParseUtils.getAudioDistanceDate1(eTime));
                mProgramEntryEntryCur = programEntry;
            } else {
                tv_title.setText("");
                tv_sub_title.setText("");
                tv_start_time.setText("00:00:00");
                tv_end_time.setText("00:00:00");
            }
        }
        checkEnable();
    }

    /**
     * Back finishes the page, share is made visible and routed to onClick, and the header bar is
     * made transparent so the station background shows through.
     */
    private void initTitle() {
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        ImageView share = (ImageView) findViewById(R.id.share);
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(this);
        RelativeLayout up_line = (RelativeLayout) findViewById(R.id.up_line);
        up_line.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Fills the station header from entry, both at creation and after a station change.
     */
    private void setCurrentBroadCastInfo() {
        title.setText(entry.title);
        ImageLoader.getInstance().displayImage(entry.pics, iv_icon, Options.getHeadOptions());
        tv_ad_desc.setText(entry.desc);

        zanCount = entry.assistcount;
        // The pressed icon and count are set only for a positive count; with 0 the views are left
        // as they were.
        if (zanCount > 0) {
            iv_zan.setBackgroundResource(R.drawable.ic_radio_zan_pressed);
            tv_zan_number.setText(String.valueOf(zanCount));
        }

        chatroom = entry.chatroom;
        // Chat icon visibility only changes when the station has a chatroom.
        if (chatroom != null) {
            if (chatroom.isjoin) {
                iv_chart.setVisibility(View.VISIBLE);
            } else {
                iv_chart.setVisibility(View.GONE);
            }
        }

        // The background cycles through three drawables by position: index 4 gives 4 % 3 = 1 and
        // ic_audio_lanse_bg, while a negative index gives a negative remainder and falls to
        // default.
        switch (entryIndex % 3) {
            case 0:
                rl_radio_container.setBackgroundResource(R.drawable.ic_audio_huangse_bg);
                break;
            case 1:
                rl_radio_container.setBackgroundResource(R.drawable.ic_audio_lanse_bg);
                break;
            case 2:
                rl_radio_container.setBackgroundResource(R.drawable.ic_audio_zise_bg);
                break;

            default:
                rl_radio_container.setBackgroundResource(R.drawable.ic_audio_zise_bg);
                break;
        }
        // Silent reload of the schedule for the station now in entry; its result replaces
        // mProgramEntry and the program shown.
        new LoadProgramsTask(true).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                //分享功能
                String sharetext = entry.desc;
                // The share link is the radio share base URI with the station _id as the mid query
                // value.
                String url = Parameter.getUriRadioShare() + "?mid=" + entry._id;
                String imgUrl = Parameter.getUriShareIcon();
                String title = entry.title;
                ShareUtil.ShowShare(mContext, sharetext, url, imgUrl, title);
                break;
            case R.id.iv_start_pause:
                // 播放/暂停
                if (isPlay) {
                    EventAction eventAction = new EventAction(null, "e_message_pause_a_audio");
                    EventBus.getDefault().post(eventAction);
                } else {
                    EventAction eventAction = new EventAction(null, "e_message_resume_a_audio");
                    EventBus.getDefault().post(eventAction);
                }
                break;

            case R.id.iv_zan:
                // 点赞
                if (UserManager.validUserAuth(this, 0)) {
                    new AssistcountTask().execute();
                }
                break;

            case R.id.iv_shake:
                // 摇一摇
                ColumnItemEntry columnItemEntry = new ColumnItemEntry();
                // A bare ColumnItemEntry with menutype 11 is handed to
                // StaticMethod.tryJumpTwoStageAcitvity to open the next screen.
                columnItemEntry.menutype = 11;
                StaticMethod.tryJumpTwoStageAcitvity(mContext, columnItemEntry);
                break;

            case R.id.iv_menu:
                // 跳转电台菜单
                Intent intent = new Intent(mContext, ActivityBroadCastMenuList.class);
                // The menu screen gets the station list, the program list and the current station
                // index.
                intent.putExtra("params_brodcast", (Serializable) entries);
                intent.putExtra("params_programs", (Serializable) programEntries);
                intent.putExtra("params_brodcast_index", entryIndex);
                startActivity(intent);
                overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
                break;

            case R.id.iv_left:
                // 上一曲
                if (replayIndex <= 0) {
                    replayIndex = 0;
                    Toast.makeText(mContext, getString(R.string.st_text109), Toast.LENGTH_SHORT).show();
                } else {
                    replayIndex--;
                    if (replayProgramEntries != null && replayIndex < replayProgramEntries.size()) {
                        replayProgram(replayProgramEntries.get(replayIndex));
                    }
                }
                break;

            case R.id.iv_right:
                // 下一曲
                if (replayProgramEntries != null && replayIndex < replayProgramEntries.size() - 1) {
                    replayIndex++;
                    if (replayProgramEntries != null && replayIndex < replayProgramEntries.size()) {
                        replayProgram(replayProgramEntries.get(replayIndex));
                    }
                } else {
                    if (replayProgramEntries != null) {
                        replayIndex = replayProgramEntries.size() - 1;
                    }
                    Toast.makeText(mContext, getString(R.string.st_text110), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_chart:
                // 聊天
                if (UserManager.validUserAuth(this, 0)) {
                    chatroom = entry.chatroom;
                    if (chatroom != null && !TextUtils.isEmpty(chatroom.chatroomid) && chatroom.isjoin) {
                        ArrayList<UserBean> guestlist = new ArrayList<UserBean>();
                        if (entry.guest != null && entry.guest.size() > 0) {
                            for (BroadcastsEntry.Guest guest : entry.guest) {
                                if (guest != null) {
                                    guestlist.add(new UserBean(guest.mpno, guest.nickname, "http://" + Parameter.getUriFuYao() + "/user/headimg?img=" + guest.userid));
                                }
                            }
                        }
                        Intent chat_intent = new Intent(this, ActivityChatRoom.class);
                        chat_intent.putExtra("needvoice", false);
                        chat_intent.putExtra("chatroomid", chatroom.chatroomid);
                        // The room name is the station title, or the chatroom name when the title
                        // is empty, or "" when both are missing.
                        chat_intent.putExtra("chatroomname",
                                TextUtils.isEmpty(entry.title) ? (chatroom.chatroomname == null ? "" : chatroom.chatroomname) : entry.title);
                        chat_intent.putExtra("guesttitle", chatroom.chatroomname == null ? "" : chatroom.chatroomname);
                        chat_intent.putExtra("guestlist", guestlist);
                        startActivity(chat_intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }

            default:
                break;
        }
    }

    /**
     * Sends a like for the current station off the main thread behind a HUD. Only result code 1
     * raises the local count; a null or other result leaves it unchanged, and the HUD is dismissed
     * either way.
     */
    private class AssistcountTask extends AsyncTask<Void, Void, ZanResult> {

        private ProgressHUD _pdPUD;

        @Override
        protected ZanResult doInBackground(Void... params) {
            return AudioUtils.zanBroadcastAudio(entry._id, 1);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        }

        @Override
        protected void onPostExecute(ZanResult result) {
            super.onPostExecute(result);
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            if (result != null && result.code == 1) {
                zanCount++;
                iv_zan.setBackgroundResource(R.drawable.ic_radio_zan_pressed);
                tv_zan_number.setText(String.valueOf(zanCount));
            }
        }
    }

    /**
     * The no-argument form shows a HUD during the load, while the silent form passes true to skip
     * it.
     */
    private class LoadProgramsTask extends AsyncTask<Void, Void, ProgramEntry> {

        private ProgressHUD _pdPUD;
        private boolean isSilent = false;

        public LoadProgramsTask() {
            super();
        }

        public LoadProgramsTask(boolean param) {
            super();
            isSilent = param;
        }

        @Override
        protected ProgramEntry doInBackground(Void... params) {
            String broadid = entry._id;
            long currentTime = System.currentTimeMillis();
            // 节目单范围：今天前后各延伸6小时
            long startTime = ParseUtils.getTodayStartTime(currentTime) / 1000 - 21600L;
            long endTime = ParseUtils.getTodayEndTime(currentTime) / 1000 + 21600L;
            return AudioUtils.getAudioProgramList(broadid, startTime, endTime);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isSilent) {
                _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
            }
        }

        @Override
        protected void onPostExecute(ProgramEntry result) {
            super.onPostExecute(result);
            if (!isSilent && _pdPUD != null) {
                _pdPUD.dismiss();
            }
            // Stored even when null; setProgramDesc ignores null, so the old program stays on
            // screen but later rematches in setProgress find no schedule.
            mProgramEntry = result;
            setProgramDesc(result);
        }

    }

    private void checkAudioState() {
        // Fires at once and then every 1000 ms on the Timer's own thread; each tick is posted to
        // the UI thread because only it may touch the views.
        timer = new Timer();
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setProgress();
                        }
                    });
                }
            }, 0, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // ===========================================================
    // Methods
    // ===========================================================
    public void onEventMainThread(EventAction actiontag) {
        if ("e_message_reply_radio_statu".equalsIgnoreCase(actiontag.getMessageTag())) {
            // 播放状态回复
            isPlay = actiontag.getIntent().getBooleanExtra("param_brodcast_is_play", false);
            checkStartPauseStatu();
        } else if ("e_message_radio_pause".equalsIgnoreCase(actiontag.getMessageTag())) {
            // 暂停播放
            isPlay = false;
            checkStartPauseStatu();
        } else if ("e_message_radio_start".equalsIgnoreCase(actiontag.getMessageTag())) {
            // 开始播放
            isPlay = true;
            checkStartPauseStatu();
        } else if ("e_message_change_audio_program".equalsIgnoreCase(actiontag.getMessageTag())) {
            // 切换电台，更新显示
            entry = (BroadcastsEntry.Entry) actiontag.getIntent().getSerializableExtra("broadcastEntry");
            entryIndex = actiontag.getIntent().getIntExtra("index", 0);
            isReplay = false;
            setCurrentBroadCastInfo();
        } else if ("e_message_radio_replay".equalsIgnoreCase(actiontag.getMessageTag())) {
            replayProgramEntries = (List<ProgramEntry.Entry>) actiontag.getIntent().getSerializableExtra(PARAM_ENTRY_REPLY_ENTRY);
            // Plays only when the index is inside the received list; the list and index then drive
            // the previous and next buttons.
            replayIndex = actiontag.getIntent().getIntExtra(PARAM_ENTRY_REPLY_INDEX, 0);
            isReplay = true;
            if (replayProgramEntries != null && replayIndex < replayProgramEntries.size()) {
                replayProgram(replayProgramEntries.get(replayIndex));
            }
        } else if ("e_message_radio_close".equalsIgnoreCase(actiontag.getMessageTag())) {
            finish();
        } else if ("e_message_radio_jump_shake".equalsIgnoreCase(actiontag.getMessageTag())) {
            // 跳转摇一摇时关闭本页面
            finish();
        }
    }

    /**
     * Replays a program by sending a copy of the station entry carrying the program's url, so the
     * station entry itself keeps its own url. Only the single entry is sent, without the station
     * list.
     */
    private void replayProgram(ProgramEntry.Entry program) {
        // Works on a copy so setting url does not change the station entry kept in entry.
        BroadcastsEntry.Entry replayEntry = copyEntry(entry);
        replayEntry.url = program.url;
        Intent intent = new Intent();
        intent.putExtra("broadcastEntry", replayEntry);
        EventAction eventAction = new EventAction(intent, "e_message_play_a_audio");
        EventBus.getDefault().post(eventAction);
        setProgramDesc1(program);
    }

    /**
     * Deep copy by an in-memory Java serialization round trip; on any failure the source itself is
     * returned, so the caller would then change the station's own url.
     */
    private BroadcastsEntry.Entry copyEntry(BroadcastsEntry.Entry source) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(source);
            oos.close();
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            return (BroadcastsEntry.Entry) ois.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
            return source;
        }
    }

    private void checkStartPauseStatu() {
        if (isPlay) {
            // Playing shows the pause icon, paused shows the start icon.
            iv_start_pause.setImageResource(R.drawable.ic_radio_pause);
        } else {
            iv_start_pause.setImageResource(R.drawable.ic_radio_start);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops messages reaching the finished page, and cancelling the timer stops
        // further setProgress posts.
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to UMShareAPI so the share SDK receives the results of share
        // flows started from the share button.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
