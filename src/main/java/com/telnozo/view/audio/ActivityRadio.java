/*
 * Shows a pull-to-refresh list of radio stations for the column passed in the intent, and opens
 * the player screen when a row is tapped. The list is fetched on a background task each time the
 * screen resumes or the user pulls down. Each result replaces broadcastsEntry and is pushed to the
 * adapter together with playRadioEntry. EventBus messages from the playback service set or clear
 * playRadioEntry so the adapter can mark the station that is playing.
 */
package com.telnozo.view.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.util.ActivityBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.cms.column.ColumnBean;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.xinyu.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

/**
 * 广播列表
 * 
 */
public class ActivityRadio extends ActivityBase {

	public static final String PARAM_COLUMNBEAN = "param_columnbean";

	public static final String TAG = ActivityRadio.class.getSimpleName();
	
	private Context mContext = this;
	
	private PullToRefreshListView mPullRefreshListView;
	private AudioListAdapter audioListAdapter;
	private ColumnBean columnBean;
	private BroadcastsEntry broadcastsEntry;
	private BroadcastsEntry.Entry playRadioEntry;//正在播放的广播
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, false);
		EventBus.getDefault().register(this);
		// A missing column ends the screen at once; the EventBus registration above is still
		// balanced by onDestroy, which runs after finish.
		columnBean =(ColumnBean)getIntent().getSerializableExtra(PARAM_COLUMNBEAN);
		if(columnBean == null){
			finish();
			return;
		}
		setContentView(R.layout.layout_audio_list);
		AudioManager audioManger = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
		audioManger.setMode(AudioManager.MODE_NORMAL);
		initTitle();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the player screen reloads the list and reapplies
		// the playing mark.
		new LoadRadioListTask(){}.execute();
	}

	private void initViews() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_audios);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new LoadRadioListTask(){}.execute();
			}
		});
		// broadcastsEntry is still null here, so the adapter starts with a count of zero until the
		// first task finishes.
		audioListAdapter = new AudioListAdapter(mContext,broadcastsEntry);
		mPullRefreshListView.setAdapter(audioListAdapter);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(broadcastsEntry == null || broadcastsEntry.list.size() == 0){
					return;
				}
				Intent intent = new Intent(mContext,ActivityPlayRadio.class);
				//pullrefresh listview头部有head个数未计算在内所以position需要减一
				intent.putExtra("params_entry_index", position-1);
				intent.putExtra("params_entry", (Serializable) broadcastsEntry.list);
				startActivity(intent);
				overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
			}
		});
	}

	private void initTitle() {
		TextView ibBack = (TextView) findViewById(R.id.back);
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//设置标题
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(columnBean.getTitle());
	}
	
	/**
	 * Each run shows a progress dialog and fetches the station list off the main thread. Back on
	 * the main thread it closes the dialog, ends the refresh animation and rebinds the adapter.
	 */
	private class LoadRadioListTask extends AsyncTask<Void, Void, BroadcastsEntry>{
		private ProgressHUD _pdPUD;
		@Override
		protected BroadcastsEntry doInBackground(Void... params) {
			return AudioUtils.getAudioList();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}
		
		@Override
		protected void onPostExecute(BroadcastsEntry result) {
			super.onPostExecute(result);
			if(_pdPUD != null){
				_pdPUD.dismiss();
			}
			mPullRefreshListView.onRefreshComplete();
			broadcastsEntry = result;
			// Passing playRadioEntry again lets the adapter find the playing station's row in the
			// new list.
			audioListAdapter.setData(broadcastsEntry,playRadioEntry);
		}
	}
	
	/**
	 * EventBus方法
	 * @param actiontag
	 */
	public void onEventMainThread(EventAction actiontag) {
		if("e_message_radio_jump_shake".equalsIgnoreCase(actiontag.getMessageTag())){
			finish();
		}else if("e_message_radio_start".equalsIgnoreCase(actiontag.getMessageTag())){
			//开始播放广播，显示正长播放的item。
			playRadioEntry = (BroadcastsEntry.Entry) actiontag.getIntent().getSerializableExtra(AudioPlayService.PARAM_BROADCAST_ENTRY);
			if(audioListAdapter != null){
				audioListAdapter.setData(broadcastsEntry,playRadioEntry);
			}
		}else if("e_message_radio_close".equalsIgnoreCase(actiontag.getMessageTag())){
			// Clearing the entry makes the adapter hide the playing animation on every row.
			playRadioEntry = null;
			audioListAdapter.setData(broadcastsEntry,playRadioEntry);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
