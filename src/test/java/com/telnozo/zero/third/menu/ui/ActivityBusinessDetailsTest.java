package com.telnozo.zero.third.menu.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telnozo.stubserver.StubServer;
import com.telnozo.xinyu.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityBusinessDetailsTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void theTappedBusinessShowsAndTheArrowsStepWithinTheList() throws Exception {
		// as the business list starts it for its second row
		Intent intent = new Intent().putExtra("id", "b2").putExtra("position", 1);
		ActivityBusinessDetails activity = Robolectric.buildActivity(ActivityBusinessDetails.class, intent).setup().get();
		TextView index = (TextView) activity.findViewById(R.id.tv_index);
		TextView size = (TextView) activity.findViewById(R.id.tv_size);
		for (int i = 0; i < 200 && !"2".equals(size.getText().toString()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals("2", size.getText().toString());
		assertEquals("2", index.getText().toString());
		activity.findViewById(R.id.down).performClick();
		assertEquals("2", index.getText().toString());
		activity.findViewById(R.id.up).performClick();
		activity.findViewById(R.id.up).performClick();
		assertEquals("1", index.getText().toString());
	}
}
