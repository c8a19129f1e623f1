package com.telnozo.zero.third.menu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.sdk.fuyao.TestAccounts;
import com.telnozo.stubserver.StubServer;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.neighbor.NeighborEntry;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitySwitchStationTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void servedStationsAreListedAndOpenTheSwitch() throws Exception {
		ActivitySwitchStation activity = Robolectric.buildActivity(ActivitySwitchStation.class).setup().get();
		final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_stations)).getRefreshableView();
		final int headers = list.getHeaderViewsCount();
		TestAccounts.idleUntil(() -> list.getAdapter().getCount() > headers);

		assertEquals(2, list.getAdapter().getCount() - headers);
		android.view.View row = list.getAdapter().getView(headers + 1, null, list);
		assertEquals("分宜广电", ((TextView) row.findViewById(R.id.tv_left_name)).getText().toString());
		row.findViewById(R.id.ll_item).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivitySwitchStationDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("分宜广电", ((NeighborEntry) next.getSerializableExtra("entry")).appname);

		EventBus.getDefault().post(new EventAction(null, "e_message_switch_station"));
		TestAccounts.idleUntil(() -> activity.isFinishing());
		assertTrue(activity.isFinishing());
	}
}
