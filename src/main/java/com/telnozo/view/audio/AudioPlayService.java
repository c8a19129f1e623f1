/*
 * Keeps one station playing in the background, driven by EventBus messages and by the buttons of
 * an ongoing notification. A play or change request stores the chosen entry, the whole list and
 * its index, and rebuilds the AudioPlayer only when the index or stream URL differs. Each start,
 * pause or resume redraws the notification and posts a matching event so screens can update. A
 * status request is answered with a sticky event. Closing from the notification, or a stop
 * message, releases the player, removes the notification and stops the service.
 */
package com.telnozo.view.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.telnozo.view.fuyao.EventAction;
import com.telnozo.xinyu.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * 电台播放service
 */
public class AudioPlayService extends Service {
	public static final String TAG = AudioPlayService.class.getSimpleName();
	
	public static final String PARAM_BROADCAST_ENTRY = "broadcastEntry";
	public static final String PARAM_BROADCAST_ENTRYS = "broadcastEntries";
	public static final String PARAM_BROADCAST_ENTRY_INDEX = "broadcastEntrieIndex";
	
	public static final String PARAM_BRODCAST_IS_PLAY = "param_brodcast_is_play";
	
	
	/**
	 * Action of the broadcast sent by the notification buttons; the extra under
	 * PARAM_STATUS_BAR_RADIO_CLICK tells play/pause apart from close.
	 */
	public static final String STATUS_BAR_RADIO_CLICK = "status_bar_radio_click";
	public static final String PARAM_STATUS_BAR_RADIO_CLICK = "param_status_bar_radio_click";
	public static final String STATUS_BAR_RADIO_CLICK_START_PAUSE = "status_bar_radio_click_start_pause";
	public static final String STATUS_BAR_RADIO_CLICK_CLOSE = "status_bar_radio_click_close";
	
	private AudioPlayer audioPlayer;
	private BroadcastsEntry.Entry entry;
	private List<BroadcastsEntry.Entry> entries;
	private int entryIndex;
	/**
	 * Starts at -2 so it differs from any index a request can carry, including the -1 default used
	 * when the index extra is absent.
	 */
	private int currentIndex = -2;
	private NotificationManager notificationManager;
	private Bitmap notiyLargeBit;
	/**
	 * One fixed id, so each notify call replaces the previous notification instead of adding a new
	 * one.
	 */
	private int NOTIFICATION_ID = 1;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		EventBus.getDefault().register(this);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(STATUS_BAR_RADIO_CLICK);
		registerReceiver(onNotifyClickReceiver, intentFilter);
		
		init();
	}
	
	BroadcastReceiver onNotifyClickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String op = intent.getStringExtra(PARAM_STATUS_BAR_RADIO_CLICK);
			if(STATUS_BAR_RADIO_CLICK_START_PAUSE.equalsIgnoreCase(op)){
				checkStartPauseStatu();
			}else if(STATUS_BAR_RADIO_CLICK_CLOSE.equalsIgnoreCase(op)){
				stopAudio();
				// Posting radio_close lets the station list drop its playing mark.
				EventBus.getDefault().post(new EventAction(null, "e_message_radio_close"));
			}
			
		}
	};
	
	/**
	 * Does nothing until a player exists. Otherwise it flips between pause and resume, posts the
	 * pause or start event, and redraws the notification so its button matches the new state.
	 */
	private void checkStartPauseStatu(){
		if(audioPlayer != null){
			if(audioPlayer.isPlay()){
				audioPlayer.pause();
				EventBus.getDefault().post(new EventAction(null, "e_message_radio_pause"));
			}else{
				EventBus.getDefault().post(new EventAction(null, "e_message_radio_start"));
				audioPlayer.resume();
			}
			showAudioNotifycation();
		}
	}
	
	private void init(){
		notiyLargeBit = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_launcher);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
	
	private boolean isPlay(){
		return audioPlayer == null ? false : audioPlayer.isPlay();
	}
	
	
	private void playAudio(){
		if(audioPlayer == null){
			audioPlayer = new AudioPlayer(getApplicationContext());
		}
		// entry must already be set, since its url is read here; onEventMainThread assigns it
		// before calling this method.
		audioPlayer.playAudio(entry.url);	
		
		Intent intent = new Intent();
		intent.putExtra(PARAM_BROADCAST_ENTRY, entry);
		EventBus.getDefault().post(new EventAction(intent, "e_message_radio_start"));
		
		// Drawn after playAudio, so isPlay() is already true and the pause icon is shown.
		showAudioNotifycation();
	}
	
	/**
	 * 显示电台通知栏消息
	 */
	private void showAudioNotifycation(){
		RemoteViews bigView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.layout_audio_notifycation);
		bigView.setTextViewText(R.id.tv_title, entry.title);			 
		bigView.setTextViewText(R.id.tv_sub_title, entry.desc);						 
		if (isPlay()) {
			bigView.setImageViewResource(R.id.ib_start_pause, R.drawable.btn_radio_notify_pause_selector);
		}else{
			bigView.setImageViewResource(R.id.ib_start_pause, R.drawable.btn_radio_notify_start_selector);
		}
		
		//暂停或开始按钮点击事件
		Intent buttonIntent = new Intent(STATUS_BAR_RADIO_CLICK);
		buttonIntent.putExtra(PARAM_STATUS_BAR_RADIO_CLICK,STATUS_BAR_RADIO_CLICK_START_PAUSE);
		// Both intents share one action and differ only in extras, which PendingIntent matching
		// ignores; the request codes 0 and 1 keep the two buttons from sharing one pending intent.
		PendingIntent pendButtonIntent = PendingIntent.getBroadcast(this, 0, buttonIntent,0);
		bigView.setOnClickPendingIntent(R.id.ib_start_pause, pendButtonIntent);
		//关闭按钮点击事件
        buttonIntent = new Intent(STATUS_BAR_RADIO_CLICK);
        buttonIntent.putExtra(PARAM_STATUS_BAR_RADIO_CLICK,STATUS_BAR_RADIO_CLICK_CLOSE);
        pendButtonIntent = PendingIntent.getBroadcast(this, 1, buttonIntent,1);
        bigView.setOnClickPendingIntent(R.id.iv_close, pendButtonIntent);
		
		Notification note = new Notification.Builder(this).setContentTitle("")
						 .setContentText("").setSmallIcon(R.drawable.ic_app_launcher)
						 .setLargeIcon(notiyLargeBit)
						 .setAutoCancel(false).setPriority(Notification.PRIORITY_HIGH).build();
		note.bigContentView = bigView;
		// The ongoing flag keeps the notification from being swiped away while a station is
		// loaded.
		note.flags |= Notification.FLAG_ONGOING_EVENT;
		notificationManager.notify(NOTIFICATION_ID, note);
	}
	
	/**
	 * EventBus方法
	 * @param actiontag
	 */
	public void onEventMainThread(EventAction actiontag) {
		if("e_message_play_a_audio".equalsIgnoreCase(actiontag.getMessageTag())
				|| "e_message_change_audio_program".equalsIgnoreCase(actiontag.getMessageTag())){
			BroadcastsEntry.Entry oldEntry = entry;
			entry = (BroadcastsEntry.Entry) actiontag.getIntent().getSerializableExtra(PARAM_BROADCAST_ENTRY);
			entries = (List<BroadcastsEntry.Entry>) actiontag.getIntent().getSerializableExtra(PARAM_BROADCAST_ENTRYS);
			entryIndex = actiontag.getIntent().getIntExtra(PARAM_BROADCAST_ENTRY_INDEX, -1);
			// A station is only restarted when the index or stream changes, so sending the same
			// station again does not interrupt playback.
			if(currentIndex != entryIndex || oldEntry == null || !TextUtils.equals(oldEntry.url, entry.url)){
				currentIndex = entryIndex;
				if(audioPlayer != null){
					audioPlayer.stop();
					audioPlayer = null;
				}
				playAudio();
			}
		}else if("e_message_stop_audio_service".equalsIgnoreCase(actiontag.getMessageTag())){
			stopAudio();
		}else if("e_message_get_radio_statu".equalsIgnoreCase(actiontag.getMessageTag())){
			boolean isPlay = false;
			if(audioPlayer != null){
				isPlay = audioPlayer.isPlay();
			}
			BroadcastsEntry.Entry replyEntry = entry;
			if(!isPlay){//没有播放广播即为所为entry
				// When nothing is playing, the reply carries no entry; the stored entry is kept
				// for later notification redraws.
				replyEntry = null;
			}
			Intent intent = new Intent();
			intent.putExtra(PARAM_BROADCAST_ENTRY, replyEntry);
			intent.putExtra(PARAM_BRODCAST_IS_PLAY, isPlay);
			// Sticky, so a subscriber that registers after this post still receives the latest
			// status.
			EventBus.getDefault().postSticky(new EventAction(intent, "e_message_reply_radio_statu"));
		}else if("e_message_pause_a_audio".equalsIgnoreCase(actiontag.getMessageTag())
				|| "e_message_resume_a_audio".equalsIgnoreCase(actiontag.getMessageTag())){
			startPauseAudio();
		}else if("e_message_enter_radio_detail".equalsIgnoreCase(actiontag.getMessageTag())){
			enterRadioDetail();
		}
	}
	
	private void enterRadioDetail(){
		Intent intent = new Intent(getApplicationContext(),ActivityPlayRadio.class);
		// Starting an activity from a service context needs the new-task flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Uses the same extra keys as the station list's row click, so the player screen opens on
		// the last requested station.
		intent.putExtra("params_entry_index", entryIndex);
		intent.putExtra("params_entry", (Serializable) entries);
		startActivity(intent);
	}
	
	
	/**
	 * 暂停或者开始播放电台
	 */
	private void startPauseAudio(){
		checkStartPauseStatu();
	}
	
	/**
	 * 停止播放电台
	 */
	private void stopAudio(){
		if(audioPlayer != null){
			audioPlayer.stop();
			audioPlayer = null;
		}
		notificationManager.cancel(NOTIFICATION_ID);
		// Stops the service after the player and notification are released; onDestroy then
		// unregisters the listeners.
		stopSelf();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()");
		EventBus.getDefault().unregister(this);
		if(onNotifyClickReceiver != null){
			unregisterReceiver(onNotifyClickReceiver);
		}
		notificationManager.cancel(NOTIFICATION_ID);
	}
	
	@Override
	public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, 1, startId);
    }
}
