/*
 * Extends BaseJsonObj with a FindInfo list, which is stored and returned as the same reference.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.FindInfo;

import java.util.List;

public class FindInfoJson extends BaseJsonObj {
	private List<FindInfo> resultList;

	public List<FindInfo> getResultList() {
		return resultList;
	}

	public void setResultList(List<FindInfo> resultList) {
		this.resultList = resultList;
	}

}
