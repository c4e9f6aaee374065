/*
 * Extends BaseJsonObj with a WaysBean list, public and also behind a getter and setter, null until
 * assigned.
 */
package com.welrovio.quhuwai.bean.qw;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.util.List;

public class WaysJson extends  BaseJsonObj{
	public List<WaysBean> resultList;

	public List<WaysBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<WaysBean> resultList) {
		this.resultList = resultList;
	}
	
	
}
