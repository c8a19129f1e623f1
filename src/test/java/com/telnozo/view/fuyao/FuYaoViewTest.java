package com.telnozo.view.fuyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.telnozo.sdk.fuyao.ActivityItem;
import com.telnozo.sdk.fuyao.FuYaoUtil;
import com.telnozo.sdk.fuyao.TestAccounts;
import com.telnozo.sdk.fuyao.login.LoginActivity;
import com.telnozo.sdk.fuyao.shake.MyActivityDetailActivity;
import com.telnozo.stubserver.StubServer;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.ui.ActivityTwoStageColumn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FuYaoViewTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** The shake tab as the found page opens it: ActivityTwoStageColumn showing FragmentYao with the FuYaoView. */
	private static FragmentActivity shakeTab() throws Exception {
		for (ColumnItemEntry c : MenuUtils.getColumnEntry(8).list) {
			if (c.menutype == 11) {
				return Robolectric.buildActivity(ActivityTwoStageColumn.class, new Intent().putExtra(ActivityTwoStageColumn.PARAM_COLUMN, c)).setup().get();
			}
		}
		return null;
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
		final TextView total = (TextView) signedIn.findViewById(R.id.tv_all_receive_money);
		TestAccounts.idleUntil(() -> "105福币".equals(total.getText().toString()));

		assertEquals("105", FuYaoUtil.getSuperValues(user.cookie).coin.total);
		assertEquals("105福币", total.getText().toString());
		assertEquals("恭喜您摇到福币", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(signedIn).getNextStartedActivity());
	}
}
