/*
 * Shows network images in ImageViews through FinalBitmap. Avatar and icon loads pass a bitmap
 * decoded from R.drawable.user_photo as both the loading image and the failure image, while plain
 * image and thumbnail loads pass none. Attachment ids are turned into full addresses before
 * loading.
 */
package com.fenvoza.eve.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.fenvoza.eve.R;

import net.tsz.afinal.FinalBitmap;

/**
 * 网络图片加载：头像加载中和失败时显示默认头像，附件图片不设默认图
 */
public class ImageUtils {

	/**
	 * 图片（查看大图），url为完整地址
	 */
	public static void getImager(String url, ImageView imageView, Context context) {
		FinalBitmap.create(context).display(imageView, url);
	}

	/**
	 * 文件缩略图、地图截图，url为完整地址
	 */
	public static void getfilsImager(String url, ImageView imageView, Context context) {
		FinalBitmap.create(context).display(imageView, url);
	}

	/**
	 * 用户头像，url为完整地址
	 */
	public static void getUserImager(String url, ImageView imageView, Context context) {
		Bitmap defaultBitmap = getDefaultPhoto(context);
		FinalBitmap.create(context).display(imageView, url, defaultBitmap, defaultBitmap);
	}

	/**
	 * 个人头像，filePath为附件guid（或完整地址）
	 */
	public static void getIndividual(String filePath, ImageView imageView, Context context) {
		displayAttachment(filePath, imageView, context);
	}

	/**
	 * 部门或人员的图标，guid为附件guid（或完整地址）
	 */
	public static void getDepartment(String guid, ImageView imageView, Context context) {
		displayAttachment(guid, imageView, context);
	}

	private static void displayAttachment(String guid, ImageView imageView, Context context) {
		// An empty id, or the literal text "null", shows the default drawable at once without any
		// request.
		if (TextUtils.isEmpty(guid) || TextUtils.equals(guid, "null")) {
			imageView.setImageResource(R.drawable.user_photo);
			return;
		}
		// An id that is already an http or https address is used as it is. Any other id is
		// appended to the base that UrlUtil.getUrl returns for AttachmentUrl.
		String url = guid.startsWith("http://") || guid.startsWith("https://") ? guid : UrlUtil.getUrl(
				UrlUtil.AttachmentUrl, context) + guid;
		getUserImager(url, imageView, context);
	}

	private static Bitmap getDefaultPhoto(Context context) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.user_photo);
	}
}
