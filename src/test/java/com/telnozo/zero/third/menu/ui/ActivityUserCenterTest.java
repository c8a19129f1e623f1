package com.telnozo.zero.third.menu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telnozo.cms.yao.GetCoinUtil;
import com.telnozo.sdk.fuyao.TestAccounts;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.login.LoginActivity;
import com.telnozo.stubserver.StubServer;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.xinyu.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityUserCenterTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** The check-in state the app keeps in memory for its process. */
	@After
	public void newProcess() {
		GetCoinUtil.QIANDAO_ED = 0;
	}

	private static String text(ActivityUserCenter activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void checkInGivesCoinsOnceADay() throws Exception {
		UserInfo user = TestAccounts.signInNew();
		final ActivityUserCenter activity = Robolectric.buildActivity(ActivityUserCenter.class).setup().get();
		TestAccounts.idleUntil(() -> text(activity, R.id.tv_coin_number).equals("100"));
		assertEquals("100", text(activity, R.id.tv_coin_number));
		assertEquals(user.nickname, text(activity, R.id.nickname));
		assertEquals(activity.getString(R.string.st_text38) + user.mpno.substring(0, 3) + "****" + user.mpno.substring(7),
				text(activity, R.id.mobile));

		activity.findViewById(R.id.check_in).performClick();
		TestAccounts.idleUntil(() -> text(activity, R.id.tv_coin_number).equals("105"));
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("5", ((TextView) done.findViewById(R.id.fubi)).getText().toString());
		// the dialog keeps its layout's 280dp width
		assertEquals((int) (280 * activity.getResources().getDisplayMetrics().density + 0.5f),
				((View) done.findViewById(R.id.fubi).getParent()).getWidth());
		assertEquals("105", text(activity, R.id.tv_coin_number));

		activity.findViewById(R.id.check_in).performClick();
		TestAccounts.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.userinfo_qiandao_ed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSessionTheServerForgotLogsOutAndCheckInAsksToLogIn() throws Exception {
		TestAccounts.signInNew().cookie = "sid=gone";
		final ActivityUserCenter activity = Robolectric.buildActivity(ActivityUserCenter.class).setup().get();
		TestAccounts.idleUntil(() -> UserManager.getManager().getUserInfo() == null);
		assertEquals(activity.getString(R.string.userinfo_prompt_login_need), text(activity, R.id.nickname));

		activity.findViewById(R.id.check_in).performClick();

		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isAuth", false));
		assertNull(UserManager.getManager().getUserInfo());
	}
}
