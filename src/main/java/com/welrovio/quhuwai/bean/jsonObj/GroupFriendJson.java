/*
 * Extends BaseJsonObj with a list of FriendBean entries. FriendBean is not Serializable, so
 * neither are the list's elements.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.util.List;

/**
 * 群聊陌生好友返回
 * 
 */
public class GroupFriendJson extends BaseJsonObj {

	private List<FriendBean> resultList;

	public List<FriendBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<FriendBean> resultList) {
		this.resultList = resultList;
	}

}
