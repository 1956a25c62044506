/*
 * Working replacement of the app's server, written for this project: the people pickers'
 * trees (SelectPeopleActivity).
 */
package com.fenvoza.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Trees of {id:"company_1"|"department_3"|"user_7", text, nodeType, children} as
 * SelectPeopleActivity walks them: users are leaves inside department nodes.
 * <ul>
 * <li>G api/Department/GetAllUnderlingUserTree (picker 1085): me and everyone below me through
 * SuperiorID, under their departments.</li>
 * <li>G api/Department/CompanyTree (picker 1113): my company, its departments and their people.</li>
 * <li>G /api/Department/GetNotTopLeaderAllUnderlingUserTree (pickers 1086 users, 1125 users and
 * departments): my underlings under their departments, without the top leader.</li>
 * </ul>
 */
public class PeopleModule implements Module {

	@Override
	public void register(EveServer s) {
		Store store = s.store();
		s.route("GET", "api/Department/GetAllUnderlingUserTree", r -> {
			JSONObject me = r.me();
			List<JSONObject> people = underlings(store, me);
			people.add(0, me);
			return Reply.ok(departments(store, me, people, 0));
		});
		s.route("GET", "api/Department/CompanyTree", r -> {
			JSONObject me = r.me();
			JSONObject company = store.find("companies", me.get("CompanyID"));
			List<JSONObject> people = store.where("users", "CompanyID", me.get("CompanyID"));
			JSONArray tree = new JSONArray();
			tree.add(node("company", company.get("ID"), company.getString("Name"),
					departments(store, me, people, 0)));
			return Reply.ok(tree);
		});
		s.route("GET", "api/Department/GetNotTopLeaderAllUnderlingUserTree", r -> {
			JSONObject me = r.me();
			List<JSONObject> people = underlings(store, me);
			if (!Store.flag(me, "IsTopLeader")) {
				people.add(0, me);
			}
			return Reply.ok(departments(store, me, people, 0));
		});
	}

	/** Everyone whose chain of superiors leads to the user (same company), nearest first. */
	static List<JSONObject> underlings(Store store, JSONObject user) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = -1; i < out.size(); i++) {
			Object id = i < 0 ? user.get("ID") : out.get(i).get("ID");
			for (JSONObject u : store.where("users", "SuperiorID", id)) {
				if (Store.sameCompany(u, user) && !out.contains(u)
						&& !Store.same(u.get("ID"), user.get("ID"))) {
					out.add(u);
				}
			}
		}
		return out;
	}

	/** The user of a picker's id ("user_7" or "7"), or null. */
	static JSONObject user(Store store, String id) {
		return store.find("users", Store.text(id).replace("user_", "").trim());
	}

	/** The user of a picker's id in my company; others are refused. */
	static JSONObject colleague(Store store, JSONObject me, String id) {
		JSONObject u = user(store, id);
		if (u == null || !Store.sameCompany(u, me)) {
			throw new Failure("用户不存在");
		}
		return u;
	}

	/** The departments under parent that hold some of the people, each with its people. */
	private static JSONArray departments(Store store, JSONObject me, List<JSONObject> people, Object parent) {
		JSONArray out = new JSONArray();
		for (JSONObject d : store.where("departments", "CompanyID", me.get("CompanyID"))) {
			if (!Store.same(d.get("ParentID"), parent) && !(parent.equals(0) && d.get("ParentID") == null)) {
				continue;
			}
			JSONArray children = new JSONArray();
			for (JSONObject u : people) {
				if (Store.same(u.get("DepartmentID"), d.get("ID"))) {
					children.add(node("user", u.get("ID"), u.getString("UserName"), null));
				}
			}
			children.addAll(departments(store, me, people, d.get("ID")));
			if (!children.isEmpty()) {
				out.add(node("department", d.get("ID"), d.getString("Name"), children));
			}
		}
		return out;
	}

	private static JSONObject node(String type, Object id, String text, JSONArray children) {
		JSONObject n = new JSONObject(true);
		n.put("id", type + "_" + id);
		n.put("text", text);
		n.put("nodeType", type);
		if (children != null) {
			n.put("children", children);
		}
		return n;
	}
}
