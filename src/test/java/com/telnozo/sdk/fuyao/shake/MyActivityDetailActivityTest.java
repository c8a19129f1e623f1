package com.telnozo.sdk.fuyao.shake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telnozo.sdk.fuyao.ActivityItem;
import com.telnozo.sdk.fuyao.TestAccounts;
import com.telnozo.sdk.fuyao.login.LoginActivity;
import com.telnozo.stubserver.StubServer;
import com.telnozo.xinyu.R;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyActivityDetailActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** Opens the page as the shake tab's list does, with the tapped activity, and waits for its detail. */
	private static MyActivityDetailActivity open(String activityid) throws Exception {
		ActivityItem item = new ActivityItem();
		item.activityid = activityid;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyActivityDetailActivity.class).putExtra("activityItem", item);
		MyActivityDetailActivity activity = Robolectric.buildActivity(MyActivityDetailActivity.class, intent).setup().get();
		TestAccounts.idleUntil(() -> !title(activity).equals(activity.getString(R.string.st_text2017)));
		return activity;
	}

	private static String title(MyActivityDetailActivity activity) {
		return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void aSignedInShakeShowsThePrize() throws Exception {
		TestAccounts.signInNew();
		MyActivityDetailActivity activity = open("a1");
		assertEquals("新闻联播摇福币", title(activity));

		activity.findViewById(R.id.bt_shake).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MyActivityDetailActivity.SHAKE_DISTANCE));
		TestAccounts.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("恭喜您摇到福币", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nextPagesThroughActivitiesUntilTheLast() throws Exception {
		MyActivityDetailActivity activity = open("a1");

		activity.findViewById(R.id.bt_next).performClick();
		TestAccounts.idleUntil(() -> title(activity).equals("周末乐翻天"));
		assertEquals("周末乐翻天", title(activity));

		activity.findViewById(R.id.bt_next).performClick();
		TestAccounts.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("没有更多活动了", ShadowToast.getTextOfLatestToast());
		assertEquals("周末乐翻天", title(activity));
	}

	@Test
	public void aGuestShakeAsksToLogIn() throws Exception {
		MyActivityDetailActivity activity = open("a1");

		activity.findViewById(R.id.bt_shake).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
