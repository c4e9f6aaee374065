// Stand-in for the Baidu map SDK's offline map: there is no city catalogue and no server to
// download from. A searched city comes back as one record with no id, so nothing can start.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOfflineMap {
	public boolean init(MKOfflineMapListener listener) {
		return true;
	}

	public ArrayList<MKOLSearchRecord> getHotCityList() {
		return new ArrayList<MKOLSearchRecord>();
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return new ArrayList<MKOLSearchRecord>();
	}

	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		MKOLSearchRecord r = new MKOLSearchRecord();
		r.cityName = name;
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		list.add(r);
		return list;
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return null;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return null;
	}

	public boolean start(int cityID) {
		return false;
	}

	public boolean pause(int cityID) {
		return false;
	}

	public boolean remove(int cityID) {
		return false;
	}
}
