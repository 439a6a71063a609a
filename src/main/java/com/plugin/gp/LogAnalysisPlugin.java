/*
 * Exposes static wrappers that forward analytics calls straight to FlurryAgent, so callers can log
 * events and user attributes without holding a reference. Each wrapper passes its arguments
 * through unchanged.
 */
package com.plugin.gp;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class LogAnalysisPlugin {

	private static LogAnalysisPlugin instance;
	private Activity activity;

	public LogAnalysisPlugin(Activity activity) {
		this.activity = activity;
		instance = this;
	}

    static public void send(String logMainID, String logSubID, String logValue)
    {

    }
    
	/**
	 * The postEvent overloads differ only in whether a parameter map and a timed flag are passed
	 * on to logEvent.
	 */
	static public void postEvent(String eventId) {
		FlurryAgent.logEvent(eventId);
	}

	static public void postTimedEvent(String eventId, boolean timed) {
		FlurryAgent.logEvent(eventId, timed);
	}

	static public void postEvent(String eventId, Map<String, String> parameters) {
		FlurryAgent.logEvent(eventId, parameters);
	}

	/**
	 * Combines both options: the parameter map is attached to the event, and the timed flag is
	 * forwarded together with it.
	 */
	static public void postEvent(String eventId, Map<String, String> parameters, boolean timed) {
		FlurryAgent.logEvent(eventId, parameters, timed);
	}

	static public void onError(String eventId, String message, Throwable exception) {
		FlurryAgent.onError(eventId, message, exception);
	}

	static public void onPageView() {
		FlurryAgent.onPageView();
	}

	static public void setUserId(String id) {
		FlurryAgent.setUserId(id);
	}

	static public void setAge(int age) {
		FlurryAgent.setAge(age);
	}

	static public void setGender(byte sex) {
		FlurryAgent.setGender(sex);
	}

	static public void setLocation(float latitude, float longitude) {
		FlurryAgent.setLocation(latitude, longitude);
	}

	static public void getAgentVersion() {
		FlurryAgent.getAgentVersion();
	}

	static public void setLogEvents(boolean logEvents) {
		FlurryAgent.setLogEvents(logEvents);
	}
	
	static public void postEvent(String event_id, String event_name){
		FlurryAgent.logEvent(event_id);
    }
    
    static public void setAppId(String appid){
    }
    static public void startTracPage(String page_name){
    }
    
    static public void endTracPage(String page_name){
    }
    
	
}
