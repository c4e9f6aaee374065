/*
 * Extends BaseJsonObj with a list of MyFindDiscuss, a nested comment record that needs an
 * enclosing MyFindDiscussRes instance to be created.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;
import java.util.List;

public class MyFindDiscussRes extends BaseJsonObj{
	private List<MyFindDiscuss> resultList;
	
	
	public List<MyFindDiscuss> getResultList() {
		return resultList;
	}


	public void setResultList(List<MyFindDiscuss> resultList) {
		this.resultList = resultList;
	}


	public class MyFindDiscuss implements Serializable{
		public long discuss_id;
	    public String discuss_nickname;
	    /**
	     * rate_id and discuss_userid are Strings here, whereas DiscussBean holds them as an int
	     * and a long. Values therefore do not carry between the two classes without conversion.
	     */
	    public String rate_id;
	    public String discuss_avatar;
	    public String discuss_userid;
	    public String discuss_notename;
	    public String discuss_content;
	    public String discuss_time;
	    public long discuss_replyto;
	    public String reply_avatar;
	    public String reply_nickname;
	    public String reply_notename;
	}
}
