/*
 * Stand-in for the location SDK's client, written for this project. There is no positioning here:
 * start() reports, to the registered listeners on the main thread, the location its settings give
 * (system properties baidu.location.latitude and baidu.location.longitude, with plain defaults),
 * and reports it again every scan span (when the option sets one of 1000 ms or more) until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			if (!mStarted)
				return;
			BDLocation location = new BDLocation();
			location.setLatitude(Double.parseDouble(System.getProperty(
					"baidu.location.latitude", "39.9087")));
			location.setLongitude(Double.parseDouble(System.getProperty(
					"baidu.location.longitude", "116.3975")));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(
					mListeners)) {
				listener.onReceiveLocation(location);
			}
			if (mStarted && mOption.getScanSpan() >= 1000)
				mHandler.postDelayed(this, mOption.getScanSpan());
		}
	};

	/**
	 * The context is ignored in this stub; the library's client uses it to reach its location
	 * service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public LocationClientOption getLocOption() {
		return mOption;
	}

	public void start() {
		if (mStarted)
			return;
		mStarted = true;
		mHandler.post(mReport);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}

	public boolean isStarted() {
		return mStarted;
	}
}
