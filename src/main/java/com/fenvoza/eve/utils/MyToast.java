/*
 * Shows a toast for a long or a short duration through one helper, which does nothing when the
 * context is null.
 */
package com.fenvoza.eve.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 统一的提示框：showToast显示较长时间，showshortToast显示较短时间
 */
public class MyToast {

	public static void showToast(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	public static void showshortToast(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	private static void show(Context context, String text, int duration) {
		// A fragment that is no longer attached passes a null context; nothing is shown then.
		if (context == null) {
			return;
		}
		Toast.makeText(context, text, duration).show();
	}
}
