package com.telnozo.sdk.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.telnozo.sdk.soap.SoapClient;
import com.telnozo.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class EPGHelperTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void aChannelsGuideIsTheDayOfTheAskedTimeAndIsKept() throws Exception {
		for (int i = 0; i < 200 && SoapClient.getEpgs().isEmpty(); i++) {
			Thread.sleep(50);
		}
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -3);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		long midnight = day.getTimeInMillis();
		EPGHelper.init();

		ArrayList<EPGBean> guide = EPGHelper.get("xyxw", midnight + 10 * 3600000L, "zh");

		assertEquals(9, guide.size());
		assertEquals("重播节目", guide.get(0).getTitle());
		assertEquals(midnight, guide.get(0).getUtc());
		assertEquals(midnight + 6 * 3600000L, guide.get(0).getEndUtc());
		assertEquals("早间新闻", guide.get(1).getTitle());
		assertEquals(guide.get(0).getEndUtc(), guide.get(1).getUtc());

		// the same channel and time come from memory until init
		assertSame(guide, EPGHelper.get("xyxw", midnight + 10 * 3600000L, "zh"));
		EPGHelper.init();
		assertNotSame(guide, EPGHelper.get("xyxw", midnight + 10 * 3600000L, "zh"));

		// the server does not know the channel
		assertNull(EPGHelper.get("nochannel", midnight, "zh"));
	}
}
