/*
 * Response wrapper listing every group a member belongs to as SearchGroupBean items; the stored
 * list is returned as is, null until set.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.util.List;

/**
 * 返回 成员所有所在组列表
 * 
 */
public class UserGroupListJson extends BaseJsonObj{
	
	private List<SearchGroupBean> resultList;
	public List<SearchGroupBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<SearchGroupBean> resultList) {
		this.resultList = resultList;
	}
	
}
