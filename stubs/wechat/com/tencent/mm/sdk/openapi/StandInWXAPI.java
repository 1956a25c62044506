/*
 * Stand-in for the messaging SDK's API, written for this project: it talks to the other app
 * through plain Intents. The messaging app's package is the system property wechat.package
 * (default com.tencent.mm). Whether the app is there is asked of the PackageManager; a request is
 * handed to that package as an ACTION_SEND Intent carrying the text, the transaction, the scene and
 * the registered app id.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;

class StandInWXAPI implements IWXAPI {

	private final Context mContext;
	private String mAppId;

	StandInWXAPI(Context context, String appId) {
		Context app = context.getApplicationContext();
		mContext = app != null ? app : context;
		mAppId = appId;
	}

	private static String appPackage() {
		return System.getProperty("wechat.package", "com.tencent.mm");
	}

	@Override
	public boolean registerApp(String appId) {
		// This only stores the id and returns true, whereas the SDK's registerApp also registers
		// the app with the messaging app.
		mAppId = appId;
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		try {
			mContext.getPackageManager().getPackageInfo(appPackage(), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The stand-in knows no versions: an installed app supports the API. */
	@Override
	public boolean isWXAppSupportAPI() {
		return isWXAppInstalled();
	}

	@Override
	public boolean sendReq(BaseReq req) {
		// The request is not checked before it is sent, unlike the SDK, whose sendReq returns
		// false for a request that fails its checkArgs.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(appPackage());
		intent.setType("text/plain");
		intent.putExtra("appId", mAppId);
		intent.putExtra("transaction", req.transaction);
		if (req instanceof SendMessageToWX.Req) {
			SendMessageToWX.Req send = (SendMessageToWX.Req) req;
			intent.putExtra("scene", send.scene);
			if (send.message != null) {
				String text = send.message.description;
				if (send.message.mediaObject instanceof WXTextObject)
					text = ((WXTextObject) send.message.mediaObject).text;
				intent.putExtra(Intent.EXTRA_TEXT, text);
			}
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (intent.resolveActivity(mContext.getPackageManager()) == null)
			return false;
		try {
			mContext.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
