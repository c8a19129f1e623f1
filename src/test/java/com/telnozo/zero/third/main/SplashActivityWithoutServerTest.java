package com.telnozo.zero.third.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telnozo.start.AppDriver;
import com.telnozo.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityWithoutServerTest {

	@BeforeClass
	public static void noServer() {
		StubServer.stop();
	}

	@Test
	public void withNoMenuServedTheSplashAsksToRetryAndStays() throws Exception {
		AppDriver app = new AppDriver();

		assertTrue(app.launch() instanceof SplashActivity);
		assertNotNull(app.dialog());
		assertTrue(app.texts().toString(), app.texts().contains("没有获取到菜单栏目，是否重试"));
	}
}
