/*
 * Handles local files in the record folder on external storage. It builds new recording paths
 * there, derives names and MIME types from paths, opens a file in another app through a view
 * intent, and turns picked content or file URIs into filesystem paths. The folder is created when
 * the class loads, and again whenever a recording path is requested after the folder was removed.
 */
package com.fenvoza.eve.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 文件工具：下载的附件、语音和录音都保存在RecordFolder中
 */
public class FileUtils {

	/**
	 * 附件、语音的本地保存目录（sd卡上）
	 */
	public static final String RecordFolder = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/EVE/record";

	static {
		new File(RecordFolder).mkdirs();
	}

	/**
	 * 新录音文件的路径，每次调用都不同
	 */
	public static String getRecordFilePath() {
		File folder = new File(RecordFolder);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// The name is the current time in milliseconds followed by .amr.
		return RecordFolder + "/" + System.currentTimeMillis() + ".amr";
	}

	/**
	 * 取url或路径最后一个“/”之后的部分作为文件名
	 */
	public static String getFileName(String url) {
		if (url == null) {
			return "";
		}
		// With no slash, lastIndexOf gives -1, so the whole string is returned. "a/b/c.txt" gives
		// "c.txt".
		return url.substring(url.lastIndexOf("/") + 1);
	}

	public static boolean isFileExists(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}
		return new File(filePath).exists();
	}

	/**
	 * 根据扩展名取文件的MIME类型，未知时为通配类型
	 */
	public static String getMIMEType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf(".");
		// A name with no dot, or one ending in a dot, has no extension and gets the wildcard type.
		// "Report.PDF" is looked up as "pdf", lowercased with a fixed locale so the case mapping
		// does not depend on the device language.
		if (dot >= 0 && dot < name.length() - 1) {
			String extension = name.substring(dot + 1).toLowerCase(Locale.US);
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			if (!TextUtils.isEmpty(type)) {
				return type;
			}
		}
		return "*/*";
	}

	/**
	 * 是否图片类型
	 */
	public static boolean isImage(String type) {
		return type != null && type.startsWith("image/");
	}

	/**
	 * 用系统中能打开此类文件的程序打开文件
	 */
	public static void openFile(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This flag is needed so that a context that is not an activity can start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), getMIMEType(file));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MyToast.showToast(context, "没有可以打开此文件的程序");
		}
	}

	/**
	 * 取选择文件返回的uri对应的本地路径
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { MediaStore.MediaColumns.DATA };
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
				// Any exception, an empty cursor or a provider without the DATA column leads to
				// null. The cursor is closed on every path.
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
					return cursor.getString(index);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;
		}
		// file:// 或没有scheme的路径
		return uri.getPath();
	}
}
