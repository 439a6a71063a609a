/*
 * Stand-in for the BeldaVia SDK's helpers: device language and id, the client id and secret from
 * the manifest's meta-data, the sign-in token kept in the "me.beldavia.android.ACCESS_TOKEN"
 * preferences, and the request waiting for a sign-in.
 */
package me.beldavia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import java.util.Locale;

import me.beldavia.sdk.bean.WebRequest;

public class SdkUtil {
	private static final String TAG = "SdkUtil";
	static WebRequest s_pendingRequest;

	public static String getLanguage(Context context) {
		return Locale.getDefault().getLanguage();
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getClientId(Context context) {
		return getMetaData(context, "me.beldavia.sdk.CLIENT_ID");
	}

	public static String getClientSecret(Context context) {
		return getMetaData(context, "me.beldavia.sdk.CLIENT_SECRET");
	}

	private static String getMetaData(Context context, String name) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "no meta-data " + name, e);
			return null;
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("me.beldavia.android.ACCESS_TOKEN", 0);
	}

	public static String getToken(Context context) {
		return prefs(context).getString("access_token", "");
	}

	public static boolean isLogin(Context context) {
		return getToken(context).length() > 0;
	}

	public static void logout(Context context) {
		prefs(context).edit().clear().commit();
	}

	public static void setPendingRequest(WebRequest request) {
		s_pendingRequest = request;
	}
}
