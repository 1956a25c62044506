/*
 * Writes debug and error logs only while the public isDebug switch is true. The one-argument error
 * form uses the fixed tag EVE.
 */
package com.fenvoza.eve.utils;

import android.util.Log;

/**
 * 日志工具，统一的标签和开关
 */
public class LogUtil {
	/**
	 * 是否输出日志
	 */
	public static boolean isDebug = true;

	private static final String TAG = "EVE";

	public static void d(String tag, String msg) {
		if (isDebug) {
			// Log refuses a null message, and callers pass e.getMessage(), which may be null.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}
}
