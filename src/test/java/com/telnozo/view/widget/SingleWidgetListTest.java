package com.telnozo.view.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.sdk.fuyao.login.LoginActivity;
import com.telnozo.stubserver.StubServer;
import com.telnozo.tmain.ActivityWebDetail;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.utils.ModelUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SingleWidgetListTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void theListUnderItsAdsOpensArticlesAndTheAdsAskAGuestToLogIn() throws Exception {
		ColumnItemEntry headline = null;
		for (ColumnItemEntry c : MenuUtils.getColumnEntry(1).list) {
			if (c.cid == 101) {
				headline = c;
			}
		}
		// as FragmentActivityList builds it for a column with ads
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SingleWidgetList widget = new SingleWidgetList(activity, ModelUtils.getCMSColumnBean(headline), true);
		activity.setContentView(widget.getMainView());
		ListView list = ((PullToRefreshListView) widget.getMainView().findViewById(R.id.listview)).getRefreshableView();
		int headers = list.getHeaderViewsCount(); // the pull-to-refresh frame, then the ad banner
		for (int i = 0; i < 200 && list.getAdapter().getCount() <= headers; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(2, headers);
		assertEquals(6, list.getAdapter().getCount() - headers);
		list.performItemClick(null, headers, 0);
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityWebDetail.class.getName(), article.getComponent().getClassName());
		assertEquals("m1001", ((MediaBean) article.getSerializableExtra("mediaBean")).getId());
		assertEquals("头条", article.getStringExtra("title"));

		list.performItemClick(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请先登录应用", ShadowToast.getTextOfLatestToast());
	}
}
