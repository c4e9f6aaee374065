/*
 * Builds a new Apache HttpClient on each call, with the same limit for connecting and for socket
 * reads. The read limit bounds each wait for data, not the whole request.
 */
package com.welrovio.quhuwai.net;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtils {
	/** A client for the HTTPS service URL; timeOut in ms for connecting and reading. */
	public static HttpClient getHttpsClient(int timeOut) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeOut);
		HttpConnectionParams.setSoTimeout(params, timeOut);
		return new DefaultHttpClient(params);
	}
}
