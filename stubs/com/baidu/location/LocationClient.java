// Stand-in for the Baidu location SDK's LocationClient: on start() it reports Android's last known
// fix (GPS, else network) to its listeners on the main thread, then again every scan span
// (1000 ms or more) until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation l = locate();
			for (BDLocationListener x : new ArrayList<BDLocationListener>(listeners)) x.onReceiveLocation(l);
			if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener l) {
		listeners.add(l);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private BDLocation locate() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// Only a cached fix is read and none is requested, whereas the SDK locates the device
			// itself; with none cached the listeners get type 0, which is not one of the SDK's
			// result codes.
			Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (l != null) return new BDLocation(l, BDLocation.TypeGpsLocation);
			l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (l != null) return new BDLocation(l, BDLocation.TypeNetWorkLocation);
		} catch (SecurityException e) {
			// no location permission: no fix
		}
		return new BDLocation();
	}
}
