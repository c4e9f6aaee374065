/*
 * Has no setters, so code and text are fixed once built. Callers check getCode() for 0 before
 * using msg as a body.
 */
package com.welrovio.quhuwai.net;

/**
 * Outcome of a backend call: code 0 means the call returned a body, which msg holds; otherwise msg
 * is the error text.
 */
public class Result {
	private int code;
	private String msg;

	public Result(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
