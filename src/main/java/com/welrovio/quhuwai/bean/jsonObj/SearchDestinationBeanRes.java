/*
 * Extends BaseJsonObj with a list of TopDestinations from the bean.qw package, which is null until
 * setResultList is called.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.qw.TopDestinations;

import java.util.List;

public class SearchDestinationBeanRes extends BaseJsonObj{

	private List<TopDestinations> resultList;

	public List<TopDestinations> getResultList() {
		return resultList;
	}

	public void setResultList(List<TopDestinations> resultList) {
		this.resultList = resultList;
	}
}
