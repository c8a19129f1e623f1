package com.telnozo.zero.third.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.telnozo.start.AppDriver;
import com.telnozo.stubserver.StubServer;
import com.telnozo.xinyu.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void backOnTheVodTabsDetailReturnsToItsList() throws Exception {
		AppDriver app = new AppDriver();
		app.launch();
		app.tap("点播");
		app.tap("电视剧");
		app.tap("钢城岁月");
		// an open drawer closes first; the detail stays beneath it
		app.tap("ib_menu");
		assertTrue(app.texts().contains("个人中心"));
		app.back();
		assertFalse(app.texts().contains("个人中心"));
		assertFalse(app.current().findViewById(R.id.media_listview).isShown());
		app.back();

		assertTrue(app.current().findViewById(R.id.media_listview).isShown());
		assertNull(ShadowToast.getTextOfLatestToast());
		// on the list, back is the main screen's again
		app.back();
		assertEquals(app.current().getString(R.string.st_exit), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theHomePagesHeadlineRowGivesItsItemsWidth() throws Exception {
		ArrayList<View> titles = new ArrayList<View>();
		new AppDriver().launch().getWindow().getDecorView().findViewsWithText(titles, "头条", View.FIND_VIEWS_WITH_TEXT);
		View row = (View) titles.get(0).getParent().getParent();
		GridView grid = (GridView) row.findViewById(R.id.middle_grid);

		assertTrue(grid.getChildAt(0).getWidth() > 0);
	}
}
