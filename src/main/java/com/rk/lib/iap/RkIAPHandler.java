/*
 * Carries purchase and custom-function requests as Messages onto the handler's looper thread,
 * where handleMessage dispatches them to RkIAPCenter's current channel.
 */
package com.rk.lib.iap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class RkIAPHandler extends Handler
{
	public final static int StartPurchasetHandler = 0x01;
	public final static int CallOtherFunctionHandler  = 0x02;

	/**
	 * Each map entry becomes a string in the message Bundle, and a null map sends the code alone.
	 */
	public void sendIAPMessage(int what, HashMap<String, String> mapParams)
	{
		Message msg = new Message();
		msg.what = what;
		
		if (mapParams != null)
		{
			Bundle bundle = new Bundle();
			
			Set<String>	keySet = mapParams.keySet();
			Iterator<String> ite = keySet.iterator();
			while (ite.hasNext())
			{
				String key = ite.next();
				String value = mapParams.get(key);
				
				bundle.putString(key, value);
			}
	
			msg.setData(bundle);
		}
		
		sendMessage(msg);
	}
	
	public void sendIAPMessage(int what)
	{
		Message msg = new Message();
		msg.what = what;
		sendMessage(msg);
	}
	
	public void sendIAPMessage(int what, String key, String value)
	{
		Message msg = new Message();
		msg.what = what;
		
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		
		msg.setData(bundle);
		
		sendMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) 
	{
		// The channel is looked up when the message is handled, not when it was sent, so whichever
		// channel is current at that moment receives the call.
		if (StartPurchasetHandler == msg.what)
		{
			RkIAPCenter.getInstance().getCurIAP().startPurchase();
		}
		else if (CallOtherFunctionHandler == msg.what)
		{
			Bundle bundle = msg.getData();
			// The name travels under the key "function", matching sendOtherFunctionMessage.
			String functionName = (String)bundle.get("function");
			RkIAPCenter.getInstance().getCurIAP().callOtherFunction(functionName);
		}
	}
	
	public void sendOtherFunctionMessage(String functionName) {
		Message msg = new Message();
		msg.what = CallOtherFunctionHandler;
		
		Bundle bundle = new Bundle();
		bundle.putString("function", functionName);
		
		msg.setData(bundle);
		
		sendMessage(msg);
	}
}
