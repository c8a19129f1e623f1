package com.telnozo.tmain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnozo.cms.media.MediaBean;
import com.telnozo.stubserver.StubServer;
import com.telnozo.xinyu.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	private static void idle(ActivitySearch activity, int count) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		for (int i = 0; i < 200 && list.getAdapter().getCount() != count
				&& activity.findViewById(R.id.nodata).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void aKeywordFromTheHomeScreenListsWhatMatchesAndATapOpensIt() throws Exception {
		// as the home and service screens start it
		Intent intent = new Intent().putExtra("keyword", "仙女湖");
		ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class, intent).setup().get();
		idle(activity, 3);
		ListView list = (ListView) activity.findViewById(R.id.listview);

		assertEquals(3, list.getAdapter().getCount());
		assertEquals("仙女湖景区迎来旅游高峰", ((MediaBean) list.getAdapter().getItem(0)).getTitle());
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityWebDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("m1002", ((MediaBean) next.getSerializableExtra("mediaBean")).getId());
	}

	@Test
	public void aKeywordWithNoMatchSaysNothingWasFound() throws Exception {
		ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
		((EditText) activity.findViewById(R.id.search_key)).setText("没有这样的新闻");
		activity.findViewById(R.id.search_btn).performClick();
		idle(activity, -1);

		TextView nodata = (TextView) activity.findViewById(R.id.nodata);
		assertEquals(View.VISIBLE, nodata.getVisibility());
		assertEquals(activity.getString(R.string.brarefen_search_nodata), nodata.getText().toString());
	}
}
