package com.telnozo.view.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.player.PlayerVideo;
import com.base.widget.HorizontalListView;
import com.telnozo.sdk.media.MediaBean;
import com.telnozo.stubserver.StubServer;
import com.telnozo.tmain.fragment.FragmentVod;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VodViewTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The VOD tab as MainActivity builds it: FragmentVod with the bottom column (menutype 200) as argument. */
	private static FragmentActivity vodTab() throws Exception {
		ColumnItemEntry entry = new ColumnItemEntry();
		entry.cid = 3;
		entry.name = "点播";
		entry.menutype = 200;
		Bundle bundle = new Bundle();
		bundle.putSerializable("params_menu_type", entry);
		FragmentVod fragment = new FragmentVod();
		fragment.setArguments(bundle);
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		final ListView list = (ListView) activity.findViewById(R.id.media_listview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		return activity;
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void aSeriesOpensItsDetailAndAnEpisodeGoesToThePlayer() throws Exception {
		FragmentActivity activity = vodTab();
		final ListView list = (ListView) activity.findViewById(R.id.media_listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("仙女湖传说", text(list, 0, R.id.title));

		HorizontalListView columns = (HorizontalListView) activity.findViewById(R.id.column_listview);
		assertEquals(3, columns.getAdapter().getCount());
		columns.getOnItemClickListener().onItemClick(columns, null, 1, 1);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("钢城岁月", text(list, 0, R.id.title));

		list.performItemClick(null, 0, 0);
		final ListView episodes = (ListView) activity.findViewById(R.id.detail_group_listview);
		waitFor(() -> episodes.getAdapter().getCount() > 0);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(episodes.isShown());
		assertEquals("钢城岁月", ((TextView) activity.findViewById(R.id.detail_item_title)).getText().toString());
		assertEquals("吴导", ((TextView) activity.findViewById(R.id.detail_item_director)).getText().toString());
		assertEquals(4, episodes.getAdapter().getCount());
		assertEquals("2  第2集", text(episodes, 1, R.id.text));
		TextView collect = (TextView) activity.findViewById(R.id.detail_collect);
		assertEquals("收藏", collect.getText().toString());
		collect.performClick();
		assertEquals("已收藏", collect.getText().toString());
		collect.performClick();
		assertEquals("收藏", collect.getText().toString());

		episodes.performItemClick(null, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerVideo.class.getName(), next.getComponent().getClassName());
		assertEquals("v2101", ((MediaBean) next.getSerializableExtra("BEAN")).getId());
		assertEquals(2, next.getIntExtra("SERIAL", 0));
	}

	@Test
	public void searchFindsAProgrammeOnceAndSaysWhenNothingMatches() throws Exception {
		FragmentActivity activity = vodTab();
		activity.findViewById(R.id.search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView results = (ListView) activity.findViewById(R.id.listview);
		assertTrue(activity.findViewById(R.id.search_key).isShown());

		// "gcsy" is a pinyin key: it is looked up as title, actor, director and pinyin, and the
		// programme found by pinyin is shown once
		((EditText) activity.findViewById(R.id.search_key)).setText("gcsy");
		activity.findViewById(R.id.search_btn).performClick();
		waitFor(() -> results.getAdapter().getCount() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("钢城岁月", text(results, 0, R.id.title));

		// back to the list and into search again: the same key finds the programme again
		activity.findViewById(R.id.drawer_change_btn).performClick();
		activity.findViewById(R.id.search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) activity.findViewById(R.id.search_key)).setText("gcsy");
		activity.findViewById(R.id.search_btn).performClick();
		waitFor(() -> results.getAdapter().getCount() > 0);
		assertEquals("钢城岁月", text(results, 0, R.id.title));

		((EditText) activity.findViewById(R.id.search_key)).setText("赵强");
		activity.findViewById(R.id.search_btn).performClick();
		waitFor(() -> results.getAdapter().getCount() > 0);
		assertEquals("老街笑事", text(results, 0, R.id.title));

		((EditText) activity.findViewById(R.id.search_key)).setText("没有这个节目");
		activity.findViewById(R.id.search_btn).performClick();
		final View nodata = ((View) results.getParent()).findViewById(R.id.nodata);
		waitFor(() -> nodata.getVisibility() == View.VISIBLE);
		assertEquals(0, results.getAdapter().getCount());
		assertEquals(View.VISIBLE, nodata.getVisibility());
	}
}
