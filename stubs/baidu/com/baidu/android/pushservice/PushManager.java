/*
 * Stand-in for the push SDK's manager, written for this project. There is no push service here,
 * so starting it does nothing.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	/**
	 * Ignores all three arguments and never starts the push service, so no bind result ever
	 * reaches the app's receiver as it would with the SDK.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
