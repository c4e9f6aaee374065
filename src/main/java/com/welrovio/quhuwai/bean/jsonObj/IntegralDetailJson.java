/*
 * Adds a list of IntegralDetail entries to BaseJsonObj; the list stays null until setResultList
 * stores one.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.IntegralDetail;

import java.util.List;

public class IntegralDetailJson extends BaseJsonObj{

	private List<IntegralDetail> resultList;

	public List<IntegralDetail> getResultList() {
		return resultList;
	}

	public void setResultList(List<IntegralDetail> resultList) {
		this.resultList = resultList;
	}
	
}
