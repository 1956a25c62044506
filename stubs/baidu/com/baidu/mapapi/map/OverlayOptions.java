/*
 * Stand-in for the map SDK's overlay options, written for this project: what describes an overlay
 * before it is added to a map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
