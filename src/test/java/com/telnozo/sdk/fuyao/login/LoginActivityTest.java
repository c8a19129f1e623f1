package com.telnozo.sdk.fuyao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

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
public class LoginActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	private static LoginActivity login(String mpno, String password) throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_username)).setText(mpno);
		((EditText) activity.findViewById(R.id.et_password)).setText(password);
		activity.findViewById(R.id.bt_login).performClick();
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void loginStoresTheUserAndCloses() throws Exception {
		LoginActivity activity = login("13800000000", "123456");

		UserInfo user = UserManager.getManager().getUserInfo();
		assertEquals("13800000000", user.mpno);
		assertEquals("新余小李", user.nickname);
		assertEquals("1", user.userID);
		assertEquals("123456", user.password);
		assertTrue(user.cookie.startsWith("sid="));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity activity = login("13800000000", "654321");

		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(UserManager.getManager().getUserInfo());
		assertFalse(activity.isFinishing());
	}
}
