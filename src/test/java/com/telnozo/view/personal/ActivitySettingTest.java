package com.telnozo.view.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.telnozo.sdk.fuyao.TestAccounts;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.login.LoginActivity;
import com.telnozo.stubserver.StubServer;
import com.telnozo.xinyu.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void aSignedInUserChangesThePasswordOrLogsOut() throws Exception {
		TestAccounts.signInNew();
		ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();

		activity.findViewById(R.id.ll_modify_pwd).performClick();
		assertEquals(ActivityChangePassword.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_exit_user).getVisibility());
		activity.findViewById(R.id.ll_exit_user).performClick();
		assertNull(UserManager.getManager().getUserInfo());
		assertEquals(activity.getString(R.string.logout_success1), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aGuestHasNoLogoutAndIsAskedToLogIn() throws Exception {
		ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();

		assertEquals(View.GONE, activity.findViewById(R.id.ll_exit_user).getVisibility());
		activity.findViewById(R.id.ll_modify_pwd).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isAuth", false));
	}
}
