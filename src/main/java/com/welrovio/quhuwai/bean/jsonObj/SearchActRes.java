/*
 * Extends BaseJsonObj with a list of SearchActbean results, which is left null until setResultList
 * assigns one.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.util.List;

public class SearchActRes extends BaseJsonObj{

	private List<SearchActbean> resultList;

	public List<SearchActbean> getResultList() {
		return resultList;
	}

	public void setResultList(List<SearchActbean> resultList) {
		this.resultList = resultList;
	}
	
}
