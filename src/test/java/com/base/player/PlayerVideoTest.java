package com.base.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnozo.cms.column.ColumnBean;
import com.telnozo.sdk.column.ColumnManager;
import com.telnozo.sdk.epg.EPGBean;
import com.telnozo.sdk.media.MediaBean;
import com.telnozo.sdk.media.MediaManager;
import com.telnozo.sdk.soap.SoapClient;
import com.telnozo.stubserver.StubServer;
import com.telnozo.xinyu.R;

import net.dortatra.sunniplayer.MediaPlayerManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PlayerVideoTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/**
	 * Lets the player's own fetches answer before the test ends: an answer that came after it
	 * would lay the screen out in the next test, or leave its fetch manager waiting for it.
	 */
	@After
	public void letFetchesAnswer() throws Exception {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The player as LiveMediaView starts it for the first channel of the first live column. */
	private static PlayerVideo playFirstChannel() throws Exception {
		waitFor(() -> !SoapClient.getEpgs().isEmpty());
		ArrayList<ColumnBean> columns = ColumnManager.get(2);
		MediaBean channel = MediaManager.get(columns.get(0).getId(), null, null, null, null, null, null, null, null, null,
				null, 0, 50, null).getList().get(0);
		DetailProvider provider = new DetailProvider();
		provider.urlBeanList.addAll(channel.getUrls());
		DetailManager.getInstance().setDetailProvider(provider);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerVideo.class);
		intent.putExtra("BEAN", channel);
		intent.putExtra("COLUMNBEAN", columns);
		intent.putExtra("COLUMNINDEX", 0);
		intent.putExtra("MEDIAINDEX", 0);
		PlayerVideo player = Robolectric.buildActivity(PlayerVideo.class, intent).setup().get();
		waitFor(() -> !ShadowLog.getLogsForTag("MediaPlayerManager").isEmpty() && MediaPlayerManager.getManager().isPlaying());
		return player;
	}

	private static String lastPlayed() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MediaPlayerManager");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void aChannelStartsPlaying() throws Exception {
		PlayerVideo player = playFirstChannel();

		assertTrue(MediaPlayerManager.getManager().isPlaying());
		assertEquals("startPlay http://media.example:5000/live/xyxw.m3u8", lastPlayed());
		assertEquals("新余新闻综合频道", ((TextView) player.findViewById(R.id.player_title)).getText().toString());
		assertEquals(View.GONE, player.findViewById(R.id.player_loading).getVisibility());
	}

	@Test
	public void theProgrammeGuideListsTheDayAndPlaysBackAProgramme() throws Exception {
		PlayerVideo player = playFirstChannel();
		player.findViewById(R.id.playback_select).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View guide = popup.getContentView();
		final ListView epg = (ListView) guide.findViewById(R.id.player_playback_epg_listview);
		waitFor(() -> epg.getAdapter().getCount() > 0);

		assertTrue(popup.isShowing());
		assertEquals(9, epg.getAdapter().getCount());
		assertEquals("06:00-07:00  早间新闻",
				((TextView) epg.getAdapter().getView(1, null, epg).findViewById(R.id.text)).getText().toString());
		assertEquals(View.GONE, guide.findViewById(R.id.nodata).getVisibility());

		EPGBean news = ((EPGAdapter) epg.getAdapter()).getmEPGList().get(1);
		epg.performItemClick(null, 1, 1);
		waitFor(() -> lastPlayed().contains("playseek"));

		assertEquals("startPlay http://media.example:5000/live/xyxw.m3u8&playseek=" + news.getUtc() / 1000 + "-"
				+ news.getEndUtc() / 1000, lastPlayed());
		assertTrue(MediaPlayerManager.getManager().isPlaying());
	}

	@Test
	public void theGuideShowsTodayWhereTheLocalDateIsNotUtcs() throws Exception {
		TimeZone given = TimeZone.getDefault();
		// twelve hours from UTC, on the side where the local date is not UTC's date now
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(utcHour < 12 ? "Etc/GMT+12" : "Etc/GMT-12"));
		try {
			PlayerVideo player = playFirstChannel();
			player.findViewById(R.id.playback_select).performClick();
			final ListView epg = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
					.getContentView().findViewById(R.id.player_playback_epg_listview);
			waitFor(() -> epg.getAdapter().getCount() > 0);

			Calendar midnight = Calendar.getInstance();
			midnight.set(Calendar.HOUR_OF_DAY, 0);
			midnight.set(Calendar.MINUTE, 0);
			midnight.set(Calendar.SECOND, 0);
			midnight.set(Calendar.MILLISECOND, 0);
			assertEquals(midnight.getTimeInMillis(), ((EPGAdapter) epg.getAdapter()).getmEPGList().get(0).getUtc());
		} finally {
			TimeZone.setDefault(given);
		}
	}

	@Test
	public void anEpisodePlaysItsOwnStream() throws Exception {
		// as VodDetailView starts it for episode 3 of a series
		waitFor(() -> !SoapClient.getEpgs().isEmpty());
		MediaBean series = MediaManager.detail(22, "v2101", 0, 50, null, "zh");
		DetailProvider provider = new DetailProvider();
		provider.urlBeanList.addAll(series.getUrls());
		DetailManager.getInstance().setDetailProvider(provider);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerVideo.class);
		intent.putExtra("BEAN", series);
		intent.putExtra("SERIAL", 3);
		intent.putExtra("LASTPOS", 0);
		PlayerVideo player = Robolectric.buildActivity(PlayerVideo.class, intent).setup().get();
		waitFor(() -> !ShadowLog.getLogsForTag("MediaPlayerManager").isEmpty() && MediaPlayerManager.getManager().isPlaying());

		assertEquals("startPlay http://media.example:5000/vod/v2101_3.m3u8", lastPlayed());
		assertEquals("钢城岁月: 第3集", ((TextView) player.findViewById(R.id.player_title)).getText().toString());
	}
}
