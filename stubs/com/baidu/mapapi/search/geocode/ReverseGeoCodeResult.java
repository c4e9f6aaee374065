// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: a found point has its province and
// city; district, street and street number are empty, and there are no places. Otherwise "not
// found", with no address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
		public String street;
		public String streetNumber;
	}

	private AddressComponent address;

	ReverseGeoCodeResult(String[] city) {
		if (city == null) return;
		error = ERRORNO.NO_ERROR;
		address = new AddressComponent();
		address.province = city[0];
		address.city = city[1];
		address.district = address.street = address.streetNumber = "";
	}

	public AddressComponent getAddressDetail() {
		return address;
	}

	public List<PoiInfo> getPoiList() {
		return address == null ? null : new ArrayList<PoiInfo>();
	}
}
