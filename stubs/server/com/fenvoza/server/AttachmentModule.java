/*
 * Working replacement of the app's server, written for this project: attachments (upload,
 * download, delete, list by guids), shared by every area.
 */
package com.fenvoza.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Table "attachments": ID, Guid, Name, ContentType, Length, FileType (1 plan, 2 work report,
 * 3 target, 5 other), UploadUserID, CompanyID, CreateTime; the bytes are in Store.file(guid).
 */
public class AttachmentModule implements Module {

	@Override
	public void register(EveServer s) {
		Store store = s.store();

		// P api/Attachment/Upload?fileType=N&UserID=<id>, multipart part "data".
		s.route("POST", "api/Attachment/Upload", r -> {
			Request.Part part = r.file("data");
			if (part == null && !r.files().isEmpty()) {
				part = r.files().iterator().next();
			}
			if (part == null) {
				throw new Failure("没有上传文件");
			}
			JSONObject uploader = r.user != null ? r.user : store.find("users", r.param("UserID"));
			JSONObject row = new JSONObject(true);
			row.put("Guid", UUID.randomUUID().toString().toUpperCase());
			row.put("Name", part.filename);
			row.put("ContentType", part.contentType);
			row.put("Length", part.bytes.length);
			row.put("FileType", r.param("fileType"));
			row.put("UploadUserID", uploader == null ? r.param("UserID") : uploader.get("ID"));
			row.put("CompanyID", uploader == null ? null : uploader.get("CompanyID"));
			row.put("CreateTime", Store.now());
			store.insert("attachments", row);
			store.putFile(row.getString("Guid"), part.bytes);
			List<JSONObject> files = new ArrayList<JSONObject>();
			files.add(view(row, base(store, uploader, r)));
			JSONObject answer = new JSONObject(true);
			answer.put("files", files);
			return Reply.json(answer);
		});

		// DL api/Attachment/<guid>: the bytes (no token is sent); <guid>/true (the thumbnails of
		// the E-disk and study-tool lists) the same.
		s.prefix("GET", "api/Attachment/", r -> {
			String guid = r.tail.replaceFirst("/true$", "");
			byte[] data = store.file(guid);
			JSONObject row = store.first("attachments", "Guid", guid);
			if (data == null || row == null) {
				return Reply.text(404, "no attachment " + r.tail);
			}
			return Reply.bytes(data, row.getString("ContentType"));
		});

		// D api/Attachment/?guid=<guid> (also the absolute deleteUrl handed out at upload).
		s.route("DELETE", "api/Attachment", r -> {
			String guid = r.param("guid");
			if (store.remove("attachments", a -> Store.same(a.get("Guid"), guid)) == 0) {
				throw new Failure("附件不存在");
			}
			store.removeFile(guid);
			return Reply.ok(null);
		});

		// G api/Attachment/GetAttachmensByGuids?fileGuids=a,b (";" in CRM lists).
		s.route("GET", "api/Attachment/GetAttachmensByGuids",
				r -> Reply.ok(views(store, r.param("fileGuids"), r.user, r)));
	}

	/** The company's base URL of the user, else the host the request came to. */
	static String base(Store store, JSONObject user, Request r) {
		if (user != null) {
			JSONObject company = store.find("companies", user.get("CompanyID"));
			if (company != null && company.getString("Url") != null) {
				return company.getString("Url");
			}
		}
		return r.base();
	}

	/** The guids of a list joined by "," (";" in CRM lists), blanks left out. */
	static List<String> guids(String joined) {
		List<String> out = new ArrayList<String>();
		for (String g : Store.text(joined).split("[,;]")) {
			if (!g.trim().isEmpty()) {
				out.add(g.trim());
			}
		}
		return out;
	}

	/** The stored attachments of a list of guids, as {@link #view} shows them to the user. */
	static List<JSONObject> views(Store store, String guids, JSONObject user, Request r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String guid : guids(guids)) {
			JSONObject row = store.first("attachments", "Guid", guid);
			if (row != null) {
				list.add(view(row, base(store, user, r)));
			}
		}
		return list;
	}

	/** The absolute URL of a user's photo, or "" without one. */
	static String photo(Store store, JSONObject u, Request r) {
		String guid = u == null ? null : u.getString("Files");
		return guid == null || guid.isEmpty() ? "" : base(store, u, r) + "/api/Attachment/" + guid;
	}

	/**
	 * An attachment as the callers read it: UploadFile{guid,name,url,deleteUrl}, CRM's
	 * AttachmentBean{Guid,Name,Type,Size,Url,DeleteUrl,ThumbnailUrl} (fastjson matches names in any
	 * case) and GetAttachmensByGuids{ID,Guid,Name,ContentType,Length,CreateTime,UploadUserID,
	 * CompanyID}. The URLs are absolute: CRM fetches them as they are.
	 */
	static JSONObject view(JSONObject row, String base) {
		String guid = row.getString("Guid");
		String url = base + "/api/Attachment/" + guid;
		JSONObject v = new JSONObject(true);
		v.put("ID", row.get("ID"));
		v.put("guid", guid);
		v.put("name", row.getString("Name"));
		v.put("url", url);
		v.put("deleteUrl", base + "/api/Attachment/?guid=" + guid);
		v.put("type", row.getString("ContentType"));
		v.put("size", row.get("Length"));
		v.put("ContentType", row.getString("ContentType"));
		v.put("Length", String.valueOf(row.get("Length")));
		v.put("CreateTime", row.getString("CreateTime"));
		v.put("UploadUserID", row.get("UploadUserID"));
		v.put("CompanyID", row.get("CompanyID"));
		String type = row.getString("ContentType");
		if (type != null && type.startsWith("image/")) {
			v.put("ThumbnailUrl", url);
		}
		return v;
	}
}
