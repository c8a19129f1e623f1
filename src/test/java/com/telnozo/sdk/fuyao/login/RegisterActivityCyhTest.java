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
import com.telnozo.xinyu.R;

import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityCyhTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** Opens the screen, asks for a code for a new number and fills the form with the code given. */
	private static RegisterActivityCyh fill(String mpno, boolean rightCode) throws Exception {
		RegisterActivityCyh activity = Robolectric.buildActivity(RegisterActivityCyh.class).setup().get();
		((EditText) activity.findViewById(R.id.telephone)).setText(mpno);
		activity.findViewById(R.id.getyzm).performClick();
		for (int i = 0; i < 200 && StubServer.code(mpno) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		((EditText) activity.findViewById(R.id.yzm)).setText(rightCode ? StubServer.code(mpno) : "000000x");
		((EditText) activity.findViewById(R.id.pwdPhone)).setText("abc123");
		((EditText) activity.findViewById(R.id.et_pwdPhone_confirm)).setText("abc123");
		activity.findViewById(R.id.registerandloginPhone).performClick();
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	private static String newNumber() {
		return String.format("139%08d", new Random().nextInt(100000000));
	}

	@Test
	public void registerWithTheSmsCodeLogsTheNewUserIn() throws Exception {
		String mpno = newNumber();
		RegisterActivityCyh activity = fill(mpno, true);

		assertEquals(mpno, UserManager.getManager().getUserInfo().mpno);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongCodeShowsTheServersMessage() throws Exception {
		RegisterActivityCyh activity = fill(newNumber(), false);

		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(UserManager.getManager().getUserInfo());
		assertFalse(activity.isFinishing());
	}
}
