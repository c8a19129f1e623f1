package com.telnozo.view.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.stubserver.StubServer;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.utils.ModelUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetListTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	private static WidgetList show(int cid) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ColumnItemEntry column = new ColumnItemEntry();
		column.cid = cid;
		column.name = "本地";
		WidgetList widget = new WidgetList(activity, ModelUtils.getCMSColumnBean(column), false);
		activity.setContentView(widget.getMainView());
		TextView nodata = (TextView) widget.getMainView().findViewById(R.id.nodata);
		ListView list = ((PullToRefreshListView) widget.getMainView().findViewById(R.id.listview)).getRefreshableView();
		for (int i = 0; i < 200 && list.getAdapter().getCount() == list.getHeaderViewsCount() && nodata.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return widget;
	}

	@Test
	public void theColumnsNewsFillTheListAndAnEmptyColumnListsNone() throws Exception {
		WidgetList local = show(102);
		WidgetList empty = show(999);

		ListView list = ((PullToRefreshListView) local.getMainView().findViewById(R.id.listview)).getRefreshableView();
		assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertEquals(View.GONE, local.getMainView().findViewById(R.id.nodata).getVisibility());
		ListView none = ((PullToRefreshListView) empty.getMainView().findViewById(R.id.listview)).getRefreshableView();
		assertEquals(0, none.getAdapter().getCount() - none.getHeaderViewsCount());
	}
}
