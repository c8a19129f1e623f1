package com.telnozo.tmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telnozo.start.AppDriver;
import com.telnozo.stubserver.StubServer;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityPushMsgTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** A push as it is kept when it arrives while the app is not running. */
	private static void saved(String json) throws Exception {
		assertTrue(UmengMsg.setLastMsg(RuntimeEnvironment.getApplication(), new UMessage(new JSONObject(json))));
	}

	@Test
	public void aTextPushSavedWhileClosedShowsWhenTheAppStarts() throws Exception {
		saved("{\"body\":{\"title\":\"停水通知\",\"text\":\"明日城北片区停水一天。\"},\"extra\":{\"sendtype\":\"5\"}}");

		AppDriver app = new AppDriver();
		Activity shown = app.launch();

		assertEquals(ActivityPushMsg.class, shown.getClass());
		assertTrue(app.texts().contains("停水通知"));
		assertTrue(app.texts().contains("明日城北片区停水一天。"));
		assertNull(UmengMsg.readLastMsg(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void aLinkPushOpensThePageAndAnEmptyOneNothing() throws Exception {
		saved("{\"body\":{\"title\":\"专题\"},\"extra\":{\"sendtype\":\"3\",\"url\":\"http://cms.media.example/html5/page/news/news.html\"}}");
		MyApplication.checkUmengMsg(RuntimeEnvironment.getApplication());
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityWebDetail.class.getName(), page.getComponent().getClassName());
		assertEquals("http://cms.media.example/html5/page/news/news.html", page.getStringExtra("url"));

		saved("{\"body\":{\"title\":\"空\"}}");
		MyApplication.checkUmengMsg(RuntimeEnvironment.getApplication());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
