/*
 * Keeps one RkIAP per channel name, created by reflection from classes under com.rk.iap, and
 * tracks the current one. Purchase and other-function requests are posted to an RkIAPHandler, so
 * they run on the thread that created the center. Activity lifecycle callbacks go straight to the
 * current channel. The static native methods carry results back to native code.
 */
package com.rk.lib.iap;

import android.content.Intent;
import android.os.Bundle;

import com.teldevia.RikiPoker.R;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class RkIAPCenter
{
	protected static String IAPClassPackage = "com.rk.iap.";
	
	protected static RkIAPCenter s_instance = null;
	
	protected Cocos2dxActivity				m_cocos2dxActivity;
	protected HashMap<String, RkIAP>		m_mapIAP;
	protected RkIAP						    m_curIAP;
	protected String						m_defaultIAPName;	
	protected Bundle						m_savedInstanceState;
	protected RkIAPHandler					m_handler;
	
	protected RkIAPCenter()
	{
		m_cocos2dxActivity = null;
		m_mapIAP = new HashMap<String, RkIAP>();
		m_curIAP = null;
		m_defaultIAPName = "";
		m_savedInstanceState = null;	
		m_handler = new RkIAPHandler();
	}
	
	
	/**
	 * Not synchronized: the first caller creates the instance, and its RkIAPHandler binds to that
	 * caller's looper.
	 */
	public static RkIAPCenter getInstance()
	{
		if (s_instance == null)
		{										
			s_instance = new RkIAPCenter();
		}
		
		return s_instance;
	}
	
	
	public void setCocos2dxActivity(final Cocos2dxActivity activity) 
	{
		m_cocos2dxActivity = activity;
	}
	
	
	public void setActivityBundle(Bundle savedInstanceState)
	{
		m_savedInstanceState = savedInstanceState;
	}
	
	
	/**
	 * Returns the cached channel for name, or loads IAPClassPackage + name; for example,
	 * "beldavia.BeldaViaIAP" loads com.rk.iap.beldavia.BeldaViaIAP through its public no-argument
	 * constructor. Either way the result becomes the current channel. If loading fails, null is
	 * returned and the current channel is cleared.
	 */
	public RkIAP createIAPByName(String name)
	{
		RkIAP IAP = m_mapIAP.get(name);
		
		if (IAP == null)
		{
			m_mapIAP.remove(name);
	
			m_curIAP = null;
			
			try
			{
				Class<?> IAPClass = Class.forName(IAPClassPackage + name);
				
				m_curIAP = (RkIAP)IAPClass.newInstance();
				
				if (m_curIAP != null)
				{					
					m_mapIAP.put(name, m_curIAP);				
					// The activity is copied only at creation, so setCocos2dxActivity must run
					// before a name is first looked up.
					m_curIAP.setCocos2dxActivity(m_cocos2dxActivity);
				}
			} 
			catch (ClassNotFoundException e) 
			{
				e.printStackTrace();
			} 
			catch (InstantiationException e) 
			{
				e.printStackTrace();
			} 
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			}
			
			IAP = m_curIAP;
		}
		
		m_curIAP = IAP;
		return IAP;
	}
	
	
	public void startPurchase()
	{
		if (m_curIAP != null)
			m_handler.sendIAPMessage(RkIAPHandler.StartPurchasetHandler);
	}

	public void callOtherFunction(String name)
	{
		if (m_curIAP != null)
			m_handler.sendOtherFunctionMessage(name);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (m_curIAP != null)
		{
			m_curIAP.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void onActivityResume()
	{
		if (m_curIAP != null)
		{
			m_curIAP.onActivityResume();
		}
	}
	
	public void onActivityPause()
	{
		if (m_curIAP != null)
		{
			m_curIAP.onActivityPause();
		}
	}
	
	public void onActivityDestroy()
	{
		if (m_curIAP != null)
		{
			m_curIAP.onActivityDestroy();
		}
	}
	
	public void onActivityStart()
	{
		if (m_curIAP != null)
		{
			m_curIAP.onActivityStart();
		}
	}
	
	public void onActivityStop()
	{
		if (m_curIAP != null)
		{
			m_curIAP.onActivityStop();
		}
	}
	
	
	
	public RkIAP getCurIAP()
	{
		return m_curIAP;
	}
	
	
	/**
	 * Reads the name from a string resource through the activity, which must already be set.
	 */
	public String getDefaultIAPName()
	{		
		return m_cocos2dxActivity.getString(R.string.RikiDefaultIAP);
	}
	
	public static native void onSetupIAPFinished(int nCode, String errorMsg);
	
	public static native void onPurchaseFinished(int nRiki, String errorMsg);
	
	public static native void onConsumeFinished(int nCode, String errorMsg);
	
	public static native void onRikiCoinValueAdd(double value);
}
