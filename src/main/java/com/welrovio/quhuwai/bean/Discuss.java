/*
 * Plain comment record holding the comment id, the author id and the replied-to id, names on both
 * sides, a reply avatar, the content and a time string. It is not Serializable, and toString
 * prints every field in declaration order.
 */
package com.welrovio.quhuwai.bean;

public class Discuss {
	public long discuss_id;
	public long discuss_userid;
	public String discuss_nickname;
	public String discuss_notename;
	public String discuss_content;
	public long discuss_replyto;
	public String reply_nickname;
	public String reply_notekname;
	public String reply_avator;
	public String discuss_time;

	
	@Override
	public String toString() {
		return "Discuss [discuss_id=" + discuss_id + ", discuss_userid="
				+ discuss_userid + ", discuss_nickname=" + discuss_nickname
				+ ", discuss_notename=" + discuss_notename
				+ ", discuss_content=" + discuss_content + ", discuss_replyto="
				+ discuss_replyto + ", reply_nickname=" + reply_nickname
				+ ", reply_notekname=" + reply_notekname + ", reply_avator="
				+ reply_avator + ", discuss_time=" + discuss_time + "]";
	}
	
	
}
