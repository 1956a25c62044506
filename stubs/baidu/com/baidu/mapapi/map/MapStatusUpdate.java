/*
 * Stand-in for the map SDK's map status change, written for this project: a new zoom level or a
 * new centre, applied by BaiduMap.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	/** The new zoom level, or NaN to keep the current one. */
	final float zoom;
	/** The new centre, or null to keep the current one. */
	final LatLng target;

	MapStatusUpdate(float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}
}
