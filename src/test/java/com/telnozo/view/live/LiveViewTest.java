package com.telnozo.view.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.base.player.PlayerVideo;
import com.base.widget.HorizontalListView;
import com.telnozo.sdk.media.MediaBean;
import com.telnozo.stubserver.StubServer;
import com.telnozo.tmain.fragment.FragmentLive;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** The live tab as MainActivity builds it: FragmentLive with the bottom column (menutype 100) as argument. */
	private static FragmentActivity liveTab() {
		ColumnItemEntry entry = new ColumnItemEntry();
		entry.cid = 2;
		entry.name = "直播";
		entry.menutype = 100;
		Bundle bundle = new Bundle();
		bundle.putSerializable("params_menu_type", entry);
		FragmentLive fragment = new FragmentLive();
		fragment.setArguments(bundle);
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return activity;
	}

	private static ListView waitForChannels(FragmentActivity activity) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.media_listview);
		for (int i = 0; i < 400 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	private static String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void liveTabListsTheChannelsAndATapOpensThePlayer() throws Exception {
		FragmentActivity activity = liveTab();
		ListView list = waitForChannels(activity);

		assertEquals("直播", ((TextView) activity.findViewById(R.id.up_title)).getText().toString());
		HorizontalListView columns = (HorizontalListView) activity.findViewById(R.id.column_listview);
		assertEquals(2, columns.getAdapter().getCount());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("新余新闻综合频道", title(list, 0));
		assertEquals("新余公共频道", title(list, 1));

		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerVideo.class.getName(), next.getComponent().getClassName());
		MediaBean bean = (MediaBean) next.getSerializableExtra("BEAN");
		assertEquals("xygg", bean.getId());
		assertEquals("http://media.example:5000/live/xygg.m3u8", bean.getUrls().get(0).getUrl());
		assertEquals(1, next.getIntExtra("MEDIAINDEX", -1));
		assertEquals(0, next.getIntExtra("COLUMNINDEX", -1));
	}

	@Test
	public void anotherColumnReplacesTheChannels() throws Exception {
		FragmentActivity activity = liveTab();
		ListView list = waitForChannels(activity);
		HorizontalListView columns = (HorizontalListView) activity.findViewById(R.id.column_listview);

		columns.getOnItemClickListener().onItemClick(columns, null, 1, 1);
		for (int i = 0; i < 200 && (list.getAdapter().getCount() == 0 || title(list, 0).startsWith("新余")); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(1, list.getAdapter().getCount());
		assertEquals("江西卫视", title(list, 0));
		assertTrue(list.isShown());
	}
}
