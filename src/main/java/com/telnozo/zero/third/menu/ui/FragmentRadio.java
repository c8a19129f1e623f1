/*
 * Lists radio broadcasts in a pull-to-refresh list and opens the player when one is tapped.
 * LoadRadioListTask fetches the list through AudioUtils.getAudioList on every resume and every
 * pull, stores it in broadcastsEntry and pushes it to the adapter together with the entry
 * currently playing. After each load it posts a status request. EventBus start, close, stop and
 * reply events then keep playRadioEntry current, so the adapter can mark the playing broadcast.
 * EventBus registration spans onCreate to onDestroy.
 */
package com.telnozo.zero.third.menu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.tmain.fragment.FragmentBase;
import com.telnozo.view.audio.ActivityPlayRadio;
import com.telnozo.view.audio.AudioListAdapter;
import com.telnozo.view.audio.AudioUtils;
import com.telnozo.view.audio.BroadcastsEntry;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

/**
 * 广播
 */
public class FragmentRadio extends FragmentBase {
    private static final String TAG = FragmentRadio.class.getSimpleName();
    private Context mContext;
    private View v;
    private PullToRefreshListView mPullRefreshListView;
    private BroadcastsEntry broadcastsEntry;
    private AudioListAdapter audioListAdapter;
    private static final String LASTBROADRADIO = "lastbroadradio";
    /**
     * The broadcast currently reported as playing, or null after a close or stop event; it is
     * passed along with the list on every adapter update.
     */
    private BroadcastsEntry.Entry playRadioEntry;

    private ColumnItemEntry columnItemEntry;

    /**
     * The entry is set directly and also kept in the arguments, so onCreate can restore it after
     * the fragment is recreated.
     */
    public static FragmentRadio newInstance(
            ColumnItemEntry columnItemEntry) {
        FragmentRadio newFragment = new FragmentRadio();
        newFragment.columnItemEntry = columnItemEntry;
        Bundle args = new Bundle();
        args.putSerializable("params_menu_type", columnItemEntry);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            columnItemEntry = (ColumnItemEntry) bundle
                    .getSerializable("params_menu_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The view is inflated once and reused; it is detached from any earlier parent because a
        // view can have only one parent.
        if (v == null) {
            v = inflater.inflate(R.layout.layout_fragment_radio_list, container, false);
            initTitle(v);
            initViews(v);
        }

        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }

        return v;
    }

    private void initTitle(View view) {
    }

    private void initViews(View view) {
        mPullRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.lv_audios);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                new LoadRadioListTask() {
                }.execute();

            }
        });
        // The adapter starts with whatever broadcastsEntry holds, which is null before the first
        // load, and is refilled through setData when each load finishes.
        audioListAdapter = new AudioListAdapter(mContext, broadcastsEntry);
        mPullRefreshListView.setAdapter(audioListAdapter);

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps before a load completes, or on an empty list, do nothing.
                if (broadcastsEntry == null || broadcastsEntry.list.size() == 0) {
                    return;
                }
                // 列表头占一个位置
                Intent intent = new Intent(mContext, ActivityPlayRadio.class);
                // Positions count the header row, so the first broadcast, at position 1, is sent
                // as index 0.
                intent.putExtra("params_entry_index", position - 1);
                // The full list travels with the index and is cast to Serializable to fit the
                // intent extra.
                intent.putExtra("params_entry",
                        (Serializable) broadcastsEntry.list);
                startActivity(intent);
                getActivity().overridePendingTransition(
                        R.anim.fragment_slide_right_enter,
                        R.anim.fragment_slide_left_exit);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume also re-requests the playing status, because every load ends by
        // posting that request.
        new LoadRadioListTask() {
        }.execute();
    }

    public void onEventMainThread(EventAction actiontag) {

        // Start and reply events carry the playing entry under "broadcastEntry", while close and
        // stop events clear it; each one refreshes the adapter if it exists.
        if ("e_message_radio_start".equalsIgnoreCase(actiontag.getMessageTag())) {

            playRadioEntry = (BroadcastsEntry.Entry) actiontag.getIntent()
                    .getSerializableExtra("broadcastEntry");
            if (audioListAdapter != null)
                audioListAdapter.setData(broadcastsEntry, playRadioEntry);

        } else if ("e_message_radio_close".equalsIgnoreCase(actiontag
                .getMessageTag())
                || "e_message_stop_audio_service".equalsIgnoreCase(actiontag
                .getMessageTag())) {

            playRadioEntry = null;
            if (audioListAdapter != null)
                audioListAdapter.setData(broadcastsEntry, playRadioEntry);
        } else if ("e_message_reply_radio_statu".equalsIgnoreCase(actiontag
                .getMessageTag())) {
            playRadioEntry = (BroadcastsEntry.Entry) actiontag.getIntent()
                    .getSerializableExtra("broadcastEntry");
            if (audioListAdapter != null)
                audioListAdapter.setData(broadcastsEntry, playRadioEntry);
        }
    }

    private class LoadRadioListTask extends
            AsyncTask<Void, Void, BroadcastsEntry> {

        @Override
        protected BroadcastsEntry doInBackground(Void... arg0) {
            return AudioUtils.getAudioList();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPullRefreshListView.demo();
        }

        @Override
        protected void onPostExecute(BroadcastsEntry result) {
            super.onPostExecute(result);
            // Ends the pull-to-refresh state whether or not the fetch returned data.
            mPullRefreshListView.onRefreshComplete();

            // A null result replaces the previous list rather than keeping it.
            broadcastsEntry = result;
            audioListAdapter.setData(broadcastsEntry, playRadioEntry);

            // Asks for the playing state; the answer arrives as e_message_reply_radio_statu and
            // sets playRadioEntry in onEventMainThread.
            EventBus.getDefault().post(
                    new EventAction(null, "e_message_get_radio_statu"));

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onOpenMenu() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate, so events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

}
