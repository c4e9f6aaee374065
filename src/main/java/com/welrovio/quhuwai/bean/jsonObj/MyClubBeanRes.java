package com.welrovio.quhuwai.bean.jsonObj;

import java.util.List;

/**
 * Wraps a list of MyClubBean in a BaseJsonObj response; the list is null until set and is returned
 * without copying.
 */
public class MyClubBeanRes extends BaseJsonObj {

	private List<MyClubBean> resultList;

	public List<MyClubBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<MyClubBean> resultList) {
		this.resultList = resultList;
	}

}
