package com.telnozo.view.personal.like;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.stubserver.StubServer;
import com.telnozo.tmain.ActivityWebDetail;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.view.personal.like.util.LikeUtil;
import com.telnozo.xinyu.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ActivityLikeCollectsTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** What the "收藏" link of an article's web page does. */
	private static void collect(String mid, String mpno) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://cms.media.example/v1.4/api/set_favorites?mid=" + mid + "&mpno=" + mpno).openConnection();
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	private static void idleUntil(ListView list, int count) throws Exception {
		for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() != count); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void theUsersCollectionsAreListedByKindAndSelectedNewsAreDeleted() throws Exception {
		UserInfo user = new UserInfo();
		user.mpno = "137" + String.valueOf(System.nanoTime()).substring(0, 8);
		UserManager.getManager().updateUserInfo(user);
		collect("m1001", user.mpno);
		collect("m1002", user.mpno);
		collect("m1021", user.mpno); // a picture

		ActivityLikeCollects activity = Robolectric.buildActivity(ActivityLikeCollects.class).setup().get();
		ListView news = (ListView) activity.findViewById(R.id.list_news);
		ListView pictures = (ListView) activity.findViewById(R.id.list_img_list);
		idleUntil(news, 2);
		assertEquals(2, news.getAdapter().getCount());
		assertEquals(1, pictures.getAdapter().getCount());
		news.performItemClick(null, 0, 0);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityWebDetail.class.getName(), page.getComponent().getClassName());
		assertEquals("http://cms.media.example/html5/page/news/news.html?id=m1001", page.getStringExtra("url"));

		activity.findViewById(R.id.tv_right_item1).performClick(); // 编辑
		activity.findViewById(R.id.delectnews).performClick();
		assertEquals("请选中一行！", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.ly_selectallnews).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.delectnews).performClick();
		idleUntil(news, 0);

		assertEquals(0, news.getAdapter().getCount());
		assertEquals(1, pictures.getAdapter().getCount());
		assertEquals(1, LikeUtil.getCollects(user.mpno).size());
	}
}
