/*
 * Working replacement of the app's server, written for this project: to-do messages (read list,
 * mark read), the EVE messages, and company announcements (publish, unread and history lists,
 * detail with files, read marks, badge position 6).
 */
package com.fenvoza.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Tables:
 * <ul>
 * <li>"messages" (see Backlog): GetUnreadMessages is in HomeModule; here the read ones, and the
 * mark read (MessageState 1, ReadDate).</li>
 * <li>"eveMessages": the user's EVE messages (MyBacklogMessage fields; UserID, or none and
 * CompanyID for a whole company; MessageState 0 while in force), seeded from data/messages.json.</li>
 * <li>"notices": ID, NoticeTitle, Content, UserID (author), UserName, CompanyID, CrateDateString,
 * SendCopyUser (recipients' ids, comma-joined as posted), Files (attachment guids, comma-joined),
 * IsFile.</li>
 * <li>"noticeReads": NoticeID, UserID, ReadDate: who has read which announcement.</li>
 * </ul>
 * An announcement files a to-do message of type 14 (DataID = notice id) to each recipient.
 * Recipients see it under 未读公告 until they read it; 历史公告 holds the rest of what they can see
 * (read ones and the ones they published).
 */
public class MessageModule implements Module {

	/** Message type of an announcement in the to-do list (routes to NoticeActivity). */
	static final int NOTICE_MESSAGE = 14;

	@Override
	public void register(EveServer s) {
		Store store = s.store();

		// G api/BacklogMessage/GetReadMessages page, raws -> {"rows":[MyBacklogMessage]}.
		s.route("GET", "api/BacklogMessage/GetReadMessages", r -> {
			JSONObject me = r.me();
			List<JSONObject> list = store.where("messages",
					m -> Store.same(m.get("UserID"), me.get("ID")) && m.getIntValue("MessageState") == 1);
			list.sort((a, b) -> b.getIntValue("ID") - a.getIntValue("ID"));
			return Reply.page(list, r);
		});

		// G api/BacklogMessage/GetUpdateMessageState?id -> marks one of my messages read.
		s.route("GET", "api/BacklogMessage/GetUpdateMessageState", r -> {
			JSONObject me = r.me();
			JSONObject m = store.find("messages", r.param("id"));
			if (m == null || !Store.same(m.get("UserID"), me.get("ID"))) {
				throw new Failure("消息不存在");
			}
			markRead(m);
			return Reply.ok(null);
		});

		// G api/BacklogMessage/GetHolidayBacklogMessageDetails page, raws -> my EVE messages.
		s.route("GET", "api/BacklogMessage/GetHolidayBacklogMessageDetails", r -> {
			JSONObject me = r.me();
			List<JSONObject> list = store.where("eveMessages", m -> m.getIntValue("MessageState") == 0
					&& (Store.same(m.get("UserID"), me.get("ID")) || m.get("UserID") == null
							&& Store.sameCompany(m, me)));
			list.sort((a, b) -> b.getString("MessageDate").compareTo(a.getString("MessageDate")));
			return Reply.page(list, r);
		});

		// G api/Notice/GetUnreadNotices -> Notice[] addressed to me and not yet read.
		s.route("GET", "api/Notice/GetUnreadNotices", r -> {
			JSONObject me = r.me();
			return Reply.ok(views(unread(store, me)));
		});

		// G api/Notice/GetHistoryNotices page, rows -> {"rows":[Notice]}: the others I can see.
		s.route("GET", "api/Notice/GetHistoryNotices", r -> {
			JSONObject me = r.me();
			List<JSONObject> list = store.where("notices",
					n -> visible(n, me) && !(recipient(n, me) && !read(store, n, me)));
			newestFirst(list);
			return Reply.page(views(list), r);
		});

		// G api/Notice/GetNoteID?id -> NoticeDetal with its files.
		s.route("GET", "api/Notice/GetNoteID", r -> {
			JSONObject me = r.me();
			JSONObject n = notice(store, r.param("id"), me);
			JSONObject d = new JSONObject(true);
			d.put("ID", n.getString("ID"));
			d.put("Title", n.getString("NoticeTitle"));
			d.put("Content", n.getString("Content"));
			d.put("UserName", n.getString("UserName"));
			d.put("CrateDateString", n.getString("CrateDateString"));
			List<JSONObject> files = new ArrayList<JSONObject>();
			String base = AttachmentModule.base(store, me, r);
			for (String guid : csv(n.getString("Files"))) {
				JSONObject a = store.first("attachments", "Guid", guid);
				if (a != null) {
					JSONObject f = AttachmentModule.view(a, base);
					// NoticeFilesAdapter shows a detail file's picture from UploadFile.file.
					f.put("file", f.getString("url"));
					files.add(f);
				}
			}
			d.put("ltFilesModel", files);
			return Reply.ok(d);
		});

		// G api/R_Notice_User/GetUpdateNoticeState?NoticeID -> my read mark (and the to-do
		// message of the announcement is done with).
		s.route("GET", "api/R_Notice_User/GetUpdateNoticeState", r -> {
			JSONObject me = r.me();
			JSONObject n = notice(store, r.param("NoticeID"), me);
			if (recipient(n, me) && !read(store, n, me)) {
				JSONObject mark = new JSONObject(true);
				mark.put("NoticeID", n.get("ID"));
				mark.put("UserID", me.get("ID"));
				mark.put("ReadDate", Store.now("yyyy-MM-dd HH:mm:ss"));
				store.insert("noticeReads", mark);
				for (JSONObject m : store.where("messages", m -> Store.same(m.get("UserID"), me.get("ID"))
						&& m.getIntValue("MessageType") == NOTICE_MESSAGE && Store.same(m.get("DataID"), n.get("ID")))) {
					markRead(m);
				}
			}
			return Reply.ok(null);
		});

		// P api/Notice/PostSaveNotice Title, SendCopyUser (ids), Content, Files (guids).
		s.route("POST", "api/Notice/PostSaveNotice", r -> {
			JSONObject me = r.me();
			if (!open(me, 1)) {
				throw new Failure("您没有发布公告的权限");
			}
			String title = r.param("Title", "").trim();
			String content = r.param("Content", "").trim();
			if (title.isEmpty()) {
				throw new Failure("请输入标题");
			}
			if (content.isEmpty()) {
				throw new Failure("请输入公告内容");
			}
			Set<String> to = new LinkedHashSet<String>(csv(r.param("SendCopyUser")));
			if (to.isEmpty()) {
				throw new Failure("请先选择发送对象");
			}
			for (String id : to) {
				JSONObject u = store.find("users", id);
				if (u == null || !Store.sameCompany(u, me)) {
					throw new Failure("发送对象不存在");
				}
			}
			List<String> files = csv(r.param("Files"));
			for (String guid : files) {
				if (store.first("attachments", "Guid", guid) == null) {
					throw new Failure("附件不存在");
				}
			}
			JSONObject n = new JSONObject(true);
			n.put("NoticeTitle", title);
			n.put("Content", content);
			n.put("UserID", me.get("ID"));
			n.put("UserName", me.getString("UserName"));
			n.put("CompanyID", me.get("CompanyID"));
			n.put("CrateDateString", Store.now("yyyy-MM-dd HH:mm"));
			n.put("SendCopyUser", String.join(",", to));
			n.put("Files", String.join(",", files));
			n.put("IsFile", !files.isEmpty());
			store.insert("notices", n);
			for (String id : to) {
				Backlog.message(store, Integer.valueOf(id), NOTICE_MESSAGE, n.get("ID"),
						me.getString("UserName") + "发布了公告：" + title, me);
			}
			return Reply.ok(null, "发布成功");
		});

		// The pickers of colleagues and the address book: G api/User/GetAddressList
		// -> AddressList[] of my company.
		s.route("GET", "api/User/GetAddressList", r -> Reply.ok(addressList(store, r)));

		// [6] of GetBacklogMessageCount: my unread announcements.
		s.badge(Backlog.ANNOUNCEMENTS, (st, user) -> unread(st, user).size());
	}

	private static List<JSONObject> addressList(Store store, Request r) {
		JSONObject me = r.me();
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject u : store.where("users", "CompanyID", me.get("CompanyID"))) {
			JSONObject dept = store.find("departments", u.get("DepartmentID"));
			JSONObject a = new JSONObject(true);
			a.put("UserID", u.getIntValue("ID"));
			a.put("UserName", u.getString("UserName"));
			a.put("Mobile", u.getString("Mobile"));
			a.put("DepartmentName", dept == null ? "" : dept.getString("Name"));
			a.put("UserPhotoUrl", AttachmentModule.photo(store, u, r));
			list.add(a);
		}
		return list;
	}

	/** Announcements addressed to the user and not yet read, newest first. */
	static List<JSONObject> unread(Store store, JSONObject user) {
		List<JSONObject> list = store.where("notices", n -> recipient(n, user) && !read(store, n, user));
		newestFirst(list);
		return list;
	}

	/** An announcement the user may see (a recipient or the author), else a refusal. */
	private static JSONObject notice(Store store, String id, JSONObject me) {
		JSONObject n = store.find("notices", id);
		if (n == null || !visible(n, me)) {
			throw new Failure("公告不存在");
		}
		return n;
	}

	private static boolean visible(JSONObject n, JSONObject user) {
		return recipient(n, user) || Store.same(n.get("UserID"), user.get("ID"));
	}

	private static boolean recipient(JSONObject n, JSONObject user) {
		return csv(n.getString("SendCopyUser")).contains(user.getString("ID"));
	}

	private static boolean read(Store store, JSONObject n, JSONObject user) {
		return store.first("noticeReads",
				m -> Store.same(m.get("NoticeID"), n.get("ID")) && Store.same(m.get("UserID"), user.get("ID"))) != null;
	}

	/** A notice as the app's Notice reads it. */
	private static List<JSONObject> views(List<JSONObject> notices) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject n : notices) {
			JSONObject v = new JSONObject(true);
			v.put("ID", n.getString("ID"));
			v.put("NoticeTitle", n.getString("NoticeTitle"));
			v.put("Content", n.getString("Content"));
			v.put("UserName", n.getString("UserName"));
			v.put("CrateDateString", n.getString("CrateDateString"));
			v.put("IsFile", Store.flag(n, "IsFile"));
			out.add(v);
		}
		return out;
	}

	private static void newestFirst(List<JSONObject> list) {
		list.sort((a, b) -> b.getIntValue("ID") - a.getIntValue("ID"));
	}

	private static void markRead(JSONObject m) {
		if (m.getIntValue("MessageState") == 0) {
			m.put("MessageState", 1);
			m.put("ReadDate", Store.now("yyyy-MM-dd HH:mm:ss"));
		}
	}

	/** Whether a permission code is open for the user (the seed's Permissions list). */
	private static boolean open(JSONObject user, int code) {
		return user.getJSONArray("Permissions") != null && user.getJSONArray("Permissions").contains(code);
	}

	/** The non-empty trimmed items of a comma-joined list ("user_" prefixes dropped). */
	private static List<String> csv(String s) {
		List<String> out = new ArrayList<String>();
		if (s != null) {
			for (String p : s.split(",")) {
				p = p.trim();
				if (p.startsWith("user_")) {
					p = p.substring("user_".length());
				}
				if (!p.isEmpty()) {
					out.add(p);
				}
			}
		}
		return out;
	}
}
