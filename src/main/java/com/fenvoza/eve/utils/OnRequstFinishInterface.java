/*
 * Receives HttpUtils results: finished gets the request code and a response string, and failure
 * gets no arguments.
 */
package com.fenvoza.eve.utils;

/**
 * 请求完成时
 * 
 */
public interface OnRequstFinishInterface {

	public void finished(int requestCode, String result);

	public void failure();

}
