/*
 * Plain holder with three public fields read directly and no methods.
 */
package com.welrovio.quhuwai.bean;

/**
 * Latest app release (appVersion/getAPPVersion): app_id is its version code.
 */
public class Version {
	public int app_id;
	public String app_version;
	public String app_url;
}
