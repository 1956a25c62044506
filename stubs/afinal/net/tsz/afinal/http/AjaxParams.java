/*
 * Working replacement of afinal's AjaxParams, written for this project from how the app calls it
 * (not the library's code). Text values are sent form-encoded in UTF-8, or as parts of a
 * multipart/form-data body once a file has been put. A key put again replaces its value; a null
 * key or value is left out.
 */
package net.tsz.afinal.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Insertion order is kept here, so the query, the form body and the multipart parts list keys in
 * the order they were put; the library's AjaxParams holds them in ConcurrentHashMaps with no set
 * order.
 */
public class AjaxParams {

	private static final String CRLF = "\r\n";

	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, FilePart> fileParams = new LinkedHashMap<String, FilePart>();

	public AjaxParams() {
	}

	public AjaxParams(String key, String value) {
		put(key, value);
	}

	/** CustomerFollowRemindDetailsActivity passes a numeric id this way. */
	public AjaxParams(String key, int value) {
		put(key, String.valueOf(value));
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/**
	 * The file is opened here, so a missing file fails before any request.
	 */
	public void put(String key, File file) throws FileNotFoundException {
		put(key, new FileInputStream(file), file.getName(), null);
	}

	public void put(String key, InputStream stream, String fileName, String contentType) {
		if (key != null && stream != null) {
			fileParams.put(key, new FilePart(stream, fileName, contentType));
		}
	}

	/**
	 * The text values as a URL-encoded query, "a=1&b=2".
	 */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * The text values unencoded, "a=1&b=2", as the app logs them.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	/** The Content-Type of the body that body(..) writes. */
	String contentType(String boundary) {
		if (fileParams.isEmpty()) {
			return "application/x-www-form-urlencoded; charset=UTF-8";
		}
		return "multipart/form-data; boundary=" + boundary;
	}

	/** The request body: the form-encoded values, or a multipart body when a file was put. */
	byte[] body(String boundary) throws IOException {
		if (fileParams.isEmpty()) {
			return getParamString().getBytes("UTF-8");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			out.write(("--" + boundary + CRLF
					+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF
					+ "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
					+ e.getValue() + CRLF).getBytes("UTF-8"));
		}
		for (Map.Entry<String, FilePart> e : fileParams.entrySet()) {
			FilePart part = e.getValue();
			String fileName = part.fileName != null ? part.fileName : "file";
			String type = part.contentType != null ? part.contentType : "application/octet-stream";
			out.write(("--" + boundary + CRLF
					+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + fileName + "\"" + CRLF
					+ "Content-Type: " + type + CRLF + CRLF).getBytes("UTF-8"));
			byte[] buffer = new byte[8192];
			int n;
			try {
				while ((n = part.stream.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				part.stream.close();
			}
			out.write(CRLF.getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--" + CRLF).getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static class FilePart {
		final InputStream stream;
		final String fileName;
		final String contentType;

		FilePart(InputStream stream, String fileName, String contentType) {
			this.stream = stream;
			this.fileName = fileName;
			this.contentType = contentType;
		}
	}
}
