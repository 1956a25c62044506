/*
 * Working replacement of xUtils' HttpRequest, written for this project from how the app calls it
 * (not the library's code). Only its HttpMethod enum is used: the methods the app sends.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/**
	 * xUtils also lists PUT, HEAD and other methods.
	 */
	public enum HttpMethod {
		GET, POST, DELETE
	}
}
