/*
 * Holds one content item with its title, text, place, media links, counts, member, discussion
 * entries and string flags, all reached through getters and setters. It extends BaseJsonObj and is
 * also an ORMLite row: only the @DatabaseField fields are stored, with dc_id as an id the object
 * supplies rather than one the database generates. Counts, flags, member, the discussion list and
 * the imgs list exist only in memory, while images are stored through the imgUrls string.
 */
package com.welrovio.quhuwai.bean;

import com.j256.ormlite.field.DatabaseField;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.io.Serializable;
import java.util.List;

public class FindInfo extends BaseJsonObj implements Serializable {
	private String collectFlg;
	@DatabaseField
	private String dc_latitude;
	@DatabaseField
	private String dc_longitude;
	private String caredFlg;

	@DatabaseField(generatedId = false, id = true)
	private long dc_id;
	@DatabaseField
	private String dc_title;
	@DatabaseField
	private String dc_content_type;
	@DatabaseField
	private String dc_reason;
	/**
	 * Not annotated, so the view count is not persisted; after loading from the database it is 0.
	 */
	private int dc_view_count;
	@DatabaseField
	private long time_length;
	@DatabaseField
	private String dc_altitude;
	@DatabaseField
	private String dc_contact;
	private UserInfo member;
	@DatabaseField
	private String dc_content;
	@DatabaseField
	private String dc_time;
	/**
	 * The one stored form of the images; the imgs list is not persisted.
	 */
	@DatabaseField
	private String imgUrls;

	private List<Imgs> imgs;
	@DatabaseField
	private String v_url;
	/**
	 * dcm_url, like dc_location and wapurl, is not annotated and so is not stored.
	 */
	private String dcm_url;
	private List<FindDiscuss> discuss;
	private String dc_location;
	
	/**
	 * These counts are plain ints kept only in memory, defaulting to 0 until set.
	 */
	private int discussCount;
	private String wapurl;
	private String praiseFlg;
	private int praiseCount;
	private int collectCount;

	/**
	 * Returns the stored list itself, so changes through it change this object.
	 */
	public List<FindDiscuss> getDiscuss() {
		return discuss;
	}

	public void setDiscuss(List<FindDiscuss> discuss) {
		this.discuss = discuss;
	}

	public long getDc_id() {
		return dc_id;
	}

	/**
	 * The int overload widens into the long field; a long argument resolves to setDc_id(long)
	 * instead.
	 */
	public void setDc_id(int dc_id) {
		this.dc_id = dc_id;
	}

	public String getDc_title() {
		return dc_title;
	}

	public void setDc_title(String dc_title) {
		this.dc_title = dc_title;
	}

	public String getDc_content_type() {
		return dc_content_type;
	}

	public void setDc_content_type(String dc_content_type) {
		this.dc_content_type = dc_content_type;
	}

	public String getDc_location() {
		return dc_location;
	}

	public void setDc_location(String dc_location) {
		this.dc_location = dc_location;
	}

	public String getDc_longitude() {
		return dc_longitude;
	}

	public void setDc_longitude(String dc_longitude) {
		this.dc_longitude = dc_longitude;
	}

	public String getDc_latitude() {
		return dc_latitude;
	}

	public void setDc_latitude(String dc_latitude) {
		this.dc_latitude = dc_latitude;
	}

	public String getDc_reason() {
		return dc_reason;
	}

	public void setDc_reason(String dc_reason) {
		this.dc_reason = dc_reason;
	}

	public int getDc_view_count() {
		return dc_view_count;
	}

	public void setDc_view_count(int dc_view_count) {
		this.dc_view_count = dc_view_count;
	}

	public String getDc_time() {
		return dc_time;
	}

	public void setDc_time(String dc_time) {
		this.dc_time = dc_time;
	}

	public List<Imgs> getImgs() {
		return imgs;
	}

	public void setImgs(List<Imgs> imgs) {
		this.imgs = imgs;
	}

	public String getDcm_url() {
		return dcm_url;
	}

	public void setDcm_url(String dcm_url) {
		this.dcm_url = dcm_url;
	}

	public String getV_url() {
		return v_url;
	}

	public void setV_url(String v_url) {
		this.v_url = v_url;
	}

	public String getDc_altitude() {
		return dc_altitude;
	}

	public void setDc_altitude(String dc_altitude) {
		this.dc_altitude = dc_altitude;
	}

	public String getDc_content() {
		return dc_content;
	}

	public void setDc_content(String dc_content) {
		this.dc_content = dc_content;
	}

	public String getDc_contact() {
		return dc_contact;
	}

	public void setDc_contact(String dc_contact) {
		this.dc_contact = dc_contact;
	}

	public String getWapurl() {
		return wapurl;
	}

	public void setWapurl(String wapurl) {
		this.wapurl = wapurl;
	}

	public String getCollectFlg() {
		return collectFlg;
	}

	public void setCollectFlg(String collectFlg) {
		this.collectFlg = collectFlg;
	}

	public String getPraiseFlg() {
		return praiseFlg;
	}

	public void setPraiseFlg(String praiseFlg) {
		this.praiseFlg = praiseFlg;
	}

	public UserInfo getMember() {
		return member;
	}

	public void setMember(UserInfo member) {
		this.member = member;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getDiscussCount() {
		return discussCount;
	}

	public void setDiscussCount(int discussCount) {
		this.discussCount = discussCount;
	}

	public String getCaredFlg() {
		return caredFlg;
	}

	public void setCaredFlg(String caredFlg) {
		this.caredFlg = caredFlg;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	 /**
	  * A non-static inner class: each Imgs holds a reference to its enclosing FindInfo and needs
	  * one to be created. Serializing an Imgs also serializes that FindInfo.
	  */
	 public class Imgs implements Serializable{
		String dcm_url;

		public String getDcm_url() {
			return dcm_url;
		}

		public void setDcm_url(String dcm_url) {
			this.dcm_url = dcm_url;
		}
	}

	public void setDc_id(long dc_id) {
		this.dc_id = dc_id;
	}

	public long getTime_length() {
		return time_length;
	}

	public void setTime_length(long time_length) {
		this.time_length = time_length;
	}
	public String getImgUrls() {
		return imgUrls;
	}
	public void setImgUrls(String imgUrls) {
		this.imgUrls = imgUrls;
	}
}
