package com.telnozo.zero.third.menu.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.stubserver.StubServer;
import com.telnozo.tmain.ActivityWebDetail;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.MediaItemEntry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityNewsSpecialTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	private static ExpandableListView open(MediaItemEntry special) throws Exception {
		Intent intent = new Intent().putExtra("params_menu_media_type", special);
		ActivityNewsSpecial activity = Robolectric.buildActivity(ActivityNewsSpecial.class, intent).setup().get();
		ExpandableListView list = ((PullToRefreshExpandableListView) activity.findViewById(R.id.listview)).getRefreshableView();
		for (int i = 0; i < 100 && list.getExpandableListAdapter().getGroupCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	@Test
	public void theSpecialShowsItsSectionsAndATapOpensTheArticle() throws Exception {
		// the special as the "专题" column lists it
		MediaItemEntry special = MenuUtils.getMediaEntry(104, 0, 50).list.get(0);
		ExpandableListView list = open(special);

		ActivityNewsSpecial activity = (ActivityNewsSpecial) list.getContext();
		assertEquals("专题：聚焦新余两会", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
		assertEquals(true, list.isGroupExpanded(1));
		// header, section 1, its article, section 2, its first article, its second article
		list.performItemClick(null, 5, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityWebDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("m1034", ((MediaBean) next.getSerializableExtra("mediaBean")).getId());
		assertEquals("专题：聚焦新余两会", next.getStringExtra("title"));
	}

	@Test
	public void aSpecialTheServerDoesNotKnowShowsNoSections() throws Exception {
		MediaItemEntry gone = MenuUtils.getMediaEntry(104, 0, 50).list.get(0);
		gone.mid = "m9999";
		ExpandableListView list = open(gone);

		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
	}
}
