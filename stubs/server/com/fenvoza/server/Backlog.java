/*
 * Working replacement of the app's server, written for this project: the to-do messages and the
 * badge counts of the main screen, counted in one place.
 */
package com.fenvoza.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * GetBacklogMessageCount answers Count[] that the app reads by position (at least 9 entries, or
 * MainActivity throws). Each position sums the tallies fed to it; a position nobody feeds counts 0.
 * Position 0 (to-do messages) is fed here from the "messages" table; the area modules feed the
 * others with EveServer.badge(position, tally).
 *
 * Table "messages" (to-do messages of the drawer, MyBacklogMessage): ID, UserID (recipient),
 * MessageType (routing code), DataID (text), MessageContent, MessageState (0 unread, 1 read),
 * MessageDate "yyyy-MM-dd HH:mm:ss", DateString, FromUserID, UserName (sender).
 */
public class Backlog {

	/** [0] to-do messages: title badges of every tab, the drawer. */
	public static final int TODO = 0;
	/** [1] work reports to review: "业绩审核" tile and the tab-2 badge. */
	public static final int REPORTS_TO_REVIEW = 1;
	/** [2] plans to approve: Main_Help 计划审批. */
	public static final int PLANS_TO_APPROVE = 2;
	/** [3] office approvals to handle (the app hides this badge). */
	public static final int APPROVALS = 3;
	/** [4] target approvals: Main_Help 目标审批. */
	public static final int TARGET_APPROVALS = 4;
	/** [5] not read by the app. */
	public static final int OTHER5 = 5;
	/** [6] unread announcements. */
	public static final int ANNOUNCEMENTS = 6;
	/** [7] red envelopes (bonuses) not yet seen. */
	public static final int RED_ENVELOPES = 7;
	/** [8] only summed by MainActivity. */
	public static final int OTHER8 = 8;

	private static final String[] NAMES = { "待办消息", "业绩审核", "计划审批", "审批", "目标审批", "", "公告", "红包", "" };

	/** Counts something for one user. */
	public interface Tally {
		int count(Store store, JSONObject user);
	}

	private final List<List<Tally>> slots = new ArrayList<List<Tally>>();

	Backlog() {
		for (int i = 0; i < NAMES.length; i++) {
			slots.add(new ArrayList<Tally>());
		}
		feed(TODO, (store, user) -> unread(store, user).size());
	}

	void feed(int position, Tally tally) {
		slots.get(position).add(tally);
	}

	/** The count of one position for a user. */
	public int count(Store store, JSONObject user, int position) {
		int n = 0;
		for (Tally t : slots.get(position)) {
			n += t.count(store, user);
		}
		return n;
	}

	/** Count[] for the user: MessageType = position, MessageTypeString, MessageCount. */
	public JSONArray counts(Store store, JSONObject user) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < slots.size(); i++) {
			JSONObject c = new JSONObject(true);
			c.put("MessageType", i);
			c.put("MessageTypeString", NAMES[i]);
			c.put("MessageCount", count(store, user, i));
			out.add(c);
		}
		return out;
	}

	/** The user's unread to-do messages, newest first. */
	public static List<JSONObject> unread(Store store, JSONObject user) {
		List<JSONObject> list = store.where("messages",
				m -> Store.same(m.get("UserID"), user.get("ID")) && m.getIntValue("MessageState") == 0);
		list.sort((a, b) -> b.getIntValue("ID") - a.getIntValue("ID"));
		return list;
	}

	/**
	 * Files a to-do message for a user (recipient toUserId) from the acting user (may be null);
	 * messageType routes the tap in the app, dataId is what the screen opens.
	 */
	public static JSONObject message(Store store, Object toUserId, int messageType, Object dataId, String content,
			JSONObject from) {
		LocalDateTime now = LocalDateTime.now();
		JSONObject m = new JSONObject(true);
		m.put("UserID", toUserId);
		m.put("MessageType", messageType);
		m.put("DataID", dataId == null ? "0" : dataId.toString());
		m.put("MessageContent", content);
		m.put("MessageState", 0);
		m.put("MessageDate", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		m.put("DateString", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
		m.put("FromUserID", from == null ? null : from.get("ID"));
		m.put("UserName", from == null ? "" : from.getString("UserName"));
		return store.insert("messages", m);
	}
}
