/*
 * Serializable praise record: praise id, user id, nickname, note name and time string.
 */
package com.welrovio.quhuwai.bean;

import java.io.Serializable;

public class Praise implements Serializable {

	public long praise_id;
	public long praise_userid;
	public String praise_nickname;
	public String praise_notename;
	public String praise_time;
}
