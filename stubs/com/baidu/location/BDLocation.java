// Stand-in for the Baidu location SDK's BDLocation: a fix taken from Android's LocationManager.
// Without a fix the type is 0 and both coordinates are Double.MIN_VALUE. The address is the nearest
// city of the app's city table (Cities) and its province; street and street number stay null.
package com.baidu.location;

import android.location.Location;

import com.baidu.mapapi.Cities;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeOffLineLocation = 66;

	private int locType;
	private double latitude = Double.MIN_VALUE, longitude = Double.MIN_VALUE;
	private float radius;
	private String[] city;

	public BDLocation() {
	}

	BDLocation(Location l, int type) {
		locType = type;
		latitude = l.getLatitude();
		longitude = l.getLongitude();
		radius = l.getAccuracy();
		city = Cities.nearest(latitude, longitude);
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public boolean hasAddr() {
		return city != null;
	}

	public String getCity() {
		return city == null ? null : city[1];
	}

	public String getStreet() {
		return null;
	}

	public String getStreetNumber() {
		return null;
	}

	public String getAddrStr() {
		// Gives the province then the city, or the name once when both match; the SDK's address
		// string also names the district and street.
		return city == null ? null : city[0].equals(city[1]) ? city[1] : city[0] + city[1];
	}

	public String getAddress() {
		return null;
	}
}
