/*
 * A plain holder of nine strings: one image value and eight ids for parts of an item, each with
 * its own getter and setter. No field is checked, converted or defaulted, so each stays null until
 * its setter runs, and the ids are kept as strings with no parsing.
 */
package com.welrovio.quhuwai.bean;

/**
 * 
 * 玩乐中资源ID
 */
public class QuwanBean {
	/**
	 * img holds the image value itself; every other field holds an id.
	 */
	private String img;// 显示的图片
	private String img_id;// 显示图片ID
	private String title_id;// 标题ID
	private String date_id;// 日期ID
	private String user_img_id;// 用户图片ID
	private String user_name_id;// 用户名ID
	private String liulan_text_id;// 浏览次数ID
	private String pinglun_text_id;// 评论次数ID
	private String baoming_text_id;// 报名ID

	/**
	 * Getters hand back exactly what was set, including null.
	 */
	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg_id() {
		return img_id;
	}

	public void setImg_id(String img_id) {
		this.img_id = img_id;
	}

	public String getTitle_id() {
		return title_id;
	}

	public void setTitle_id(String title_id) {
		this.title_id = title_id;
	}

	public String getDate_id() {
		return date_id;
	}

	public void setDate_id(String date_id) {
		this.date_id = date_id;
	}

	public String getUser_img_id() {
		return user_img_id;
	}

	public void setUser_img_id(String user_img_id) {
		this.user_img_id = user_img_id;
	}

	public String getUser_name_id() {
		return user_name_id;
	}

	public void setUser_name_id(String user_name_id) {
		this.user_name_id = user_name_id;
	}

	public String getLiulan_text_id() {
		return liulan_text_id;
	}

	public void setLiulan_text_id(String liulan_text_id) {
		this.liulan_text_id = liulan_text_id;
	}

	public String getPinglun_text_id() {
		return pinglun_text_id;
	}

	public void setPinglun_text_id(String pinglun_text_id) {
		this.pinglun_text_id = pinglun_text_id;
	}

	public String getBaoming_text_id() {
		return baoming_text_id;
	}

	public void setBaoming_text_id(String baoming_text_id) {
		this.baoming_text_id = baoming_text_id;
	}

}
