/*
 * Stand-in for Flurry's analytics agent (no registry serves it): each call logs what it got
 * under the tag "FlurryAgent"; nothing is sent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private static void log(String call) {
		Log.i(TAG, call);
	}

	public static void onStartSession(Context context, String apiKey) { log("onStartSession(" + apiKey + ")"); }
	public static void onEndSession(Context context) { log("onEndSession()"); }
	public static void setLogEvents(boolean logEvents) { log("setLogEvents(" + logEvents + ")"); }
	public static void logEvent(String eventId) { log("logEvent(" + eventId + ")"); }
	public static void logEvent(String eventId, boolean timed) { log("logEvent(" + eventId + ", " + timed + ")"); }
	public static void logEvent(String eventId, Map<String, String> parameters) { log("logEvent(" + eventId + ", " + parameters + ")"); }
	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) { log("logEvent(" + eventId + ", " + parameters + ", " + timed + ")"); }
	public static void onError(String errorId, String message, Throwable exception) { log("onError(" + errorId + ", " + message + ", " + exception + ")"); }
	public static void onPageView() { log("onPageView()"); }
	public static void setUserId(String userId) { log("setUserId(" + userId + ")"); }
	public static void setAge(int age) { log("setAge(" + age + ")"); }
	public static void setGender(byte gender) { log("setGender(" + gender + ")"); }
	public static void setLocation(float latitude, float longitude) { log("setLocation(" + latitude + ", " + longitude + ")"); }

	/**
	 * This stub always returns 0, while Flurry's agent returns its real version number.
	 */
	public static int getAgentVersion() {
		log("getAgentVersion()");
		return 0;
	}
}
