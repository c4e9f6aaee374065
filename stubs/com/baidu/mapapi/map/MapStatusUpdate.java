// Stand-in for the Baidu map SDK's MapStatusUpdate: a camera change for BaiduMap to apply.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
	LatLng target;
	float zoom = Float.NaN;
	LatLngBounds bounds;
	int width, height;
}
