// Stand-in for the Baidu navigation SDK's BaiduNaviManager: no navigation engine, so a launch goes
// straight to the caller's navigator screen with the route in the bundle.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

public class BaiduNaviManager {
	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Plans no route, unlike the SDK: the listener gets only the two points, and mode, real and
	 * voiceMode are ignored.
	 */
	public void launchNavigator(Activity activity, double startLatitude, double startLongitude, String startName,
			double endLatitude, double endLongitude, String endName, int mode, boolean real, int voiceMode,
			OnStartNavigationListener listener) {
		Bundle b = new Bundle();
		b.putDouble("startLatitude", startLatitude);
		b.putDouble("startLongitude", startLongitude);
		b.putString("startName", startName);
		b.putDouble("endLatitude", endLatitude);
		b.putDouble("endLongitude", endLongitude);
		b.putString("endName", endName);
		listener.onJumpToNavigator(b);
	}
}
