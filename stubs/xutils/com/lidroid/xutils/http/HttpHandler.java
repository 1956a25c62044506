/*
 * Working replacement of xUtils' HttpHandler, written for this project (not the library's code):
 * the running request behind HttpUtils.send. It runs on a small shared pool of background threads
 * over java.net.HttpURLConnection (so the JVM's http.proxyHost/http.proxyPort apply), reads the
 * answer as UTF-8 text and calls the RequestCallBack on the main thread through a Handler on the
 * main Looper. An answer of 300 or more, or an I/O error, goes to onFailure.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Unlike xUtils' HttpHandler, this one cannot be cancelled, never calls start or progress
 * callbacks, and starts its request as soon as it is built.
 */
public class HttpHandler<T> implements Runnable {

	private static final int TIMEOUT = 15 * 1000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xutils-http");
			t.setDaemon(true);
			return t;
		}
	});

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Called by HttpUtils.send, which starts the request this way. */
	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.callBack = callBack;
		EXECUTOR.execute(this);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(params.withQuery(url)).openConnection();
			try {
				conn.setRequestMethod(method.name());
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				conn.setUseCaches(false);
				byte[] body = null;
				if (params.bodyEntity != null) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					params.bodyEntity.writeTo(out);
					body = out.toByteArray();
					if (params.bodyEntity.getContentType() != null) {
						conn.setRequestProperty("Content-Type", params.bodyEntity.getContentType().getValue());
					}
				} else if (method == HttpRequest.HttpMethod.POST) {
					body = new byte[0];
				}
				for (String[] h : params.headers) {
					conn.setRequestProperty(h[0], h[1]);
				}
				if (body != null) {
					conn.setDoOutput(true);
					conn.setFixedLengthStreamingMode(body.length);
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
				int status = conn.getResponseCode();
				if (status >= 300) {
					InputStream err = conn.getErrorStream();
					if (err != null) {
						err.close();
					}
					String message = conn.getResponseMessage();
					if (message == null) {
						message = "HTTP " + status;
					}
					failure(new HttpException(status, message, null), message);
					return;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				// The body is always decoded as UTF-8 and cast unchecked to T, so a callback typed
				// other than String still receives a String.
				final ResponseInfo<T> info = new ResponseInfo<T>((T) new String(out.toByteArray(), "UTF-8"));
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onSuccess(info);
					}
				});
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			failure(new HttpException(0, e.getMessage(), e), String.valueOf(e.getMessage()));
		}
	}

	private void failure(final HttpException error, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
