package com.telnozo.weilive;

import static com.telnozo.weilive.LiveTestHelp.idleUntil;
import static com.telnozo.weilive.LiveTestHelp.loginDemo;
import static com.telnozo.weilive.LiveTestHelp.loginNewUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telnozo.cms.media.MediaUtil;
import com.telnozo.stubserver.StubServer;
import com.telnozo.tmain.ActivityPublishLive;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActionBarPopWindowTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** The title bar's micro-live menu, as TitleManager makes it; taps one entry. */
	private static Activity tap(int entry) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new ActionBarPopWindow(activity, new ColumnItemEntry()).getContentView().findViewById(entry).performClick();
		return activity;
	}

	@Test
	public void aVerifiedReporterGoesOnToPublishALiveOrATrailer() throws Exception {
		loginDemo();
		final Activity live = tap(R.id.ll_live_brod);
		assertTrue(idleUntil(() -> shadowOf(live).peekNextStartedActivity() != null));
		Intent started = shadowOf(live).getNextStartedActivity();
		assertEquals(ActivityPublishLive.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("live_type", 0));

		final Activity trailer = tap(R.id.ll_public_notice);
		assertTrue(idleUntil(() -> shadowOf(trailer).peekNextStartedActivity() != null));
		assertEquals(1, shadowOf(trailer).getNextStartedActivity().getIntExtra("live_type", 0));
	}

	@Test
	public void aPendingApplicationIsToldToWaitAndAGuestMustLogIn() throws Exception {
		Activity guest = tap(R.id.ll_live_brod);
		assertEquals("com.telnozo.sdk.fuyao.login.LoginActivity", shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		loginNewUser();
		assertTrue(MediaUtil.applyRealAuth("赵敏", "主持人", "新余", "360502199303030033", "13812340000", "主持节目", ""));
		final Activity pending = tap(R.id.ll_live_brod);
		assertTrue(idleUntil(() -> "实名认证审核中，请耐心等待".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(pending).getNextStartedActivity());
	}
}
