/*
 * Working replacement of the app's server, written for this project: the answers, in the shapes
 * the app's HttpUtils.getDataSucess reads.
 */
package com.fenvoza.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * How HttpUtils reads a body: one not starting with "{" is handed over as is; an object without
 * Code, Message and Data hands over its "rows" (or the whole body when it has none); an envelope
 * toasts a non-empty Message, and Code "200" hands over Data (the whole body when Data is empty),
 * any other Code calls failure(). No answer may contain "$ref".
 */
public class Reply {

	private static final String JSON_TYPE = "application/json; charset=utf-8";

	final int status;
	final String type;
	final byte[] body;

	private Reply(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}

	/** fastjson text of a value, without circular references ("$ref"). */
	public static String toJson(Object value) {
		return JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect);
	}

	/** {"Code":"200","Message":"","Data":data}; a null data gives "Data":null. */
	public static Reply ok(Object data) {
		return ok(data, "");
	}

	/** A success envelope whose Message the app toasts. */
	public static Reply ok(Object data, String message) {
		return envelope("200", message, data);
	}

	/** {"Code":code,"Message":message,"Data":null}: the app toasts the message, then failure(). */
	public static Reply fail(String code, String message) {
		return envelope(code, message, null);
	}

	private static Reply envelope(String code, String message, Object data) {
		String text = "{\"Code\":" + toJson(code) + ",\"Message\":" + toJson(message == null ? "" : message)
				+ ",\"Data\":" + toJson(data) + "}";
		return new Reply(200, JSON_TYPE, text.getBytes(StandardCharsets.UTF_8));
	}

	/** {"rows":[...],"total":n}: HttpUtils hands over the rows. */
	public static Reply rows(List<?> rows) {
		return rows(rows, rows.size());
	}

	public static Reply rows(List<?> rows, int total) {
		JSONObject o = new JSONObject(true);
		o.put("rows", rows);
		o.put("total", total);
		return json(o);
	}

	/** One page of a list as {"rows":[...],"total":all}, by the page and rows (or raws) parameters. */
	public static Reply page(List<?> all, Request r) {
		int page = Math.max(1, r.intParam("page", 1));
		int size = r.intParam("rows", r.intParam("raws", all.size()));
		if (size <= 0) {
			size = Math.max(1, all.size());
		}
		int from = Math.min(all.size(), (page - 1) * size);
		int to = Math.min(all.size(), from + size);
		return rows(new ArrayList<Object>(all.subList(from, to)), all.size());
	}

	/** A JSON value without envelope (an object such as {"files":[..]}, an array, a number). */
	public static Reply json(Object value) {
		return new Reply(200, JSON_TYPE, toJson(value).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A bare body: text is sent as it is (e.g. False), any other value as its JSON text (a bare
	 * array or number).
	 */
	public static Reply raw(Object value) {
		if (value instanceof String) {
			return new Reply(200, "text/plain; charset=utf-8", ((String) value).getBytes(StandardCharsets.UTF_8));
		}
		return json(value);
	}

	public static Reply text(int status, String text) {
		return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** File bytes (downloads). */
	public static Reply bytes(byte[] data, String contentType) {
		return new Reply(200, contentType == null ? "application/octet-stream" : contentType, data);
	}

	/** The body as text (for tests and logs). */
	public String bodyText() {
		return new String(body, StandardCharsets.UTF_8);
	}

	void send(HttpExchange ex) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
