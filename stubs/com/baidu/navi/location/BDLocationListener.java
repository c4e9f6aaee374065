// Stand-in for the Baidu navigation SDK's location listener.
package com.baidu.navi.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
