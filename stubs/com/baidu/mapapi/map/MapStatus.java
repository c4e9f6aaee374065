// Stand-in for the Baidu map SDK's MapStatus: the camera's centre and zoom, and the box a view of
// the given size shows (at zoom z a pixel is 2^(18 - z) metres).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatus {
	static final double M_PER_DEGREE = 111320;
	public final LatLng target;
	public final float zoom;
	public final LatLngBounds bound;

	MapStatus(LatLng target, float zoom, int width, int height) {
		this.target = target;
		this.zoom = zoom;
		double m = Math.pow(2, 18 - zoom) / M_PER_DEGREE / 2;
		double dLat = height * m, dLng = width * m / Math.cos(Math.toRadians(target.latitude));
		bound = new LatLngBounds.Builder().include(new LatLng(target.latitude + dLat, target.longitude + dLng))
				.include(new LatLng(target.latitude - dLat, target.longitude - dLng)).build();
	}
}
