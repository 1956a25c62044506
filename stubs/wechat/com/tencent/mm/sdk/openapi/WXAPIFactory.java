/*
 * Stand-in for the messaging SDK's API factory, written for this project.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context, appId);
	}

	/**
	 * checkSignature is ignored here, while the SDK uses it to verify the messaging app's
	 * signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId,
			boolean checkSignature) {
		return new StandInWXAPI(context, appId);
	}
}
