/*
 * Holds one comment: its id, its author's details, its text and time as a string, plus
 * discuss_replyto and the reply target's avatar and names.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;

public class DiscussBean implements Serializable {

	public long discuss_id;
	public long discuss_userid;
	public String discuss_nickname;
	public String discuss_notename;
	public String discuss_avatar;
	public String discuss_content;
	public String discuss_time;
	public int rate_id;
	public long discuss_replyto;
	public String reply_avatar;
	public String reply_nickname;
	public String reply_notename;
}
