package com.telnozo.zero.third.menu.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.stubserver.StubServer;
import com.telnozo.view.audio.ActivityPlayRadio;
import com.telnozo.view.audio.BroadcastsEntry;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentRadioTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void theRadioTabListsTheStationsAndATapOpensThatStation() throws Exception {
		// the radio tab as MainActivity builds it for a bottom column of menutype 110
		ColumnItemEntry entry = new ColumnItemEntry();
		entry.cid = 4;
		entry.name = "电台";
		entry.menutype = 110;
		Bundle bundle = new Bundle();
		bundle.putSerializable("params_menu_type", entry);
		FragmentRadio fragment = new FragmentRadio();
		fragment.setArguments(bundle);
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_audios)).getRefreshableView();
		int headers = list.getHeaderViewsCount();
		for (int i = 0; i < 200 && list.getAdapter().getCount() == headers; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(2, list.getAdapter().getCount() - headers);
		assertEquals("新余交通音乐广播", ((TextView) list.getAdapter().getView(headers + 1, null, list)
				.findViewById(R.id.tv_title)).getText().toString());

		list.performItemClick(null, headers + 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityPlayRadio.class.getName(), next.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<BroadcastsEntry.Entry> stations = (List<BroadcastsEntry.Entry>) next.getSerializableExtra("params_entry");
		assertEquals("fm2", stations.get(next.getIntExtra("params_entry_index", -1))._id);
	}
}
