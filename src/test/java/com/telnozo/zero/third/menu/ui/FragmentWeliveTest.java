package com.telnozo.zero.third.menu.ui;

import static com.telnozo.weilive.LiveTestHelp.findText;
import static com.telnozo.weilive.LiveTestHelp.idleUntil;
import static com.telnozo.weilive.LiveTestHelp.loginDemo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.telnozo.cms.media.WeLive;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.sdk.fuyao.login.LoginActivity;
import com.telnozo.stubserver.StubServer;
import com.telnozo.tmain.ActivityWeLiveMore;
import com.telnozo.weilive.player.ActivityWeiLivePlayer;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentWeliveTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** The 微直播 column (menutype 300, listtype 6) opened as the app opens a second-level column. */
	private static View openWeliveColumn() throws Exception {
		ColumnItemEntry column = new ColumnItemEntry();
		column.name = "微直播";
		column.menutype = 300;
		column.listtype = 6;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTwoStageColumn.class)
				.putExtra(ActivityTwoStageColumn.PARAM_COLUMN, column);
		final View root = Robolectric.buildActivity(ActivityTwoStageColumn.class, intent).setup().get()
				.getWindow().getDecorView();
		assertTrue(idleUntil(() -> findText(root, "仙女湖音乐节现场") != null));
		return root;
	}

	@Test
	public void listShowsTheServedLivesAndATileOpensThePlayer() throws Exception {
		loginDemo();
		View root = openWeliveColumn();

		assertNotNull(findText(root, "娱乐"));
		assertNotNull(findText(root, "新余美食探店"));
		tile(root, "仙女湖音乐节现场").performClick();

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityWeiLivePlayer.class.getName(), started.getComponent().getClassName());
		WeLiveBean bean = (WeLiveBean) started.getSerializableExtra(ActivityWeiLivePlayer.WEILIVEBEAN);
		assertEquals("wl1", bean._id);
		assertEquals("room_wl1", bean.chatid);

		findText(root, "更多").performClick();
		started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityWeLiveMore.class.getName(), started.getComponent().getClassName());
		assertEquals("娱乐", ((WeLive) started.getSerializableExtra("weliveEntry")).title);
	}

	@Test
	public void aTileAsksAGuestToLogInFirst() throws Exception {
		View root = openWeliveColumn();

		tile(root, "仙女湖音乐节现场").performClick();

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("请先登录应用", ShadowToast.getTextOfLatestToast());
	}

	private static View tile(View root, String title) {
		View v = findText(root, title);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		return v;
	}
}
