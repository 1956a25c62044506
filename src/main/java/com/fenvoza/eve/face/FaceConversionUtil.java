/*
 * Lazily created singleton that wraps text in a SpannableString without adding any images.
 */
package com.fenvoza.eve.face;

import android.content.Context;
import android.text.SpannableString;

/**
 * 表情转换：把文字中的表情代码换成表情图片。本应用没有附带表情图片和表情代码表，
 * 所以文字原样返回（不加图片）。
 */
public class FaceConversionUtil {
	private static FaceConversionUtil mFaceConversionUtil;

	private FaceConversionUtil() {
	}

	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * 得到带表情的文字
	 * 
	 * @param context
	 *            上下文
	 * @param str
	 *            含表情代码的文字
	 */
	public SpannableString getExpressionString(Context context, String str) {
		// A null string becomes empty text, so callers always get a non-null SpannableString.
		return new SpannableString(str == null ? "" : str);
	}
}
