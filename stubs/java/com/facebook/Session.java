/*
 * Stand-in for the Facebook SDK's Session (no registry serves the SDK). The application id comes
 * from the manifest meta-data com.facebook.sdk.ApplicationId; the access token and the user's JSON
 * of the last sign-in are cached in SharedPreferences. Opening with no cached token starts
 * LoginActivity for result; that result, handed to onActivityResult, opens the session or fails it.
 * Each state change is posted to the callbacks on the main looper.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {
	private static final String STATE_KEY = "com.facebook.Session.state";
	private static final String CODE_KEY = "com.facebook.Session.requestCode";
	private static Session activeSession;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SharedPreferences cache;
	private final String applicationId;
	private SessionState state;
	private int requestCode;
	private Bundle authorizationBundle;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private final Activity activity;
		private StatusCallback callback;
		/**
		 * Stays 0 unless set, whereas the Facebook SDK's OpenRequest starts with its
		 * DEFAULT_AUTHORIZE_ACTIVITY_CODE as the request code.
		 */
		private int requestCode;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		/** The stand-in's login screen asks for nothing, so the permissions go unused. */
		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}
	}

	public Session(Context context) {
		cache = context.getSharedPreferences("com.facebook.Session", Context.MODE_PRIVATE);
		try {
			applicationId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("com.facebook.sdk.ApplicationId");
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		state = cache.getString("token", null) != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, OpenRequest request) {
		Session session = new Session(activity);
		if (!allowLoginUI && session.state != SessionState.CREATED_TOKEN_LOADED) {
			return null;
		}
		setActiveSession(session);
		session.openForPublish(request);
		return session;
	}

	/**
	 * Keeps only the state name and the request code, where the SDK's saveSession puts the whole
	 * serialized session into the bundle.
	 */
	public static void saveSession(Session session, Bundle bundle) {
		bundle.putString(STATE_KEY, session.state.name());
		bundle.putInt(CODE_KEY, session.requestCode);
	}

	/**
	 * The token caching strategy is ignored here, while the SDK loads and stores the restored
	 * session's token through it.
	 */
	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
		if (bundle.getString(STATE_KEY) == null) {
			return null;
		}
		Session session = new Session(context);
		session.state = SessionState.valueOf(bundle.getString(STATE_KEY));
		session.requestCode = bundle.getInt(CODE_KEY);
		session.addCallback(callback);
		return session;
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * This stub makes no state check, unlike the SDK, which throws UnsupportedOperationException
	 * when asked to open a session that is not CREATED or CREATED_TOKEN_LOADED.
	 */
	public void openForPublish(OpenRequest request) {
		if (request.callback != null) {
			addCallback(request.callback);
		}
		if (cache.getString("token", null) != null) {
			setState(SessionState.OPENED, null);
			return;
		}
		requestCode = request.requestCode;
		setState(SessionState.OPENING, null);
		request.activity.startActivityForResult(new Intent(request.activity, LoginActivity.class), requestCode);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (state != SessionState.OPENING || requestCode != this.requestCode) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("token") != null) {
			authorizationBundle = data.getExtras();
			cache.edit().putString("user", data.getStringExtra("user")).apply();
			finishAuthOrReauth(data.getStringExtra("token"), null);
		} else {
			finishAuthOrReauth(null, new Exception("login failed, result " + resultCode));
		}
		return true;
	}

	/** A token opens the session; without one a login in progress fails with the exception. */
	public void finishAuthOrReauth(String token, Exception exception) {
		if (token != null) {
			cache.edit().putString("token", token).apply();
			setState(SessionState.OPENED, null);
		} else if (state == SessionState.OPENING) {
			setState(SessionState.CLOSED_LOGIN_FAILED, exception);
		}
	}

	public void closeAndClearTokenInformation() {
		cache.edit().clear().apply();
		setState(SessionState.CLOSED, null);
	}

	private void setState(final SessionState newState, final Exception exception) {
		state = newState;
		for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.call(Session.this, newState, exception);
				}
			});
		}
	}

	String getUser() {
		return cache.getString("user", null);
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED_LOGIN_FAILED || state == SessionState.CLOSED;
	}

	public String getAccessToken() {
		return cache.getString("token", null);
	}

	public String getApplicationId() {
		return applicationId;
	}

	public Bundle getAuthorizationBundle() {
		return authorizationBundle;
	}
}
