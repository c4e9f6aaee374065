/*
 * Holds five string ids: four declared together and fx_id declared after their accessors. Each is
 * read and written through plain getters and setters with no checks, and every id is null until
 * set.
 */
package com.welrovio.quhuwai.bean;

/**
 * 
 * 获取控件ID
 */
public class RegistrationBean {
	private String friend_item_head;// 好友ID
	private String friend_item_name;// 名字ID
	private String qm_id;// 签名ID
	private String cjhd_id;// 参加活动ID

	public String getFriend_item_head() {
		return friend_item_head;
	}

	public void setFriend_item_head(String friend_item_head) {
		this.friend_item_head = friend_item_head;
	}

	public String getFriend_item_name() {
		return friend_item_name;
	}

	public void setFriend_item_name(String friend_item_name) {
		this.friend_item_name = friend_item_name;
	}

	public String getQm_id() {
		return qm_id;
	}

	public void setQm_id(String qm_id) {
		this.qm_id = qm_id;
	}

	public String getCjhd_id() {
		return cjhd_id;
	}

	public void setCjhd_id(String cjhd_id) {
		this.cjhd_id = cjhd_id;
	}

	/**
	 * An ordinary field like the others above, despite its later position.
	 */
	private String fx_id;// 纯分享

	public String getFx_id() {
		return fx_id;
	}

	public void setFx_id(String fx_id) {
		this.fx_id = fx_id;
	}

}
