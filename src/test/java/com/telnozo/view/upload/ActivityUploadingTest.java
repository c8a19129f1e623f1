package com.telnozo.view.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.telnozo.cms.upload.UploadBean;
import com.telnozo.cms.upload.UploadUtil;
import com.telnozo.sdk.fuyao.TestAccounts;
import com.telnozo.stubserver.StubServer;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.xinyu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityUploadingTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** The upload screen as the title bar's upload button opens it, with two pictures picked in the grid. */
	private static ActivityUploading withPicture() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityUploading.class).putExtra(ActivityUploading.COLUMNID, 5);
		ActivityUploading activity = Robolectric.buildActivity(ActivityUploading.class, open).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gv_icons);
		((android.view.ViewGroup) grid.getAdapter().getView(0, null, grid)).getChildAt(0).performClick();
		Intent select = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ActivityUploadSelect.class.getName(), select.getComponent().getClassName());

		File picture = new File(activity.getCacheDir(), "flood.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ArrayList<String> files = new ArrayList<String>();
		files.add(picture.getPath());
		files.add(picture.getPath());
		shadowOf(activity).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra(ActivityUploading.ISVIDEO, false).putStringArrayListExtra("files", files));
		return activity;
	}

	private static void commit(ActivityUploading activity, String desc, boolean agree) {
		((EditText) activity.findViewById(R.id.desc)).setText(desc);
		((CheckBox) activity.findViewById(R.id.agree)).setChecked(agree);
		activity.findViewById(R.id.commit).performClick();
	}

	@Test
	public void aPictureWithItsDescriptionIsPosted() throws Exception {
		UserInfo user = TestAccounts.signInNew();
		final ActivityUploading activity = withPicture();

		commit(activity, "城北路口积水严重", true);
		TestAccounts.idleUntil(() -> activity.isFinishing());

		assertEquals(activity.getString(R.string.fushi_uploads_success), ShadowToast.getTextOfLatestToast());
		List<UploadBean> mine = UploadUtil.getUploads(user.mpno);
		assertEquals(1, mine.size());
		assertEquals("城北路口积水严重", mine.get(0).title);
		// 我的上传 shows pic as one picture's address
		assertTrue(mine.get(0).pic.matches("http://cms\\.media\\.example/uploads/[^,]+"));
	}

	@Test
	public void formRulesAndARefusedPostKeepTheScreen() throws Exception {
		UserInfo user = TestAccounts.signInNew();
		final ActivityUploading activity = withPicture();

		commit(activity, "积水", true);
		assertEquals(activity.getString(R.string.fushi_uploads_des_hint), ShadowToast.getTextOfLatestToast());
		commit(activity, "城北路口积水严重", false);
		assertEquals(activity.getString(R.string.fushi_uploads_unagreed), ShadowToast.getTextOfLatestToast());

		user.mpno = "13000000000";
		commit(activity, "城北路口积水严重", true);
		TestAccounts.idleUntil(() -> activity.getString(R.string.fushi_uploads_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(activity.getString(R.string.fushi_uploads_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
