package com.telnozo.tmain;

import static com.telnozo.weilive.LiveTestHelp.findText;
import static com.telnozo.weilive.LiveTestHelp.idleUntil;
import static com.telnozo.weilive.LiveTestHelp.loginDemo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telnozo.cms.media.MediaUtil;
import com.telnozo.cms.media.WeLive;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.stubserver.StubServer;
import com.telnozo.weilive.player.ActivityWeiLivePlayer;
import com.telnozo.xinyu.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityWeLiveMoreTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void moreShowsTheGroupsLivesAndOneOpensThePlayer() throws Exception {
		loginDemo();
		// the group the micro-live list hands over when its 更多 is tapped
		WeLive food = null;
		for (WeLive group : MediaUtil.getMediaLives()) {
			if ("美食".equals(group.title)) {
				food = group;
			}
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWeLiveMore.class).putExtra("weliveEntry", food);
		Activity activity = Robolectric.buildActivity(ActivityWeLiveMore.class, intent).setup().get();
		final View root = activity.getWindow().getDecorView();

		assertEquals("美食", ((android.widget.TextView) activity.findViewById(R.id.title)).getText().toString());
		assertTrue(idleUntil(() -> findText(root, "新余美食探店") != null));
		assertNull(findText(root, "仙女湖音乐节现场"));
		View tile = findText(root, "新余美食探店");
		while (!tile.hasOnClickListeners()) {
			tile = (View) tile.getParent();
		}
		tile.performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityWeiLivePlayer.class.getName(), started.getComponent().getClassName());
		assertEquals("wl2", ((WeLiveBean) started.getSerializableExtra("weilivebean"))._id);
	}
}
