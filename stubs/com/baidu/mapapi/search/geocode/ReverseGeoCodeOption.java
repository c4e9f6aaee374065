// Stand-in for the Baidu search SDK's ReverseGeoCodeOption.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	public ReverseGeoCodeOption location(LatLng point) {
		return this;
	}
}
