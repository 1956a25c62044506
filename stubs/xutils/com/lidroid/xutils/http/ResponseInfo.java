/*
 * Working replacement of xUtils' ResponseInfo, written for this project from how the app calls it
 * (not the library's code). It carries the answer's body.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/**
	 * Only the body is carried, while xUtils' ResponseInfo also gives the status code and headers.
	 */
	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
