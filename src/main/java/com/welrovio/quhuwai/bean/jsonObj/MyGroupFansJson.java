/*
 * MyGroubsBean declares no members, so each resultList entry behaves as a MyGroup and can be
 * passed wherever one is expected.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.MyGroup;

import java.util.List;

/** The group just created (first of resultList). */
public class MyGroupFansJson extends BaseJsonObj {
	private List<MyGroubsBean> resultList;

	public List<MyGroubsBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<MyGroubsBean> resultList) {
		this.resultList = resultList;
	}

	public static class MyGroubsBean extends MyGroup {
	}
}
