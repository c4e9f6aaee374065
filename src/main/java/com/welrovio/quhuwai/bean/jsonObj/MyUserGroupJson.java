/*
 * resultList holds MyGroup directly, unlike MyGroupFansJson's empty subclass. The list is null
 * until set.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.MyGroup;

import java.util.List;

/** Groups of a user (activity/getActivityGroup). */
public class MyUserGroupJson extends BaseJsonObj {
	private List<MyGroup> resultList;

	public List<MyGroup> getResultList() {
		return resultList;
	}

	public void setResultList(List<MyGroup> resultList) {
		this.resultList = resultList;
	}
}
