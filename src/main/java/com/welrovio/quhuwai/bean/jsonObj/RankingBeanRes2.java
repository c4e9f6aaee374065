/*
 * Describes one ranking: an id, a name and a list of ResBean user entries.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;
import java.util.List;

public class RankingBeanRes2 implements Serializable {
	public long rank_id;
	public String rank_name;
	public List<ResBean> rank;
	public class ResBean implements Serializable{
		public int user_id;
		public String nickname;
		public String avatar;
		public int gender;
		public String intro;
		public String is_auth;
		public String member_type;
		/**
		 * actCnt is a String here although the other counters are ints, and user_id is an int
		 * rather than a long.
		 */
		public String actCnt;
		public int shareCnt;
		public int fansCnt;
		public int praiseCnt;
		public int caredCnt;
		public int caredFlg;
	}

}
