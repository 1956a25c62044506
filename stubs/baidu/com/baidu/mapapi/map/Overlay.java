/*
 * Stand-in for the map SDK's overlay, written for this project: something added to a map.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

	private final int mZIndex;

	Overlay(int zIndex) {
		mZIndex = zIndex;
	}

	public int getZIndex() {
		return mZIndex;
	}
}
