package com.telnozo.zero.third.menu.ui;

import static com.telnozo.weilive.LiveTestHelp.findText;
import static com.telnozo.weilive.LiveTestHelp.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telnozo.stubserver.StubServer;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.model.MenuType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentLitChiWeLiveTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void theListFollowsTheChosenTypeAndSectionAndSaysWhenNothingIsOn() throws Exception {
		// a column of listtype 21, opened as the app opens a second-level column
		ColumnItemEntry column = new ColumnItemEntry();
		column.name = "荔枝直播";
		column.menutype = 300;
		column.listtype = 21;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTwoStageColumn.class)
				.putExtra(ActivityTwoStageColumn.PARAM_COLUMN, column);
		final View root = Robolectric.buildActivity(ActivityTwoStageColumn.class, intent).setup().get()
				.getWindow().getDecorView();
		assertTrue(idleUntil(() -> findText(root, "仙女湖音乐节现场") != null && findText(root, "美食") != null));

		findText(root, "预告").performClick();
		assertTrue(idleUntil(() -> findText(root, "仙女湖音乐节现场") == null));
		assertTrue(findText(root, "明晚篮球赛预告") != null);
		assertEquals(View.GONE, root.findViewById(R.id.ll_lizhi_no_live).getVisibility());

		findText(root, "美食").performClick();
		assertTrue(idleUntil(() -> findText(root, "明晚篮球赛预告") == null));
		assertEquals(View.VISIBLE, root.findViewById(R.id.ll_lizhi_no_live).getVisibility());
	}

	@Test
	public void theListScreenLoadsTheColumnItIsGiven() throws Exception {
		ColumnItemEntry column = new ColumnItemEntry();
		column.cid = 102;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLitchiWeliveList.class)
				.putExtra(MenuType.PARAMS_MENU_TYPE, column);
		final ListView list = (ListView) Robolectric.buildActivity(ActivityLitchiWeliveList.class, intent).setup().get()
				.findViewById(R.id.listview);

		assertTrue(idleUntil(() -> list.getAdapter().getCount() > 0));
		assertEquals(MenuUtils.getMediaEntry(102, 0, 100).list.size(), list.getAdapter().getCount());
	}
}
