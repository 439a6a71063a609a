/*
 * Connects a host activity to the Facebook Android SDK session and to native code through the
 * `native` methods declared here. The constructor stores the one instance that the static entry
 * points and the upload thread call through. The activity must forward its lifecycle events here
 * so the UiLifecycleHelper and the active Session stay in step. Session state changes reach
 * onSessionStateChange: an opened session triggers a profile fetch, which reports to
 * nativeCallback with the last stored callIndex, and a failure reports cancelRequest(-1001).
 * Shares either send a Graph request at once or save their arguments in postParams and start
 * login, to be retried once the session opens.
 */
package com.plugin.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.OpenRequest;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.internal.SessionTracker;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookConnectPlugin {
	public Activity activity;
	private UiLifecycleHelper uiHelper;
	/**
	 * Assigned by each construction, so the static methods always act on the most recently built
	 * plugin.
	 */
	private static FacebookConnectPlugin instance;
	private SessionTracker sessionTracker; 
	/**
	 * One shared callback object, so the removeCallback in onPause detaches the same object that
	 * onCreate, onResume and login_ attach.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Set when a share has to wait for login and cleared by the first opened state seen in
	 * onSessionStateChange; it is kept across recreation under PENDING_PUBLISH_KEY.
	 */
	private boolean pendingPublishReauthorization = false;
	/**
	 * 1 retries postStory and 2 retries postPhoto when the pending share resumes; the initial 0
	 * matches neither, so nothing is retried.
	 */
	private int pendingType = 0;
	/**
	 * Holds only the latest share's arguments, because each share method clears it before filling
	 * it; postStory also sends this bundle itself as the request parameters.
	 */
	private Bundle postParams = new Bundle();
	/**
	 * Created on the thread that constructs the plugin, so the posted runnables start their
	 * RequestAsyncTask on that thread's looper.
	 */
	private Handler mHandler = new Handler();
	/**
	 * A single comma-separated string; Arrays.asList turns it into a one-element permission list.
	 */
	private String permission = "publish_actions,publish_checkins,publish_stream,email";
	
	
	public FacebookConnectPlugin(Activity ctx) {
		activity = ctx;
		instance = this;
		
		uiHelper = new UiLifecycleHelper(activity, statusCallback);
	}
	
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	/**
	 * Only when no session is active is one restored from the bundle or created, registered and
	 * made active; an existing active session is left untouched.
	 */
	public void onCreate(Bundle savedInstanceState){
	    uiHelper.onCreate(savedInstanceState);
	    String TAG = "FacebookPlugin";

	    Log.i(TAG, "onCreate...");
	    
		Session session = Session.getActiveSession();

		if(session == null){
			if (savedInstanceState != null) {
				Log.e(TAG, "onCreate restoreSession");
				session = Session.restoreSession(activity, null, statusCallback, savedInstanceState);
			}
			if(session == null){
				Log.e(TAG, "onCreate new Session");
				session = new Session(activity);
			}
			session.addCallback(statusCallback);
			Session.setActiveSession(session);
			// A token cached from an earlier login is opened for publish straight away, using
			// request code 2003.
			if(session.getState().equals(SessionState.CREATED_TOKEN_LOADED)){
				Log.e(TAG, "onCreate OpenRequest");
				OpenRequest or = new OpenRequest(activity).setCallback(statusCallback);
				or.setRequestCode(2003);
				session.openForPublish(or);
				
			}
			else{
				Log.e(TAG, "onCreate 2004");
			}

		}
		
	    // Restored whether or not a session was set up above, so a share that was waiting before
	    // recreation still resumes on the next opened state.
	    if (savedInstanceState != null) {
	        pendingPublishReauthorization = 
	            savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
	    } 
		
	}
	
	/**
	 * Shared by all static entry points, so the last caller wins; fetchUserInfo reads it only when
	 * the profile arrives.
	 */
	private static int callIndex;
	/**
	 * Returns true immediately; the profile arrives later through nativeCallback under the cbIndex
	 * stored here.
	 */
	public static boolean login(int cbIndex, String scope){
		callIndex = cbIndex;
		instance.login_();
		return true;
	}
	/**
	 * Closes the session and clears the cached token without changing callIndex.
	 */
	public static void clearLoginCache(){
		instance.logout_();
	}
	
	/**
	 * A session that is neither opened nor closed is opened for publish with code 2001. Otherwise
	 * the SDK is asked for a fresh active session, allowing the login UI, with code 2002.
	 */
	public void login_(){
		String TAG = "FacebookPlugin";
		
		Log.v(TAG, "login");
		
		Session session = Session.getActiveSession();
		
		if (!session.isOpened() && !session.isClosed()) {
			Log.v(TAG, "login new");
			OpenRequest or = new OpenRequest(activity).setCallback(statusCallback);
			or.setRequestCode(2001);
			or.setPermissions(Arrays.asList(permission));
			session.openForPublish(or);
		} 
		else {
			
			Log.v(TAG, "login open");
			OpenRequest or = new OpenRequest(activity).setCallback(statusCallback);
			or.setRequestCode(2002);
			or.setPermissions(Arrays.asList(permission));
			Session sess = Session.openActiveSession(activity, true, or);
			
			// A null result falls back to opening the current session. A returned session is
			// registered and replaces the active one if it differs.
			if(sess == null){
				Log.v(TAG, "login open new");
				session.openForPublish(or);
			}
			else{
				sess.addCallback(statusCallback);
				if(session != sess){
					Log.e(TAG, "login open reset activesession");
					Session.setActiveSession(sess);
				}
			}
			Log.e(TAG, "login open reset activesession");
		}
	}
	
	
	/**
	 * The cbIndex is stored after the logout call.
	 */
	public static void logout(int cbIndex){
		instance.logout_();
		callIndex = cbIndex;
	}
	public void logout_() {
		String TAG = "FacebookPlugin";
		Log.v(TAG, "logout");
		Session session = Session.getActiveSession();
		
		if (!session.isClosed()) {
			Log.v(TAG, "logout clear");
			session.closeAndClearTokenInformation();
		}
	}
	
	public static String getStatus(int cbIndex){
		callIndex = cbIndex;
		return instance.getStatus_();
	}
	public String getStatus_(){
		Session session = Session.getActiveSession();
		// Maps the state to its constant name, for example SessionState.OPENED gives "OPENED"; any
		// state not matched here yields the empty string.
		return session.getState().equals(SessionState.CREATED) ? "CREATED" : (session.getState().equals(SessionState.CREATED_TOKEN_LOADED) ? "CREATED_TOKEN_LOADED" : (session.getState().equals(SessionState.OPENING) ? "OPENING" : (session.getState().equals(SessionState.OPENED) ? "OPENED" : (session.getState().equals(SessionState.OPENED_TOKEN_UPDATED) ? "OPENED_TOKEN_UPDATED" : (session.getState().equals(SessionState.CLOSED_LOGIN_FAILED) ? "CLOSED_LOGIN_FAILED" : (session.getState().equals(SessionState.CLOSED) ? "CLOSED" : ""))))));
	}
	/**
	 * Implemented on the native side; the activity-result path passes RESULT_CANCELED and a
	 * session failure passes -1001.
	 */
	public static native void cancelRequest(int cbIndex);

	/**
	 * Replaying the current state means that each resume with an open session fetches the profile
	 * again and calls nativeCallback again.
	 */
	public void onResume(){
		String TAG = "FacebookPlugin";
		
		AppEventsLogger.activateApp(activity);

		Log.i(TAG, "onResume...");
		
		uiHelper.onResume();

	    // For scenarios where the main activity is launched and user
	    // session is not null, the session state change notification
	    // may not be triggered. Trigger it here.
	    Session session = Session.getActiveSession();
	    if (session != null) {
	    	Log.i(TAG, "Resume addCallback...");
	    	session.addCallback(statusCallback);
	    	Log.i(TAG, "Resume onSessionStateChange...");
	    	onSessionStateChange(session, session.getState(), null);
	    }

	}
	
	/**
	 * Detaching the callback keeps state changes from reaching this object while paused; onResume
	 * attaches it again and replays the state.
	 */
	public void onPause(){
		String TAG = "FacebookPlugin";
		Log.i(TAG, "onPause...");
		
		uiHelper.onPause();

	    Session session = Session.getActiveSession();
	    if (session != null) {
	    	session.removeCallback(statusCallback);
	    }

	}
	
	/**
	 * The result goes to both the helper and the active session, so either can finish a login flow
	 * it started.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String TAG = "FacebookPlugin";
		Log.i(TAG, "onActivityResult...");
		
		uiHelper.onActivityResult(requestCode, resultCode, data);
		
	    Session session = Session.getActiveSession();
	    if (session != null) {
	    	Log.i(TAG, "onActivityResult.....");
	        session.onActivityResult(activity, requestCode, resultCode, data);
	    }
	    
	    // The native side receives RESULT_CANCELED (0) as the index.
	    if(resultCode == Activity.RESULT_CANCELED){
	    	cancelRequest(resultCode);
	    }

	}
	
	/**
	 * Saves the pending-share flag first, then the helper and session state, so onCreate can
	 * restore all three.
	 */
	public void onSaveInstanceState(Bundle outState){
	    outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
	    
		uiHelper.onSaveInstanceState(outState);

		String TAG = "FacebookPlugin";
		Log.i(TAG, "SaveInstanceState...");
		
		
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
		
	}
	
	public void onDestory(){
		uiHelper.onDestroy();
	}
	
	public static native void postRKBack(String result);
	/**
	 * Adapts SDK notifications to onSessionStateChange; it is the class behind statusCallback.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	}
	
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		String TAG = "FacebookPlugin";
		Log.i(TAG, "onSessionStateChange " + getStatus_());
		
		if (state.isOpened()) {
			Log.i(TAG, "fetchUserInfo...");
			fetchUserInfo(session);
		} else {
			Log.i(TAG, "Logged Status..." + getStatus_() + "...exception=" + exception);
			// String concatenation turns a null exception into "null", so this branch runs only
			// when an exception was supplied and its toString is not "null".
			if(!("" + exception).equals("null")){
				Log.i(TAG, "onSessionStateChange exception finishAuthOrReauth");
				// Ends the pending authorization with no results, then tells the native side with
				// cancelRequest(-1001).
				session.finishAuthOrReauth(null, null);
				cancelRequest(-1001);
			}
		}
		
		// Retry the share that was waiting for the login to complete
		if (pendingPublishReauthorization && 
		        state.isOpened()) {
		        pendingPublishReauthorization = false;
		        if(pendingType == 1){
		        	boolean b = postStory(postParams.getString("name"), postParams.getString("caption"), postParams
		        			.getString("description"), postParams.getString("picture"));
		        	Log.i(TAG, "pendingPostStory result=" + b);
		        }
		        else if(pendingType == 2){
		        	boolean b = postPhoto(postParams.getString("picfile"), postParams.getString("message"));
		        	Log.i(TAG, "pendingPostHoto result=" + b);
		        }
		}
	}
	
	private String getHash(){
		return "";
	}

	private String lretjson;
	/**
	 * Sends a /me request asynchronously; on a Graph error only a log line is written and
	 * nativeCallback is not called.
	 */
	private void fetchUserInfo(final Session session) {
		String TAG = "FacebookPlugin";
		
		Log.i(TAG, "fetchUserInfo::start");
		
		Request request = Request.newMeRequest(session,
				new Request.GraphUserCallback() {
					@SuppressWarnings("deprecation")
					public void onCompleted(GraphUser me, Response response) {
						String TAG = "FacebookPlugin";

						Log.v(TAG, "fetchUserInfo::completed");
						Session session = Session.getActiveSession();
						// The session that carried the request becomes the active one and gets the
						// callback when it differs from the current active session.
						if (response.getRequest().getSession() != session){
							Session.setActiveSession(response.getRequest().getSession());
							Session.getActiveSession().addCallback(statusCallback);
							Log.e(TAG, "reset active session");
						}

						GraphObject graphObject = response.getGraphObject();
						FacebookRequestError error = response.getError();

						if (error != null) {
							String logerr = "fetchUserInfo error: " + error.getErrorMessage();
							Log.e(TAG, logerr);
						} else {
							// The raw profile is kept first. If parsing or a put fails, the raw
							// text is sent; once the augmented text is stored, a missing "id" does
							// not undo it. For example, {"id":"1"} becomes
							// {"id":"1","accessToken":…,"appId":…,"authorize":…}.
							lretjson = graphObject.getInnerJSONObject().toString();
							try{
								JSONObject ret = new JSONObject(lretjson);
								session = Session.getActiveSession();
								ret.put("accessToken", session.getAccessToken());								
								ret.put("appId", session.getApplicationId());
								ret.put("authorize", session.getAuthorizationBundle());
								lretjson = ret.toString();
								
								String s_FBID = ret.getString("id");
								Log.v(TAG,"fb id: " + s_FBID);
							}catch (Exception e) {
								Log.v(TAG,"parse json fail");
							}
							// Uses callIndex as it stands when the reply arrives, which may differ
							// from its value when the request was sent.
							nativeCallback(callIndex, lretjson);
						}
					}
				});
		Request.executeBatchAsync(request);

	}
	
	public static native void nativeCallback(int cbIndex, String result);

	/**
	 * Returns true for an empty subset. For example, ["a"] against ["a","b"] is true, while ["c"]
	 * returns false at the first miss.
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true at once while the upload runs on a new thread; the caught exceptions are only
	 * printed.
	 */
	public boolean postPictureRK(final String pathToOurFile,final String description, final String urlServer) {
		new Thread(new Runnable() {
			@Override
			public void run(){
				try{
					instance.postPictureTORK(pathToOurFile, description, urlServer);
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				
		}).start();
		return true;
	}

	/**
	 * Posts the file as the multipart part "upfile" and parses the reply as JSON with errorNo,
	 * errorMsg and data fields.
	 */
	public String postPictureTORK(String pathToOurFile, String description, String urlServer) throws ClientProtocolException, IOException, JSONException{
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpPost httppost = new HttpPost(urlServer);

		MultipartEntity mpEntity = new MultipartEntity();
		// Any path containing "assets" is read from the packaged assets after removing "assets/";
		// for example "assets/img/a.png" opens "img/a.png". Other paths are read from the file
		// system.
		if(pathToOurFile.contains("assets"))
		{
			String p = pathToOurFile.replace("assets/", "");
			InputStream is = activity.getAssets().openFd(p).createInputStream();
			
			ContentBody cbFile = new InputStreamBody(is, p);
			mpEntity.addPart("upfile", cbFile);
		}
		else{
			File file = new File(pathToOurFile);
			ContentBody cbFile = new FileBody(file);
			mpEntity.addPart("upfile", cbFile);
		}
		
		httppost.setEntity(mpEntity);
		Log.v("FacebookPlugin","executing request " + httppost.getRequestLine());
		HttpResponse response = httpclient.execute(httppost);
		HttpEntity resEntity = response.getEntity();

		Log.v("FacebookPlugin", response.toString());

		String path = "";
		if (resEntity != null) { 
			String json = EntityUtils.toString(resEntity, "utf-8");
			JSONObject obj = new JSONObject(json);
			// A nonzero errorNo is only logged. On zero, the reply goes to postRKBack, and a
			// data.style of "facebook" also posts a story using data.url as the picture.
			if(obj.getInt("errorNo") != 0){
				Log.v("FacebookPlugin", obj.getString("errorMsg"));
			}
			else{
				Log.v("FacebookPlugin", json);
				postRKBack(json);
				if(obj.getJSONObject("data").getString("style").equals("facebook")){
					postStory("CardGame","GameStudio",description,obj.getJSONObject("data").getString("url"));
				}
			}
			Log.v("FacebookPlugin", json);
				
		} 
		if (resEntity != null) { 
			resEntity.consumeContent(); 
		}
		// The returned value is the empty string set above; callers get the server reply only
		// through postRKBack.
		httpclient.getConnectionManager().shutdown();

		return path;
	}	
	
	
	/**
	 * The arguments are saved for a possible retry before the file is opened, so they are recorded
	 * even when the file is missing.
	 */
	public boolean postPhoto(String picfile, String message) {
		final String TAG = "FacebookPlugin";
		pendingType = 2;
		postParams.clear();
		postParams.putString("picfile", picfile);
		postParams.putString("message", message);

		Log.i(TAG, "share postPhoto in");
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(picfile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		Bitmap image = BitmapFactory.decodeStream(fis);
		try {
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Session session = Session.getActiveSession();
			
		// The result is false when the file is missing or no session is active, and true while the
		// share waits on login.
		boolean result = true;
		// false when the file is missing or no session is active; true also when the share waits
		// on login.
		if (session != null) {
	
			if (!session.isOpened()) {
				// The photo is posted later by onSessionStateChange once the session is opened.
				pendingPublishReauthorization = true;
				login_();
			} else {
				Bundle param = new Bundle();
				param.putString("message", message);
				// The decoded bitmap is sent as the "picture" parameter alongside the message.
				param.putParcelable("picture", image);
				final Request request = Request.newMyRequest(session, param, new Request.Callback(){
					@Override
					public void onCompleted(Response response) {
						String TAG = "FacebookPlugin";
						Log.i(TAG, "share photo onCompleted=" + response.toString());
					}
				});
				// The request is built on the caller's thread but started through mHandler on the
				// handler's thread.
				mHandler.post(new Runnable(){
		            @Override
		            public void run() {
		            	RequestAsyncTask task = new RequestAsyncTask(request);
		            	task.execute();
		            	Log.i(TAG, "share postPhoto start");
		            }
		        });
				
			}
		} else {
			result = false;
	    }
		
		return result;
	}
	


	/**
	 * Like postPhoto, this either posts now or defers the share to login; here the keys name,
	 * caption, description and picture become the fields of the me/feed post.
	 */
	public boolean postStory(String name, String caption, String description, String picurl) {
		final String TAG = "FacebookPlugin";
		Log.i(TAG, "share postStory in");
		pendingType = 1;
		postParams.clear(); 
		postParams.putString("name", name);
		postParams.putString("caption", caption);
		postParams.putString("description", description);
		postParams.putString("picture", picurl);
		
		Session session = Session.getActiveSession();

		boolean result = true;
		// The result is false only when no session is active; a deferred share still returns true.
		if (session != null) {

			if (!session.isOpened()) {
				pendingPublishReauthorization = true;
				login_();
			} else {
				Request.Callback callback= new Request.Callback() {
		            @Override
		            public void onCompleted(Response response) {
		            	String TAG = "FacebookPlugin";
						Log.i(TAG, "share story onCompleted=" + response.toString());
		            }
		        };
		        Log.i(TAG, postParams.toString());
		        final Request request = new Request(session, "me/feed", postParams, 
	                HttpMethod.POST, callback);
		        
		        mHandler.post(new Runnable(){
		            @Override
		            public void run() {
		            	RequestAsyncTask task = new RequestAsyncTask(request);
		            	task.execute();
		            	Log.i(TAG, "share story start");
		            }
		        });
			}
		} else {
			result = false;
	    }

		return result;
	}
	
}
