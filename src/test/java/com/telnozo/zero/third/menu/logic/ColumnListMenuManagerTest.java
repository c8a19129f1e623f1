package com.telnozo.zero.third.menu.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telnozo.stubserver.StubServer;
import com.telnozo.zero.third.menu.model.ColumnEntry;
import com.telnozo.zero.third.menu.model.MenuType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColumnListMenuManagerTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void theServedBottomMenuIsParsedCachedAtStartAndRemoved() throws Exception {
		ColumnEntry served = MenuUtils.getBottomMenuColumnEntry();
		assertEquals(6, served.list.size());
		assertEquals("首页", served.list.get(0).name);
		assertEquals(MenuType.MENU_HOME, served.list.get(0).menutype);
		assertEquals(MenuType.MENU_NEWS_WITH_COLUMNS, served.list.get(1).menutype);

		// MyApplication starts the menu's fetch; its result lands in the cache
		ColumnListMenuManager cache = ColumnListMenuManager.getInstance();
		long end = System.currentTimeMillis() + 10000;
		while (cache.loadLocalBottomColumn().list.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(served.list.size(), cache.loadLocalBottomColumn().list.size());
		assertEquals("点播", cache.loadLocalBottomColumn().list.get(3).name);

		cache.removeLocalBottomColumn();
		assertNull(cache.loadLocalBottomColumn());
	}
}
