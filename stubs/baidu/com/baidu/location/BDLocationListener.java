/*
 * Stand-in for the location SDK's listener, written for this project.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
