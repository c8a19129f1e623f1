package com.telnozo.view.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.player.DetailManager;
import com.base.player.DetailProvider;
import com.base.player.PlayerVideo;
import com.telnozo.sdk.fuyao.TestAccounts;
import com.telnozo.sdk.media.MediaBean;
import com.telnozo.sdk.media.MediaManager;
import com.telnozo.stubserver.StubServer;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.xinyu.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.Serializable;
import java.time.Duration;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlayRadioTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** The player screen as the radio list opens it, and the audio service it starts. */
	private static ActivityPlayRadio open(List<BroadcastsEntry.Entry> stations, int index) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlayRadio.class);
		intent.putExtra("params_entry_index", index);
		intent.putExtra("params_entry", (Serializable) stations);
		ActivityPlayRadio activity = Robolectric.buildActivity(ActivityPlayRadio.class, intent).setup().get();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!AudioPlayService.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		Robolectric.buildService(AudioPlayService.class, service).create().startCommand(0, 1);
		// the screen tells the service what to play a second after starting it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TextView programme = (TextView) activity.findViewById(R.id.tv_title);
		for (int i = 0; i < 200 && programme.getText().length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	private static int icon(ActivityPlayRadio activity) {
		return shadowOf(((ImageView) activity.findViewById(R.id.iv_start_pause)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aStationPlaysInTheBackgroundServiceWithItsProgramme() throws Exception {
		List<BroadcastsEntry.Entry> stations = AudioUtils.getAudioList().list;
		ActivityPlayRadio activity = open(stations, 1);

		assertEquals("新余交通音乐广播", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		List<ShadowLog.LogItem> played = ShadowLog.getLogsForTag("AudioPlayer");
		assertEquals("playAudio:http://media.example:5000/radio/fm2.m3u8", played.get(played.size() - 1).msg);
		assertEquals(R.drawable.ic_radio_pause, icon(activity));
		Notification note = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("新余交通音乐广播", ((TextView) note.bigContentView.apply(activity, new FrameLayout(activity))
				.findViewById(R.id.tv_title)).getText().toString());

		// the programme on air now, from the station's programme list
		long now = System.currentTimeMillis() / 1000;
		String onAir = "";
		for (ProgramEntry.Entry p : AudioUtils.getAudioProgramList("fm2", now - 86400, now + 86400).list) {
			if (p.stime <= now && now <= p.etime) {
				onAir = p.title;
			}
		}
		assertEquals(onAir, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

		activity.findViewById(R.id.iv_start_pause).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.ic_radio_start, icon(activity));
	}

	@Test
	public void eachReplayedProgrammePlaysItsRecordingAndTheStationKeepsItsLiveStream() throws Exception {
		List<BroadcastsEntry.Entry> stations = AudioUtils.getAudioList().list;
		ActivityPlayRadio activity = open(stations, 0);
		long now = System.currentTimeMillis() / 1000;
		List<ProgramEntry.Entry> past = AudioUtils.getAudioProgramList("fm1", now - 2 * 86400, now - 86400).list;

		for (int index = 1; index <= 2; index++) {
			// as the programme list asks for a replay
			Intent replay = new Intent();
			replay.putExtra("param_entry_reply_entry", (Serializable) past);
			replay.putExtra("param_entry_reply_index", index);
			EventBus.getDefault().post(new EventAction(replay, "e_message_radio_replay"));
			shadowOf(Looper.getMainLooper()).idle();
			List<ShadowLog.LogItem> played = ShadowLog.getLogsForTag("AudioPlayer");
			assertEquals("playAudio:" + past.get(index).url, played.get(played.size() - 1).msg);
		}
		assertEquals("http://media.example:5000/radio/fm1.m3u8", stations.get(0).url);
	}

	@Test
	public void aStationTheServerDoesNotKnowHasNoProgrammes() throws Exception {
		List<BroadcastsEntry.Entry> stations = AudioUtils.getAudioList().list;
		stations.get(0)._id = "fm404";
		ActivityPlayRadio activity = open(stations, 0);

		assertEquals(activity.getString(R.string.st_text111), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("", ((TextView) activity.findViewById(R.id.tv_sub_title)).getText().toString());
	}

	@Test
	public void aLikeAsksForASignInAndThenCountsOne() throws Exception {
		List<BroadcastsEntry.Entry> stations = AudioUtils.getAudioList().list;
		int likes = stations.get(0).assistcount;
		ActivityPlayRadio activity = open(stations, 0);
		TextView count = (TextView) activity.findViewById(R.id.tv_zan_number);
		assertEquals(String.valueOf(likes), count.getText().toString());

		activity.findViewById(R.id.iv_zan).performClick();
		assertEquals("com.telnozo.sdk.fuyao.login.LoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(String.valueOf(likes), count.getText().toString());

		TestAccounts.signInNew();
		activity.findViewById(R.id.iv_zan).performClick();
		TestAccounts.idleUntil(() -> !count.getText().toString().equals(String.valueOf(likes)));
		assertEquals(String.valueOf(likes + 1), count.getText().toString());
		assertEquals(likes + 1, AudioUtils.getAudioList().list.get(0).assistcount);
	}

	@Test
	public void aVideoStopsTheRadio() throws Exception {
		ActivityPlayRadio activity = open(AudioUtils.getAudioList().list, 0);
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());

		MediaBean channel = MediaManager.get(11, null, null, null, null, null, null, null, null, null, null, 0, 50, "zh").getList().get(0);
		DetailProvider provider = new DetailProvider();
		provider.urlBeanList.addAll(channel.getUrls());
		DetailManager.getInstance().setDetailProvider(provider);
		Intent video = new Intent(activity, PlayerVideo.class);
		video.putExtra("BEAN", channel);
		Robolectric.buildActivity(PlayerVideo.class, video).setup();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(shadowOf(notifications).getNotification(1));
	}
}
