/*
 * Drives SplashActivity under Robolectric and checks where the splash screen goes after its
 * network and version checks. It can go straight to LoginRegisterActivity, show a no-network
 * dialog, or show an update dialog that downloads an installer or is cancelled. Tests that need a
 * newer version add a JsonObject to the shared CheckVersion.VERSIONS list and keep it in
 * published, so tearDown can take it out before the next test reads the list. Every test starts
 * with Screens.server() and ends with StubServer.start().
 */
package com.zalleno.ifs.android.activity;

import static com.zalleno.ifs.android.Screens.next;
import static com.zalleno.ifs.android.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.server.CheckVersion;
import com.zalleno.ifs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	/**
	 * The version entry the current test added to CheckVersion.VERSIONS, or null if it added none.
	 * Only one entry is tracked, so a test that publishes twice must remove the first entry
	 * itself, or it stays in the list after tearDown.
	 */
	private JsonObject published;

	@Before
	public void setUp() {
		Screens.server();
	}

	@After
	public void tearDown() throws Exception {
		// Null when the test published nothing, so tests that never call publish leave VERSIONS
		// untouched here.
		if (published != null) {
			CheckVersion.VERSIONS.remove(published);
		}
		// Runs after every test, whatever the test did to the server along the way, including the
		// serverDown runs.
		StubServer.start();
	}

	/**
	 * setup() takes the activity through create, start and resume, so the splash screen's launch
	 * logic has already begun when this returns.
	 */
	private SplashActivity launch() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/**
	 * Publishes version "2" with the given updateInstall flag.
	 * cancellingAnUpdateGoesOnUnlessItIsForced shows that with 0 a cancel still goes on to login,
	 * while with 1 a cancel finishes the app.
	 */
	private void publish(int updateInstall) {
		published = new JsonObject();
		published.addProperty("appType", "1");
		published.addProperty("version", "2");
		published.addProperty("versionName", "2.0");
		published.addProperty("updateInstall", updateInstall);
		published.addProperty("downUrl", "http://files.example/ifs-server/wap/download/id/ifs-1");
		CheckVersion.VERSIONS.add(published);
	}

	private static AlertDialog dialog() {
		// The dialog appears only after the check answers, so this waits for one that exists and
		// is showing rather than taking whatever dialog is latest at once.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newUserReachesLoginRegisterWhenNoNewerVersion() {
		// Nothing is published here, so no update dialog stands in the way and the splash screen
		// goes straight on.
		SplashActivity splash = launch();
		assertEquals(LoginRegisterActivity.class.getName(), next(splash).getComponent().getClassName());
		// The splash screen ends itself after starting the next screen, so Back cannot return to
		// it.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void noNetworkOffersRetryOrExit() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the splash screen shows its retry-or-exit dialog instead of going
		// on.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashActivity splash = launch();
		AlertDialog dialog = dialog();
		assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The finish may come after the click returns, so the test waits for it instead of
		// asserting at once.
		waitUntil(splash::isFinishing);
	}

	@Test
	public void updateDownloadsThenStartsTheInstaller() {
		publish(0);
		// The downloaded installer is written to external storage, so that storage is marked as
		// mounted before launch.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SplashActivity splash = launch();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = next(splash);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// A length above zero shows that bytes were actually written to the file the install
		// intent points at, not just that an empty file was made.
		assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void updateThatCannotBeDownloadedSaysSoAndGoesOn() {
		publish(0);
		// addProperty replaces downUrl on the same object already in VERSIONS, so the server sees
		// the new id without publishing again. With this id the download fails, as the toast
		// checked below expects.
		published.addProperty("downUrl", "http://files.example/ifs-server/wap/download/id/ifs-0");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SplashActivity splash = launch();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginRegisterActivity.class.getName(), next(splash).getComponent().getClassName());
		assertEquals("版本更新失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancellingAnUpdateGoesOnUnlessItIsForced() {
		publish(0);
		SplashActivity splash = launch();
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(LoginRegisterActivity.class.getName(), next(splash).getComponent().getClassName());

		// The unforced entry must come out before the forced one goes in; otherwise both would sit
		// in VERSIONS at once.
		CheckVersion.VERSIONS.remove(published);
		publish(1);
		// Drops the first launch's dialog, so dialog() waits for the forced launch's own dialog
		// rather than returning the old one.
		ShadowAlertDialog.reset();
		SplashActivity forced = launch();
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(forced::isFinishing);
		// A forced update that is cancelled finishes the app without starting any other screen.
		assertEquals(null, shadowOf(forced).getNextStartedActivity());
	}

	@Test
	public void refusedOrFailedVersionCheckShowsToastAndGoesOn() {
		// With this entry taken out the version check is refused. finally puts the entry back even
		// if an assertion fails, so later tests still find it.
		JsonObject only = CheckVersion.VERSIONS.remove(0).getAsJsonObject();
		try {
			SplashActivity splash = launch();
			assertEquals(LoginRegisterActivity.class.getName(), next(splash).getComponent().getClassName());
			assertEquals("版本更新信息检测失败", ShadowToast.getTextOfLatestToast());
		} finally {
			CheckVersion.VERSIONS.add(only);
		}
		// Clears the first half's toast, so the second half's assertion cannot pass on a toast
		// left over from before.
		ShadowToast.reset();
		// The same fallback must hold when the server cannot be reached at all.
		Screens.serverDown(() -> {
			SplashActivity splash = launch();
			assertEquals(LoginRegisterActivity.class.getName(), next(splash).getComponent().getClassName());
			assertEquals("版本更新信息检测失败", ShadowToast.getTextOfLatestToast());
		});
	}
}
