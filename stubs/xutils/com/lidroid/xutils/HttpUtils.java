/*
 * Working replacement of xUtils' HttpUtils, written for this project from how the app calls it
 * (not the library's code). send(..) makes a real request in the background (see
 * http.HttpHandler) and answers on the main thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

	/**
	 * This returns void, unlike xUtils, whose send returns the HttpHandler.
	 */
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		new HttpHandler<T>(method, url, params, callBack);
	}
}
