/*
 * Credential pair with getters only. No setters are declared, so the shown code only reads these
 * values.
 */
package com.welrovio.quhuwai.bean;

import java.io.Serializable;

/**
 * Chat-server credentials of the logged-in user (PracleObjUtil "obj").
 */
public class LoginUser implements Serializable {
	private long userid;
	private String password;

	public long getUserid() {
		return userid;
	}

	public String getPassword() {
		return password;
	}
}
