/*
 * Working replacement of the app's server, written for this project: a refused request.
 */
package com.fenvoza.server;

/**
 * Thrown by a handler to answer {"Code":code,"Message":message,"Data":null}; the app toasts the
 * message and calls its listener's failure().
 */
public class Failure extends RuntimeException {
	public final String code;

	public Failure(String message) {
		this("500", message);
	}

	public Failure(String code, String message) {
		super(message);
		this.code = code;
	}
}
