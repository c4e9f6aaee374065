/*
 * Extends BaseJsonObj with a list of DarensBean profiles, which is left null until setResultList
 * is called.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.util.List;

public class DarensBeanRes extends BaseJsonObj {
	private List<DarensBean> resultList;

	public List<DarensBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<DarensBean> resultList) {
		this.resultList = resultList;
	}
	
	
}
