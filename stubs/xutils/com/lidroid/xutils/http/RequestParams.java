/*
 * Working replacement of xUtils' RequestParams, written for this project from how the app calls it
 * (not the library's code). Query string parameters are URL-encoded in UTF-8 onto the URL, the
 * headers go with the request, and a body entity set here is the request's body. A Content-Type
 * header added here wins over the entity's own.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;

/**
 * Holds only query parameters, headers and a body entity, whereas xUtils' RequestParams also
 * builds bodies from body parameters and files.
 */
public class RequestParams {

	final List<String[]> queryStringParams = new ArrayList<String[]>();
	final List<String[]> headers = new ArrayList<String[]>();
	HttpEntity bodyEntity;

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new String[] { name, value });
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	/** The URL with the query string parameters added; a null value is sent empty. */
	String withQuery(String url) {
		if (queryStringParams.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
		try {
			for (int i = 0; i < queryStringParams.size(); i++) {
				String[] p = queryStringParams.get(i);
				if (i > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
						.append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
