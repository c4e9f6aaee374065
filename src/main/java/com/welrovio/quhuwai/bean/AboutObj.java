/*
 * Status code and text for one row. The text is fixed at construction, while the status can be
 * changed later through setStatus.
 */
package com.welrovio.quhuwai.bean;

/**
 * A row of the About list: status 0 up to date, 1 a newer version exists, 2 a plain entry.
 */
public class AboutObj {
	private int status;
	private String text;

	public AboutObj(int status, String text) {
		this.status = status;
		this.text = text;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getText() {
		return text;
	}
}
