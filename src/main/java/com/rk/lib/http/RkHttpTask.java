/*
 * Holds a base URL, a request type and a string map of parameters, and builds the GET URL from
 * them; subclasses supply executeTask.
 */
package com.rk.lib.http;

import android.net.Uri;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class RkHttpTask
{	
	public enum RkHttpTaskType
	{
		RkGetTask,
		RkPostTask,
	}
	
	
	/**
	 * Adding a key again replaces its value, and the HashMap's iteration order decides the
	 * parameter order in URLs and forms.
	 */
	protected HashMap<String, String>	m_mapParams = new HashMap<String, String>();
	protected String					m_baseUrl = "";
	protected RkHttpTaskType			m_type = RkHttpTaskType.RkGetTask;
	
	public RkHttpTask()
	{		
	}
	
	
	public void addParam(String key, String value)
	{
		// Every overload ignores a null key, and this one also ignores a null value.
		if (key != null && value != null)
		{
			m_mapParams.put(key, value);
		}		
	}
		
	
	public void addParam(String key, int value)
	{
		if (key != null)
		{
			String strValue = Integer.toString(value);
			m_mapParams.put(key, strValue);
		}		
	}
		
	
	public void addParam(String key, double value)
	{
		if (key != null)
		{
			String strValue = Double.toString(value);
			m_mapParams.put(key, strValue);
		}		
	}
	
	
	public void addParam(String key, float value)
	{
		if (key != null)
		{
			String strValue = Float.toString(value);
			m_mapParams.put(key, strValue);
		}		
	}
	
	
	public void addParam(String key, long value)
	{
		if (key != null)
		{
			String strValue = Long.toString(value);
			m_mapParams.put(key, strValue);
		}		
	}

	
	public String toParamsUrl()
	{
		String url = "";
		
		Set<String>	keySet = m_mapParams.keySet();
		Iterator<String> iterator = keySet.iterator();
		
		boolean isFirst = true;
		
		while (iterator.hasNext()) 
		{
			if (isFirst)
			{
				isFirst = false;
			}
			else
			{
				url += "&";
			}
		
			String key = iterator.next();
			String value = m_mapParams.get(key);
			
			url += Uri.encode(key);
			url += "=";
			url += Uri.encode(value);
			
		}
		
		return url;
	}
	
	
	/**
	 * A '?' is appended when the base has none, else '&'. For example, base "x" with a=1 gives
	 * "x?a=1", and base "x?b=2" gives "x?b=2&a=1". With no parameters the result ends in the
	 * separator, and a null base yields an empty string.
	 */
	public String toGetUrl()
	{
		String finalUrl = "";
		
		if (m_baseUrl != null)
		{
			finalUrl += m_baseUrl;
			
			int index = m_baseUrl.indexOf("?");
			
			if (-1 == index) {
				finalUrl += "?";
			}
			else {
				finalUrl += "&";
			}
			
			
			finalUrl += toParamsUrl();
		}
		
		return finalUrl;
	}
	
	
	public void setBaseUrl(String aUrl)
	{
		m_baseUrl = aUrl;
	}
	
	
	public void setTaskType(RkHttpTaskType type)
	{
		m_type = type;
	}
	
	
	public abstract void executeTask();
}
