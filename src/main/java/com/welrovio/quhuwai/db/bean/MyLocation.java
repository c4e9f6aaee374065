/*
 * Serializable row type shared by the city table and the screens. ORMLite maps only the fields
 * marked @DatabaseField and builds rows through the implicit no-argument constructor. The two
 * unmarked fields travel only with the object itself, for example when it is serialized.
 */
package com.welrovio.quhuwai.db.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A row of the local city table: dist_id is the city's id on the backend, parent_id its
 * province's (成都市 269 under 四川省 23). address and name (a picked place) are not stored.
 */
public class MyLocation implements Serializable {
	/**
	 * Primary key: queryForId looks rows up by this value, and creating a second row with the same
	 * value fails.
	 */
	@DatabaseField(id = true)
	private int dist_id;
	/**
	 * Province id taken from the header line above the city; 0 when the city had no header.
	 */
	@DatabaseField
	private int parent_id;
	@DatabaseField
	private String province;
	@DatabaseField
	private String city;
	/**
	 * Latitude, then longitude below, taken from the third and fourth fields of the city line.
	 */
	@DatabaseField
	private double latitude;
	@DatabaseField
	private double longitude;
	private String address;
	private String name;

	public int getDist_id() {
		return dist_id;
	}

	public void setDist_id(int dist_id) {
		this.dist_id = dist_id;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
