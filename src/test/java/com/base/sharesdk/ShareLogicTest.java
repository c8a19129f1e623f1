package com.base.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.telnozo.stubserver.StubServer;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.ui.ActivityBusinessDetails;
import com.telnozo.zero.third.menu.view.FancyCoverFlow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareLogicTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	private static void idleUntilToast(String text) throws Exception {
		for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void sharingABusinessOffersThePlatformsAndReportsThatNothingWasShared() throws Exception {
		// the share button of a business's details
		Intent intent = new Intent().putExtra("id", "b1").putExtra("position", 0);
		ActivityBusinessDetails activity = Robolectric.buildActivity(ActivityBusinessDetails.class, intent).setup().get();
		FancyCoverFlow flow = (FancyCoverFlow) activity.findViewById(R.id.fancyCoverFlow);
		for (int i = 0; i < 200 && flow.getSelectedView() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		flow.getSelectedView().findViewById(R.id.tv_shark).performClick();
		AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();

		assertEquals(5, board.getListView().getAdapter().getCount());
		assertEquals("WEIXIN", board.getListView().getAdapter().getItem(3).toString());
		board.getListView().performItemClick(null, 3, 0);
		idleUntilToast("WEIXIN 分享失败啦");
		assertEquals("WEIXIN 分享失败啦", ShadowToast.getTextOfLatestToast());

		// Sina first checks the picture, then shares
		flow.getSelectedView().findViewById(R.id.tv_shark).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		idleUntilToast("SINA 分享失败啦");
		assertEquals("SINA 分享失败啦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutALinkNothingIsOffered() throws Exception {
		ActivityBusinessDetails activity = Robolectric.buildActivity(ActivityBusinessDetails.class).setup().get();
		ShareUtil.ShowShare(activity, "四星级临湖酒店。", "", "http://cms.media.example/img/b1.png", "仙女湖大酒店");
		idleUntilToast("没有可分享的内容");

		assertEquals("没有可分享的内容", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
