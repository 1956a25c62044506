/*
 * Working replacement of the app's server, written for this project: the CRM dashboard and the
 * customers (statistics, customer lists, the public pool, new and edited customers, contacts,
 * custom attributes, the timeline, attention, contact deletion requests).
 */
package com.fenvoza.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tables (rows keep the app's field names; times are "yyyy-MM-dd HH:mm:ss" text):
 * <ul>
 * <li>"customers" (seed): ID, CompanyID, Name, Tel, Fax, Address, CustomSource, Source,
 * FollowProcessCode (the stage, a processes Code), FollowUserID (owner; 0 in the public pool),
 * CustomerStatu (Private | Public), CreateTime, LastFollowTime (as seeded; later follow-ups are
 * read from crmActivities).</li>
 * <li>"contacts" (seed): ID, CustomerID, Name, Title, Phone, Tel, Email.</li>
 * <li>"processes", "processSkills", "processSkillLinks" (seed): the stages, the skills and which
 * skill belongs to which stage.</li>
 * <li>"crmActivities": the customer's timeline, shared with CrmFollowModule. One row an entry:
 * ID (= DynamicID), CustomerID, ProcessCode (stage it was made in), ActivityType (1 note or voice
 * memo, 2 skill follow-up, 3 transfer, 4 stage move), UserID (maker), ProcessSkillCode and
 * ProcessSkillName (the skill; for type 1 "文字" or "语音"), DeviceName, Words, voices
 * [{VoiceGuid,Duration}], HasWord, HasPicture, HasVoice, HasMap (0 | 1), CreateTime, and for
 * types 3 and 4 DataID (what the detail screen opens). Types 1 and 2 count as following the
 * customer; type 2 counts as a use of its skill (dashboard). The rows seeded in
 * data/crm_customers.json take IDs from 101.</li>
 * <li>"crmAttentions": CustomerID, UserID, CreateTime (关注).</li>
 * <li>"crmShares" (written by the sharing module): CustomerID, UserID (shared with), CreateTime;
 * read for the 分享给我 filter.</li>
 * <li>"crmCustomAttributes" (data/crm_customers.json): the company's custom attribute template:
 * CompanyID, Category, SubCategory, Code, Name, Type (1 text, 2 select, 3 date), ValidateRule
 * '{"ShowType":n,"IsRequired":0|1}', Values (";"), Unit, Description, ShowIndex.
 * "crmCustomAttributeValues": CustomerID, Code, Value.</li>
 * <li>"crmTargets" (data/crm_customers.json): monthly targets of a user: UserID, Kind
 * (Achievement | Process | Skill), Code (stage or skill code), Amount.</li>
 * <li>"crmContactDeletions": a request to delete a contact: ID, ContactID, CustomerID, UserID
 * (who asks), Reason, Voice {VoiceGuid,Duration}, AttachmentGuids, ApprovalID (its
 * commonApprovals row), State (0 pending, 1 approved, 2 rejected), CreateTime. Its
 * "commonApprovals" row: BusinessType DeleteContacts, DataID = this row's ID, ApproverID = the
 * asker's superior (the asker when there is none). This row's ID is the approvalID the app sends
 * (the lists hand DataID on) and the DataID of the approver's to-do message 36. The approval itself
 * (the contact deleted, State and StateString set) is CrmOrderModule's.</li>
 * <li>"orders" (CrmOrderModule): the TotalAmount of the orders a user made (UserID) this month
 * (CreateTime) makes the dashboard's 已达成 figure.</li>
 * </ul>
 */
public class CrmCustomerModule implements Module {

	/** The basic fields of the new-customer template, picked by the app by their labels. */
	private static final String[][] CUSTOMER_FIELDS = { { "名称", "Name", "{\"ShowType\":1,\"IsRequired\":1}" },
			{ "联系电话", "Tel", "{\"ShowType\":3,\"IsRequired\":0}" },
			{ "传真", "Fax", "{\"ShowType\":3,\"IsRequired\":0}" },
			{ "地址", "Address", "{\"ShowType\":2,\"IsRequired\":0}" },
			{ "客户来源", "CustomSource", "{\"ShowType\":1,\"IsRequired\":0}" } };
	private static final String[][] CONTACT_FIELDS = { { "姓名", "Name", "{\"ShowType\":1,\"IsRequired\":1}" },
			{ "职务", "Title", "{\"ShowType\":1,\"IsRequired\":0}" },
			{ "手机", "Phone", "{\"ShowType\":7,\"IsRequired\":0}" },
			{ "座机", "Tel", "{\"ShowType\":3,\"IsRequired\":0}" },
			{ "邮箱", "Email", "{\"ShowType\":6,\"IsRequired\":0}" } };
	private static final String SOURCES = "电话营销;展会;客户介绍;网络;名片";

	@Override
	public void register(EveServer s) {
		Store store = s.store();

		// G api/Satistics/GetHomeStatistics Type=Individual|Department, ID.
		s.route("GET", "api/Satistics/GetHomeStatistics", r -> Reply.ok(statistics(store, r)));

		// G api/CRMUser/GetDemparmentOrUserList -> [{ID,Name,FilePath,NodeType}].
		s.route("GET", "api/CRMUser/GetDemparmentOrUserList", r -> Reply.ok(viewable(store, r.me())));

		// G api/Customer/GetCustomerListOfFollowToApp -> {total,rows} (read whole).
		s.route("GET", "api/Customer/GetCustomerListOfFollowToApp", r -> {
			JSONObject me = r.me();
			String type = r.param("searchType", "Normal");
			LocalDateTime now = LocalDateTime.now();
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject c : stageCustomers(store, scope(store, me, r.param("type"), r.param("id")),
					r.param("processCode"))) {
				boolean followed = followedIn(store, c, now);
				if ("New".equals(type) && !sameMonth(c.getString("CreateTime"), now)
						|| "Following".equals(type) && !followed || "UnFollow".equals(type) && followed) {
					continue;
				}
				JSONObject row = new JSONObject(true);
				row.put("ID", String.valueOf(c.get("ID")));
				row.put("Name", c.getString("Name"));
				row.put("FollowProcessCode", c.getString("FollowProcessCode"));
				row.put("FollowProcessName", processName(store, c));
				row.put("FollowUserName", AccountModule.userName(store, c.get("FollowUserID")));
				row.put("tel", Store.text(c.getString("Tel")));
				row.put("phone", firstPhone(store, c));
				row.put("LastFollowTime", lastFollow(store, c));
				row.put("LastFollowTimeString", dateString(lastFollow(store, c)));
				row.put("ProcessSkillAmount", String.valueOf(skillUses(store, c, null, null).size()));
				out.add(row);
			}
			return Reply.page(out, r);
		});

		// G api/Customer/GetCustomerListOfSkillToApp ProcessSkillCode, orderType ->
		// {total,rows}: the customers the skill was used on this month by the people in view.
		s.route("GET", "api/Customer/GetCustomerListOfSkillToApp", r -> {
			JSONObject me = r.me();
			Set<String> users = scope(store, me, r.param("type"), r.param("id"));
			String code = r.param("ProcessSkillCode");
			LocalDateTime now = LocalDateTime.now();
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject c : store.where("customers", c -> Store.sameCompany(c, me))) {
				List<JSONObject> uses = skillUses(store, c, code, now);
				uses.removeIf(a -> !users.contains(String.valueOf(a.get("UserID"))));
				if (uses.isEmpty()) {
					continue;
				}
				String last = uses.get(0).getString("CreateTime");
				JSONObject amount = new JSONObject(true);
				amount.put("UseAmount", uses.size());
				amount.put("ProcessSkillCode", code);
				amount.put("ProcessSkillName", skillName(store, code));
				amount.put("LastUseDateTime", last);
				amount.put("LastUseDateTimeString", dateString(last));
				JSONObject row = new JSONObject(true);
				row.put("ID", c.getIntValue("ID"));
				row.put("Name", c.getString("Name"));
				row.put("FollowProcessCode", c.getIntValue("FollowProcessCode"));
				row.put("FollowProcessName", processName(store, c));
				row.put("tel", Store.text(c.getString("Tel")));
				row.put("phone", firstPhone(store, c));
				row.put("LastFollowTime", lastFollow(store, c));
				row.put("LastFollowTimeString", dateString(lastFollow(store, c)));
				row.put("ProcessSkillAmount", amount);
				out.add(row);
			}
			if ("LastUse".equals(r.param("orderType"))) {
				out.sort(Comparator.comparing(
						(JSONObject o) -> o.getJSONObject("ProcessSkillAmount").getString("LastUseDateTime")).reversed());
			} else {
				out.sort(Comparator.comparing(
						(JSONObject o) -> o.getJSONObject("ProcessSkillAmount").getIntValue("UseAmount")).reversed());
			}
			return Reply.page(out, r);
		});

		// G api/Customer/AppProcessHead -> {RemindQuantity, processes[...]}.
		s.route("GET", "api/Customer/AppProcessHead", r -> {
			JSONObject me = r.me();
			JSONArray list = new JSONArray();
			for (JSONObject p : processes(store, me)) {
				JSONObject v = new JSONObject(true);
				v.put("Code", p.getString("Code"));
				v.put("Name", p.getString("Name"));
				v.put("CompanyID", String.valueOf(p.get("CompanyID")));
				v.put("IsContract", String.valueOf(Store.flag(p, "IsContract")));
				v.put("Checked", list.isEmpty());
				list.add(v);
			}
			JSONObject head = new JSONObject(true);
			// The customers of mine nobody has followed yet this month: what is left to remind of.
			int unfollowed = 0;
			for (JSONObject c : owned(store, me)) {
				if (!followedIn(store, c, LocalDateTime.now())) {
					unfollowed++;
				}
			}
			head.put("RemindQuantity", String.valueOf(unfollowed));
			head.put("processes", list);
			return Reply.ok(head);
		});

		// G api/Customer/GetAllCustomers processCode, customerStatu, orderByType, page,
		// rows, customerName -> {CustomerTotal, customersDisplay[]}.
		s.route("GET", "api/Customer/GetAllCustomers", r -> {
			JSONObject me = r.me();
			String statu = r.param("customerStatu", "Private");
			String name = r.param("customerName", "").replace(" ", "");
			String code = r.param("processCode", "");
			List<JSONObject> list = new ArrayList<JSONObject>();
			Map<Object, String> since = new LinkedHashMap<Object, String>();
			for (JSONObject c : store.where("customers", c -> Store.sameCompany(c, me))) {
				String added = c.getString("CreateTime");
				boolean in;
				switch (statu) {
				case "Public":
					in = "Public".equals(c.getString("CustomerStatu"));
					break;
				case "Attention":
					JSONObject a = store.first("crmAttentions", x -> Store.same(x.get("CustomerID"), c.get("ID"))
							&& Store.same(x.get("UserID"), me.get("ID")));
					in = a != null;
					added = a == null ? added : a.getString("CreateTime");
					break;
				case "Share":
					JSONObject sh = store.first("crmShares", x -> Store.same(x.get("CustomerID"), c.get("ID"))
							&& Store.same(x.get("UserID"), me.get("ID")));
					in = sh != null;
					added = sh == null ? added : sh.getString("CreateTime");
					break;
				case "Leave":
					JSONObject owner = store.find("users", c.get("FollowUserID"));
					in = "Private".equals(c.getString("CustomerStatu")) && owner != null
							&& !"在职".equals(owner.getString("StateText"));
					break;
				default:
					in = mine(c, me);
				}
				if (in && (code.isEmpty() || code.equals(c.getString("FollowProcessCode")))
						&& (name.isEmpty() || c.getString("Name").contains(name))) {
					list.add(c);
					since.put(c.get("ID"), Store.text(added));
				}
			}
			if ("FinalFollow".equals(r.param("orderByType"))) {
				list.sort(Comparator.comparing((JSONObject c) -> lastFollow(store, c)).reversed());
			} else {
				list.sort(Comparator.comparing((JSONObject c) -> since.get(c.get("ID"))).reversed());
			}
			int page = Math.max(1, r.intParam("page", 1));
			int rows = Math.max(1, r.intParam("rows", 10));
			JSONArray shown = new JSONArray();
			for (int i = (page - 1) * rows; i < Math.min(list.size(), page * rows); i++) {
				JSONObject c = list.get(i);
				JSONObject d = new JSONObject(true);
				d.put("CustomerID", String.valueOf(c.get("ID")));
				d.put("CustomerName", c.getString("Name"));
				d.put("CustomerStatu", c.getString("CustomerStatu"));
				shown.add(d);
			}
			JSONObject bean = new JSONObject(true);
			bean.put("CustomerTotal", list.size());
			bean.put("customersDisplay", shown);
			return Reply.ok(bean);
		});

		// P api/Customer/Follow?customerIDs[0]=id -> raw {Code,Message}: claim from the
		// public pool.
		s.route("POST", "api/Customer/Follow", r -> {
			JSONObject me = r.me();
			List<JSONObject> claimed = new ArrayList<JSONObject>();
			for (Map.Entry<String, String> e : r.params().entrySet()) {
				if (!e.getKey().toLowerCase().startsWith("customerids[")) {
					continue;
				}
				JSONObject c = customer(store, me, e.getValue());
				if (!"Public".equals(c.getString("CustomerStatu"))) {
					throw new Failure("客户" + c.getString("Name") + "已不在公海中");
				}
				claimed.add(c);
			}
			if (claimed.isEmpty()) {
				throw new Failure("请选择客户");
			}
			for (JSONObject c : claimed) {
				c.put("CustomerStatu", "Private");
				c.put("FollowUserID", me.get("ID"));
			}
			return Reply.ok(null, "领取成功");
		});

		// P api/CustomerAttributeOfValue/Company {"content":"<URL-encoded vCard>"}
		// -> the new-customer template, filled from the card when there is one.
		s.route("POST", "api/CustomerAttributeOfValue/Company", r -> {
			r.me();
			JSONObject body = r.json();
			String content = body == null ? "" : body.getString("content");
			Map<String, String> card = vcard(content == null ? "" : URLDecoder.decode(content, "UTF-8"));
			JSONArray out = new JSONArray();
			out.add(template("客户信息", CUSTOMER_FIELDS, card, SOURCES));
			out.add(template("联系人信息", CONTACT_FIELDS, card, null));
			return Reply.ok(out);
		});

		// G api/CustomerAttributeOfValue/Company CustomerID -> the custom attributes
		// with the customer's values.
		s.route("GET", "api/CustomerAttributeOfValue/Company", r -> {
			JSONObject c = customer(store, r.me(), r.param("CustomerID"));
			return Reply.ok(customAttributes(store, c));
		});

		// P api/Customer/SaveInformation SaveCustomer (ID 0 = new). An edit sends
		// an empty ContactList: the stored contacts stay.
		s.route("POST", "api/Customer/SaveInformation", r -> {
			JSONObject me = r.me();
			JSONObject b = r.jsonBody();
			String name = Store.text(b.getString("Name")).trim();
			if (name.isEmpty()) {
				throw new Failure("客户名称不能为空");
			}
			int id = b.getIntValue("ID");
			JSONObject same = store.first("customers", c -> Store.sameCompany(c, me)
					&& name.equals(c.getString("Name")) && c.getIntValue("ID") != id);
			if (same != null) {
				throw new Failure("客户名称已存在");
			}
			JSONObject c;
			if (id == 0) {
				c = new JSONObject(true);
				c.put("CompanyID", me.get("CompanyID"));
				c.put("FollowProcessCode", processes(store, me).get(0).getString("Code"));
				c.put("FollowUserID", me.get("ID"));
				c.put("CustomerStatu", "Private");
				c.put("CreateTime", Store.now());
				c.put("LastFollowTime", "");
				c.put("Source", b.getString("Source"));
			} else {
				c = customer(store, me, id);
				if (!mine(c, me)) {
					throw new Failure("只有客户的跟进人可以修改客户资料");
				}
			}
			c.put("Name", name);
			c.put("Tel", Store.text(b.getString("Tel")));
			c.put("Fax", Store.text(b.getString("Fax")));
			c.put("Address", Store.text(b.getString("Address")));
			c.put("CustomSource", Store.text(b.getString("CustomSource")));
			if (id == 0) {
				store.insert("customers", c);
			}
			JSONArray contacts = b.getJSONArray("ContactList");
			if (contacts != null) {
				for (int i = 0; i < contacts.size(); i++) {
					JSONObject k = contacts.getJSONObject(i);
					if (!Store.text(k.getString("Name")).isEmpty()) {
						store.insert("contacts", contact(c, k));
					}
				}
			}
			return Reply.ok(null, "保存成功");
		});

		// G api/Customer/GetCustomerInfoAndContacts CustomerID -> SaveCustomer with
		// its ContactList.
		s.route("GET", "api/Customer/GetCustomerInfoAndContacts", r -> {
			JSONObject c = customer(store, r.me(), r.param("CustomerID"));
			JSONObject v = new JSONObject(true);
			v.put("ID", c.getIntValue("ID"));
			for (String f : new String[] { "Name", "Tel", "Fax", "Address", "CustomSource", "Source" }) {
				v.put(f, Store.text(c.getString(f)));
			}
			JSONArray list = new JSONArray();
			for (JSONObject k : store.where("contacts", "CustomerID", c.get("ID"))) {
				JSONObject o = new JSONObject(true);
				o.put("ID", k.getIntValue("ID"));
				o.put("CustomerID", c.getIntValue("ID"));
				o.put("CompanyID", c.getIntValue("CompanyID"));
				for (String f : new String[] { "Name", "Title", "Phone", "Tel", "Email" }) {
					o.put(f, Store.text(k.getString(f)));
				}
				list.add(o);
			}
			v.put("ContactList", list);
			return Reply.ok(v);
		});

		// P api/Customer/SaveCustomerAttributeValue {ID, CustomerAttributeValue[{Code,Value}]}.
		s.route("POST", "api/Customer/SaveCustomerAttributeValue", r -> {
			JSONObject me = r.me();
			JSONObject b = r.jsonBody();
			JSONObject c = customer(store, me, b.get("ID"));
			if (!mine(c, me)) {
				throw new Failure("只有客户的跟进人可以修改详细资料");
			}
			JSONArray values = b.getJSONArray("CustomerAttributeValue");
			for (int i = 0; values != null && i < values.size(); i++) {
				JSONObject cv = values.getJSONObject(i);
				String code = cv.getString("Code");
				if (store.first("crmCustomAttributes", a -> Store.sameCompany(a, c)
						&& Store.same(a.get("Code"), code)) == null) {
					continue;
				}
				store.remove("crmCustomAttributeValues",
						x -> Store.same(x.get("CustomerID"), c.get("ID")) && Store.same(x.get("Code"), code));
				JSONObject row = new JSONObject(true);
				row.put("CustomerID", c.get("ID"));
				row.put("Code", code);
				row.put("Value", cv.get("Value") == null ? "" : cv.get("Value").toString());
				store.insert("crmCustomAttributeValues", row);
			}
			return Reply.ok(null, "保存成功");
		});

		// P api/CustomerContacts ContactBean.
		s.route("POST", "api/CustomerContacts", r -> {
			JSONObject me = r.me();
			JSONObject b = r.jsonBody();
			JSONObject c = customer(store, me, b.get("CustomerID"));
			if (Store.text(b.getString("Name")).isEmpty()) {
				throw new Failure("联系人姓名不能为空");
			}
			if (Store.text(b.getString("Phone")).isEmpty() && Store.text(b.getString("Tel")).isEmpty()) {
				throw new Failure("联系人手机或座机必须填写一个");
			}
			store.insert("contacts", contact(c, b));
			return Reply.ok(null, "添加成功");
		});

		// P api/CustomerContacts/SubmitDelete?contactID= -> raw ResultBean: the pending
		// request for this contact (HasReason 1) or a blank one (HasReason 0).
		s.route("POST", "api/CustomerContacts/SubmitDelete", r -> {
			JSONObject me = r.me();
			JSONObject k = contactOf(store, me, r.param("contactID"));
			JSONObject pending = pendingDeletion(store, k);
			JSONObject voice = new JSONObject(true);
			voice.put("VoiceGuid", "");
			voice.put("Duration", 0);
			JSONObject d = new JSONObject(true);
			d.put("DeleteContactID", 0);
			d.put("ContactID", k.getIntValue("ID"));
			d.put("Reason", "");
			d.put("Voice", voice);
			d.put("AttachmentGuids", new JSONArray());
			if (pending != null) {
				d.put("DeleteContactID", pending.getIntValue("ID"));
				d.put("Reason", pending.getString("Reason"));
				d.put("Voice", pending.getJSONObject("Voice"));
			}
			JSONObject data = new JSONObject(true);
			data.put("HasReason", pending == null ? 0 : 1);
			data.put("DeleteContact", d);
			return Reply.ok(data);
		});

		// P api/CustomerContacts/DeleteContactsReason {ContactID,Reason,Voice,...}: files
		// the request (or changes the pending one) and its approval.
		s.route("POST", "api/CustomerContacts/DeleteContactsReason", r -> {
			JSONObject me = r.me();
			JSONObject b = r.jsonBody();
			JSONObject k = contactOf(store, me, b.get("ContactID"));
			JSONObject c = store.find("customers", k.get("CustomerID"));
			JSONObject voice = CrmFollowModule.voice(b.getJSONObject("Voice"));
			String reason = Store.text(b.getString("Reason"));
			if (reason.trim().isEmpty() && !CrmFollowModule.hasVoice(voice)) {
				throw new Failure("语音和文字必须填一个");
			}
			JSONObject req = pendingDeletion(store, k);
			if (req == null) {
				req = new JSONObject(true);
				req.put("ContactID", k.get("ID"));
				req.put("CustomerID", k.get("CustomerID"));
				req.put("UserID", me.get("ID"));
				req.put("State", 0);
				req.put("CreateTime", Store.now());
				store.insert("crmContactDeletions", req);
				Object approver = ApprovalModule.approver(me);
				JSONObject a = ApprovalModule.file(store, "DeleteContacts", me.getString("UserName") + "申请删除"
						+ c.getString("Name") + "的联系人" + k.getString("Name"), me, approver, req.get("ID"),
						req.getString("CreateTime"));
				req.put("ApprovalID", a.get("ID"));
				Backlog.message(store, approver, 36, req.get("ID"), a.getString("TitleName"), me);
			}
			req.put("Reason", reason);
			req.put("Voice", voice);
			req.put("AttachmentGuids", Store.text(b.getString("AttachmentGuids")));
			return Reply.ok(null, "提交成功");
		});

		// G api/Customer/Activity/Details customerID. Request 538 is handed the Code
		// first and parses it as the bean, so the answer has no envelope; an unknown customer
		// answers Code "500", which closes the screen.
		s.route("GET", "api/Customer/Activity/Details", r -> {
			JSONObject me = r.me();
			JSONObject c = store.find("customers", r.param("customerID"));
			if (c == null || !Store.sameCompany(c, me)) {
				return Reply.fail("500", "客户不存在");
			}
			return Reply.json(dynamicHead(store, me, c));
		});

		// G api/CustomerActivity customerID, processCode ("" = every stage) -> the
		// timeline, newest first.
		s.route("GET", "api/CustomerActivity", r -> {
			JSONObject c = customer(store, r.me(), r.param("customerID"));
			String code = r.param("processCode", "");
			List<JSONObject> rows = store.where("crmActivities", a -> Store.same(a.get("CustomerID"), c.get("ID"))
					&& (code.isEmpty() || code.equals(a.getString("ProcessCode"))));
			rows.sort(Comparator.comparing((JSONObject a) -> Store.text(a.getString("CreateTime")))
					.thenComparing(a -> a.getIntValue("ID")).reversed());
			JSONArray out = new JSONArray();
			for (JSONObject a : rows) {
				out.add(timelineEntry(store, a));
			}
			return Reply.ok(out);
		});

		// P api/Customer/AttentionCustomer and api/Customer/Important/Cancel
		// ?CustomerID= -> raw {Code,Message}.
		s.route("POST", "api/Customer/AttentionCustomer", r -> {
			JSONObject me = r.me();
			JSONObject c = customer(store, me, r.param("CustomerID"));
			if (attention(store, me, c) != null) {
				throw new Failure("已关注该客户");
			}
			JSONObject row = new JSONObject(true);
			row.put("CustomerID", c.get("ID"));
			row.put("UserID", me.get("ID"));
			row.put("CreateTime", Store.now());
			store.insert("crmAttentions", row);
			return Reply.ok(null, "关注成功");
		});
		s.route("POST", "api/Customer/Important/Cancel", r -> {
			JSONObject me = r.me();
			JSONObject c = customer(store, me, r.param("CustomerID"));
			JSONObject a = attention(store, me, c);
			if (a == null) {
				throw new Failure("未关注该客户");
			}
			store.delete("crmAttentions", a.get("ID"));
			return Reply.ok(null, "已取消关注");
		});

		// P api/CustomerActivity/VoiceWord {CustomerID,ProcessCode,Words,Voice?} (request
		// 507 reads the Code "200").
		s.route("POST", "api/CustomerActivity/VoiceWord", r -> {
			JSONObject me = r.me();
			JSONObject b = r.jsonBody();
			JSONObject c = customer(store, me, b.get("CustomerID"));
			String words = Store.text(b.getString("Words"));
			// CustomerDynamicMessageActivity sends a text or call as Content, the JSON text of [{Code,Value}].
			for (Object f : b.getString("Content") == null ? new JSONArray() : JSONArray.parseArray(b.getString("Content"))) {
				words += (words.isEmpty() ? "" : " ") + Store.text(((JSONObject) f).getString("Value"));
			}
			JSONObject v = b.getJSONObject("Voice");
			boolean voice = v != null && !Store.text(v.getString("VoiceGuid")).isEmpty();
			if (words.trim().isEmpty() && !voice) {
				throw new Failure("内容不能为空");
			}
			String code = Store.text(b.getString("ProcessCode"));
			JSONObject a = new JSONObject(true);
			a.put("CustomerID", c.get("ID"));
			a.put("ProcessCode", code.isEmpty() ? c.getString("FollowProcessCode") : code);
			a.put("ActivityType", 1);
			a.put("UserID", me.get("ID"));
			a.put("ProcessSkillCode", "");
			a.put("ProcessSkillName", voice ? "语音" : "文字");
			a.put("DeviceName", "Android");
			a.put("Words", words);
			JSONArray voices = new JSONArray();
			if (voice) {
				JSONObject vb = new JSONObject(true);
				vb.put("VoiceGuid", v.getString("VoiceGuid"));
				vb.put("Duration", v.getIntValue("Duration"));
				voices.add(vb);
			}
			a.put("voices", voices);
			a.put("HasWord", words.isEmpty() ? 0 : 1);
			a.put("HasPicture", 0);
			a.put("HasVoice", voice ? 1 : 0);
			a.put("HasMap", 0);
			a.put("CreateTime", Store.now());
			store.insert("crmActivities", a);
			return Reply.ok(null);
		});
	}

	// ---- statistics ----

	private static JSONObject statistics(Store store, Request r) {
		JSONObject me = r.me();
		String type = r.param("Type", "Individual");
		String id = r.param("ID", String.valueOf(me.get("ID")));
		Set<String> users = scope(store, me, type, id);
		LocalDateTime now = LocalDateTime.now();
		JSONObject h = new JSONObject(true);
		h.put("Type", type);
		h.put("ID", id);
		h.put("UserID", "Department".equals(type) ? "" : id);
		h.put("DepartmentID", "Department".equals(type) ? id : "");
		h.put("AchievementTarget", (int) target(store, users, "Achievement", null));
		double achieved = 0;
		for (JSONObject o : store.table("orders")) {
			if (Store.sameCompany(o, me) && users.contains(String.valueOf(o.get("UserID")))
					&& sameMonth(o.getString("CreateTime"), now)) {
				achieved += o.getDoubleValue("TotalAmount");
			}
		}
		h.put("Achievement", (int) achieved);
		JSONArray stages = new JSONArray();
		for (JSONObject p : processes(store, me)) {
			int total = 0;
			int followed = 0;
			int added = 0;
			for (JSONObject c : stageCustomers(store, users, p.getString("Code"))) {
				total++;
				followed += followedIn(store, c, now) ? 1 : 0;
				added += sameMonth(c.getString("CreateTime"), now) ? 1 : 0;
			}
			JSONObject st = new JSONObject(true);
			st.put("ProcessCode", p.getString("Code"));
			st.put("ProcessName", p.getString("Name"));
			st.put("FollowAmount", followed);
			st.put("CustomerAmount", total);
			st.put("UnFollowAmount", total - followed);
			st.put("NewAmount", added);
			st.put("TargetAmount", Scores.num(target(store, users, "Process", p.getString("Code"))));
			stages.add(st);
		}
		h.put("ProcessStaticsticsList", stages);
		JSONArray skills = new JSONArray();
		for (JSONObject k : store.where("processSkills", k -> Store.sameCompany(k, me))) {
			int used = 0;
			for (JSONObject a : store.table("crmActivities")) {
				if (a.getIntValue("ActivityType") == 2 && Store.same(a.get("ProcessSkillCode"), k.get("Code"))
						&& users.contains(String.valueOf(a.get("UserID"))) && sameMonth(a.getString("CreateTime"), now)) {
					used++;
				}
			}
			JSONObject st = new JSONObject(true);
			st.put("ProcessSkillCode", k.getString("Code"));
			st.put("PoccessSkillName", k.getString("Name"));
			st.put("UseAmount", String.valueOf(used));
			st.put("TargetAmount", Scores.num(target(store, users, "Skill", k.getString("Code"))));
			skills.add(st);
		}
		h.put("ProcessSkillStatisticsList", skills);
		return h;
	}

	private static double target(Store store, Set<String> users, String kind, String code) {
		double sum = 0;
		for (JSONObject t : store.table("crmTargets")) {
			if (kind.equals(t.getString("Kind")) && (code == null || code.equals(t.getString("Code")))
					&& users.contains(String.valueOf(t.get("UserID")))) {
				sum += t.getDoubleValue("Amount");
			}
		}
		return sum;
	}

	/** The departments and people the user may view: all for the top leader, else the ones led. */
	private static JSONArray viewable(Store store, JSONObject me) {
		Set<String> depts = new HashSet<String>();
		for (JSONObject d : store.where("departments", d -> Store.sameCompany(d, me))) {
			if (Store.flag(me, "IsTopLeader") || Store.same(d.get("ResponsibleUserID"), me.get("ID"))) {
				depts.addAll(subtree(store, d.get("ID")));
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject d : store.table("departments")) {
			if (depts.contains(String.valueOf(d.get("ID")))) {
				out.add(node(d.getIntValue("ID"), d.getString("Name"), "", "department"));
			}
		}
		out.add(node(me.getIntValue("ID"), me.getString("UserName"), Store.text(me.getString("Files")), "user"));
		for (JSONObject u : store.where("users", u -> Store.sameCompany(u, me))) {
			if (!Store.same(u.get("ID"), me.get("ID")) && depts.contains(String.valueOf(u.get("DepartmentID")))) {
				out.add(node(u.getIntValue("ID"), u.getString("UserName"), Store.text(u.getString("Files")), "user"));
			}
		}
		return out;
	}

	private static JSONObject node(int id, String name, String file, String type) {
		JSONObject n = new JSONObject(true);
		n.put("ID", id);
		n.put("Name", name);
		n.put("FilePath", file);
		n.put("NodeType", type);
		return n;
	}

	private static Set<String> subtree(Store store, Object deptId) {
		Set<String> out = new HashSet<String>();
		out.add(String.valueOf(deptId));
		boolean grew = true;
		while (grew) {
			grew = false;
			for (JSONObject d : store.table("departments")) {
				if (out.contains(String.valueOf(d.get("ParentID"))) && out.add(String.valueOf(d.get("ID")))) {
					grew = true;
				}
			}
		}
		return out;
	}

	/** The user ids whose figures are shown: one person, or everyone of a department and below. */
	static Set<String> scope(Store store, JSONObject me, String type, String id) {
		Set<String> users = new HashSet<String>();
		if ("Department".equalsIgnoreCase(type)) {
			Set<String> depts = subtree(store, id);
			for (JSONObject u : store.where("users", u -> Store.sameCompany(u, me))) {
				if (depts.contains(String.valueOf(u.get("DepartmentID")))) {
					users.add(String.valueOf(u.get("ID")));
				}
			}
		} else {
			users.add(id == null || id.isEmpty() ? String.valueOf(me.get("ID")) : id);
		}
		return users;
	}

	private static List<JSONObject> stageCustomers(Store store, Set<String> users, String code) {
		return store.where("customers", c -> "Private".equals(c.getString("CustomerStatu"))
				&& users.contains(String.valueOf(c.get("FollowUserID"))) && Store.same(c.get("FollowProcessCode"), code));
	}

	// ---- customers ----

	/** A request row of the user's company (through its customer) by its ID, or a failure. */
	static JSONObject request(Store store, JSONObject me, String table, Object id) {
		JSONObject x = id == null ? null : store.find(table, id);
		if (x == null) {
			throw new Failure("申请不存在");
		}
		customer(store, me, x.get("CustomerID"));
		return x;
	}

	static boolean mine(JSONObject c, JSONObject me) {
		return "Private".equals(c.getString("CustomerStatu")) && Store.same(c.get("FollowUserID"), me.get("ID"));
	}

	private static List<JSONObject> owned(Store store, JSONObject me) {
		return store.where("customers", c -> mine(c, me));
	}

	/** A customer of the user's company, or a failure the app toasts. */
	static JSONObject customer(Store store, JSONObject me, Object id) {
		JSONObject c = id == null ? null : store.find("customers", id);
		if (c == null || !Store.sameCompany(c, me)) {
			throw new Failure("客户不存在");
		}
		return c;
	}

	/** The company's stages in their order. */
	static List<JSONObject> processes(Store store, JSONObject me) {
		List<JSONObject> list = store.where("processes", p -> Store.sameCompany(p, me));
		list.sort(Comparator.comparing((JSONObject p) -> p.getIntValue("Sort")));
		return list;
	}

	private static String processName(Store store, JSONObject c) {
		JSONObject p = store.first("processes", x -> Store.sameCompany(x, c)
				&& Store.same(x.get("Code"), c.get("FollowProcessCode")));
		return p == null ? "" : p.getString("Name");
	}

	private static String skillName(Store store, String code) {
		JSONObject k = store.first("processSkills", "Code", code);
		return k == null ? "" : k.getString("Name");
	}

	private static String firstPhone(Store store, JSONObject c) {
		for (JSONObject k : store.where("contacts", "CustomerID", c.get("ID"))) {
			if (!Store.text(k.getString("Phone")).isEmpty()) {
				return k.getString("Phone");
			}
		}
		return "";
	}

	/** The follow-ups (types 1 and 2) of a customer, newest first. */
	private static List<JSONObject> followUps(Store store, JSONObject c) {
		List<JSONObject> list = store.where("crmActivities", a -> Store.same(a.get("CustomerID"), c.get("ID"))
				&& (a.getIntValue("ActivityType") == 1 || a.getIntValue("ActivityType") == 2));
		list.sort(Comparator.comparing((JSONObject a) -> Store.text(a.getString("CreateTime"))).reversed());
		return list;
	}

	/** The latest follow-up: the seeded LastFollowTime or the newest timeline entry. */
	static String lastFollow(Store store, JSONObject c) {
		String last = Store.text(c.getString("LastFollowTime"));
		List<JSONObject> list = followUps(store, c);
		if (!list.isEmpty() && list.get(0).getString("CreateTime").compareTo(last) > 0) {
			last = list.get(0).getString("CreateTime");
		}
		return last;
	}

	private static boolean followedIn(Store store, JSONObject c, LocalDateTime now) {
		return sameMonth(lastFollow(store, c), now);
	}

	/** Uses of one skill (any skill when code is null) on a customer, this month when now is given. */
	private static List<JSONObject> skillUses(Store store, JSONObject c, String code, LocalDateTime now) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : followUps(store, c)) {
			if (a.getIntValue("ActivityType") == 2 && (code == null || code.equals(a.getString("ProcessSkillCode")))
					&& (now == null || sameMonth(a.getString("CreateTime"), now))) {
				list.add(a);
			}
		}
		return list;
	}

	private static JSONObject attention(Store store, JSONObject me, JSONObject c) {
		return store.first("crmAttentions",
				a -> Store.same(a.get("CustomerID"), c.get("ID")) && Store.same(a.get("UserID"), me.get("ID")));
	}

	private static JSONObject contact(JSONObject c, JSONObject k) {
		JSONObject row = new JSONObject(true);
		row.put("CustomerID", c.get("ID"));
		for (String f : new String[] { "Name", "Title", "Phone", "Tel", "Email" }) {
			row.put(f, Store.text(k.getString(f)));
		}
		return row;
	}

	/** A contact of a customer the user follows, or a failure. */
	private static JSONObject contactOf(Store store, JSONObject me, Object id) {
		JSONObject k = id == null ? null : store.find("contacts", id);
		if (k == null) {
			throw new Failure("联系人不存在");
		}
		JSONObject c = customer(store, me, k.get("CustomerID"));
		if (!mine(c, me)) {
			throw new Failure("只有客户的跟进人可以删除联系人");
		}
		return k;
	}

	private static JSONObject pendingDeletion(Store store, JSONObject k) {
		return store.first("crmContactDeletions",
				d -> Store.same(d.get("ContactID"), k.get("ID")) && d.getIntValue("State") == 0);
	}

	// ---- custom attributes and templates ----

	private static JSONObject template(String category, String[][] fields, Map<String, String> card, String values) {
		JSONObject sub = new JSONObject(true);
		sub.put("SubCategory", "");
		JSONArray attrs = new JSONArray();
		for (String[] f : fields) {
			JSONObject a = attribute(f[0], f[1], 1, f[2]);
			a.put("Value", Store.text(card.get(f[1] + "@" + category)));
			if ("CustomSource".equals(f[1])) {
				a.put("Values", values);
			}
			attrs.add(a);
		}
		sub.put("customerAttributes", attrs);
		JSONArray subs = new JSONArray();
		subs.add(sub);
		JSONObject cat = new JSONObject(true);
		cat.put("Category", category);
		cat.put("DataID", "");
		cat.put("subCategoryAttributes", subs);
		return cat;
	}

	private static JSONObject attribute(String name, String code, int type, String rule) {
		JSONObject a = new JSONObject(true);
		a.put("Name", name);
		a.put("Code", code);
		a.put("Type", type);
		a.put("ValidateRule", rule);
		a.put("Value", "");
		a.put("Values", "");
		a.put("Unit", "");
		a.put("Description", "");
		a.put("IsRight", false);
		return a;
	}

	/** The company's custom attributes, grouped by category and sub-category, with the values. */
	private static JSONArray customAttributes(Store store, JSONObject c) {
		List<JSONObject> defs = store.where("crmCustomAttributes", a -> Store.sameCompany(a, c));
		defs.sort(Comparator.comparing((JSONObject a) -> a.getIntValue("ShowIndex")));
		Map<String, Map<String, JSONArray>> groups = new LinkedHashMap<String, Map<String, JSONArray>>();
		for (JSONObject d : defs) {
			JSONObject a = attribute(d.getString("Name"), d.getString("Code"), d.getIntValue("Type"),
					d.getString("ValidateRule"));
			a.put("Values", Store.text(d.getString("Values")));
			a.put("Unit", Store.text(d.getString("Unit")));
			a.put("Description", Store.text(d.getString("Description")));
			a.put("Category", d.getString("Category"));
			a.put("SubCategory", d.getString("SubCategory"));
			JSONObject v = store.first("crmCustomAttributeValues",
					x -> Store.same(x.get("CustomerID"), c.get("ID")) && Store.same(x.get("Code"), d.get("Code")));
			a.put("Value", v == null ? "" : Store.text(v.getString("Value")));
			groups.computeIfAbsent(d.getString("Category"), k -> new LinkedHashMap<String, JSONArray>())
					.computeIfAbsent(Store.text(d.getString("SubCategory")), k -> new JSONArray()).add(a);
		}
		JSONArray out = new JSONArray();
		for (Map.Entry<String, Map<String, JSONArray>> g : groups.entrySet()) {
			JSONArray subs = new JSONArray();
			for (Map.Entry<String, JSONArray> sg : g.getValue().entrySet()) {
				JSONObject sub = new JSONObject(true);
				sub.put("SubCategory", sg.getKey());
				sub.put("customerAttributes", sg.getValue());
				subs.add(sub);
			}
			JSONObject cat = new JSONObject(true);
			cat.put("Category", g.getKey());
			cat.put("DataID", String.valueOf(c.get("ID")));
			cat.put("subCategoryAttributes", subs);
			out.add(cat);
		}
		return out;
	}

	/**
	 * The fields of a vCard (2.1 or 3.0) under "<Code>@<category>": the organisation, its phone,
	 * fax and address for the customer; the person's name, title, mobile, work phone and mail for
	 * the contact.
	 */
	static Map<String, String> vcard(String text) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		String c = "@客户信息";
		String k = "@联系人信息";
		for (String line : text.replace("\r\n ", "").replace("\n ", "").split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String head = line.substring(0, colon).toUpperCase();
			String value = line.substring(colon + 1).trim();
			String prop = head.split(";")[0];
			if (prop.contains(".")) {
				prop = prop.substring(prop.indexOf('.') + 1);
			}
			switch (prop) {
			case "FN":
				out.put("Name" + k, value);
				break;
			case "N":
				if (!out.containsKey("Name" + k)) {
					String[] n = value.split(";", -1);
					out.put("Name" + k, (n[0] + (n.length > 1 ? n[1] : "")).trim());
				}
				break;
			case "ORG":
				out.put("Name" + c, value.split(";")[0].trim());
				break;
			case "TITLE":
				out.put("Title" + k, value);
				break;
			case "EMAIL":
				out.putIfAbsent("Email" + k, value);
				break;
			case "ADR":
				StringBuilder sb = new StringBuilder();
				String[] parts = value.split(";", -1);
				for (int i = parts.length - 1; i >= 0; i--) {
					sb.append(parts[i].trim());
				}
				out.putIfAbsent("Address" + c, sb.toString());
				break;
			case "TEL":
				String number = value.replaceAll("[^0-9-]", "");
				if (head.contains("FAX")) {
					out.putIfAbsent("Fax" + c, number);
				} else if (head.contains("CELL")) {
					out.putIfAbsent("Phone" + k, number.replace("-", "").replaceFirst("^86(1\\d{10})$", "$1"));
				} else {
					out.putIfAbsent("Tel" + k, number);
					out.putIfAbsent("Tel" + c, number);
				}
				break;
			default:
				break;
			}
		}
		if (!out.isEmpty()) {
			out.put("CustomSource" + c, "名片");
		}
		return out;
	}

	// ---- timeline ----

	private static JSONObject dynamicHead(Store store, JSONObject me, JSONObject c) {
		JSONObject b = new JSONObject(true);
		b.put("CustomerName", c.getString("Name"));
		b.put("IsFollow", mine(c, me) ? "1" : "0");
		b.put("AttentionStatus", attention(store, me, c) == null ? 2 : 1);
		b.put("FilePath", "");
		JSONArray stages = new JSONArray();
		JSONArray skills = new JSONArray();
		for (JSONObject p : processes(store, me)) {
			JSONObject v = new JSONObject(true);
			v.put("Code", p.getString("Code"));
			v.put("Name", p.getString("Name"));
			v.put("IsContract", Store.flag(p, "IsContract"));
			v.put("IsSystem", false);
			v.put("CompanyID", String.valueOf(p.get("CompanyID")));
			v.put("Checked", Store.same(p.get("Code"), c.get("FollowProcessCode")));
			stages.add(v);
			JSONArray list = new JSONArray();
			for (JSONObject l : store.where("processSkillLinks", "ProcessCode", p.get("Code"))) {
				JSONObject m = new JSONObject(true);
				m.put("ProcessSkillCode", l.getString("ProcessSkillCode"));
				m.put("ProcessSkillName", skillName(store, l.getString("ProcessSkillCode")));
				m.put("ProcessCode", p.getString("Code"));
				m.put("IsHidden", Store.flag(l, "IsHidden"));
				m.put("IsDefault", Store.flag(l, "IsDefault"));
				list.add(m);
			}
			JSONObject ps = new JSONObject(true);
			ps.put("ProcessCode", p.getString("Code"));
			ps.put("ProcessName", p.getString("Name"));
			ps.put("ProcessSkillMessage", list);
			skills.add(ps);
		}
		b.put("companyProcess", stages);
		b.put("processToSkillMessage", skills);
		b.put("processSkillToFormElement", new JSONArray());
		return b;
	}

	private static JSONObject timelineEntry(Store store, JSONObject a) {
		JSONObject u = store.find("users", a.get("UserID"));
		String time = Store.text(a.getString("CreateTime"));
		JSONObject st = new JSONObject(true);
		for (String f : new String[] { "HasWord", "HasPicture", "HasVoice", "HasMap" }) {
			st.put(f, a.getIntValue(f));
		}
		JSONObject d = new JSONObject(true);
		d.put("UserName", u == null ? "" : u.getString("UserName"));
		d.put("UserPicGuid", u == null ? "" : Store.text(u.getString("Files")));
		d.put("ProcessName", "");
		d.put("ProcessSkillName", Store.text(a.getString("ProcessSkillName")));
		d.put("DeviceName", Store.text(a.getString("DeviceName")));
		d.put("Words", Store.text(a.getString("Words")));
		d.put("voices", a.getJSONArray("voices") == null ? new JSONArray() : a.getJSONArray("voices"));
		d.put("CreateTimeString", time.length() >= 16 ? time.substring(0, 16) : time);
		JSONObject e = new JSONObject(true);
		e.put("DynamicID", a.getIntValue("ID"));
		e.put("ActivityType", a.getIntValue("ActivityType"));
		e.put("CreateTime", time);
		e.put("ShowTime", time.length() >= 16 ? time.substring(0, 16) : time);
		e.put("DynamicStatu", st);
		e.put("CustomerDynamic", d);
		return e;
	}

	// ---- plain helpers ----

	static boolean sameMonth(String time, LocalDateTime now) {
		return time != null && time.startsWith(now.format(DateTimeFormatter.ofPattern("yyyy-MM")));
	}

	/** "2024年03月05日" of a stored time, "" when there is none. */
	private static String dateString(String time) {
		if (time == null || time.length() < 10) {
			return "";
		}
		return time.substring(0, 4) + "年" + time.substring(5, 7) + "月" + time.substring(8, 10) + "日";
	}

}
