/*
 * Stand-in for the map SDK's initializer, written for this project. The stand-in map needs no
 * setup, so this does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
