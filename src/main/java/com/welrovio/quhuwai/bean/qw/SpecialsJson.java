/*
 * Extends BaseJsonObj with a list of this package's SpecialBean, public and also behind a getter
 * and setter; the list is null until assigned.
 */
package com.welrovio.quhuwai.bean.qw;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.util.List;

public class SpecialsJson extends BaseJsonObj {
	public List<SpecialBean> resultList;

	public List<SpecialBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<SpecialBean> resultList) {
		this.resultList = resultList;
	}
	
	
}
