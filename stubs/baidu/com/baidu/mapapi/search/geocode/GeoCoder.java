/*
 * Stand-in for the map SDK's geocoder, written for this project. There is no map service here: a
 * reverse geocode reports, on the main thread, the place its settings give. The settings are the
 * system properties baidu.location.latitude, baidu.location.longitude, baidu.location.address and
 * baidu.location.name (the same ones the stand-in LocationClient reads), with plain defaults. The
 * result carries the requested point, the address, and a one-entry place list.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final OnGetGeoCoderResultListener listener = mListener;
		if (listener == null)
			return false;
		LatLng place = new LatLng(Double.parseDouble(System.getProperty(
				"baidu.location.latitude", "39.9087")), Double.parseDouble(System
				.getProperty("baidu.location.longitude", "116.3975")));
		String address = System.getProperty("baidu.location.address",
				"1 Example Road");
		PoiInfo poi = new PoiInfo();
		poi.uid = "poi-1";
		poi.name = System.getProperty("baidu.location.name", "Example Building");
		poi.address = address;
		poi.location = place;
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		pois.add(poi);
		LatLng asked = option.getLocation() != null ? option.getLocation() : place;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(asked,
				address, pois);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}
}
