/*
 * Extends BaseJsonObj with a list of DarensBeanInfoBean, a nested record of one user's profile,
 * relationship flags and counters.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;
import java.util.List;

public class DarensBeanInfoBeanRes extends BaseJsonObj{
	private List<DarensBeanInfoBean> resultList;
	
	public List<DarensBeanInfoBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<DarensBeanInfoBean> resultList) {
		this.resultList = resultList;
	}

	/**
	 * Because it is a non-static inner class, each DarensBeanInfoBean needs an enclosing
	 * DarensBeanInfoBeanRes instance before it can be created.
	 */
	public class DarensBeanInfoBean implements Serializable{
	    public long user_id;
	    public String nickname;
	    public String intro;
	    public int rate_id;
	    public int gender;
	    public String is_auth;
	    public String avatar;
	    public int friendFlg;
	    public int city_id;
	    public int caredCnt;
	    public String friend_notename;
	    public int actCnt;
	    public int caredFlg;
	    public int shareCnt;
	    public int praiseCnt;
	    /**
	     * This field is spelled fanscnt in lower case, unlike fansCnt in DarensBean. Field names
	     * are case-sensitive, so the two are not interchangeable.
	     */
	    public int fanscnt;
	    public boolean accept_strange;
	}
}
