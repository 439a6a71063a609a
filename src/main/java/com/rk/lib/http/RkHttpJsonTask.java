/*
 * Performs an HTTP GET or POST with Apache HttpClient on the calling thread and hands the parsed
 * JSON body to an optional delegate. executeTask picks the request form from m_type, and both
 * forms end in executeRequest. That method reports success, non-200 statuses and caught exceptions
 * through didHttpTask when a delegate is set.
 */
package com.rk.lib.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RkHttpJsonTask extends RkHttpTask
{
	protected Delegate m_delegate;
	
	/**
	 * The default callback does nothing, so callers override didHttpTask to receive the outcome.
	 * As a non-static inner class, each instance needs an enclosing RkHttpJsonTask.
	 */
	class Delegate
	{
		public void didHttpTask(boolean aIsSuccess, int aAppErrorCode, JSONObject jsonResult)
		{
		
		}
	}

	public RkHttpJsonTask()
	{
		super();
	}
	
	
	public void executeGetTask()
	{
		String url = toGetUrl();
		
		HttpGet httpRequest = new HttpGet(url);
		
		executeRequest(httpRequest);
	}
	
	
	/**
	 * Parameters go in a URL-encoded form body, not the query string, and with no parameters the
	 * POST has no entity. If building the form throws, nothing is sent and the delegate is not
	 * called.
	 */
	public void exexcutePostTask()
	{
		HttpPost	httpRequest = new HttpPost(m_baseUrl);
		
		Set<String>	keySet = m_mapParams.keySet();
		Iterator<String> iterator = keySet.iterator();
		
		List<NameValuePair> parameterList = null;
		
		while (iterator.hasNext()) 
		{
			if (parameterList == null)
				parameterList = new ArrayList<NameValuePair>();
			
			String key = iterator.next();
			String value = m_mapParams.get(key);
				
			parameterList.add(new BasicNameValuePair(key,value));
		}
		
		if (parameterList != null)
		{
			try 
			{
				httpRequest.setEntity(new UrlEncodedFormEntity(parameterList));
				
				executeRequest(httpRequest);
			} 
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
		}
		else
			executeRequest(httpRequest);
	}
	
	public void setDelegate(Delegate aDelegate)
	{
		m_delegate = aDelegate;
	}
	
	
	protected void executeRequest(HttpUriRequest httpRequest)
	{
		HttpClient	httpClient = new DefaultHttpClient();
		
		try 
		{
			HttpResponse	httpResponse = httpClient.execute(httpRequest);
			
			// Only status 200 counts as success. Any other status, e.g. 404, reaches the delegate
			// as the error code with a null result.
			int HttpErrorCode = httpResponse.getStatusLine().getStatusCode();			
			
			if (HttpErrorCode == 200)
			{
				String strResult = EntityUtils.toString(httpResponse.getEntity());				
		
				// A 200 response whose body is not a JSON object throws JSONException and is
				// reported as a failure with -1.
				JSONObject jsonObject = new JSONObject(strResult);				
			
				if (m_delegate != null)
				{
					m_delegate.didHttpTask(true, -1, jsonObject);
				}
			}
			else
			{
				if (m_delegate != null)
				{
					m_delegate.didHttpTask(false, HttpErrorCode, null);
				}
			}
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
			
			if (m_delegate != null)
			{
				m_delegate.didHttpTask(false, -1, null);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			
			if (m_delegate != null)
			{
				m_delegate.didHttpTask(false, -1, null);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			
			if (m_delegate != null)
			{
				m_delegate.didHttpTask(false, -1, null);
			}
		}
		finally
		{
			// A fresh client is built per request, so its connection manager is shut down here on
			// every path.
			httpClient.getConnectionManager().shutdown();
		}
	}


	@Override
	public void executeTask()
	{
		if (m_type == RkHttpTaskType.RkGetTask)
			executeGetTask();
		else 
			exexcutePostTask();		
	}
}
