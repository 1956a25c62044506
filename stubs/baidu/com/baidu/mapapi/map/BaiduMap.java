/*
 * Stand-in for the map SDK's map controller, written for this project. It keeps the zoom, centre,
 * overlays, info window and location layer state it is given; nothing is rendered.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private float mZoom = 12f;
	private LatLng mCenter;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private InfoWindow mInfoWindow;
	private boolean mMyLocationEnabled;

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (!Float.isNaN(update.zoom))
			mZoom = update.zoom;
		if (update.target != null)
			mCenter = update.target;
	}

	/** Applies the change at once; the stand-in does not animate. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public float getZoom() {
		return mZoom;
	}

	public LatLng getCenter() {
		return mCenter;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
	}

	public InfoWindow getInfoWindow() {
		return mInfoWindow;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}
}
