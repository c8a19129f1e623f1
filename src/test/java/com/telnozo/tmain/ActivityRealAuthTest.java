package com.telnozo.tmain;

import static com.telnozo.weilive.LiveTestHelp.idleUntil;
import static com.telnozo.weilive.LiveTestHelp.loginNewUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnozo.stubserver.StubServer;
import com.telnozo.xinyu.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityRealAuthTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void anApplicationIsSentAndThenShownLockedAsPending() throws Exception {
		loginNewUser();
		final Activity form = Robolectric.buildActivity(ActivityRealAuth.class).setup().get();
		type(form, R.id.et_name, "王芳");
		type(form, R.id.et_occupation, "记者");
		type(form, R.id.et_place_origin, "江西新余");
		type(form, R.id.et_user_id, "360502199202020022");
		type(form, R.id.et_telephone, "13812345678");
		type(form, R.id.et_apply_reason, "报道社区新闻");
		form.findViewById(R.id.iv_choose).performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));

		form.findViewById(R.id.bt_apply).performClick();

		assertTrue(idleUntil(() -> form.isFinishing()));
		assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
		final Activity again = Robolectric.buildActivity(ActivityRealAuth.class).setup().get();
		assertTrue(idleUntil(() -> "审核中".equals(((TextView) again.findViewById(R.id.tv_status)).getText().toString())));
		assertEquals("王芳", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
		assertFalse(again.findViewById(R.id.et_name).isEnabled());
		assertEquals(View.GONE, again.findViewById(R.id.bt_apply).getVisibility());
		// the card picture sent comes back as an address the image loader shows
		final ImageView card = (ImageView) again.findViewById(R.id.iv_icon);
		assertTrue(idleUntil(() -> card.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) card.getDrawable()).getBitmap().getWidth() == 40));
	}

	@Test
	public void eachEmptyFieldIsNamedInTurn() throws Exception {
		loginNewUser();
		Activity form = Robolectric.buildActivity(ActivityRealAuth.class).setup().get();
		String[] prompts = { "请输入真实姓名", "请输入职业", "请输入籍贯", "请输入身份证号", "请输入联系电话", "请填写申请理由" };
		int[] fields = { R.id.et_name, R.id.et_occupation, R.id.et_place_origin, R.id.et_user_id, R.id.et_telephone, R.id.et_apply_reason };
		for (int i = 0; i < fields.length; i++) {
			form.findViewById(R.id.bt_apply).performClick();
			assertEquals(prompts[i], ShadowToast.getTextOfLatestToast());
			type(form, fields[i], "x");
		}
		assertFalse(form.isFinishing());
	}
}
