package com.telnozo.zero.third.menu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telnozo.sdk.fuyao.TestAccounts;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.stubserver.StubServer;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.neighbor.NeighborEntry;
import com.telnozo.zero.third.neighbor.NeighborLogic;
import com.telnozo.xinyu.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitySwitchStationDetailTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** The chosen station is kept in memory for the process as well as in its settings. */
	@After
	public void newProcess() {
		NeighborLogic.getInstance().setCurrentNeighbor(RuntimeEnvironment.getApplication(), null);
	}

	/** The detail screen as the station list opens it; its countdown switches after about three seconds. */
	private static ActivitySwitchStationDetail switchTo(NeighborEntry entry) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySwitchStationDetail.class).putExtra("entry", entry);
		ActivitySwitchStationDetail activity = Robolectric.buildActivity(ActivitySwitchStationDetail.class, intent).setup().get();
		TestAccounts.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	@Test
	public void theServedStationBecomesTheCurrentOne() throws Exception {
		NeighborEntry fenyi = MenuUtils.getNeighborModel().list.get(1);

		ActivitySwitchStationDetail activity = switchTo(fenyi);

		assertEquals(activity.getString(R.string.st_text_117), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals("分宜广电", NeighborLogic.getInstance().getCurrentNeighbor(activity).appname);
		assertEquals(fenyi.userpath, Parameter.getUriFuYao());
	}

	@Test
	public void aStationWithoutAMenuFailsAndSignsOut() throws Exception {
		TestAccounts.signInNew();
		NeighborEntry broken = MenuUtils.getNeighborModel().list.get(1);
		broken.cmspath = "cms.media.example/closed";
		String defaultMedia = Parameter.get("uri_media");

		ActivitySwitchStationDetail activity = switchTo(broken);

		assertEquals(activity.getString(R.string.st_text_118), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(UserManager.getManager().getUserInfo());
		assertNull(NeighborLogic.getInstance().getCurrentNeighbor(activity));
		assertEquals(defaultMedia, Parameter.get("uri_media"));
	}
}
