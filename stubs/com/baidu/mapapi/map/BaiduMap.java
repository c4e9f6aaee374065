// Stand-in for the Baidu map SDK's BaiduMap: nothing is drawn. It keeps the overlays, the camera
// (MapStatus) and the listeners, and reports each camera change to the status listener on the main
// thread. The perform* methods do what a tap on the map would.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	final List<Overlay> overlays = new ArrayList<Overlay>();
	OnMapTouchListener touchListener;
	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MapStatus status = new MapStatus(new LatLng(0, 0), 12, 0, 0);
	private InfoWindow infoWindow;
	private OnMarkerClickListener markerListener;
	private OnMapClickListener clickListener;
	private OnMapLongClickListener longClickListener;
	private OnMapStatusChangeListener statusListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerListener = l;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		clickListener = l;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener l) {
		longClickListener = l;
	}

	public void setOnMapTouchListener(OnMapTouchListener l) {
		touchListener = l;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
		statusListener = l;
	}

	public boolean performMarkerClick(Marker marker) {
		return markerListener != null && markerListener.onMarkerClick(marker);
	}

	public void performMapClick(LatLng point) {
		if (clickListener != null) clickListener.onMapClick(point);
	}

	public void performMapLongClick(LatLng point) {
		if (longClickListener != null) longClickListener.onMapLongClick(point);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.create();
		o.map = this;
		overlays.add(o);
		return o;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void clear() {
		overlays.clear();
	}

	public void showInfoWindow(InfoWindow w) {
		hideInfoWindow();
		infoWindow = w;
		view.addView(w.view);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) view.removeView(infoWindow.view);
		infoWindow = null;
	}

	public void setMapType(int type) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate u) {
		// Neither method animates: the camera jumps at once, and the start, change and finish
		// callbacks arrive together in one posted task, whereas the SDK reports changes along the
		// way while it animates.
		animateMapStatus(u);
	}

	public void animateMapStatus(MapStatusUpdate u) {
		LatLng target = u.target != null ? u.target : status.target;
		float zoom = Float.isNaN(u.zoom) ? status.zoom : u.zoom;
		int w = u.width > 0 ? u.width : view.getWidth(), h = u.height > 0 ? u.height : view.getHeight();
		LatLngBounds b = u.bounds;
		if (b != null && b.northeast != null) {
			target = b.getCenter();
			// the zoom that fits the box: at zoom z a pixel is 2^(18 - z) metres
			double m = Math.max((b.northeast.latitude - b.southwest.latitude) * MapStatus.M_PER_DEGREE / h,
					(b.northeast.longitude - b.southwest.longitude) * MapStatus.M_PER_DEGREE * Math.cos(Math.toRadians(target.latitude)) / w);
			if (w > 0 && h > 0) zoom = (float) Math.max(3, Math.min(21, 18 - Math.log(m) / Math.log(2)));
		}
		final MapStatus s = status = new MapStatus(target, zoom, view.getWidth(), view.getHeight());
		final OnMapStatusChangeListener l = statusListener;
		if (l != null) handler.post(() -> {
			l.onMapStatusChangeStart(s);
			l.onMapStatusChange(s);
			l.onMapStatusChangeFinish(s);
		});
	}
}
