/*
 * Stand-in for the location SDK's location fix, written for this project: a latitude and a
 * longitude.
 */
package com.baidu.location;

/**
 * The SDK's BDLocation also has getters such as getLocType, getRadius and getAddrStr, which this
 * class lacks.
 */
public class BDLocation {

	private double mLatitude;
	private double mLongitude;

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}
}
