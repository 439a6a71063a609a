/*
 * Fetches a URL with one blocking HTTP GET and returns the response body as a string.
 */
package com.rk.update;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetworkTool {

    public static String connServerForResult(String url) throws IOException {
        HttpGet httpRequest = new HttpGet(url);
        String strResult = "";
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse httpResponse = httpClient.execute(httpRequest);
        // Any status other than 200 yields an empty string, so an empty result means either a
        // non-200 status or an empty body. Network failures still throw IOException.
        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            strResult = EntityUtils.toString(httpResponse.getEntity());
        }
        return strResult;
    }
}
