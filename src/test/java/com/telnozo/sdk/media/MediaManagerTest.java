package com.telnozo.sdk.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telnozo.sdk.soap.SoapClient;
import com.telnozo.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaManagerTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** The epgs address comes from the ois login that the application starts. */
	@Before
	public void loggedIn() throws Exception {
		for (int i = 0; i < 200 && SoapClient.getEpgs().isEmpty(); i++) {
			Thread.sleep(50);
		}
	}

	private static MediaListBean page(int columnId, String title, int pageIndex, int pageSize) {
		return MediaManager.get(columnId, null, null, null, null, null, title, null, null, null, null, pageIndex, pageSize, "zh");
	}

	@Test
	public void aListComesInPagesWithItsCounts() {
		MediaListBean first = page(2, null, 0, 2);
		MediaListBean last = page(2, null, 1, 2);

		assertEquals(2, first.getPagecount());
		assertEquals(3, first.getTotalcount());
		assertEquals(2, first.getList().size());
		assertEquals(1, last.getList().size());
		MediaBean channel = first.getList().get(0);
		assertEquals("xyxw", channel.getId());
		assertEquals(5, channel.getMeta());
		assertEquals(11, channel.getColumnId());
		assertEquals("新余新闻综合频道", channel.getTitle());
		assertEquals(1794603313000L, channel.getReleasetime());
		UrlBean url = channel.getUrls().get(0);
		assertEquals("http://media.example:5000/live/xyxw.m3u8", url.getUrl());
		assertEquals(1, url.getSerial());
		assertTrue(url.isIsfinal());

		// a condition narrows the list, one that matches nothing gives an empty page
		assertEquals("钢城岁月", page(0, "钢城", 0, 12).getList().get(0).getTitle());
		assertEquals(0, page(0, "没有这个节目", 0, 12).getList().size());
	}

	@Test
	public void aDetailPagesItsEpisodesAndFailsForAnUnknownProgramme() {
		MediaBean second = MediaManager.detail(22, "v2101", 1, 3, null, "zh");

		assertEquals("钢城岁月", second.getTitle());
		assertEquals("吴导", second.getDirector());
		assertEquals(2, second.getPagecount());
		assertEquals(1, second.getUrls().size());
		assertEquals(4, second.getUrls().get(0).getSerial());
		assertEquals("第4集", second.getUrls().get(0).getTitle());

		assertNull(MediaManager.detail(22, "v9999", 0, 50, null, "zh"));
	}

	@Test
	public void relatesAreOtherProgrammesOfTheColumn() {
		List<MediaBean> relates = MediaManager.getRelates(21, "v2001", 6, "zh");

		assertEquals(1, relates.size());
		assertEquals("v2002", relates.get(0).getId());
	}
}
