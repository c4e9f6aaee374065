/*
 * Extends BaseJsonObj with a list of Friend items from the parent bean package; the field is null
 * until it is set.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.Friend;

import java.util.List;

/**
 * 好友JSON
 * 
 */
public class MyFriendJson extends BaseJsonObj {

	private List<Friend> resultList;

	public List<Friend> getResultList() {
		return resultList;
	}

	public void setResultList(List<Friend> resultList) {
		this.resultList = resultList;
	}

}
