/*
 * Stand-in for the map SDK's coordinate bounds, written for this project: the box around the
 * points given to its Builder, and its centre.
 */
package com.baidu.mapapi.model;

public class LatLngBounds {

	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public LatLng getCenter() {
		return new LatLng((northeast.latitude + southwest.latitude) / 2,
				(northeast.longitude + southwest.longitude) / 2);
	}

	public static class Builder {

		private double mNorth, mSouth, mEast, mWest;
		private boolean mEmpty = true;

		public Builder include(LatLng point) {
			if (mEmpty) {
				mNorth = mSouth = point.latitude;
				mEast = mWest = point.longitude;
				mEmpty = false;
			} else {
				mNorth = Math.max(mNorth, point.latitude);
				mSouth = Math.min(mSouth, point.latitude);
				mEast = Math.max(mEast, point.longitude);
				mWest = Math.min(mWest, point.longitude);
			}
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(mNorth, mEast), new LatLng(mSouth,
					mWest));
		}
	}
}
