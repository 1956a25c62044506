/*
 * Working replacement of the app's server, written for this project: the answer to one route.
 */
package com.fenvoza.server;

/** Answers one request; may throw Failure for a failure envelope. */
public interface Handler {
	Reply handle(Request request) throws Exception;
}
