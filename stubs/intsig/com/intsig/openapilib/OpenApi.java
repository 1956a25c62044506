/*
 * Stand-in for the card-scanning SDK's API, written for this project: it talks to the other app
 * through plain Intents. The card-scanning app's package is the system property intsig.package
 * (default com.intsig.camcard). Whether it is installed, and whether it takes the recognise
 * action, is asked of the PackageManager. A recognise request starts that app's activity for
 * result with the caller's request code; the app answers with the vCard in the extra result_vcf.
 * getDownloadLink gives the system property intsig.download.link (default
 * http://api.app.example/camcard.apk).
 */
package com.intsig.openapilib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class OpenApi {

	/** The action the card-scanning app answers to recognise a card. */
	public static final String ACTION_RECOGNIZE_CARD = "com.intsig.openapilib.action.RECOGNIZE_CARD";

	private final String mAppKey;

	private OpenApi(String appKey) {
		mAppKey = appKey;
	}

	public static OpenApi instance(String appKey) {
		return new OpenApi(appKey);
	}

	private static String appPackage() {
		return System.getProperty("intsig.package", "com.intsig.camcard");
	}

	public boolean isCamCardInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(appPackage(), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean isExistAppSupportOpenApi(Context context) {
		return request(null).resolveActivity(context.getPackageManager()) != null;
	}

	public void recognizeCardByCapture(Activity activity, int requestCode,
			OpenApiParams params) {
		activity.startActivityForResult(request(params), requestCode);
	}

	public void recognizeCardByImage(Activity activity, String imagePath,
			int requestCode, OpenApiParams params) {
		Intent intent = request(params);
		intent.putExtra("image_path", imagePath);
		activity.startActivityForResult(intent, requestCode);
	}

	public String getDownloadLink() {
		return System.getProperty("intsig.download.link",
				"http://api.app.example/camcard.apk");
	}

	private Intent request(OpenApiParams params) {
		Intent intent = new Intent(ACTION_RECOGNIZE_CARD);
		intent.setPackage(appPackage());
		intent.putExtra("app_key", mAppKey);
		if (params != null) {
			intent.putExtra("recognize_language", params.getRecognizeLanguage());
			intent.putExtra("return_crop_image", params.getReturnCropImage());
			intent.putExtra("save_card", params.getSaveCard());
		}
		return intent;
	}
}
