package com.telnozo.zero.third.menu.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnozo.sdk.fuyao.TestAccounts;
import com.telnozo.stubserver.StubServer;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.logic.BusinessUtils;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.BusinessModel;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentBusinessTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** The "商家" entry of the found page. */
	private static ColumnItemEntry column() {
		for (ColumnItemEntry c : MenuUtils.getColumnEntry(8).list) {
			if (c.menutype == 210) {
				return c;
			}
		}
		return null;
	}

	/** Opens the business column as StaticMethod.tryJumpTwoStageAcitvity does. */
	private static ActivityTwoStageColumn open() throws Exception {
		Intent intent = new Intent().putExtra("param_column", column());
		ActivityTwoStageColumn activity = Robolectric.buildActivity(ActivityTwoStageColumn.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_business);
		for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void theApprovedBusinessesAreListedAndATapOpensTheirDetails() throws Exception {
		ActivityTwoStageColumn activity = open();
		ListView list = (ListView) activity.findViewById(R.id.lv_business);

		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityBusinessDetails.class.getName(), next.getComponent().getClassName());
		assertEquals("b2", next.getStringExtra("id"));
		assertEquals(1, next.getIntExtra("position", -1));
	}

	@Test
	public void asABottomTabTheColumnComesInTheArguments() throws Exception {
		// MainActivity's tab host builds the fragment from its class with the column in a bundle
		Bundle bundle = new Bundle();
		bundle.putSerializable("params_menu_type", column());
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, Fragment.instantiate(activity, FragmentBusiness.class.getName(), bundle)).commitNow();
		ListView list = (ListView) activity.findViewById(R.id.lv_business);
		for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void anApplicationNeedsANameAndStaysUnlistedUntilApproved() throws Exception {
		String name = "新店" + System.nanoTime();
		String mpno = TestAccounts.signInNew().mpno;
		assertEquals("0", BusinessUtils.SetBusiness("", "李四", "13700000000", "渝水区", "推广", "小店", "", mpno, null));
		assertEquals("1", BusinessUtils.SetBusiness(name, "李四", "13700000000", "渝水区", "推广", "小店", "", mpno, null));

		boolean served = false;
		for (BusinessModel.BusinessItem b : BusinessUtils.getBusiness().list) {
			served |= name.equals(b.name);
		}
		assertEquals(true, served);
		assertEquals(2, ((ListView) open().findViewById(R.id.lv_business)).getAdapter().getCount());

		// the applicant's own screen shows it under review, not approved
		final ActivityBusinessApply apply = Robolectric.buildActivity(ActivityBusinessApply.class).setup().get();
		TestAccounts.idleUntil(() -> name.equals(((TextView) apply.findViewById(R.id.et_businessname)).getText().toString()));
		assertEquals("审核结果", ((TextView) apply.findViewById(R.id.jieguo)).getText().toString());
		assertEquals(View.GONE, apply.findViewById(R.id.btn_submit).getVisibility());
	}
}
