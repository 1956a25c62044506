/*
 * Stand-in for the map SDK's reverse geocode result, written for this project: the address of a
 * point and the places near it.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

	private final LatLng mLocation;
	private final String mAddress;
	private final List<PoiInfo> mPoiList;

	ReverseGeoCodeResult(LatLng location, String address, List<PoiInfo> poiList) {
		mLocation = location;
		mAddress = address;
		mPoiList = poiList;
	}

	public LatLng getLocation() {
		return mLocation;
	}

	public String getAddress() {
		return mAddress;
	}

	public List<PoiInfo> getPoiList() {
		return mPoiList;
	}
}
