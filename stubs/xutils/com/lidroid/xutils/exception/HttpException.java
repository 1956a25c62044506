/*
 * Working replacement of xUtils' HttpException, written for this project from how the app calls it
 * (not the library's code). The exception code is the HTTP status of an answer of 300 or more, 0
 * when no answer came.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
