/*
 * Stand-in for the map SDK's place of interest, written for this project: a named place with an
 * id, an address and a position.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String uid;
	public String name;
	public String address;
	public LatLng location;
}
