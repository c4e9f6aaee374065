// Stand-in for the Baidu map SDK's MapPoi: a labelled place on the map. The stand-in map draws
// none, so none is ever tapped.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
	public String getName() {
		return null;
	}

	public LatLng getPosition() {
		return null;
	}
}
