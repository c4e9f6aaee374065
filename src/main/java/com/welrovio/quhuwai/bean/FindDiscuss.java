/*
 * Serializable comment record with public fields for the comment id, commenter and replied-to ids,
 * nicknames, usernames, avatars, content, time and a rate_id. Its getters read the fields directly
 * and cover only part of them: reply_username, reply_avatar and rate_id have no getter.
 */
package com.welrovio.quhuwai.bean;

import java.io.Serializable;

public class FindDiscuss implements Serializable {

	public long discuss_id; // 爆料评论ID
	public long discuss_replyto; // 被评论人ID
	public long discuss_userid; // 评论人ID
	public String discuss_nickname; // 评论人昵称
	public String reply_nickname;
	public String discuss_username;
	public String reply_username;
	public String reply_avatar;
	public String discuss_avatar;
	public String discuss_content; // 评论内容
	public String discuss_time; // 评论时间
	public long rate_id;

	public long getDiscuss_id() {
		return discuss_id;
	}

	public long getDiscuss_userid() {
		return discuss_userid;
	}

	public String getDiscuss_nickname() {
		return discuss_nickname;
	}

	public long getDiscuss_replyto() {
		return discuss_replyto;
	}

	public String getDiscuss_username() {
		return discuss_username;
	}

	public String getDiscuss_avatar() {
		return discuss_avatar;
	}

	public String getDiscuss_content() {
		return discuss_content;
	}

	public String getDiscuss_time() {
		return discuss_time;
	}

	public String getReply_nickname() {
		return reply_nickname;
	}
}
