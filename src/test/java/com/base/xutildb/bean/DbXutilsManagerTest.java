package com.base.xutildb.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telnozo.cms.media.MediaBean;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.tmain.MyApplication;
import com.telnozo.view.fuyao.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbXutilsManagerTest {

	private final DbXutilsManager db = DbXutilsManager.getInstance();
	private final UserInfo user = new UserInfo();

	@Before
	public void aNewUser() {
		// signing in opens that user's own databases
		user.mpno = "139" + System.nanoTime();
		UserManager.getManager().updateUserInfo(user);
	}

	@Test
	public void eachAccountKeepsItsOwnCollections() {
		MediaBean article = new MediaBean();
		article.setId("m1003");
		db.insertCollectCms(article);

		UserManager.getManager().updateUserInfo(null);
		assertFalse(db.isCollectCms("m1003"));
		UserManager.getManager().updateUserInfo(user);
		assertTrue(db.isCollectCms("m1003"));
		// a restart opens the signed-in user's databases again
		((MyApplication) RuntimeEnvironment.getApplication()).init();
		assertTrue(db.isCollectCms("m1003"));
	}

	@Test
	public void aCollectedArticleIsSavedFoundAndDeleted() {
		MediaBean article = new MediaBean();
		article.setId("m1001");
		article.setTitle("新余市召开全市经济工作会议");

		db.insertCollectCms(article);
		assertTrue(db.isCollectCms("m1001"));
		assertEquals("新余市召开全市经济工作会议", db.getCollectCms().get(0).title);
		assertFalse(db.isCollectCms("m1002"));

		db.deleteCollectCms("m1001");
		assertFalse(db.isCollectCms("m1001"));
		assertEquals(0, db.getCollectCms().size());
	}

	@Test
	public void aVideoIsCollectedAndOnlyAPlayedRecordCounts() {
		com.telnozo.sdk.media.MediaBean video = new com.telnozo.sdk.media.MediaBean();
		video.setId("v1");
		video.setTitle("新余新闻");

		db.insertCollectVod(video);
		db.insertRecord(video, 1, 0, 0);
		assertTrue(db.isCollectVod("v1"));
		assertFalse(db.isRecorded("v1"));

		db.updateRecord(video, 2, 600, 120);
		assertTrue(db.isRecorded("v1"));
		assertEquals(120, db.getRecorded("v1").lastPos);

		db.deleteCollectVod("v1");
		assertFalse(db.isCollectVod("v1"));
	}
}
