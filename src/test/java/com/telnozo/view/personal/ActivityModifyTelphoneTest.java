package com.telnozo.view.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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
public class ActivityModifyTelphoneTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	private static ActivityModifyTelphone change(String tel) throws Exception {
		final ActivityModifyTelphone activity = Robolectric.buildActivity(ActivityModifyTelphone.class).setup().get();
		((EditText) activity.findViewById(R.id.et_tel)).setText(tel);
		activity.findViewById(R.id.tv_finish).performClick();
		TestAccounts.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	@Test
	public void newNumberIsBoundOnTheServerAndStored() throws Exception {
		UserInfo user = TestAccounts.signInNew();
		final ActivityModifyTelphone activity = Robolectric.buildActivity(ActivityModifyTelphone.class).setup().get();
		assertEquals(user.mpno, ((EditText) activity.findViewById(R.id.et_tel)).getText().toString());
		activity.finish();

		ActivityModifyTelphone changed = change("13512345678");

		assertEquals(changed.getString(R.string.st_text25), ShadowToast.getTextOfLatestToast());
		assertTrue(changed.isFinishing());
		assertEquals("13512345678", UserManager.getManager().getUserInfo().phone);
		assertEquals("13512345678", UserUtil.loadUserInfo(user.cookie).phone);
	}

	@Test
	public void aBadNumberShowsTheServersMessage() throws Exception {
		UserInfo user = TestAccounts.signInNew();

		ActivityModifyTelphone activity = change("0791-123");

		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals(user.mpno, UserManager.getManager().getUserInfo().phone);
	}
}
