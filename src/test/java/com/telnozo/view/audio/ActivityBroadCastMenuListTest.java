package com.telnozo.view.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telnozo.stubserver.StubServer;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.xinyu.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ActivityBroadCastMenuListTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** Takes the replay request that the list sends to the player screen. */
	public static class Replays {
		final List<Intent> asked = new ArrayList<Intent>();

		public void onEventMainThread(EventAction action) {
			if ("e_message_radio_replay".equals(action.getMessageTag())) {
				asked.add(action.getIntent());
			}
		}
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theProgrammeListShowsADayAndReplaysAPastProgramme() throws Exception {
		// as the player screen's menu button opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBroadCastMenuList.class);
		intent.putExtra("params_brodcast", (Serializable) AudioUtils.getAudioList().list);
		intent.putExtra("params_brodcast_index", 0);
		ActivityBroadCastMenuList activity = Robolectric.buildActivity(ActivityBroadCastMenuList.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_programs);
		for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals("新余新闻广播", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("新闻早班车", text(row(list, 1), R.id.tv_name));
		assertEquals("06:00-08:00", text(row(list, 1), R.id.tv_time));

		// yesterday's programmes are all over and can be heard again
		((RadioButton) activity.findViewById(R.id.rb_last_day)).setChecked(true);
		assertEquals(7, list.getAdapter().getCount());
		View second = row(list, 1);
		assertEquals(View.VISIBLE, second.findViewById(R.id.tv_radio_statu).getVisibility());
		assertEquals(activity.getString(R.string.st_text105), text(second, R.id.tv_radio_statu));

		Replays replays = new Replays();
		EventBus.getDefault().register(replays);
		try {
			second.findViewById(R.id.tv_radio_statu).performClick();
		} finally {
			EventBus.getDefault().unregister(replays);
		}
		assertEquals(1, replays.asked.size());
		@SuppressWarnings("unchecked")
		List<ProgramEntry.Entry> programmes = (List<ProgramEntry.Entry>) replays.asked.get(0).getSerializableExtra("param_entry_reply_entry");
		ProgramEntry.Entry chosen = programmes.get(replays.asked.get(0).getIntExtra("param_entry_reply_index", -1));
		assertEquals("新闻早班车", chosen.title);
		assertTrue(chosen.etime * 1000L < System.currentTimeMillis());
		assertTrue(chosen.url.endsWith("/radio/fm1_" + chosen.stime + ".m3u8"));
		assertTrue(activity.isFinishing());
	}
}
