package com.base.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.telnozo.sdk.fuyao.TestAccounts;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.stubserver.StubServer;
import com.telnozo.tmain.MyApplication;
import com.telnozo.xinyu.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpgradeServiceTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** Asks the service to check, with the description address the user's upgrade button builds, and waits for its answer. */
	private static Intent check(String url) throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		UpgradeService service = Robolectric.buildService(UpgradeService.class).create().get();
		Intent intent = new Intent(app, UpgradeService.class);
		intent.putExtra("UpgradeAction", new UpgradeAction(1001, url + "id=" + Parameter.getTerminalId() + "&mac=" + Parameter.getMac()
				+ "&hard_ver=" + Parameter.getHardVer() + "&soft_ver=" + Parameter.getSoftVer(), true, false, 0));
		service.onStartCommand(intent, 0, 1);
		final Intent[] started = new Intent[1];
		TestAccounts.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null || toast() != null
				&& !toast().equals(app.getString(R.string.upgrade_check_start)));
		return started[0];
	}

	private static String toast() {
		return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	@Test
	public void anOlderInstalledVersionIsAskedToUpgrade() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		PackageInfo installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		installed.versionName = "0.9";
		installed.versionCode = 0;
		shadowOf(app.getPackageManager()).installPackage(installed);
		app.init();

		Intent prompt = check(Parameter.getUpgradeUrl());

		assertEquals(ActivityUpgrade.class.getName(), prompt.getComponent().getClassName());
		assertEquals("新余广电 1.0\n首页改版\n修复已知问题", prompt.getStringExtra(ActivityUpgrade.UPGRADE_MSG));

		// confirming the prompt downloads the package and hands it to the installer
		Robolectric.buildActivity(ActivityUpgrade.class, prompt).setup();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		final Intent[] install = new Intent[1];
		TestAccounts.idleUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/xinyu.apk")), Files.readAllBytes(Paths.get(install[0].getData().getPath())));
	}

	@Test
	public void theSameVersionIsNotAsked() throws Exception {
		assertEquals("1.0", Parameter.getSoftVer());

		assertNull(check(Parameter.getUpgradeUrl()));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.upgrade_check_no_new_version), toast());
	}

	@Test
	public void aMissingDescriptionIsReported() throws Exception {
		assertNull(check("http://epgs.media.example:8080/apk/none/upgrade.xml?"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.upgrade_check_url_error), toast());
	}
}
