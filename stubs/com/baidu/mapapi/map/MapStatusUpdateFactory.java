// Stand-in for the Baidu map SDK's MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate zoomTo(float zoom) {
		return newLatLngZoom(null, zoom);
	}

	public static MapStatusUpdate newLatLng(LatLng target) {
		return newLatLngZoom(target, Float.NaN);
	}

	public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
		MapStatusUpdate u = new MapStatusUpdate();
		u.target = target;
		u.zoom = zoom;
		return u;
	}

	/** Fits the box into the map view. */
	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		return newLatLngBounds(bounds, 0, 0);
	}

	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
		MapStatusUpdate u = new MapStatusUpdate();
		u.bounds = bounds;
		u.width = width;
		u.height = height;
		return u;
	}
}
