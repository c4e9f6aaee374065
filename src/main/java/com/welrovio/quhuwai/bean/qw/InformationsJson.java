/*
 * Extends BaseJsonObj with a list of InformationBean, readable directly or through the getter and
 * setter; the list is null until assigned.
 */
package com.welrovio.quhuwai.bean.qw;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.util.List;

public class InformationsJson extends BaseJsonObj {
	public List<InformationBean> resultList;

	public List<InformationBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<InformationBean> resultList) {
		this.resultList = resultList;
	}
	
}
