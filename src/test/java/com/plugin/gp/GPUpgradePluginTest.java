/*
 * Tests GPUpgradePlugin against a local server on port 18765. An error reply shows no dialog. A
 * valid reply shows the server's version in a dialog whose buttons either open the store link or,
 * when the update is forced, kill the process. A closed server shows nothing. getCurrentVersion is
 * checked against the package's own version.
 */
package com.plugin.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.rk.rkpoker.RikiPoker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import testing.Server;

@RunWith(RobolectricTestRunner.class)
public class GPUpgradePluginTest {
	/**
	 * A field initializer, so each test gets a live activity for the plugin to show dialogs on.
	 */
	private final RikiPoker a = Robolectric.buildActivity(RikiPoker.class).setup().get();
	private String reply;

	/** Runs an upgrade check and gives the dialog it showed, waiting up to 5 s for one, or 0.5 s for none. */
	private static AlertDialog check(boolean shows) throws Exception {
		ShadowAlertDialog.reset();
		GPUpgradePlugin.checkUpgrade();
		// Polls every 20 ms and idles the main looper so posted dialog work runs. 250 tries give
		// about 5 s and 25 about 0.5 s.
		for (int i = 0; i < (shows ? 250 : 25) && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void upgradeCheckShowsTheServersVersion() throws Exception {
		// reply is read on every request, so reassigning it changes the next answer without
		// restarting the server.
		try (Server server = new Server(18765, r -> reply)) {
			reply = "{\"errorNo\":1,\"errorMsg\":\"no\"}";
			assertNull(check(false));
			reply = "{\"errorNo\":0,\"data\":{\"verName\":\"2.0\",\"verContent\":\"news\",\"verUrl\":\"market://details?id=x\","
					+ "\"forceUpdate\":\"0\",\"forceOffline\":\"0\"}}";
			AlertDialog dialog = check(true);
			// Index 1 is the second request, the one that got the valid reply. It must send 1.0 as
			// the current version.
			assertTrue(server.requests.get(1).startsWith("GET /admin/api.php?type=client&name=version&client_id=3&version=1.0 "));
			assertEquals("2.0", shadowOf(dialog).getTitle().toString());
			assertEquals("news", shadowOf(dialog).getMessage().toString());
			assertTrue(shadowOf(dialog).isCancelable());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent view = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW + " market://details?id=x", view.getAction() + " " + view.getDataString());

			reply = reply.replace("\"forceUpdate\":\"0\"", "\"forceUpdate\":\"1\"");
			dialog = check(true);
			assertFalse(shadowOf(dialog).isCancelable());
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		}
		// The server is closed by now, so a check that cannot connect must show no dialog.
		assertNull(check(false));
	}

	@Test
	public void currentVersionIsThePackages() {
		assertEquals("{\"verStr\":\"1.0\",\"verCode\":1}", GPUpgradePlugin.getCurrentVersion());
	}
}
