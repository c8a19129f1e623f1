package com.telnozo.zero.third.menu.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.stubserver.StubServer;
import com.telnozo.tmain.ActivityWebDetail;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentHeadLineTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void theHeadlineTabListsItsColumnsNewsAndATapOpensTheDetail() throws Exception {
		// the news tab's sub-column "头条" as FragmentMultiColumnMenu gets it from the server
		ColumnItemEntry headline = null;
		for (ColumnItemEntry c : MenuUtils.getColumnEntry(1).list) {
			if (c.cid == 101) {
				headline = c;
			}
		}
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, FragmentHeadLine.newInstance(headline)).commitNow();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		int headers = list.getHeaderViewsCount();
		for (int i = 0; i < 200 && list.getAdapter().getCount() == headers; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(2, headers); // the pull-to-refresh frame, then the column's ad banner
		assertEquals(6, list.getAdapter().getCount() - headers);
		list.performItemClick(null, headers, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityWebDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("头条", next.getStringExtra("title"));
		assertEquals("m1001", ((MediaBean) next.getSerializableExtra("mediaBean")).getId());
	}
}
