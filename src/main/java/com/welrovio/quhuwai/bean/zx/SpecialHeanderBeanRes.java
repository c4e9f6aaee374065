/*
 * Extends BaseJsonObj with a private list of SpecialHeanderBean, reached only through its getter
 * and setter; the list is null until assigned.
 */
package com.welrovio.quhuwai.bean.zx;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.util.List;

public class SpecialHeanderBeanRes extends BaseJsonObj{
	private List<SpecialHeanderBean> resultList;

	public List<SpecialHeanderBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<SpecialHeanderBean> resultList) {
		this.resultList = resultList;
	}

	
}
