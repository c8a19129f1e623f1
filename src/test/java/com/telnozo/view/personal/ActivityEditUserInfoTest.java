package com.telnozo.view.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.base.util.ImageUtil;
import com.telnozo.sdk.fuyao.TestAccounts;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.UserUtil;
import com.telnozo.stubserver.StubServer;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.xinyu.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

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

	@Test
	public void aPickedAvatarIsUploadedAndServedBack() throws Exception {
		TestAccounts.signInNew();
		ActivityEditUserInfo activity = Robolectric.buildActivity(ActivityEditUserInfo.class).setup().get();
		activity.findViewById(R.id.image).performClick();
		Intent select = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ActivityImageSelect.class.getName(), select.getComponent().getClassName());

		Bitmap picked = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picked.eraseColor(0xff3366cc);
		shadowOf(activity).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("data", picked));
		TestAccounts.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals(activity.getString(R.string.st_text36), ShadowToast.getTextOfLatestToast());
		InputStream in = new URL(UserUtil.getHeadImgUrl()).openStream();
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			served.write(b);
		}
		in.close();
		assertArrayEquals(Base64.decode(ImageUtil.imgToBase64(picked), Base64.NO_WRAP), served.toByteArray());
	}
}
