package com.telnozo.sdk.fuyao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.telnozo.sdk.fuyao.FuYaoUtil;
import com.telnozo.sdk.fuyao.UserUtil;
import com.telnozo.stubserver.StubServer;
import com.telnozo.xinyu.R;

import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** A user of its own, registered the way the register screen does it, so the demo account keeps its password. */
	private static String newUser() {
		String mpno = String.format("137%08d", new Random().nextInt(100000000));
		FuYaoUtil.requestVerify(mpno);
		assertTrue(UserUtil.registerAndLogin(mpno, "old111", StubServer.code(mpno), "").result);
		return mpno;
	}

	private static ForgotPasswordActivity reset(String mpno, boolean rightCode) throws Exception {
		ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.telephone)).setText(mpno);
		activity.findViewById(R.id.getyzm).performClick();
		for (int i = 0; i < 200 && StubServer.code(mpno) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		((EditText) activity.findViewById(R.id.yzm)).setText(rightCode ? StubServer.code(mpno) : "000000x");
		((EditText) activity.findViewById(R.id.pwd)).setText("new222");
		((EditText) activity.findViewById(R.id.et_pwd_confirm)).setText("new222");
		activity.findViewById(R.id.registerandlogin).performClick();
		for (int i = 0; i < 200 && !activity.isFinishing() && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void newPasswordIsSetAndHandedBackToLogin() throws Exception {
		String mpno = newUser();
		ForgotPasswordActivity activity = reset(mpno, true);

		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Intent result = shadow.getResultIntent();
		assertEquals(mpno, result.getStringExtra("username"));
		assertEquals("new222", result.getStringExtra("password"));
		assertTrue(UserUtil.login(mpno, "new222", "", "", "").result);
		assertFalse(UserUtil.login(mpno, "old111", "", "", "").result);
	}

	@Test
	public void wrongCodeKeepsTheOldPassword() throws Exception {
		String mpno = newUser();
		ForgotPasswordActivity activity = reset(mpno, false);

		assertEquals(activity.getString(R.string.brarefen_edit_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertTrue(UserUtil.login(mpno, "old111", "", "", "").result);
	}
}
