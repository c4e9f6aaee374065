/*
 * Extends BaseJsonObj with a list of ShareBeanListFound items, the same element type that
 * DetailedClubInfoJSON carries.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.util.List;

public class MyclubShareListBeanRes extends BaseJsonObj{

	private List<ShareBeanListFound> resultList;

	public List<ShareBeanListFound> getResultList() {
		return resultList;
	}

	public void setResultList(List<ShareBeanListFound> resultList) {
		this.resultList = resultList;
	}

}
