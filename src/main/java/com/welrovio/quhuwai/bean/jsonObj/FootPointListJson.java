/*
 * Extends BaseJsonObj with a list of FootPointList items; the getter and setter share one
 * reference.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.FootPointList;

import java.util.List;

public class FootPointListJson extends BaseJsonObj {
	private List<FootPointList> resultList;

	public List<FootPointList> getResultList() {
		return resultList;
	}

	public void setResultList(List<FootPointList> resultList) {
		this.resultList = resultList;
	}

}
