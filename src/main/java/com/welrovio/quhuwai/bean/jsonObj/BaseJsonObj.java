/*
 * Base of the reply types, whose subclasses add resultList. resultCode is a String, so checking
 * for "0" needs equals rather than ==.
 */
package com.welrovio.quhuwai.bean.jsonObj;

/**
 * Common head of every JSON reply: resultCode "0" is success, message the server's text.
 */
public class BaseJsonObj {
	private String resultCode;
	private String message;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
