package com.telnozo.cms.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telnozo.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void aColumnsMediaComeInPagesThatTheListsMatchByIndex() throws Exception {
		MediaListBean first = MediaUtil.getMedias(101, -1, -1, null, null, 0, 4);
		MediaListBean second = MediaUtil.getMedias(101, -1, -1, null, null, 1, 4);
		MediaListBean beyond = MediaUtil.getMedias(101, -1, -1, null, null, 2, 4);

		assertEquals(4, first.getList().size());
		assertEquals(2, second.getList().size());
		assertEquals(1, second.getPageIndex());
		assertEquals("m1001", first.getList().get(0).getId());
		assertEquals("m1005", second.getList().get(0).getId());
		assertEquals(0, beyond.getList().size());
		// a negative page is asked as the first
		assertEquals("m1001", MediaUtil.getMedias(101, -1, -1, null, null, -3, 4).getList().get(0).getId());
	}

	@Test
	public void anUnknownOrMissingArticleGivesNoDetail() throws Exception {
		assertNull(MediaUtil.detail("m9999", null));
		assertNull(MediaUtil.detail("", null));
	}
}
