/*
 * resultList carries UserInfo, the same class stored in AllUser, so parsed members can be saved
 * directly. The list is null until set.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.UserInfo;

import java.util.List;

/** Members (fans, cared, or one member by id). */
public class MyFansOrCareJson extends BaseJsonObj {
	private List<UserInfo> resultList;

	public List<UserInfo> getResultList() {
		return resultList;
	}

	public void setResultList(List<UserInfo> resultList) {
		this.resultList = resultList;
	}
}
