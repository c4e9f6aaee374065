// Stand-in for the Baidu map SDK's offline download entry.
package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

public class MKOLUpdateElement {
	public int cityID;
	public String cityName;
	public int status;
	public int ratio;
	public int serversize;
	public LatLng geoPt;
}
