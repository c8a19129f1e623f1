package com.telnozo.view.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.telnozo.sdk.fuyao.TestAccounts;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.stubserver.StubServer;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.xinyu.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityUserInfoTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	private static String text(ActivityUserInfo activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheSignedInUserAndOpensTheEditor() throws Exception {
		UserInfo user = TestAccounts.signInNew();
		ActivityUserInfo activity = Robolectric.buildActivity(ActivityUserInfo.class).setup().get();

		assertEquals(user.mpno, text(activity, R.id.tv_user_id));
		assertEquals("用户" + user.mpno.substring(7), text(activity, R.id.nickname));
		assertEquals(activity.getString(R.string.userinfo_male), text(activity, R.id.sexual));
		assertEquals(user.mpno, text(activity, R.id.tv_tel));

		activity.findViewById(R.id.edit).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityEditUserInfo.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void logoutForgetsTheUser() throws Exception {
		TestAccounts.signInNew();
		ActivityUserInfo activity = Robolectric.buildActivity(ActivityUserInfo.class).setup().get();

		activity.findViewById(R.id.userinfo_logout).performClick();

		assertNull(UserManager.getManager().getUserInfo());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void editAsksAGuestToLogIn() throws Exception {
		ActivityUserInfo activity = Robolectric.buildActivity(ActivityUserInfo.class).setup().get();

		activity.findViewById(R.id.edit).performClick();

		assertEquals(activity.getString(R.string.login_request), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
