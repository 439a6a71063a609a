/* Stand-in for the BeldaVia SDK's web request: the URL, arguments and type of a request to run later. */
package me.beldavia.sdk.bean;

import me.beldavia.sdk.Params;

public class WebRequest {
	private String m_url;
	private Params m_args;
	private int m_requestType;

	public void setUrl(String url) {
		m_url = url;
	}

	public void setArgs(Params args) {
		m_args = args;
	}

	public void setRequestType(int requestType) {
		m_requestType = requestType;
	}
}
