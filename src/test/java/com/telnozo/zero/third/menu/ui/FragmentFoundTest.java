package com.telnozo.zero.third.menu.ui;

import static com.telnozo.weilive.LiveTestHelp.findText;
import static com.telnozo.weilive.LiveTestHelp.idleUntil;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.telnozo.stubserver.StubServer;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentFoundTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void theFoundPageListsItsEntriesAndOneLeftWhileLoadingStaysQuiet() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentFound shown = FragmentFound.newInstance(new ColumnItemEntry());
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shown).commitNow();
		final View root = shown.getView();
		assertTrue(idleUntil(() -> findText(root, "摇一摇") != null && findText(root, "商城") != null));

		FragmentFound left = FragmentFound.newInstance(new ColumnItemEntry());
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, left).commitNow();
		final Dialog loading = ShadowDialog.getLatestDialog();
		host.getSupportFragmentManager().beginTransaction().remove(left).commitNow();

		assertTrue(idleUntil(() -> !loading.isShowing()));
	}
}
