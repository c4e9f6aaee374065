// Stand-in for the Baidu navigation SDK's BDLocation: the same fix as the location SDK's.
package com.baidu.navi.location;

public class BDLocation extends com.baidu.location.BDLocation {
}
