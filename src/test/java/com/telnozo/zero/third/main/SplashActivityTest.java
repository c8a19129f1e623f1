package com.telnozo.zero.third.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import com.telnozo.start.AppDriver;
import com.telnozo.stubserver.StubServer;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.ColumnEntry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void fromTheLauncherTheMainScreenOpensWithOneTabPerServedMenuEntry() throws Exception {
		AppDriver app = new AppDriver();
		MainActivity main = (MainActivity) app.launch();

		ColumnEntry served = MenuUtils.getBottomMenuColumnEntry();
		TabHost tabs = (TabHost) main.findViewById(R.id.tabHost);
		int count = served.list.size();
		assertEquals(6, count);
		for (int i = 0; i < count; i++) {
			assertNotNull(shadowOf(tabs).getSpecByTag(String.valueOf(i)));
			assertTrue(app.texts().contains(served.list.get(i).name));
		}
		assertNull(shadowOf(tabs).getSpecByTag(String.valueOf(count)));
	}
}
