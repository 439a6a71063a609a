/*
 * Defines the base for login providers. Subclasses implement onAccountCreate, loginAccount and
 * logoutAccount, and may override the activity lifecycle hooks, which do nothing here. Profile
 * fields start as empty strings and their setters ignore null, so the profile getters never return
 * null. Subclasses report results through onLoginFinished and onLogoutFinished, which forward to
 * the native callbacks on RkAccountCenter.
 */
package com.rk.account;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class RkAccount {
	protected String m_id = "";
	protected String m_gender = ""; // male female
	protected String m_name = ""; // the whole name
	protected String m_firstName = ""; // first name
	protected String m_lastName = ""; // second name
	protected String m_locale = ""; // local location
	protected HashMap<String, String> m_otherInfo = new HashMap<String, String>();
	protected String m_empty = "";
	protected Cocos2dxActivity m_cocos2dxActivity;

	/**
	 * Result codes a subclass passes as retCode to onLoginFinished.
	 */
	public static final int LoginFaile = 0;
	public static final int LoginScueess = 1;
	
	public void setCocos2dxActivity(Cocos2dxActivity activity) {
		m_cocos2dxActivity = activity;
	}

	public Cocos2dxActivity getCocos2dxActivity() {
		return m_cocos2dxActivity;
	}

	public void onActivityCreate(Bundle saveBundle) {
	}

	public void onActivityResume() {
	}

	public void onActivityPause() {
	}

	public void onActivityDestroy() {
	}

	public void onActivityStart() {
	}

	public void onActivityStop() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * If no activity is set, nothing happens: no toast is shown and the native callback is
	 * skipped. With an activity, a toast appears only for a non-empty error, and the native
	 * callback runs either way.
	 */
	public void onLoginFinished(int retCode, String errorString) {
		if (m_cocos2dxActivity != null) {
			if (errorString != null && !errorString.isEmpty()) {
				Toast.makeText(getCocos2dxActivity(), errorString,
						Toast.LENGTH_SHORT).show();
			}
			RkAccountCenter.onLoginFinished(retCode,errorString);
		}
	}

	/**
	 * Unlike login completion, this forwards even when no activity has been set.
	 */
	public void onLogoutFinished() {
		RkAccountCenter.onLogoutFinished();		
	}

	public abstract void onAccountCreate(Bundle saveBundle);

	public abstract void loginAccount();

	public abstract void logoutAccount();

	public void setId(String id) {
		if (id != null)
			m_id = id;
	}

	public String getId() {
		return m_id;
	}

	public void setGender(String gender) {
		if (gender != null)
			m_gender = gender;
	}

	public String getGender() {
		return m_gender;
	}

	public void setName(String name) {
		if (name != null)
			m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public void setLastName(String lastName) {
		if (lastName != null)
			m_lastName = lastName;
	}

	public String getLastName() {
		return m_lastName;
	}

	public void setLocale(String locale) {
		if (locale != null)
			m_locale = locale;
	}

	public String getLocale() {
		return m_locale;
	}

	public void setFirstName(String firstName) {
		if (firstName != null)
			m_firstName = firstName;
	}

	public String getFirstName() {
		return m_firstName;
	}

	/**
	 * A missing key, or a key stored with a null value, yields m_empty instead of null.
	 */
	public String getOtherInfo(String valueKey) {
		String value = m_otherInfo.get(valueKey);
		if (value == null)
			value = m_empty;
		return value;
	}

	public void setOtherInfo(String valueKey, String value) {
		m_otherInfo.put(valueKey, value);
	}

	/**
	 * Returns the live map, so changes made by the caller change this account's data.
	 */
	public HashMap<String, String> getOtherInfo() {
		return m_otherInfo;
	}
}
