/*
 * Working replacement of afinal's HttpHandler, written for this project from how the app calls it
 * (not the library's code). One running request of FinalHttp: it runs on a small shared pool of
 * background threads over java.net.HttpURLConnection (so the JVM's http.proxyHost/http.proxyPort
 * apply) and hands every callback to the main thread through a Handler on the main Looper.
 * stop() ends the request; no callback follows it.
 */
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpEntity;

/**
 * A plain Runnable that posts onStart and queues itself on a fixed pool of four threads from its
 * own constructor, whereas the library's HttpHandler is an AsyncTask that FinalHttp executes.
 */
public class HttpHandler<T> implements Runnable {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "afinal-http");
			t.setDaemon(true);
			return t;
		}
	});

	private final String method;
	private final String url;
	private final Map<String, String> headers;
	private final int timeout;
	private final int retryCount;
	private final Object body;
	private final String contentType;
	private final String target;
	private final AjaxCallBack<T> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private volatile boolean stopped;
	private volatile HttpURLConnection connection;

	/**
	 * Called by FinalHttp, which starts the request this way.
	 * 
	 * @param body null, an AjaxParams or an HttpEntity
	 * @param contentType the Content-Type for an HttpEntity body; null takes the entity's own
	 * @param target the file a download is written to; null for a request answered with a String
	 */
	public HttpHandler(String method, String url, Map<String, String> headers, int timeout, int retryCount,
			Object body, String contentType, String target, AjaxCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.headers = headers;
		this.timeout = timeout;
		this.retryCount = retryCount;
		this.body = body;
		this.contentType = contentType;
		this.target = target;
		this.callBack = callBack;
		deliver(new Runnable() {
			@Override
			public void run() {
				HttpHandler.this.callBack.onStart();
			}
		});
		EXECUTOR.execute(this);
	}

	public void stop() {
		stopped = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	@Override
	public void run() {
		byte[] bytes = null;
		String type = contentType;
		try {
			if (body instanceof AjaxParams) {
				String boundary = "----afinal" + Long.toHexString(System.nanoTime());
				bytes = ((AjaxParams) body).body(boundary);
				type = ((AjaxParams) body).contentType(boundary);
			} else if (body instanceof HttpEntity) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				((HttpEntity) body).writeTo(out);
				bytes = out.toByteArray();
				if (type == null && ((HttpEntity) body).getContentType() != null) {
					type = ((HttpEntity) body).getContentType().getValue();
				}
			} else if ("POST".equals(method)) {
				bytes = new byte[0];
			}
		} catch (IOException e) {
			failure(e, 0, String.valueOf(e.getMessage()));
			return;
		}
		for (int attempt = 0;; attempt++) {
			if (stopped) {
				return;
			}
			try {
				execute(bytes, type);
				return;
			} catch (IOException e) {
				if (stopped) {
					return;
				}
				// Any IOException, timeouts included, is tried again until retryCount extra
				// attempts are spent (0 gives one try), and the body built above is reused each
				// time; the library leaves this choice to its retry handler, which does not retry
				// some exception types.
				if (attempt >= retryCount) {
					failure(e, 0, String.valueOf(e.getMessage()));
					return;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void execute(byte[] bytes, String type) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		connection = conn;
		try {
			conn.setRequestMethod(method);
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setUseCaches(false);
			for (Map.Entry<String, String> h : headers.entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
			if (bytes != null) {
				if (type != null) {
					conn.setRequestProperty("Content-Type", type);
				}
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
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
				failure(new org.apache.http.HttpException(status + " " + message), status, message);
				return;
			}
			long total = conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			final Object result;
			if (target != null) {
				File file = new File(target);
				File parent = file.getAbsoluteFile().getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
				OutputStream out = new FileOutputStream(file);
				try {
					copy(in, out, total);
				} finally {
					out.close();
				}
				result = file;
			} else {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(in, out, total);
				result = new String(out.toByteArray(), "UTF-8");
			}
			deliver(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess((T) result);
				}
			});
		} finally {
			connection = null;
			conn.disconnect();
		}
	}

	private void copy(InputStream in, OutputStream out, long total) throws IOException {
		byte[] buffer = new byte[8192];
		long current = 0;
		long last = System.currentTimeMillis();
		int n;
		try {
			while ((n = in.read(buffer)) != -1) {
				if (stopped) {
					throw new IOException("stopped");
				}
				out.write(buffer, 0, n);
				current += n;
				long now = System.currentTimeMillis();
				if (callBack.isProgress() && now - last >= callBack.getRate()) {
					last = now;
					loading(total, current);
				}
			}
		} finally {
			in.close();
		}
		if (callBack.isProgress()) {
			loading(total, current);
		}
	}

	/** count is the Content-Length, or the bytes read so far when the server gave none. */
	private void loading(long total, final long current) {
		final long count = total >= 0 ? total : current;
		deliver(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private void failure(final Throwable t, final int errorNo, final String strMsg) {
		deliver(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void deliver(final Runnable r) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					r.run();
				}
			}
		});
	}
}
