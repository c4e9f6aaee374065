/*
 * Wraps one shared OkHttpClient for blocking form POSTs and query-string GETs, with an optional
 * local cache through CacheDAO. With isCache set, each successful body is saved under the key url
 * + params.toString(), and when the server answers with a non-success status or the call throws,
 * the saved body for that key is returned instead; without a cached copy the failure surfaces as a
 * RuntimeException. Callers must stay off the main thread because execute blocks.
 */
package com.welrovio.quhuwai.net.http;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.welrovio.quhuwai.db.CacheDAO;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * 封装OkHttpClient
 */
public class HttpConn {
	/**
	 * One client serves every request so its connection pool is shared; its 3-second connect
	 * timeout is set once in the static block.
	 */
	private static final OkHttpClient mOkHttpClient = new OkHttpClient();

	static {
		mOkHttpClient.setConnectTimeout(3, TimeUnit.SECONDS);
	}

	public static String connPost(String url, Map<String, Object> params, int timeOut, boolean isCache) throws IOException,
			JSONException {

		FormEncodingBuilder builder = new FormEncodingBuilder();
		if (params != null) {
			for (String key : params.keySet()) {
				// Entries with a null value are left out of the form.
				if(params.get(key) != null){
					builder.add(key, params.get(key).toString());
				}
			}
		}

		Request request = new Request.Builder()
				.url(url)
				.post(builder.build())
				.build();
		NativeCache nativeCache = null;
		try {
			Response response = mOkHttpClient.newCall(request).execute();
			if (response.isSuccessful()) {
				// 响应体只能读取一次
				String body = response.body().string();
				if(isCache) {
					NativeCache nativeCacheSave = new NativeCache();
					// The key is the URL followed by the map's toString, e.g. url plus {id=5};
					// connGet builds keys the same way, so a GET and a POST with equal url and
					// params share one entry.
					nativeCacheSave.setUrlAndParams(url + params.toString());
					nativeCacheSave.setResult(body);
					nativeCacheSave.setUpdateTime(new Date().getTime());
					CacheDAO.getInstance().createOrUpdate(nativeCacheSave);
				}
				return body;
			} else {
				if(isCache) {
					nativeCache = CacheDAO.getInstance().findByUrl(url + params.toString());
					if(nativeCache != null){
						return  nativeCache.getResult();
					}
				}
				// This exception is caught by the catch below, which checks the cache again and
				// rethrows it wrapped.
				throw new RuntimeException("错误码：" + response);
			}
		} catch (Exception e) {
			if(isCache) {
				nativeCache = CacheDAO.getInstance().findByUrl(url + params.toString());
				if(nativeCache != null){
					return  nativeCache.getResult();
				}
			}
			e.printStackTrace();
			throw new RuntimeException("错误：" + e);
		}

	}

	public static String connGet(String url, Map<String, Object> params, int timeOut, boolean isCache) throws IOException,
			JSONException {

		FormEncodingBuilder builder = new FormEncodingBuilder();
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (String key : params.keySet()) {
				if(params.get(key) != null){
					builder.add(key, params.get(key).toString());
					if (query.length() > 0) {
						query.append('&');
					}
					// Key and value are URL-encoded as UTF-8, e.g. a value of "a b" under key q
					// becomes q=a+b.
					query.append(URLEncoder.encode(key, "UTF-8")).append('=')
							.append(URLEncoder.encode(params.get(key).toString(), "UTF-8"));
				}
			}
		}
		String fullUrl = url;
		if (query.length() > 0) {
			// Joins with & if the URL already has a query, else with ?, e.g. x?a=1 plus b=2 gives
			// x?a=1&b=2.
			fullUrl = url + (url.contains("?") ? "&" : "?") + query;
		}

		Request request = new Request.Builder()
				.url(fullUrl)
				.build();
		NativeCache nativeCache = null;
		try {
			Response response = mOkHttpClient.newCall(request).execute();
			if (response.isSuccessful()) {
				// 响应体只能读取一次
				String body = response.body().string();
				if(isCache) {
					NativeCache nativeCacheSave = new NativeCache();
					// The cache key uses the bare url, not fullUrl, matching the POST key format.
					nativeCacheSave.setUrlAndParams(url + params.toString());
					nativeCacheSave.setResult(body);
					nativeCacheSave.setUpdateTime(new Date().getTime());
					CacheDAO.getInstance().createOrUpdate(nativeCacheSave);
				}
				return body;
			} else {
				if(isCache) {
					nativeCache = CacheDAO.getInstance().findByUrl(url + params.toString());
					if(nativeCache != null){
						return  nativeCache.getResult();
					}
				}
				throw new RuntimeException("错误码：" + response);
			}
		} catch (Exception e) {
			if(isCache) {
				nativeCache = CacheDAO.getInstance().findByUrl(url + params.toString());
				if(nativeCache != null){
					return  nativeCache.getResult();
				}
			}
			e.printStackTrace();
			throw new RuntimeException("错误：" + e);
		}

	}

}
