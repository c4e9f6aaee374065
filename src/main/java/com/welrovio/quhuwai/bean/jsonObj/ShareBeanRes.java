/*
 * Response wrapper for a share list: BaseJsonObj plus ShareBean items, each with one share's
 * content, location, praise and discussion lists, counters and the viewer's like and favourite
 * flags.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.util.List;

/**
 * 返回分享列表实体
 * 
 */
public class ShareBeanRes extends BaseJsonObj {

	private List<ShareBean> resultList;

	public List<ShareBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<ShareBean> resultList) {
		this.resultList = resultList;
	}

	
	/**
	 * Non-static and not Serializable; discussCnt is a String while praiseCnt is an int, so the
	 * two counts need different handling.
	 */
	public class ShareBean {
		public String fp_address;
		public String fp_altitude;
		public String fp_content;
		public long fp_id;
		public String fp_img;
		public String fp_latitude;
		public String fp_longitude;
		public String fp_time;
		public String fp_type;
		public String fp_video;
		public List<PraiseBean> praise;
		public List<DiscussBean> discuss;
		public String discussCnt;// 评论数
		public int praiseCnt;
		public int praiseFlg;// 0未点赞 ＞0点赞
		public int collectFlg;// 0未收藏 ＞0收藏
		public int time_length;
		public int view_count;
		public String wapurl;
	}

}
