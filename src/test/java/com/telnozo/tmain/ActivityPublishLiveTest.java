package com.telnozo.tmain;

import static com.telnozo.weilive.LiveTestHelp.findText;
import static com.telnozo.weilive.LiveTestHelp.idleUntil;
import static com.telnozo.weilive.LiveTestHelp.loginDemo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telnozo.cms.media.MediaUtil;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.stubserver.StubServer;
import com.telnozo.weilive.ActivityWeiLiveRecord;
import com.telnozo.xinyu.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityPublishLiveTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** Opened as the micro-live menu opens it: live_type 1 trailer, 2 live; waits for the sections. */
	private static Activity open(int type) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPublishLive.class).putExtra("live_type", type);
		Activity activity = Robolectric.buildActivity(ActivityPublishLive.class, intent).setup().get();
		final View root = activity.getWindow().getDecorView();
		assertTrue(idleUntil(() -> findText(root, "美食") != null));
		return activity;
	}

	private static void fill(Activity activity, String section, String title) {
		View root = activity.getWindow().getDecorView();
		if (section != null) {
			findText(root, section).performClick();
		}
		((EditText) root.findViewById(R.id.prepareThemeEt)).setText(title);
		root.findViewById(R.id.tv_right_text1).performClick();
	}

	@Test
	public void goingLiveCreatesTheChannelAndTheLiveAndOpensTheRecorder() throws Exception {
		loginDemo();
		final Activity activity = open(2);
		fill(activity, "美食", "湖边烧烤");
		final View root = activity.getWindow().getDecorView();
		assertTrue(idleUntil(() -> root.findViewById(R.id.iv_online_live) != null));

		root.findViewById(R.id.iv_online_live).performClick();

		assertTrue(idleUntil(() -> activity.isFinishing()));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityWeiLiveRecord.class.getName(), started.getComponent().getClassName());
		WeLiveBean bean = (WeLiveBean) started.getSerializableExtra("weilivebean");
		assertTrue(bean.wlid.startsWith("wl"));
		assertEquals("room_" + bean._id, bean.chatid);
		WeLiveBean served = MediaUtil.getWlDetail(bean._id, "13800000000");
		assertEquals("湖边烧烤", served.title);
		assertEquals("美食", served.columns_name);
	}

	@Test
	public void theFormWantsASectionATitleAndForATrailerAStartTime() throws Exception {
		loginDemo();
		Activity live = open(2);
		fill(live, null, "湖边烧烤");
		assertEquals("请选择2到8个字的栏目", ShadowToast.getTextOfLatestToast());
		fill(live, "美食", "");
		assertEquals("标题为1到10个字", ShadowToast.getTextOfLatestToast());
		fill(live, null, "一个超过十个字的直播标题");
		assertEquals("标题为1到10个字", ShadowToast.getTextOfLatestToast());

		fill(open(1), "美食", "明晚预告");
		assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
	}
}
