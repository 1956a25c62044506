/*
 * Stand-in for the messaging SDK's request base, written for this project: a request handed to the
 * messaging app, named by its transaction.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;
}
