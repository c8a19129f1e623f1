package com.telnozo.view.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.telnozo.sdk.fuyao.TestAccounts;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.UserUtil;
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
public class ActivityChangePasswordTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	private static ActivityChangePassword commit(String old, String new1, String new2) throws Exception {
		ActivityChangePassword activity = Robolectric.buildActivity(ActivityChangePassword.class).setup().get();
		((EditText) activity.findViewById(R.id.password_old)).setText(old);
		((EditText) activity.findViewById(R.id.password1)).setText(new1);
		((EditText) activity.findViewById(R.id.password2)).setText(new2);
		activity.findViewById(R.id.commit).performClick();
		TestAccounts.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	@Test
	public void newPasswordLogsInAfterwards() throws Exception {
		UserInfo user = TestAccounts.signInNew();

		ActivityChangePassword activity = commit("pass11", "pass22", "pass22");

		assertEquals(activity.getString(R.string.brarefen_user_edit_pwd_success), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals("pass22", UserManager.getManager().getUserInfo().password);
		assertTrue(UserUtil.login(user.mpno, "pass22", "", "", "").result);
		assertFalse(UserUtil.login(user.mpno, "pass11", "", "", "").result);
	}

	@Test
	public void wrongOldPasswordOrMismatchChangesNothing() throws Exception {
		UserInfo user = TestAccounts.signInNew();

		ActivityChangePassword wrong = commit("nope99", "pass22", "pass22");
		assertEquals(wrong.getString(R.string.brarefen_user_edit_pwd_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(wrong.isFinishing());

		ActivityChangePassword mismatch = Robolectric.buildActivity(ActivityChangePassword.class).setup().get();
		((EditText) mismatch.findViewById(R.id.password_old)).setText("pass11");
		((EditText) mismatch.findViewById(R.id.password1)).setText("pass22");
		((EditText) mismatch.findViewById(R.id.password2)).setText("pass33");
		mismatch.findViewById(R.id.commit).performClick();
		assertEquals(mismatch.getString(R.string.brarefen_user_pwd_not_equal),
				((TextView) mismatch.findViewById(R.id.prompt)).getText().toString());

		assertTrue(UserUtil.login(user.mpno, "pass11", "", "", "").result);
	}
}
