/* Stand-in for the Facebook SDK's AppEventsLogger (no registry serves the SDK): no events are sent. */
package com.facebook;

import android.content.Context;

public class AppEventsLogger {
	public static void activateApp(Context context) {
	}
}
