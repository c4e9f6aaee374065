/*
 * Extends BaseJsonObj with a private list of zx SpecialBean, reached only through its getter and
 * setter; the list is null until assigned.
 */
package com.welrovio.quhuwai.bean.zx;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.util.List;

public class SpecialBeanRes  extends BaseJsonObj{
	private List<SpecialBean> resultList;

	public List<SpecialBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<SpecialBean> resultList) {
		this.resultList = resultList;
	}
	
}
