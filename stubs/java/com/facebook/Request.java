/*
 * Stand-in for the Facebook SDK's Request (no registry serves the SDK): there is no Graph server.
 * The "me" request answers the signed-in user's JSON (or an error when there is none); the posting
 * requests log their graph path and parameters under the tag "Request" and answer success.
 */
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	private static final String TAG = "Request";
	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, null, new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted((GraphUser) response.getGraphObject(), response);
			}
		});
	}

	public static Request newMyRequest(Session session, Bundle parameters, Callback callback) {
		return new Request(session, "me/photos", parameters, HttpMethod.POST, callback);
	}

	public static void executeBatchAsync(Request request) {
		new RequestAsyncTask(request).execute();
	}

	public Session getSession() {
		return session;
	}

	void run() {
		if (!graphPath.equals("me")) {
			Log.i(TAG, graphPath + " " + parameters);
			callback.onCompleted(new Response(this, null, null));
			return;
		}
		String user = session.getUser();
		try {
			if (user == null) {
				callback.onCompleted(new Response(this, null, new FacebookRequestError("no user signed in")));
			} else {
				callback.onCompleted(new Response(this, new GraphUser(new JSONObject(user)), null));
			}
		} catch (JSONException e) {
			callback.onCompleted(new Response(this, null, new FacebookRequestError(e.getMessage())));
		}
	}
}
