/*
 * Public string fields for one praising user; the user id is a String here, not a long as in
 * ClubPraiseBean.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;

/**
 * 发现分享-->点赞
 * 
 */
public class PraiseBean implements Serializable {

	public String praise_userid;
	public String praise_notename;
	public String praise_nickname;
	public String praise_avatar;
	
}
