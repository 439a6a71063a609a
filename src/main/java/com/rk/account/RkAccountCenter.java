/*
 * Keeps one lazily created instance that owns the current login provider and passes activity
 * lifecycle calls to it. loginAccountByName posts a message to RkAccountHandler, whose
 * handleMessage calls loginAccount on the handler's looper. loginAccount reuses a cached provider
 * by class name or creates one by reflection from the com.rk.account package, handing it the
 * activity and saved bundle before logging in. For that reason setCocos2dxActivity and
 * setActivityBundle must be called before a new provider is first used.
 */
package com.rk.account;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class RkAccountCenter {
	protected static RkAccountCenter s_instance = null;
	protected RkAccount m_curAccount = null;
	protected Cocos2dxActivity m_cocos2dxActivity = null;
	/**
	 * Created together with the singleton, so it binds to the looper of the thread that first
	 * calls getInstance; queued logins run there.
	 */
	protected RkAccountHandler m_handler = new RkAccountHandler();
	protected Bundle m_savedInstanceState = null;
	protected static final String AccountClassPackage = "com.rk.account.";
	/**
	 * Providers already created, keyed by the short class name. A second login with the same name
	 * reuses the object, and onAccountCreate is not called again.
	 */
	protected HashMap<String,RkAccount> m_mapAccount = new HashMap<String,RkAccount>();
	protected RkAccountCenter() {
	}

	public static RkAccountCenter getInstance() {
		if (s_instance == null)
			s_instance = new RkAccountCenter();
		return s_instance;
	}

	public void setCocos2dxActivity(Cocos2dxActivity activity) {
		m_cocos2dxActivity = activity;
	}

	public void loginAccountByName(String accountName) {
		m_handler.sendAccountMessage(RkAccountHandler.LoginAccountHandler,RkAccountHandler.LoginClassName,accountName);
	}
	
	/**
	 * For class name X, this loads com.rk.account.X. newInstance needs an accessible no-argument
	 * constructor; otherwise it fails with InstantiationException or IllegalAccessException.
	 */
	public void loginAccount(String className) {
		RkAccount account = m_mapAccount.get(className);
		if(account != null)
		{
			m_curAccount = account;
			m_curAccount.loginAccount();
		}
		else 
		{
			m_mapAccount.remove(className);
			m_curAccount = null;
			boolean insanceNotFound = false;
			try {
			Class<?> classFromName = Class.forName(AccountClassPackage + className);				
			m_curAccount = (RkAccount) classFromName.newInstance();
			if (m_curAccount != null) {
				m_mapAccount.put(className, m_curAccount);
				m_curAccount.setCocos2dxActivity(m_cocos2dxActivity);
				m_curAccount.onAccountCreate(m_savedInstanceState);
				m_curAccount.loginAccount();
			}
			else {
				insanceNotFound = true;
			}
	
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				insanceNotFound = true;
			} catch (InstantiationException e) {
				e.printStackTrace();
				insanceNotFound = true;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				insanceNotFound = true;
			}
			 // On failure, m_curAccount stays null and the native side receives LoginFaile with
			 // "instance not found".
			 if(insanceNotFound) {
				 onLoginFinished(RkAccount.LoginFaile, "instance not found");
			}
		}
	}
	
	/**
	 * Posts the provider's logout to the UI thread, so m_cocos2dxActivity must be set. With no
	 * current account, nothing runs and no logout callback is made.
	 */
	public void logoutAccount() {
		if (m_curAccount != null) {
			m_cocos2dxActivity.runOnUiThread(new Runnable() {
				@Override
				public void run () {
					m_curAccount.logoutAccount();				
				}
			});			
		}
	}

	public void setActivityBundle(Bundle savedInstanceState) {
		m_savedInstanceState = savedInstanceState;
	}

	public Bundle getActivityBundle() {
		return m_savedInstanceState;
	}

	/**
	 * Lifecycle calls reach only the current provider; other cached providers do not receive them.
	 */
	public void onActivityCreate(Bundle savedInstanceState) {
		if (m_curAccount != null) {
			m_curAccount.onActivityCreate(savedInstanceState);
		}

	}

	public void onActivityResume() {
		if (m_curAccount != null) {
			m_curAccount.onActivityResume();
		}
	}

	public void onActivityPause() {
		if (m_curAccount != null) {
			m_curAccount.onActivityPause();
		}
	}

	public void onActivityDestroy() {
		if (m_curAccount != null) {
			m_curAccount.onActivityDestroy();
		}
	}

	public void onActivityStart() {
		if (m_curAccount != null) {
			m_curAccount.onActivityStart();
		}
	}

	public void onActivityStop() {
		if (m_curAccount != null) {
			m_curAccount.onActivityStop();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (m_curAccount != null) {
			m_curAccount.onActivityResult(requestCode, resultCode, data);
		}
	}

	public RkAccount getCurAccount() {
		return m_curAccount;
	}

	/**
	 * Implemented in native code and called by RkAccount when a provider finishes.
	 */
	public static native void onLoginFinished(int retCode, String errorString);
	public static native void onLogoutFinished();
}
