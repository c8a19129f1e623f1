package com.telnozo.zero.third.menu.ui;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.sdk.fuyao.TestAccounts;
import com.telnozo.stubserver.StubServer;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentNoImageListTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void theColumnsNewsShowAsRowsOfTheList() throws Exception {
		// the news tab's sub-column "快讯" (no-image list) as FragmentMultiColumnMenu gets it
		ColumnItemEntry flash = null;
		for (ColumnItemEntry c : MenuUtils.getColumnEntry(1).list) {
			if (c.cid == 106) {
				flash = c;
			}
		}
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, FragmentNoImageList.newInstance(flash)).commitNow();
		final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		final int headers = list.getHeaderViewsCount();
		TestAccounts.idleUntil(() -> list.getChildCount() > headers);

		// the rows are laid out on the screen, not only held by the adapter
		assertEquals(3, list.getChildCount() - headers);
		assertEquals("市区新增两条公交线路", ((TextView) list.getChildAt(headers).findViewById(R.id.title)).getText().toString());
	}
}
