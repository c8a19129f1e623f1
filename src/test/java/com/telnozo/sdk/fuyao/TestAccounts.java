package com.telnozo.sdk.fuyao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telnozo.stubserver.StubServer;
import com.telnozo.view.fuyao.UserInfo;

import java.util.Random;
import java.util.concurrent.Callable;

/** The two steps the account tests share: a fresh signed-in user, and waiting for a result. */
public class TestAccounts {

	/** Registers a new number as the register screen does and signs it in as the login screen does. */
	public static UserInfo signInNew() {
		String mpno = String.format("136%08d", new Random().nextInt(100000000));
		FuYaoUtil.requestVerify(mpno);
		UserInfo user = UserUtil.registerAndLogin(mpno, "pass11", StubServer.code(mpno), "");
		assertTrue(user.result);
		UserManager.getManager().updateUserInfo(user);
		return user;
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
