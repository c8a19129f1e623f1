package com.telnozo.zero.third.menu.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.stubserver.StubServer;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.model.MediaItemEntry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentSingeViewTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void aSpecialInTheListOpensTheSpecialPage() throws Exception {
		// the news tab's sub-column "专题" (single-picture list) as FragmentMultiColumnMenu gets it
		ColumnItemEntry specials = null;
		for (ColumnItemEntry c : MenuUtils.getColumnEntry(1).list) {
			if (c.cid == 104) {
				specials = c;
			}
		}
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, FragmentSingeView.newInstance(specials)).commitNow();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		int headers = list.getHeaderViewsCount();
		for (int i = 0; i < 200 && list.getAdapter().getCount() == headers; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(1, headers); // the pull-to-refresh frame only: this column has no ads
		assertEquals(1, list.getAdapter().getCount() - headers);
		list.performItemClick(null, headers, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityNewsSpecial.class.getName(), next.getComponent().getClassName());
		assertEquals("m1031", ((MediaItemEntry) next.getSerializableExtra("params_menu_media_type")).mid);
	}
}
