package com.telnozo.tmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnozo.cms.media.MediaBean;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.stubserver.StubServer;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.weilive.LiveTestHelp;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.MediaItemEntry;
import com.telnozo.zero.third.utils.ModelUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityWebDetailTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	private static String loaded(ActivityWebDetail activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void anArticleFromAListOpensItsPageUnderTheColumnsTitle() throws Exception {
		// what a news list hands over on a tap (StaticMethod.tryJumpCMSWebDetailWithoutLogin)
		MediaItemEntry item = MenuUtils.getMediaEntry(102, 0, 50).list.get(0);
		Intent intent = new Intent().putExtra("mediaBean", ModelUtils.getCMSMeidaBean(item)).putExtra("title", "本地");
		ActivityWebDetail activity = Robolectric.buildActivity(ActivityWebDetail.class, intent).setup().get();

		assertEquals("本地", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertTrue(loaded(activity), loaded(activity).startsWith(item.url + "&_VERSION="));
	}

	@Test
	public void withoutALinkTheDetailIsFetchedAndWithNothingTheScreenCloses() throws Exception {
		MediaBean bare = new MediaBean();
		bare.setId("m1002");
		ActivityWebDetail activity = Robolectric.buildActivity(ActivityWebDetail.class, new Intent().putExtra("mediaBean", bare)).setup().get();
		for (int i = 0; i < 100 && loaded(activity) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ActivityWebDetail empty = Robolectric.buildActivity(ActivityWebDetail.class, new Intent()).setup().get();

		assertTrue(loaded(activity), loaded(activity).startsWith("http://cms.media.example/html5/page/news/news.html?id=m1002&_VERSION="));
		assertTrue(empty.isFinishing());
	}

	@Test
	public void aSignedInUsersNicknameReachesThePageWhole() throws Exception {
		UserInfo user = LiveTestHelp.loginDemo();
		user.nickname = "小李&小王=好友";
		UserManager.getManager().updateUserInfo(user);
		MediaItemEntry item = MenuUtils.getMediaEntry(102, 0, 50).list.get(0);
		Intent intent = new Intent().putExtra("mediaBean", ModelUtils.getCMSMeidaBean(item));
		Uri page = Uri.parse(loaded(Robolectric.buildActivity(ActivityWebDetail.class, intent).setup().get()));

		assertEquals("小李&小王=好友", page.getQueryParameter("nickname"));
		assertEquals("13800000000", page.getQueryParameter("mpno"));
	}
}
