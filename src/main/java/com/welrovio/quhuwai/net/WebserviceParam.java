/*
 * Plain holder in which params[i] names values[i], so both arrays need the same length and order.
 * The arrays are kept as passed, so changing them afterwards changes the call.
 */
package com.welrovio.quhuwai.net;

/**
 * One backend call: className/methodName with the names and values of its parameters, index by index.
 */
public class WebserviceParam {
	private int timeOut;
	private String className;
	private String methodName;
	private String[] params;
	private Object[] values;

	public WebserviceParam(int timeOut, String className, String methodName,
			String[] params, Object[] values) {
		this.timeOut = timeOut;
		this.className = className;
		this.methodName = methodName;
		this.params = params;
		this.values = values;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}

	public String[] getParams() {
		return params;
	}

	public Object[] getValues() {
		return values;
	}
}
