/*
 * Working replacement of xUtils' RequestCallBack, written for this project from how the app calls
 * it (not the library's code). HttpUtils calls one of the two on the main thread: onSuccess with
 * the body as a String in ResponseInfo.result, or onFailure.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * This lacks xUtils' overridable onStart, onLoading and onCancelled hooks.
 */
public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/**
	 * @param msg the answer's reason phrase for a status of 300 or more, else the I/O error's message
	 */
	public abstract void onFailure(HttpException error, String msg);
}
