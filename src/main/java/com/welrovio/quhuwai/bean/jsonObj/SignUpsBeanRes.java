/*
 * Each SignUpsBean exposes public fields that are read directly, with no accessors. caredFlg and
 * the counters are ints that default to 0 when absent.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.util.List;

/** People signed up for an activity. */
public class SignUpsBeanRes extends BaseJsonObj {
	private List<SignUpsBean> resultList;

	public List<SignUpsBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<SignUpsBean> resultList) {
		this.resultList = resultList;
	}

	public static class SignUpsBean {
		public long user_id;
		public String nickname;
		public String avatar;
		public String intro;
		public String member_type;
		public int caredFlg;
		public int fansCnt;
		public int actCnt;
		public int praiseCnt;
		public int shareCnt;
	}
}
