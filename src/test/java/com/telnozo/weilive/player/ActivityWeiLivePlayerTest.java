package com.telnozo.weilive.player;

import static com.telnozo.weilive.LiveTestHelp.findText;
import static com.telnozo.weilive.LiveTestHelp.idleUntil;
import static com.telnozo.weilive.LiveTestHelp.loginDemo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnozo.cms.media.MediaUtil;
import com.telnozo.stubserver.StubServer;
import com.telnozo.xinyu.R;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityWeiLivePlayerTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** Opened by id, as a web page's live link opens it. */
	private static Activity open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWeiLivePlayer.class)
				.putExtra(ActivityWeiLivePlayer.WEILIVE__ID, id);
		return Robolectric.buildActivity(ActivityWeiLivePlayer.class, intent).setup().get();
	}

	@Test
	public void playerShowsTheLiveAndItsChatShowsASentMessage() throws Exception {
		loginDemo();
		Activity activity = open("wl1");
		final View root = activity.getWindow().getDecorView();
		assertTrue(idleUntil(() -> findText(root, "仙女湖音乐节现场") != null));
		// joined the live's chat room: the audience list came back
		final TextView count = (TextView) root.findViewById(R.id.general_count);
		assertTrue(idleUntil(() -> count.getText().toString().matches("观众\\([1-9]\\d*\\)")));

		((EditText) root.findViewById(R.id.edit)).setText("音乐节真好听");
		root.findViewById(R.id.send).performClick();

		assertTrue(idleUntil(() -> findText(root.findViewById(R.id.listview_general), "音乐节真好听") != null));
		assertEquals("", ((EditText) root.findViewById(R.id.edit)).getText().toString());
	}

	@Test
	public void likesTappedInABurstReachTheServerTogetherFiveSecondsLater() throws Exception {
		loginDemo();
		final int before = MediaUtil.getWlDetail("wl2", "13800000000").assistcount;
		Activity activity = open("wl2");
		final View root = activity.getWindow().getDecorView();
		assertTrue(idleUntil(() -> findText(root, "新余美食探店") != null));

		for (int i = 0; i < 3; i++) {
			root.findViewById(R.id.zan_line).performClick();
		}

		assertEquals(String.valueOf(before + 3), ((TextView) root.findViewById(R.id.zan_count)).getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
		assertEquals(before, MediaUtil.getWlDetail("wl2", "13800000000").assistcount);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(idleUntil(() -> MediaUtil.getWlDetail("wl2", "13800000000").assistcount == before + 3));
	}

	@Test
	public void withoutLoginOrWithAnUnknownLiveThePlayerCloses() throws Exception {
		Activity guest = open("wl1");
		assertTrue(guest.isFinishing());
		Intent login = shadowOf(guest).getNextStartedActivity();
		assertEquals("com.telnozo.sdk.fuyao.login.LoginActivity", login.getComponent().getClassName());

		loginDemo();
		Activity unknown = open("nosuchlive");
		assertTrue(idleUntil(() -> unknown.isFinishing()));
		assertEquals("获取直播详情失败", ShadowToast.getTextOfLatestToast());

		assertTrue(open("").isFinishing());
		assertEquals("开始直播失败", ShadowToast.getTextOfLatestToast());
	}

	/** A player that its user leaves at once, so the live's details arrive after the leaving. */
	public static class LeftPlayer extends ActivityWeiLivePlayer {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			finish();
			super.onCreate(savedInstanceState);
		}
	}

	@Test
	public void aUserWhoLeavesWhileTheLiveLoadsGetsNoPlayer() throws Exception {
		loginDemo();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeftPlayer.class)
				.putExtra(ActivityWeiLivePlayer.WEILIVE__ID, "wl1");
		ActivityController<LeftPlayer> player = Robolectric.buildActivity(LeftPlayer.class, intent).setup();
		final Dialog loading = ShadowDialog.getLatestDialog();
		player.pause().stop().destroy();

		assertTrue(idleUntil(() -> !loading.isShowing()));
		assertNull(findText(player.get().getWindow().getDecorView(), "仙女湖音乐节现场"));
	}
}
