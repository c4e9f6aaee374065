// Stand-in for the Baidu map SDK's CoordinateConverter: the stand-in map and location client share
// one coordinate system, so a point converts to itself.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
	public enum CoordType { GPS }

	private LatLng coord;

	public CoordinateConverter from(CoordType type) {
		return this;
	}

	public CoordinateConverter coord(LatLng p) {
		coord = p;
		return this;
	}

	public LatLng convert() {
		return coord;
	}
}
