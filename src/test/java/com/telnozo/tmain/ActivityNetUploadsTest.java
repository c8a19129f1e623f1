package com.telnozo.tmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telnozo.cms.upload.UploadBean;
import com.telnozo.cms.upload.UploadUtil;
import com.telnozo.sdk.fuyao.TestAccounts;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.stubserver.StubServer;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.xinyu.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityNetUploadsTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** A post of the user's, made on the server the way the upload screen's form does. */
	private static void post(String mpno, String title) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Parameter.getUriUploadMoreFile()).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("mpno=" + mpno + "&type=1&title=" + URLEncoder.encode(title, "UTF-8") + "&content=" + URLEncoder.encode(title, "UTF-8")
				+ "&path=http://cms.media.example/img/up.png").getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
	}

	private static ActivityNetUploads open() throws Exception {
		final ActivityNetUploads activity = Robolectric.buildActivity(ActivityNetUploads.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		TestAccounts.idleUntil(() -> list.getAdapter() != null);
		return activity;
	}

	@Test
	public void myUploadsAreListedAndOpenTheirPage() throws Exception {
		UserInfo user = TestAccounts.signInNew();
		post(user.mpno, "城北路口积水");
		post(user.mpno, "新修的步行街");
		ActivityNetUploads activity = open();
		ListView list = (ListView) activity.findViewById(R.id.listview);

		assertEquals(2, list.getAdapter().getCount());
		assertEquals("新修的步行街", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title)).getText().toString());

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertTrue(page.getStringExtra("url").endsWith("&mid=" + ((UploadBean) list.getAdapter().getItem(1))._id));
		assertEquals("新修的步行街", page.getStringExtra("title"));
	}

	@Test
	public void theTickedUploadIsDeleted() throws Exception {
		UserInfo user = TestAccounts.signInNew();
		post(user.mpno, "城北路口积水");
		post(user.mpno, "新修的步行街");
		ActivityNetUploads activity = open();
		final ListView list = (ListView) activity.findViewById(R.id.listview);

		activity.findViewById(R.id.delectnews).performClick();
		assertEquals("请选中一行！", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.tv_edit).performClick();
		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.ck_select)).setChecked(true);
		activity.findViewById(R.id.delectnews).performClick();
		TestAccounts.idleUntil(() -> list.getAdapter().getCount() == 1);

		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		List<UploadBean> left = UploadUtil.getUploads(user.mpno);
		assertEquals(1, left.size());
		assertEquals("新修的步行街", left.get(0).title);
	}
}
