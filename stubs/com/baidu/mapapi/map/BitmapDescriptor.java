// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon; nothing is drawn, so it holds nothing.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
