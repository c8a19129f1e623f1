package com.telnozo.view.fuyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.telnozo.sdk.fuyao.ActivityItem;
import com.telnozo.sdk.fuyao.FuYaoUtil;
import com.telnozo.sdk.fuyao.TestAccounts;
import com.telnozo.sdk.fuyao.login.LoginActivity;
import com.telnozo.sdk.fuyao.shake.MyActivityDetailActivity;
import com.telnozo.stubserver.StubServer;
import com.telnozo.tmain.fragment.FragmentYao;
import com.telnozo.xinyu.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FuYaoViewTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** The shake tab as the main screen shows it: FragmentYao holding the FuYaoView. */
	private static FragmentActivity shakeTab() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentYao(null, null, null)).commitNow();
		return activity;
	}

	@Test
	public void servedActivitiesAreListedAndOpenTheirShakePage() throws Exception {
		FragmentActivity activity = shakeTab();
		final ListView list = (ListView) activity.findViewById(R.id.lv_message_list);
		TestAccounts.idleUntil(() -> list.getAdapter().getCount() > 0);

		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(1, null, list).findViewById(R.id.bt_shake).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyActivityDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("a2", ((ActivityItem) next.getSerializableExtra("activityItem")).activityid);
	}

	@Test
	public void aGuestIsSentToLoginAndASignedInShakeEarnsCoins() throws Exception {
		FragmentActivity guest = shakeTab();
		guest.findViewById(R.id.bt_shake).performClick();
		Intent login = shadowOf(guest).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isAuth", false));

		UserInfo user = TestAccounts.signInNew();
		FragmentActivity signedIn = shakeTab();
		signedIn.findViewById(R.id.bt_shake).performClick();
		TestAccounts.idleUntil(() -> "105".equals(FuYaoUtil.getSuperValues(user.cookie).coin.total));

		assertEquals("105", FuYaoUtil.getSuperValues(user.cookie).coin.total);
		assertEquals(null, shadowOf(signedIn).getNextStartedActivity());
	}
}
