/*
 * Stores one person's display data as six String fields behind plain getters and setters, with no
 * checks. It is Serializable, and every field is null until set.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;

public class PeopleBean implements Serializable{
	private String popople_img;// 头像
	private String popople_name;// 名字
	private String popople_signature;// 签名
	/**
	 * The three counts are kept as Strings, so callers must parse them before any arithmetic. A
	 * non-numeric value is stored and returned unchecked.
	 */
	private String popople_fs_number;// 粉丝数量
	private String popople_hd_number;// 活动数量
	private String popople_share_number;// 秀数量

	public String getPopople_img() {
		return popople_img;
	}

	public void setPopople_img(String popople_img) {
		this.popople_img = popople_img;
	}

	public String getPopople_name() {
		return popople_name;
	}

	public void setPopople_name(String popople_name) {
		this.popople_name = popople_name;
	}

	public String getPopople_signature() {
		return popople_signature;
	}

	public void setPopople_signature(String popople_signature) {
		this.popople_signature = popople_signature;
	}

	public String getPopople_fs_number() {
		return popople_fs_number;
	}

	public void setPopople_fs_number(String popople_fs_number) {
		this.popople_fs_number = popople_fs_number;
	}

	public String getPopople_hd_number() {
		return popople_hd_number;
	}

	public void setPopople_hd_number(String popople_hd_number) {
		this.popople_hd_number = popople_hd_number;
	}

	public String getPopople_share_number() {
		return popople_share_number;
	}

	public void setPopople_share_number(String popople_share_number) {
		this.popople_share_number = popople_share_number;
	}

}
