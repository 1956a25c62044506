/*
 * Reports whether external storage is mounted with read and write access.
 */
package com.fenvoza.eve.utils;

import android.os.Environment;

/**
 * 通用工具
 */
public class CommonUtils {

	/**
	 * 检查是否有可用的sd卡
	 * 
	 * @return 已挂载并可写时为true
	 */
	public static boolean checkSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
