/*
 * Working replacement of the app's server, written for this project: one area of endpoints.
 */
package com.fenvoza.server;

/**
 * One area of the server (account, attachments, plans, ...). A class of this package named
 * "...Module" with a no-argument constructor is registered at start; see EveServer.
 */
public interface Module {
	void register(EveServer server);
}
