/*
 * Runs blocking web-service calls and wraps the outcome in a Result: code 0 with the raw response
 * text on success, code 1 with a short message on any failure, so the callers shown never see an
 * exception from the request itself. The POST variants go through HttpConn to SERVICE_URL plus
 * className/methodName, the HTTPS variant uses an Apache HttpClient from HttpUtils, and
 * getDatasWithParm2 issues a GET against the bucket host. All of them must run off the UI thread.
 */
package com.welrovio.quhuwai.net;

import com.welrovio.quhuwai.net.http.HttpConn;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;

public class WebServiceUtil {
	/**
	 * 带参数的访问
	 * 
	 * @thread 会卡线程,请启动线程时再调用
	 * @param param
	 *            WebserviceParam封装的参数
	 * @return
	 */
	public static Result getDatasWithParm(WebserviceParam param) {
		Map<String, Object> params = new HashMap<String, Object>();
		String[] strs = param.getParams();
		// Pairs names and values by index; a name whose value is missing throws inside the loop
		// and is skipped while the other pairs are still sent.
		for (int i = 0; i < strs.length; i++) {
			try {
				params.put(strs[i], param.getValues()[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Result result;
		// Caching is always off on this path, so a failure is never answered from the local cache.
		try {
			// 传入参数，调用方法
			String responseJson = HttpConn.connPost(MyURL.SERVICE_URL
					+ param.getClassName() + "/" + param.getMethodName(),
					params, param.getTimeOut(), false);
			result = new Result(0, responseJson);
		} catch (IOException e) {
			e.printStackTrace();
			result = new Result(1, "连接失败");
		} catch (JSONException e) {
			result = new Result(1, "数据格式异常");
			e.printStackTrace();
		} catch (Exception e) {
			result = new Result(1, "连接失败!!!");
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 带参数的访问
	 *
	 * @thread 会卡线程,请启动线程时再调用
	 * @param param
	 *            WebserviceParam封装的参数
	 * @return
	 */
	public static Result getDatasWithParmByHttps(WebserviceParam param) {
		HttpPost request = new HttpPost(MyURL.SERVICE_URL_HTTPS
				+ param.getClassName() + "/" + param.getMethodName());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Every value is converted with toString, so each name in getParams needs a non-null value
		// at the same index in getValues.
		for (int i = 0; i < param.getParams().length; i++) {
			params.add(new BasicNameValuePair(param.getParams()[i], param
					.getValues()[i].toString()));
		}
		HttpParams httpParameters = new BasicHttpParams();
		Result result;
		try {
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					param.getTimeOut());
			HttpClient httpClient = HttpUtils.getHttpsClient(param.getTimeOut());
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(request);
			if (httpResponse != null) {
				StatusLine statusLine = httpResponse.getStatusLine();
				// Only status 200 counts as success; any other code, or a missing response or
				// status line, yields code 1.
				if (statusLine != null && statusLine.getStatusCode() == 200) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(httpResponse.getEntity()
									.getContent(), "UTF-8"));
					// Only the first line of the body is read; anything after a line break is
					// dropped.
					String jsonString = reader.readLine();
					result = new Result(0, jsonString);
				} else {
					result = new Result(1, "未知的错误!!!");
				}
			} else {
				result = new Result(1, "未知的错误!!!");
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = new Result(1, "连接失败");
		} catch (Exception e) {
			result = new Result(1, "连接失败!!!");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 带参数的访问
	 *
	 * @thread 会卡线程,请启动线程时再调用
	 * @param className
	 *            访问的类名
	 * @param methodName
	 *            访问的方法名
	 * @param params
	 *            参数
	 * @param timeOut
	 *            设置超时
	 * @return
	 */
	public static Result getDatasWithParm(String className, String methodName,
			Map<String, Object> params, int timeOut, boolean isCache) {
		Result result;
		// isCache is passed through, letting HttpConn fall back to its stored copy when the
		// request fails.
		try {
			// 传入参数，调用方法
			String responseJson = HttpConn.connPost(MyURL.SERVICE_URL + className
					+ "/" + methodName, params, timeOut, isCache);
			result = new Result(0, responseJson);
		} catch (JSONException e) {
			result = new Result(1, "数据格式异常");
			e.printStackTrace();
		} catch (Exception e) {
			result = new Result(1, "连接失败!!!");
			e.printStackTrace();
		}
		return result;
	}


	public static Result getDatasWithParm(String className, String methodName,
			Map<String, Object> params, boolean isCache) {
		// Fixed timeout of 10000 for callers that do not choose one.
		return getDatasWithParm(className, methodName, params, 10000, isCache);
	}

	/**
	 * 带参数的访问
	 *
	 * @thread 会卡线程,请启动线程时再调用
	 * @param className
	 *            访问的类名
	 * @param methodName
	 *            访问的方法名
	 * @param params
	 *            参数
	 * @param timeOut
	 *            设置超时
	 * @return
	 */
	public static Result getDatasWithParm2(String className, String methodName,
										  Map<String, Object> params, int timeOut, boolean isCache) {
		Result result;
		// Sends the params as a URL query on a GET to WAP_BUCKET_URL plus methodName.
		try {
			// 传入参数，调用方法
			String responseJson = HttpConn.connGet(MyURL.WAP_BUCKET_URL +methodName, params, timeOut, isCache);
			result = new Result(0, responseJson);
		} catch (JSONException e) {
			result = new Result(1, "数据格式异常");
			e.printStackTrace();
		} catch (Exception e) {
			result = new Result(1, "连接失败!!!");
			e.printStackTrace();
		}
		return result;
	}
}
