/*
 * ORMLite maps every field marked @DatabaseField. dc_id is generated by the database on insert, so
 * a new object reads 0 until it is saved. The draft is stored flat: position as two doubles plus
 * cityId, the recording as voiceUrl with timeLength, and the time as a string. Serializable lets
 * the whole object be written out as a single value.
 */
package com.welrovio.quhuwai.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A discovery kept on the device as a draft (FindInfoDAO); imgUrls holds local paths joined by
 * commas. isNotSync marks drafts not yet sent.
 */
public class FindInfoNative implements Serializable {
	/**
	 * Generated on create. setDc_id lets an object carry the id of an existing row so an update
	 * targets it.
	 */
	@DatabaseField(generatedId = true)
	private long dc_id;
	/**
	 * The getter and setter are named isNotSync and setNotSync, while the field keeps its is
	 * prefix; ORMLite reads the field itself, not these methods.
	 */
	@DatabaseField
	private boolean isNotSync;
	@DatabaseField
	private String title;
	@DatabaseField
	private int type;
	@DatabaseField
	private String reason;
	@DatabaseField
	private String description;
	@DatabaseField
	private String contact;
	@DatabaseField
	private String voiceUrl;
	@DatabaseField
	private int timeLength;
	/**
	 * A single string holding all the image paths; splitting on commas recovers the separate
	 * paths.
	 */
	@DatabaseField
	private String imgUrls;
	@DatabaseField
	private int cityId;
	/**
	 * Both coordinates default to 0.0 when a draft is saved without a position.
	 */
	@DatabaseField
	private double lati;
	@DatabaseField
	private double longi;
	/**
	 * Kept as text, so any date handling must parse it first.
	 */
	@DatabaseField
	private String discTime;

	public long getDc_id() {
		return dc_id;
	}

	public void setDc_id(long dc_id) {
		this.dc_id = dc_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public int getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(int timeLength) {
		this.timeLength = timeLength;
	}

	public String getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(String imgUrls) {
		this.imgUrls = imgUrls;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public double getLati() {
		return lati;
	}

	public void setLati(double lati) {
		this.lati = lati;
	}

	public double getLongi() {
		return longi;
	}

	public void setLongi(double longi) {
		this.longi = longi;
	}

	public String getDiscTime() {
		return discTime;
	}

	public void setDiscTime(String discTime) {
		this.discTime = discTime;
	}

	public boolean isNotSync() {
		return isNotSync;
	}

	public void setNotSync(boolean notSync) {
		this.isNotSync = notSync;
	}
}
