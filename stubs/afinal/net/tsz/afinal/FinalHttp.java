/*
 * Working replacement of afinal's FinalHttp, written for this project from how the app calls it
 * (not the library's code). Real HTTP in UTF-8 over java.net (see HttpHandler): the headers added
 * here go with every request, the timeout is the connect and the read timeout, and a request that
 * fails with an I/O error is tried again up to the retry count. An answer of 300 or more goes to
 * onFailure with its status.
 */
package net.tsz.afinal;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.HttpEntity;

public class FinalHttp {

	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private int timeout = 10 * 1000;
	private int retryCount = 0;

	public void addHeader(String header, String value) {
		headers.put(header, value);
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void configRequestExecutionRetryCount(int count) {
		this.retryCount = count;
	}

	/**
	 * The params, when given, are added to the URL as its query.
	 */
	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		if (params != null) {
			url += (url.contains("?") ? "&" : "?") + params.getParamString();
		}
		start("GET", url, null, null, null, callBack);
	}

	/**
	 * The params are sent form-encoded, or as multipart/form-data when a file was put.
	 */
	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		start("POST", url, params, null, null, callBack);
	}

	public <T> void post(String url, HttpEntity entity, String contentType, AjaxCallBack<T> callBack) {
		start("POST", url, entity, contentType, null, callBack);
	}

	public <T> void delete(String url, AjaxCallBack<T> callBack) {
		start("DELETE", url, null, null, null, callBack);
	}

	/**
	 * Writes the answer to target (its folders are made), reports onLoading, then onSuccess with
	 * the File.
	 */
	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
		return start("GET", url, null, null, target, callBack);
	}

	private <T> HttpHandler<T> start(String method, String url, Object body, String contentType, String target,
			AjaxCallBack<T> callBack) {
		return new HttpHandler<T>(method, url, new LinkedHashMap<String, String>(headers), timeout, retryCount,
				body, contentType, target, callBack);
	}
}
