/*
 * Checks that DevicePlugin answers from the device. The UUID comes from ANDROID_ID and is saved in
 * shared preferences, clipboard text is written, the app version and download URL come from the
 * package and its resources, and the connected flag follows network availability.
 */
package com.plugin.rk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.rk.rkpoker.RikiPoker;
import com.teldevia.RikiPoker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevicePluginTest {
	private final RikiPoker a = Robolectric.buildActivity(RikiPoker.class).setup().get();

	@Test
	public void devicePluginAnswersFromTheDevice() {
		Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		String id = DevicePlugin.getUUID();
		assertEquals("a1b2", id);
		// Calling it twice must give the same id.
		assertEquals(id, DevicePlugin.getUUID());
		assertEquals(id, a.getSharedPreferences("device_id.xml", 0).getString("device_id", null));
		DevicePlugin.setClipboardText("copied");
		// The clipboard write is posted to the main thread, so the looper is idled before reading
		// the text back.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("copied", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("1.0", DevicePlugin.appVesion());
		assertEquals(a.getString(R.string.DownloadUrl), DevicePlugin.getDownloadUrl());
		assertTrue(DevicePlugin.getIsNetConnected());
		// Marking every network unavailable must turn the connected flag to false.
		for (NetworkInfo info : ((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			shadowOf(info).setAvailableStatus(false);
		}
		assertFalse(DevicePlugin.getIsNetConnected());
	}

}
