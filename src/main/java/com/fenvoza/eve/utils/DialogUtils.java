/*
 * Keeps at most one progress dialog in static fields, together with the activity that shows it. A
 * second show on the same activity only changes the message. A show on another activity first
 * dismisses the old dialog and then builds a new one.
 */
package com.fenvoza.eve.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载框：同一时间只显示一个，请求开始时showLoading，结束时hideLoading
 */
public class DialogUtils {

	private static ProgressDialog loadingDialog;
	private static Context loadingContext;

	/**
	 * 显示“加载中”
	 */
	public static void showLoading(Context context) {
		show(context, "加载中...");
	}

	/**
	 * 显示“短信发送中”
	 */
	public static void showSendMessageLoading(Context context) {
		show(context, "短信发送中...");
	}

	/**
	 * 关闭加载框
	 */
	public static void hideLoading() {
		if (loadingDialog != null) {
			try {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			} catch (Exception e) {
				// The activity that owned the dialog may already be gone.
				e.printStackTrace();
			}
			// Both references are dropped even if dismiss failed, so a finished activity is not
			// held and the next show builds a new dialog.
			loadingDialog = null;
			loadingContext = null;
		}
	}

	private static void show(Context context, String message) {
		// A dialog needs a window of a running activity; for any other context nothing is shown.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		if (loadingDialog != null && loadingDialog.isShowing() && loadingContext == context) {
			loadingDialog.setMessage(message);
			return;
		}
		hideLoading();
		loadingContext = context;
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage(message);
		// Touching outside the dialog does not close it.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}
}
