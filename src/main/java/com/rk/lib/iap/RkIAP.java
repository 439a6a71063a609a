/*
 * Base class for a payment channel. It stores the activity, sign, payload, pay type, price and
 * extra info that a subclass reads when starting a purchase. It supplies empty lifecycle hooks for
 * subclasses to override and forwards finish events to the static native callbacks in RkIAPCenter.
 */
package com.rk.lib.iap;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class RkIAP
{
	protected Cocos2dxActivity			m_cocos2dxActivity;
	protected String					m_sign;
	protected String					m_playload;
	protected String					m_payType;
	protected float						m_price;
	
	public RkIAP()
	{
		m_sign = "";
		m_playload = "";
		m_otherInfo = new HashMap<String, String>();
		m_payType = "";
		// Price defaults to 1.0 until setPrice is called, and the strings start empty rather than
		// null.
		m_price = 1.0f;
	}
	
	/**
	 * Free-form extra settings keyed by name; getOtherInfo returns null for a key that was never
	 * set.
	 */
	protected HashMap<String, String>	m_otherInfo;
	
	public void setCocos2dxActivity(final Cocos2dxActivity activity) 
	{
		m_cocos2dxActivity = activity;
	}
	
	public Cocos2dxActivity getCocos2dxActivity()
	{
		return m_cocos2dxActivity;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
	}
	
	public void onActivityCreate(Bundle saveBundle)
	{
		
	}
	
	public void onActivityResume()
	{
		
	}
	
	public void onActivityPause()
	{
		
	}
	
	public void onActivityDestroy()
	{
		
	}
	
	public void onActivityStart()
	{
		
	}
	
	public void onActivityStop()
	{
		
	}
	
	public void startPurchase()
	{
		
	}

	public void callOtherFunction(String name)
	{

	}
	
	public void setOtherInfo(String key, String value)
	{
		m_otherInfo.put(key, value);
	}
	
	public void setSign(String sign)
	{
		m_sign = sign;
	}
	
	public void setPlayload(String playload)
	{
		m_playload = playload;
	}
	
	public String getSign()
	{
		return m_sign;
	}
	
	public String getPlayload()
	{
		return m_playload;
	}
	
	public String getOtherInfo(String key)
	{
		return m_otherInfo.get(key);
	}
	
	public void setPayType(String payType)
	{
		m_payType = payType;
	}
	
	public String getPayType()
	{
		return m_payType;
	}
	
	public void setPrice(float price)
	{
		m_price = price;
	}
	
	public float getPrice()
	{
		return m_price;
	}
	
	/**
	 * setCocos2dxActivity must have been called first, since the activity resolves the string
	 * resource.
	 */
	public String getString(int nId)
	{
		return m_cocos2dxActivity.getString(nId);
	}
	
	/**
	 * These four report through RkIAPCenter's native methods, so subclasses call them from their
	 * result handling, as BeldaViaIAP does with onPurchaseFinished.
	 */
	public void onSetupIAPFinish(int nCode, String errorMsg)
	{
		RkIAPCenter.onSetupIAPFinished(nCode, errorMsg);
	}
	
	public void onPurchaseFinished(int nRiki, String errorMsg)
	{
		RkIAPCenter.onPurchaseFinished(nRiki, errorMsg);
	}
	
	public void onConsumeFinished(int nCode, String errorMsg)
	{
		RkIAPCenter.onConsumeFinished(nCode, errorMsg);
	}
	
	public void onRikiCoinValueAdd(double value)
	{
		RkIAPCenter.onRikiCoinValueAdd(value);
	}
}
