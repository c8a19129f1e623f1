package com.telnozo.view.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.base.upgrade.UpgradeService;
import com.telnozo.sdk.fuyao.TestAccounts;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.login.LoginActivity;
import com.telnozo.stubserver.StubServer;
import com.telnozo.tmain.MyApplication;
import com.telnozo.xinyu.R;

import java.io.File;
import java.io.FileOutputStream;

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
	public void theVersionRowChecksForAnUpgradeAndClearingEmptiesTheCache() throws Exception {
		Robolectric.buildService(UpgradeService.class).create();
		final ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		assertEquals("1.0", ((TextView) activity.findViewById(R.id.tv_version_statu)).getText().toString());
		activity.findViewById(R.id.ll_version_statu).performClick();
		final String noNewVersion = activity.getString(R.string.upgrade_check_no_new_version);
		TestAccounts.idleUntil(() -> ShadowToast.getLatestToast() != null
				&& noNewVersion.equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
		assertEquals(noNewVersion, ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

		File cached = new File(MyApplication.CACHE_DIR_FULL, "cached.png");
		cached.getParentFile().mkdirs();
		new FileOutputStream(cached).close();
		activity.findViewById(R.id.ll_clear_cache).performClick();
		TestAccounts.idleUntil(() -> activity.getString(R.string.brarefen_clearcache_end).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
		assertEquals("0 B", ((TextView) activity.findViewById(R.id.tv_cache_size)).getText().toString());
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
