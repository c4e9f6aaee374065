// Stand-in for the Baidu location SDK's BDLocation: a fix taken from Android's LocationManager.
// Without a fix the type is 0 and both coordinates are Double.MIN_VALUE; there is no geocoder, so
// the address fields are null.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeOffLineLocation = 66;

	private int locType;
	private double latitude = Double.MIN_VALUE, longitude = Double.MIN_VALUE;
	private float radius;

	public BDLocation() {
	}

	BDLocation(Location l, int type) {
		locType = type;
		latitude = l.getLatitude();
		longitude = l.getLongitude();
		radius = l.getAccuracy();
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
		return false;
	}

	public String getCity() {
		return null;
	}

	public String getStreet() {
		return null;
	}

	public String getStreetNumber() {
		return null;
	}

	public String getAddrStr() {
		return null;
	}

	public String getAddress() {
		return null;
	}
}
