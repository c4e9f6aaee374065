package com.welrovio.quhuwai.net;

/**
 * WebService返回数据的回调
 */
public interface WebServiceCallBack {

	/**
	 * 网络访问之后回调方法
	 * 
	 * @param result
	 *            网络返回的数据
	 */
	public void callBack(Result result);

}
