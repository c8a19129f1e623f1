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
public class ActivityEditUserInfoTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void savedNicknameGenderAndBirthdayReachTheServer() throws Exception {
		UserInfo user = TestAccounts.signInNew();
		final ActivityEditUserInfo activity = Robolectric.buildActivity(ActivityEditUserInfo.class).setup().get();
		assertEquals(user.mpno, ((TextView) activity.findViewById(R.id.tv_user_id)).getText().toString());

		((EditText) activity.findViewById(R.id.nickname)).setText("渝水小王");
		activity.findViewById(R.id.female).performClick();
		((TextView) activity.findViewById(R.id.tv_birth)).setText("1995-05-05");
		activity.findViewById(R.id.edit).performClick();
		TestAccounts.idleUntil(() -> activity.isFinishing());

		assertEquals(activity.getString(R.string.st_text35), ShadowToast.getTextOfLatestToast());
		assertEquals("渝水小王", UserManager.getManager().getUserInfo().nickname);
		UserInfo served = UserUtil.loadUserInfo(user.cookie);
		assertEquals("渝水小王", served.nickname);
		assertEquals("0", served.gender);
		assertEquals("1995-05-05", served.birthDay);
	}

	@Test
	public void aSessionTheServerDoesNotKnowShowsItsMessage() throws Exception {
		TestAccounts.signInNew().cookie = "sid=gone";
		final ActivityEditUserInfo activity = Robolectric.buildActivity(ActivityEditUserInfo.class).setup().get();

		((EditText) activity.findViewById(R.id.nickname)).setText("渝水小王");
		activity.findViewById(R.id.edit).performClick();
		TestAccounts.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("未登录", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertTrue(UserManager.getManager().getUserInfo().nickname.startsWith("用户"));
	}
}
