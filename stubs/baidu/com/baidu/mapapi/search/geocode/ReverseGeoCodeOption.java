/*
 * Stand-in for the map SDK's reverse geocode request, written for this project: the point to look
 * up.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

	private LatLng mLocation;

	public ReverseGeoCodeOption location(LatLng location) {
		mLocation = location;
		return this;
	}

	public LatLng getLocation() {
		return mLocation;
	}
}
