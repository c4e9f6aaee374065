/*
 * Extends BaseJsonObj with a list of MyGroupUser entries from the parent bean package, which is
 * null until setResultList assigns one.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.MyGroupUser;

import java.util.List;

/**
 * 群聊陌生好友返回
 * 
 */
public class MyGroupUserJson extends BaseJsonObj {

	private List<MyGroupUser> resultList;

	public List<MyGroupUser> getResultList() {
		return resultList;
	}

	public void setResultList(List<MyGroupUser> resultList) {
		this.resultList = resultList;
	}

}
