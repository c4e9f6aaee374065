/*
 * ORMLite row keyed by the request string, so there is at most one cached body for each url and
 * params. updateTime is stored alongside the body.
 */
package com.welrovio.quhuwai.net.http;

import com.j256.ormlite.field.DatabaseField;

/**
 * Cached body of a backend call, keyed by url + params (see HttpConn).
 */
public class NativeCache {
	@DatabaseField(id = true)
	private String urlAndParams;
	@DatabaseField
	private String result;
	@DatabaseField
	private long updateTime;

	public void setUrlAndParams(String urlAndParams) {
		this.urlAndParams = urlAndParams;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
