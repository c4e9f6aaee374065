// Stand-in for the Baidu search SDK's PoiNearbySearchOption.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike the SDK's, these setters ignore their arguments.
 */
public class PoiNearbySearchOption {
	public PoiNearbySearchOption location(LatLng point) {
		return this;
	}

	public PoiNearbySearchOption keyword(String keyword) {
		return this;
	}

	public PoiNearbySearchOption pageNum(int page) {
		return this;
	}

	public PoiNearbySearchOption radius(int metres) {
		return this;
	}
}
