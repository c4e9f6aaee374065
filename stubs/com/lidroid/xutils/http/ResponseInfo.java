// Stand-in for xUtils' ResponseInfo: the result of a request (the body text, or the downloaded file).
package com.lidroid.xutils.http;

/**
 * Carries only the result, without xUtils' status code or headers.
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
