/*
 * Working replacement of the app's server, written for this project: the CRM follow-ups, transfers,
 * stage moves and sharing (skill follow-ups and their detail, sales tools, giving up and discarding
 * a customer, transfer and stage-move requests and their approval, sharing, intention products).
 */
package com.fenvoza.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Tables read: users, departments, companies, products, processes, processSkills,
 * processSkillLinks (seed); customers, contacts (CrmCustomerModule). Seed tables of
 * data/crm_follow.json, keyed by a processSkillLinks ID (LinkID, the app's RProcessLinkSkillCode):
 * "crmSkillWorkflows" (ID = the workflow's Code, LinkID, Name, Sort), "crmSkillStandards" (LinkID,
 * Name), "crmSkillForms" (LinkID, HasMapSign), "crmTools" (CompanyID, LinkID, Guid, Name, Type,
 * Text = the file's content; they become attachments at start), and "crmProcessStandards" (Code,
 * CompanyID, ProcessCode, Standard, Sort: what must be done before a customer leaves a stage).
 * <p>
 * Tables written (times "yyyy-MM-dd HH:mm:ss"):
 * <ul>
 * <li>"crmActivities" (CrmCustomerModule's timeline, its fields): a skill follow-up is ActivityType
 * 2 with ProcessSkillCode/Name, Words (the sales notes, else the message sent), voices, the Has*
 * flags, and LinkID, WorkDuration (seconds), SalesNotes, CheckedWorkflows [codes], MapSign
 * {Name,Address,Latitude,Longitude}, AttachmentGuids "a;b", DefaulMessage {CustomerName,Phone,
 * Emails,MessageTitle,Message}. A transfer request is ActivityType 3 and a stage move 4, with DataID
 * = the crmTransfers / crmPushes ID.</li>
 * <li>"crmCoordinations": ID, ActivityID, CustomerID, UserID (who asks), UserIDs ("2;3"),
 * UserNames, Word, Voice {VoiceGuid,Duration}, CreateTime. Each person asked gets to-do message 23
 * with DataID = this ID (CoordinationDetails reads it through api/CustomerActivity/Coopetate,
 * CrmOrderModule's).</li>
 * <li>"crmTransfers": ID, CustomerID, FromUserID, ToUserID, TransferDescription, Voice,
 * AttachmentGuids "a;b", ApproverID, State (0 pending, 1 agreed, 2 rejected), CreateTime.</li>
 * <li>"crmPushes": ID, CustomerID, UserID, CurrentProcessCode, NextProcessCode, Description, Voice,
 * AttachmentGuids [guids], SelectStandard [codes], ApproverID, State, CreateTime.</li>
 * <li>"crmGiveUps": ID, CustomerID, UserID, Reason, Voice, AttachmentGuids, CreateTime: a customer
 * given back to the public pool; the giver's superior gets to-do message 28 with DataID = this ID
 * (RecycleBinCustomerApprove reads it through api/Customer/GetGiveUpFollowDetails?activityID=,
 * CrmOrderModule's).</li>
 * <li>"crmRecycleBins": ID, CustomerID, UserID, Reason, Voice, AttachmentGuids, ApproverID, State,
 * CreateTime: a request to discard a customer. Its approval (api/Customer/GetCustomerApproval and
 * RecycleBinApproval?approvalID=, CrmOrderModule's) is opened with approvalID = this ID; approving
 * it sets State 1, the approval row's StateString, and the customer's CustomerStatu "RecycleBin"
 * with FollowUserID 0.</li>
 * <li>"crmShares" (read by CrmCustomerModule): CustomerID, UserID, CreateTime.</li>
 * <li>"crmIntentProducts": ID, CustomerID, ProductID, Quantity, QuotedPrice, IsMain, UserID,
 * CreateTime.</li>
 * </ul>
 * Transfers (BusinessType Transfer), stage moves (PushToNext) and discards (RecycleBinCustomer) each
 * get a "commonApprovals" row whose DataID is the request's ID, which is also the approvalID the
 * app sends and the DataID of the approver's to-do message (20, 21, 38). The approver is the
 * asker's superior, the asker when there is none; a stage move of someone without a superior needs
 * no approval and happens at once. A decided transfer tells the asker (message 19, DataID =
 * CustomerID), a decided stage move too (39, DataID = the request).
 */
public class CrmFollowModule implements Module {

	static final int PENDING = 0;
	static final int AGREED = 1;
	static final int REJECTED = 2;

	/** The skills sent through the phone, SMS, WeChat and mail screens. */
	private static final List<String> MESSAGE_SKILLS = Arrays.asList("201", "202", "203", "207");

	@Override
	public void register(EveServer s) {
		Store store = s.store();
		for (JSONObject t : store.table("crmTools")) {
			byte[] bytes = t.getString("Text").getBytes(StandardCharsets.UTF_8);
			JSONObject a = new JSONObject(true);
			a.put("Guid", t.getString("Guid"));
			a.put("Name", t.getString("Name"));
			a.put("ContentType", t.getString("Type"));
			a.put("Length", bytes.length);
			a.put("FileType", 5);
			a.put("CompanyID", t.get("CompanyID"));
			a.put("CreateTime", Store.now());
			store.insert("attachments", a);
			store.putFile(t.getString("Guid"), bytes);
		}

		// G api/CustomerContacts/Uncomplicated customerID -> the contacts to call, text or
		// mail.
		s.route("GET", "api/CustomerContacts/Uncomplicated", r -> {
			JSONObject c = CrmCustomerModule.customer(store, r.me(), r.param("customerID"));
			JSONArray out = new JSONArray();
			for (JSONObject k : store.where("contacts", "CustomerID", c.get("ID"))) {
				JSONObject o = new JSONObject(true);
				o.put("ID", k.getIntValue("ID"));
				for (String f : new String[] { "Name", "Title", "Phone", "Tel", "Email" }) {
					o.put(f, Store.text(k.getString(f)));
				}
				o.put("FilePath", "");
				out.add(o);
			}
			// A bare array: CustomerDynamicMessageActivity parses the raw body (xUtils) as one.
			return Reply.raw(out);
		});

		// G api/CustomerActivity/OperationExtended customerID, processSkillCode -> the
		// form of the skill in the customer's stage.
		s.route("GET", "api/CustomerActivity/OperationExtended", r -> {
			JSONObject me = r.me();
			JSONObject c = CrmCustomerModule.customer(store, me, r.param("customerID"));
			String code = r.param("processSkillCode", "");
			skill(store, me, code);
			JSONObject link = link(store, me, c.getString("FollowProcessCode"), code);
			Object linkId = link == null ? "" : link.get("ID");
			JSONObject type = new JSONObject(true);
			type.put("HasWorkflow", !workflows(store, linkId).isEmpty());
			type.put("HasStandard", !store.where("crmSkillStandards", "LinkID", linkId).isEmpty());
			JSONObject form = store.first("crmSkillForms", "LinkID", linkId);
			type.put("HasMapSign", form != null && Store.flag(form, "HasMapSign"));
			type.put("HasTool", !store.where("crmTools", "LinkID", linkId).isEmpty());
			type.put("HasMessage", MESSAGE_SKILLS.contains(code));
			JSONArray flows = new JSONArray();
			for (JSONObject w : workflows(store, linkId)) {
				flows.add(item(w.getIntValue("ID"), w.getString("Name")));
			}
			JSONArray standards = new JSONArray();
			for (JSONObject st : store.where("crmSkillStandards", "LinkID", linkId)) {
				standards.add(item(st.getIntValue("ID"), st.getString("Name")));
			}
			JSONObject o = new JSONObject(true);
			o.put("ProcessCode", c.getString("FollowProcessCode"));
			o.put("ProcessSkillCode", code);
			o.put("RProcessLinkSkillCode", String.valueOf(linkId));
			o.put("ActivityType", type);
			o.put("Workflows", flows);
			o.put("Standards", standards);
			return Reply.ok(o);
		});

		// P api/CustomerActivity/SaveGeneral SaveSkillBean (request 542 reads the Code
		// "200"): a skill follow-up on the timeline, and its coordination requests.
		s.route("POST", "api/CustomerActivity/SaveGeneral", r -> {
			JSONObject me = r.me();
			JSONObject b = r.jsonBody();
			JSONObject c = owned(store, me, b.get("CustomerID"), "只有客户的跟进人可以记录跟进");
			String code = Store.text(b.getString("ProcessSkillCode"));
			JSONObject skill = skill(store, me, code);
			String stage = Store.text(b.getString("ProcessCode"));
			if (stage.isEmpty()) {
				stage = c.getString("FollowProcessCode");
			}
			JSONObject link = link(store, me, stage, code);
			Object linkId = link == null ? "" : link.get("ID");
			int seconds = b.getIntValue("WorkDuration");
			if (!MESSAGE_SKILLS.contains(code) && seconds <= 0) {
				throw new Failure("用时不能为空");
			}
			JSONArray checked = new JSONArray();
			JSONArray flows = b.getJSONArray("checkedWorkflows");
			for (int i = 0; flows != null && i < flows.size(); i++) {
				String f = flows.getString(i);
				if (workflows(store, linkId).stream().noneMatch(w -> Store.same(w.get("ID"), f))) {
					throw new Failure("流程不存在");
				}
				checked.add(f);
			}
			JSONArray coords = b.getJSONArray("ProcessSkillCoordinations");
			List<List<JSONObject>> asked = new ArrayList<List<JSONObject>>();
			for (int i = 0; coords != null && i < coords.size(); i++) {
				List<JSONObject> people = colleagues(store, me, Store.text(coords.getJSONObject(i).getString("UserIDs")), true);
				if (people.isEmpty()) {
					throw new Failure("请选择协同人");
				}
				asked.add(people);
			}
			JSONObject v = voice(b.getJSONObject("SkillVoice"));
			JSONObject msg = b.getJSONObject("DefaulMessage") == null ? new JSONObject() : b.getJSONObject("DefaulMessage");
			JSONObject sign = b.getJSONObject("SkillMapSign");
			boolean signed = sign != null && (!Store.text(sign.getString("Address")).isEmpty() || sign.getDoubleValue("Latitude") != 0);
			String notes = Store.text(b.getString("SalesNotes"));
			String words = notes.isEmpty() ? Store.text(msg.getString("Message")) : notes;
			String guids = Store.text(b.getString("AttachmentGuids"));
			JSONObject a = new JSONObject(true);
			a.put("CustomerID", c.get("ID"));
			a.put("ProcessCode", stage);
			a.put("ActivityType", 2);
			a.put("UserID", me.get("ID"));
			a.put("ProcessSkillCode", code);
			a.put("ProcessSkillName", skill.getString("Name"));
			a.put("DeviceName", "Android");
			a.put("Words", words);
			JSONArray voices = new JSONArray();
			if (hasVoice(v)) {
				voices.add(v);
			}
			a.put("voices", voices);
			a.put("HasWord", words.isEmpty() ? 0 : 1);
			a.put("HasPicture", guids.isEmpty() ? 0 : 1);
			a.put("HasVoice", voices.isEmpty() ? 0 : 1);
			a.put("HasMap", signed ? 1 : 0);
			a.put("CreateTime", Store.now());
			a.put("LinkID", linkId);
			a.put("WorkDuration", seconds);
			a.put("SalesNotes", notes);
			a.put("CheckedWorkflows", checked);
			a.put("MapSign", signed ? sign : null);
			a.put("AttachmentGuids", guids);
			a.put("DefaulMessage", msg);
			store.insert("crmActivities", a);
			for (int i = 0; i < asked.size(); i++) {
				JSONObject k = coords.getJSONObject(i);
				List<JSONObject> people = asked.get(i);
				StringBuilder ids = new StringBuilder();
				StringBuilder names = new StringBuilder();
				for (JSONObject u : people) {
					ids.append(ids.length() == 0 ? "" : ";").append(u.get("ID"));
					names.append(names.length() == 0 ? "" : ";").append(u.getString("UserName"));
				}
				JSONObject row = new JSONObject(true);
				row.put("ActivityID", a.get("ID"));
				row.put("CustomerID", c.get("ID"));
				row.put("UserID", me.get("ID"));
				row.put("UserIDs", ids.toString());
				row.put("UserNames", names.toString());
				row.put("Word", Store.text(k.getString("Word")));
				row.put("Voice", voice(k.getJSONObject("Voice")));
				row.put("CreateTime", a.getString("CreateTime"));
				store.insert("crmCoordinations", row);
				for (JSONObject u : people) {
					Backlog.message(store, u.get("ID"), 23, row.get("ID"), me.getString("UserName") + "请你协同跟进客户"
							+ c.getString("Name") + "（" + skill.getString("Name") + "）", me);
				}
			}
			return Reply.ok(null);
		});

		// G api/CustomerActivity/Tool rProcessLinkSkillCode ("" or absent: every tool of
		// the company) -> [GetToolsBean].
		s.route("GET", "api/CustomerActivity/Tool", r -> {
			JSONObject me = r.me();
			String link = r.param("rProcessLinkSkillCode", "");
			JSONArray out = new JSONArray();
			for (JSONObject t : store.where("crmTools", t -> Store.sameCompany(t, me)
					&& (link.isEmpty() || Store.same(t.get("LinkID"), link)))) {
				JSONObject f = store.first("attachments", "Guid", t.getString("Guid"));
				JSONObject o = new JSONObject(true);
				o.put("Guid", t.getString("Guid"));
				o.put("Name", t.getString("Name"));
				o.put("Type", t.getString("Type"));
				o.put("Size", f.getIntValue("Length"));
				o.put("Url", AttachmentModule.base(store, me, r) + "/api/Attachment/" + t.getString("Guid"));
				out.add(o);
			}
			return Reply.ok(out);
		});

		// Coordination: G api/CustomerTransfer/AllUser userName -> the company's people.
		s.route("GET", "api/CustomerTransfer/AllUser", r -> Reply.ok(people(store, r.me(), r.param("userName", ""), true)));

		// G api/CustomerActivity/Detail activityID -> DynamicDetailBean.
		s.route("GET", "api/CustomerActivity/Detail", r -> {
			JSONObject me = r.me();
			JSONObject a = store.find("crmActivities", r.param("activityID"));
			if (a == null) {
				throw new Failure("动态不存在");
			}
			CrmCustomerModule.customer(store, me, a.get("CustomerID"));
			JSONObject d = new JSONObject(true);
			switch (a.getIntValue("ActivityType")) {
			case 2:
				d.put("DynamicTitle", title(a));
				d.put("DynamicType", "Skill");
				d.put("SkillDynamicDetail", skillDetail(store, me, r, a));
				break;
			case 3:
				d.put("DynamicTitle", "转移客户详情");
				d.put("DynamicType", "Transfer");
				d.put("TransferDynamicDetail", transferView(store, me, r, store.find("crmTransfers", a.get("DataID")), false));
				break;
			case 4:
				d.put("DynamicTitle", "推进一步详情");
				d.put("DynamicType", "PushToNext");
				d.put("PushToNextDetail", pushView(store, me, r, store.find("crmPushes", a.get("DataID")), false));
				break;
			default:
				throw new Failure("该动态没有详情");
			}
			return Reply.ok(d);
		});

		// The map service's static picture of a sign-in place (SkillActivity and the
		// detail load http://api.map.baidu.com/staticimage?center=lng,lat&width=&height=...), which
		// the proxy setting sends here too: a stand-in picture, a plain map with the marker in its
		// middle.
		s.route("GET", "staticimage", r -> Reply.bytes(mapPicture(r.intParam("width", 400), r.intParam("height", 250)), "image/png"));

		// G api/Customer?id= (HttpHelper, envelope) -> CustomerModel.
		s.route("GET", "api/Customer", r -> {
			JSONObject c = CrmCustomerModule.customer(store, r.me(), r.param("id"));
			JSONObject o = new JSONObject(true);
			o.put("ID", c.getIntValue("ID"));
			o.put("CompanyID", c.getIntValue("CompanyID"));
			for (String f : new String[] { "Name", "Tel", "Fax", "Address", "Source", "FollowProcessCode" }) {
				o.put(f, Store.text(c.getString(f)));
			}
			o.put("FollowUserID", c.getIntValue("FollowUserID"));
			o.put("FollowUserName", AccountModule.userName(store, c.get("FollowUserID")));
			return Reply.ok(o);
		});

		// G api/Customer/CanRecycleBinCustomer customerID -> the text False while a discard
		// request waits.
		s.route("GET", "api/Customer/CanRecycleBinCustomer", r -> {
			JSONObject c = CrmCustomerModule.customer(store, r.me(), r.param("customerID"));
			return Reply.raw(pending(store, "crmRecycleBins", c) == null ? "True" : "False");
		});

		// P api/Customer/GiveUp RecycleBinCustomer: back to the public pool at once.
		s.route("POST", "api/Customer/GiveUp", r -> {
			JSONObject me = r.me();
			JSONObject b = r.jsonBody();
			JSONObject c = owned(store, me, b.get("CustomerID"), "只有客户的跟进人可以放弃跟进");
			JSONObject row = reason(b, me, c, "请填写放弃原因！");
			store.insert("crmGiveUps", row);
			c.put("CustomerStatu", "Public");
			c.put("FollowUserID", 0);
			if (me.getIntValue("SuperiorID") > 0) {
				Backlog.message(store, me.get("SuperiorID"), 28, row.get("ID"),
						me.getString("UserName") + "将客户" + c.getString("Name") + "移到了公海", me);
			}
			return Reply.ok(null, "已放弃跟进");
		});

		// P api/Customer/RecycleBinCustomer RecycleBinCustomer: a discard request to approve.
		s.route("POST", "api/Customer/RecycleBinCustomer", r -> {
			JSONObject me = r.me();
			JSONObject b = r.jsonBody();
			JSONObject c = owned(store, me, b.get("CustomerID"), "只有客户的跟进人可以废弃客户");
			if (pending(store, "crmRecycleBins", c) != null) {
				throw new Failure("已提交过废弃客户申请");
			}
			JSONObject row = reason(b, me, c, "请填写放弃原因！");
			row.put("ApproverID", ApprovalModule.approver(me));
			row.put("State", PENDING);
			store.insert("crmRecycleBins", row);
			String title = me.getString("UserName") + "申请废弃客户" + c.getString("Name");
			ApprovalModule.file(store, "RecycleBinCustomer", title, me, row.get("ApproverID"), row.get("ID"), row.getString("CreateTime"));
			Backlog.message(store, row.get("ApproverID"), 38, row.get("ID"), title, me);
			return Reply.ok(null, "已提交废弃申请，等待审批");
		});

		// G api/CustomerTransfer/IsSubmited CustomerID -> {Value: a transfer waits}.
		s.route("GET", "api/CustomerTransfer/IsSubmited", r -> {
			JSONObject c = CrmCustomerModule.customer(store, r.me(), r.param("CustomerID"));
			JSONObject o = new JSONObject(true);
			o.put("Value", pending(store, "crmTransfers", c) != null);
			return Reply.ok(o);
		});

		// G api/CustomerTransfer/OtherUsers UserName -> the colleagues (read with org.json:
		// UserID, UserName and FilePath on every item).
		s.route("GET", "api/CustomerTransfer/OtherUsers", r -> Reply.ok(people(store, r.me(), r.param("UserName", ""), false)));

		// P api/CustomerTransfer/SaveSubmit {CustomerID,ToUserID,TransferDescription,
		// AttachmentGuids?,VoiceGuid:{VoiceGuid,Duration}?}.
		s.route("POST", "api/CustomerTransfer/SaveSubmit", r -> {
			JSONObject me = r.me();
			JSONObject b = r.jsonBody();
			JSONObject c = owned(store, me, b.get("CustomerID"), "只有客户的跟进人可以转移客户");
			if (pending(store, "crmTransfers", c) != null) {
				throw new Failure("该客户已经提交转移申请，请等待审核！");
			}
			List<JSONObject> to = colleagues(store, me, b.getString("ToUserID"), false);
			if (to.isEmpty()) {
				throw new Failure("请选择转移人！");
			}
			JSONObject v = voice(b.getJSONObject("VoiceGuid"));
			String why = Store.text(b.getString("TransferDescription"));
			if (why.trim().isEmpty() && !hasVoice(v)) {
				throw new Failure("请输入理由或者语音！");
			}
			JSONObject t = new JSONObject(true);
			t.put("CustomerID", c.get("ID"));
			t.put("FromUserID", me.get("ID"));
			t.put("ToUserID", to.get(0).get("ID"));
			t.put("TransferDescription", why);
			t.put("Voice", v);
			t.put("AttachmentGuids", Store.text(b.getString("AttachmentGuids")));
			t.put("ApproverID", ApprovalModule.approver(me));
			t.put("State", PENDING);
			t.put("CreateTime", Store.now());
			store.insert("crmTransfers", t);
			String title = me.getString("UserName") + "申请将客户" + c.getString("Name") + "转移给"
					+ to.get(0).getString("UserName");
			ApprovalModule.file(store, "Transfer", title, me, t.get("ApproverID"), t.get("ID"), t.getString("CreateTime"));
			Backlog.message(store, t.get("ApproverID"), 20, t.get("ID"), title, me);
			timeline(store, me, c, 3, "客户转移", "申请转移给" + to.get(0).getString("UserName")
					+ (why.isEmpty() ? "" : "：" + why), v, t);
			return Reply.ok(null, "提交成功，等待审核");
		});

		// G api/CustomerTransfer/ShowDetailByApprovalID approvalID -> TransferDetailsBean.
		s.route("GET", "api/CustomerTransfer/ShowDetailByApprovalID",
				r -> Reply.ok(transferView(store, r.me(), r, CrmCustomerModule.request(store, r.me(), "crmTransfers", r.param("approvalID")), true)));

		// P api/CustomerTransfer/Approval?approvalID=&IsApproved=True|False (body {}).
		s.route("POST", "api/CustomerTransfer/Approval", r -> {
			JSONObject me = r.me();
			JSONObject t = CrmCustomerModule.request(store, me, "crmTransfers", r.param("approvalID"));
			JSONObject c = store.find("customers", t.get("CustomerID"));
			boolean agree = "True".equalsIgnoreCase(r.param("IsApproved"));
			if (agree && t.getIntValue("State") == PENDING && !CrmCustomerModule.mine(c, store.find("users", t.get("FromUserID")))) {
				throw new Failure("客户已不由申请人跟进");
			}
			boolean yes = decide(store, me, t, "Transfer", agree);
			if (yes) {
				c.put("FollowUserID", t.get("ToUserID"));
				Backlog.message(store, t.get("ToUserID"), 19, c.get("ID"), AccountModule.userName(store, t.get("FromUserID"))
						+ "的客户" + c.getString("Name") + "已转移给你", me);
			}
			Backlog.message(store, t.get("FromUserID"), 19, c.get("ID"), "客户" + c.getString("Name") + "的转移申请"
					+ (yes ? "已同意" : "已驳回"), me);
			return Reply.ok(null, yes ? "已同意" : "已驳回");
		});

		// G api/PushToNext/GetStandardByCustomerID customerID -> {IsApprove,
		// CanPushTonNext, StandardList}: the standards of the customer's stage.
		s.route("GET", "api/PushToNext/GetStandardByCustomerID", r -> {
			JSONObject me = r.me();
			JSONObject c = CrmCustomerModule.customer(store, me, r.param("customerID"));
			JSONArray list = new JSONArray();
			for (JSONObject st : standards(store, c)) {
				JSONObject o = new JSONObject(true);
				o.put("Code", st.getString("Code"));
				o.put("Standard", st.getString("Standard"));
				o.put("ProcessLinkCode", st.getString("ProcessCode"));
				o.put("ProcessSkillCode", "");
				o.put("Sort", String.valueOf(st.get("Sort")));
				list.add(o);
			}
			JSONObject o = new JSONObject(true);
			o.put("IsApprove", me.getIntValue("SuperiorID") > 0);
			o.put("CanPushTonNext", CrmCustomerModule.mine(c, me) && next(store, me, c) != null
					&& pending(store, "crmPushes", c) == null);
			o.put("StandardList", list);
			return Reply.ok(o);
		});

		// P api/PushToNext/Submit PushToNextBean.
		s.route("POST", "api/PushToNext/Submit", r -> {
			JSONObject me = r.me();
			JSONObject b = r.jsonBody();
			JSONObject c = owned(store, me, b.get("CustomerID"), "只有客户的跟进人可以推进客户");
			if (pending(store, "crmPushes", c) != null) {
				throw new Failure("已提交过推进一步申请，请返回");
			}
			JSONObject next = next(store, me, c);
			if (next == null) {
				throw new Failure("客户已在最后阶段");
			}
			JSONArray picked = b.getJSONArray("SelectStandard");
			if (picked == null || picked.isEmpty()) {
				throw new Failure("请勾选已完成的推进标准！");
			}
			for (Object code : picked) {
				if (standards(store, c).stream().noneMatch(st -> Store.same(st.get("Code"), code))) {
					throw new Failure("推进标准不存在");
				}
			}
			JSONObject v = voice(b.getJSONObject("Voice"));
			String why = Store.text(b.getString("Description"));
			if (why.trim().isEmpty() && !hasVoice(v)) {
				throw new Failure("请输入语音或者推进一步说明");
			}
			boolean approve = me.getIntValue("SuperiorID") > 0;
			JSONObject p = new JSONObject(true);
			p.put("CustomerID", c.get("ID"));
			p.put("UserID", me.get("ID"));
			p.put("CurrentProcessCode", c.getString("FollowProcessCode"));
			p.put("NextProcessCode", next.getString("Code"));
			p.put("Description", why);
			p.put("Voice", v);
			p.put("AttachmentGuids", b.getJSONArray("AttachmentGuids") == null ? new JSONArray() : b.getJSONArray("AttachmentGuids"));
			p.put("SelectStandard", picked);
			p.put("ApproverID", ApprovalModule.approver(me));
			p.put("State", approve ? PENDING : AGREED);
			p.put("CreateTime", Store.now());
			store.insert("crmPushes", p);
			timeline(store, me, c, 4, "推进一步", (approve ? "申请推进到" : "推进到") + next.getString("Name")
					+ (why.isEmpty() ? "" : "：" + why), v, p);
			if (!approve) {
				c.put("FollowProcessCode", next.getString("Code"));
				return Reply.ok(null, "推进成功");
			}
			String title = me.getString("UserName") + "申请将客户" + c.getString("Name") + "推进到" + next.getString("Name");
			ApprovalModule.file(store, "PushToNext", title, me, p.get("ApproverID"), p.get("ID"), p.getString("CreateTime"));
			Backlog.message(store, p.get("ApproverID"), 21, p.get("ID"), title, me);
			return Reply.ok(null, "提交成功，等待审核");
		});

		// G api/PushToNext/GetPushToNextDetailByApprovalID approvalID, or (message 39, read-only)
		// G api/PushToNext/GetPushToNextDetail ID -> PushToNextApproveDetailsBean.
		s.route("GET", "api/PushToNext/GetPushToNextDetailByApprovalID",
				r -> Reply.ok(pushView(store, r.me(), r, CrmCustomerModule.request(store, r.me(), "crmPushes", r.param("approvalID")), true)));
		s.route("GET", "api/PushToNext/GetPushToNextDetail",
				r -> Reply.ok(pushView(store, r.me(), r, CrmCustomerModule.request(store, r.me(), "crmPushes", r.param("ID")), false)));

		// P api/PushToNext/Approval?approvalID=&ActionType=Approval|Reject (body {}).
		s.route("POST", "api/PushToNext/Approval", r -> {
			JSONObject me = r.me();
			JSONObject p = CrmCustomerModule.request(store, me, "crmPushes", r.param("approvalID"));
			JSONObject c = store.find("customers", p.get("CustomerID"));
			String action = r.param("ActionType", "");
			if (!"Approval".equals(action) && !"Reject".equals(action)) {
				throw new Failure("审批操作不正确");
			}
			if ("Approval".equals(action) && !Store.same(c.get("FollowProcessCode"), p.get("CurrentProcessCode"))) {
				throw new Failure("客户已不在" + processName(store, c, p.getString("CurrentProcessCode")) + "阶段");
			}
			boolean yes = decide(store, me, p, "PushToNext", "Approval".equals(action));
			if (yes) {
				c.put("FollowProcessCode", p.getString("NextProcessCode"));
			}
			Backlog.message(store, p.get("UserID"), 39, p.get("ID"), "客户" + c.getString("Name") + "推进到"
					+ processName(store, c, p.getString("NextProcessCode")) + "的申请" + (yes ? "已同意" : "已驳回"), me);
			return Reply.ok(null, yes ? "已同意" : "已驳回");
		});

		// G api/customershare/CustomerShareByCustomerID customerID -> the colleagues, those
		// the customer is shared with checked.
		s.route("GET", "api/customershare/CustomerShareByCustomerID", r -> {
			JSONObject me = r.me();
			JSONObject c = CrmCustomerModule.customer(store, me, r.param("customerID"));
			JSONArray out = new JSONArray();
			for (JSONObject u : colleagues(store, me, null, false)) {
				JSONObject d = store.find("departments", u.get("DepartmentID"));
				JSONObject co = store.find("companies", u.get("CompanyID"));
				JSONObject o = new JSONObject(true);
				o.put("ID", String.valueOf(u.get("ID")));
				o.put("UserName", u.getString("UserName"));
				o.put("FilePath", Store.text(u.getString("Files")));
				o.put("IsTargetShare", share(store, c, u) != null);
				o.put("DepartmentID", String.valueOf(u.get("DepartmentID")));
				o.put("DepartmentName", d == null ? "" : d.getString("Name"));
				o.put("RoleID", String.valueOf(u.get("JobID")));
				o.put("RoleName", Store.text(u.getString("RoleName")));
				o.put("CompanyID", String.valueOf(u.get("CompanyID")));
				o.put("CompanyName", co == null ? "" : co.getString("Name"));
				out.add(o);
			}
			return Reply.ok(out);
		});

		// P api/customershare/CustomerShare?CustomerID=&targetUserIDs[i]= (raw query, no
		// body): the customer is shared with exactly these people.
		s.route("POST", "api/customershare/CustomerShare", r -> {
			JSONObject me = r.me();
			JSONObject c = owned(store, me, r.param("CustomerID"), "只有客户的跟进人可以分享客户");
			Set<String> ids = new HashSet<String>();
			for (Map.Entry<String, String> e : r.params().entrySet()) {
				if (e.getKey().toLowerCase().startsWith("targetuserids[")) {
					if (colleagues(store, me, e.getValue(), false).isEmpty()) {
						throw new Failure("分享对象不存在");
					}
					ids.add(e.getValue().trim());
				}
			}
			store.remove("crmShares", x -> Store.same(x.get("CustomerID"), c.get("ID"))
					&& !ids.contains(String.valueOf(x.get("UserID"))));
			for (String id : ids) {
				if (store.first("crmShares", x -> Store.same(x.get("CustomerID"), c.get("ID"))
						&& Store.same(x.get("UserID"), id)) == null) {
					JSONObject row = new JSONObject(true);
					row.put("CustomerID", c.get("ID"));
					row.put("UserID", Integer.valueOf(id));
					row.put("CreateTime", Store.now());
					store.insert("crmShares", row);
				}
			}
			return Reply.ok(null, "分享成功");
		});

		// G api/ProductIntent/GetProductIntentList customerID -> [IntentionProductBean],
		// the main product first.
		s.route("GET", "api/ProductIntent/GetProductIntentList", r -> {
			JSONObject c = CrmCustomerModule.customer(store, r.me(), r.param("customerID"));
			List<JSONObject> rows = store.where("crmIntentProducts", "CustomerID", c.get("ID"));
			rows.sort(Comparator.comparing((JSONObject x) -> !Store.flag(x, "IsMain")).thenComparing(x -> x.getIntValue("ID")));
			JSONArray out = new JSONArray();
			for (JSONObject x : rows) {
				JSONObject p = store.find("products", x.get("ProductID"));
				JSONObject o = new JSONObject(true);
				o.put("ID", String.valueOf(x.get("ID")));
				o.put("CustomerID", String.valueOf(c.get("ID")));
				o.put("Customer", c.getString("Name"));
				o.put("ProductID", String.valueOf(x.get("ProductID")));
				o.put("ProductName", p.getString("Name"));
				o.put("Product", p.getString("Name"));
				o.put("UnitPrice", p.getIntValue("UnitPrice"));
				o.put("QuotedPrice", x.getDoubleValue("QuotedPrice"));
				o.put("Quantity", x.getIntValue("Quantity"));
				o.put("IsMain", Store.flag(x, "IsMain"));
				o.put("CompanyID", String.valueOf(c.get("CompanyID")));
				o.put("UserID", String.valueOf(x.get("UserID")));
				o.put("UserName", AccountModule.userName(store, x.get("UserID")));
				o.put("CreateTime", x.getString("CreateTime"));
				out.add(o);
			}
			return Reply.ok(out);
		});

		// P api/ProductIntent/SetMainProductIntent?id= -> raw {Code,Message}.
		s.route("POST", "api/ProductIntent/SetMainProductIntent", r -> {
			JSONObject x = intent(store, r.me(), r.param("id"));
			for (JSONObject o : store.where("crmIntentProducts", "CustomerID", x.get("CustomerID"))) {
				o.put("IsMain", o == x);
			}
			return Reply.ok(null, "已设为主产品");
		});

		// DELETE api/ProductIntent?id= -> raw {Code,Message} (menu item 取消).
		s.route("DELETE", "api/ProductIntent", r -> {
			JSONObject x = intent(store, r.me(), r.param("id"));
			store.delete("crmIntentProducts", x.get("ID"));
			return Reply.ok(null, "已取消意向产品");
		});

		// P api/ProductIntent SaveIntentionProductBean (JSON) -> raw {Code,Message}.
		s.route("POST", "api/ProductIntent", r -> {
			JSONObject me = r.me();
			JSONObject b = r.jsonBody();
			JSONObject c = owned(store, me, b.get("CustomerID"), "只有客户的跟进人可以添加意向产品");
			JSONObject p = store.find("products", b.get("ProductID"));
			if (p == null || !Store.sameCompany(p, me)) {
				throw new Failure("请选择产品");
			}
			BigDecimal price;
			try {
				price = new BigDecimal(Store.text(b.getString("QuotedPrice")).trim());
			} catch (NumberFormatException e) {
				throw new Failure("报价必须是数字");
			}
			if (price.signum() < 0) {
				throw new Failure("报价必须是数字");
			}
			if (b.getIntValue("Quantity") <= 0) {
				throw new Failure("数量必须大于0");
			}
			if (store.first("crmIntentProducts", x -> Store.same(x.get("CustomerID"), c.get("ID"))
					&& Store.same(x.get("ProductID"), p.get("ID"))) != null) {
				throw new Failure("该产品已是意向产品");
			}
			boolean main = b.getBooleanValue("IsMain");
			if (main) {
				for (JSONObject o : store.where("crmIntentProducts", "CustomerID", c.get("ID"))) {
					o.put("IsMain", false);
				}
			}
			JSONObject x = new JSONObject(true);
			x.put("CustomerID", c.get("ID"));
			x.put("ProductID", p.get("ID"));
			x.put("Quantity", b.getIntValue("Quantity"));
			x.put("QuotedPrice", price);
			x.put("IsMain", main);
			x.put("UserID", me.get("ID"));
			x.put("CreateTime", Store.now());
			store.insert("crmIntentProducts", x);
			return Reply.ok(null, "添加成功");
		});

		// ChoiceProduct and ProductActivity: G api/product/GetProductList -> the company's
		// products.
		s.route("GET", "api/product/GetProductList", r -> {
			JSONObject me = r.me();
			JSONArray out = new JSONArray();
			for (JSONObject p : store.where("products", "CompanyID", me.get("CompanyID"))) {
				JSONObject o = new JSONObject(true);
				o.put("ID", p.getIntValue("ID"));
				o.put("Name", p.getString("Name"));
				o.put("UnitPrice", p.getLongValue("UnitPrice"));
				o.put("Inventory", p.getIntValue("Inventory"));
				o.put("IsLimit", Store.flag(p, "IsLimit"));
				o.put("SoldAmount", p.getLongValue("SoldAmount"));
				o.put("CompanyID", p.getIntValue("CompanyID"));
				out.add(o);
			}
			return Reply.ok(out);
		});
	}

	// ---- skills and the timeline ----

	private static JSONObject skill(Store store, JSONObject me, String code) {
		JSONObject k = store.first("processSkills",
				x -> Store.sameCompany(x, me) && Store.same(x.get("Code"), code));
		if (k == null) {
			throw new Failure("技巧不存在");
		}
		return k;
	}

	/** The skill's link in the stage, else its link in the first stage that has it, else null. */
	private static JSONObject link(Store store, JSONObject me, String stage, String code) {
		JSONObject same = null;
		for (JSONObject p : CrmCustomerModule.processes(store, me)) {
			for (JSONObject l : store.where("processSkillLinks", "ProcessCode", p.get("Code"))) {
				if (Store.same(l.get("ProcessSkillCode"), code)) {
					if (Store.same(p.get("Code"), stage)) {
						return l;
					}
					same = same == null ? l : same;
				}
			}
		}
		return same;
	}

	private static List<JSONObject> workflows(Store store, Object linkId) {
		List<JSONObject> list = store.where("crmSkillWorkflows", "LinkID", linkId);
		list.sort(Comparator.comparing((JSONObject w) -> w.getIntValue("Sort")));
		return list;
	}

	private static JSONObject item(int code, String name) {
		JSONObject o = new JSONObject(true);
		o.put("Code", code);
		o.put("Name", name);
		o.put("Checked", false);
		return o;
	}

	/** DynamicSkillDetailsActivity picks its layout by these titles. */
	private static String title(JSONObject a) {
		switch (a.getString("ProcessSkillCode")) {
		case "201":
			return "电话拨打技巧详情";
		case "202":
			return "短信发送技巧详情";
		case "207":
			return "邮件技巧详情";
		case "203":
			return "微信分享技巧详情";
		default:
			return a.getString("ProcessSkillName") + "技巧详情";
		}
	}

	private static JSONObject skillDetail(Store store, JSONObject me, Request r, JSONObject a) {
		JSONArray flows = new JSONArray();
		List<Object> checked = a.getJSONArray("CheckedWorkflows") == null ? new JSONArray() : a.getJSONArray("CheckedWorkflows");
		for (JSONObject w : workflows(store, a.get("LinkID"))) {
			JSONObject o = new JSONObject(true);
			o.put("Code", w.getIntValue("ID"));
			o.put("WorkflowName", w.getString("Name"));
			o.put("Checked", checked.stream().anyMatch(x -> Store.same(x, w.get("ID"))));
			flows.add(o);
		}
		JSONArray standards = new JSONArray();
		for (JSONObject st : store.where("crmSkillStandards", "LinkID", a.get("LinkID"))) {
			standards.add(st.getString("Name"));
		}
		JSONArray coords = new JSONArray();
		for (JSONObject k : store.where("crmCoordinations", "ActivityID", a.get("ID"))) {
			JSONObject o = new JSONObject(true);
			o.put("Information", k.getString("Word"));
			// The screen drops the last character: each name ends with a comma.
			o.put("UserNames", k.getString("UserNames").replace(";", ",") + ",");
			o.put("CoordinationVoices", k.getJSONObject("Voice"));
			coords.add(o);
		}
		JSONObject sign = a.getJSONObject("MapSign");
		List<JSONObject> files = AttachmentModule.views(store, a.getString("AttachmentGuids"), me, r);
		JSONObject st = new JSONObject(true);
		st.put("HasAttachment", !files.isEmpty());
		st.put("HasSkillWorkflow", !flows.isEmpty());
		st.put("HasMapSign", sign != null);
		st.put("HasSkillStandard", !standards.isEmpty());
		st.put("HasCoordination", !coords.isEmpty());
		st.put("HasSkillOperateBasic", true);
		JSONObject msg = a.getJSONObject("DefaulMessage") == null ? new JSONObject() : a.getJSONObject("DefaulMessage");
		JSONObject basic = new JSONObject(true);
		basic.put("Title", "203".equals(a.getString("ProcessSkillCode")) ? Store.text(msg.getString("CustomerName"))
				: Store.text(msg.getString("CustomerName")) + "(" + Store.text(msg.getString("Phone")) + ")");
		basic.put("MessageTitle", Store.text(msg.getString("MessageTitle")));
		basic.put("Message", Store.text(msg.getString("Message")));
		basic.put("SalesNotes", Store.text(a.getString("SalesNotes")));
		basic.put("WorkDuration", duration(a.getIntValue("WorkDuration")));
		basic.put("Voices", a.getJSONArray("voices"));
		JSONObject d = new JSONObject(true);
		d.put("DynamicDetailStatu", st);
		d.put("SkillWorkflows", flows);
		d.put("SkillStandards", standards);
		d.put("CoordinationInformations", coords);
		if (sign != null) {
			JSONObject m = new JSONObject(true);
			m.put("name", sign.getString("Name"));
			m.put("address", sign.getString("Address"));
			m.put("latitude", sign.getDoubleValue("Latitude"));
			m.put("longitude", sign.getDoubleValue("Longitude"));
			d.put("MapSignDetail", m);
			String at = sign.getDoubleValue("Longitude") + "," + sign.getDoubleValue("Latitude");
			d.put("ProcessMapSign", "http://api.map.baidu.com/staticimage?center=" + at + "&width=400&height=250&zoom=15&markers=" + at);
		}
		d.put("SkillOperateBasicInformation", basic);
		d.put("AttachmentInformations", files);
		d.put("AttachmentGuids", AttachmentModule.guids(a.getString("AttachmentGuids")));
		return d;
	}

	/** Seconds as shown: whole half hours in hours (the duration picker's values), else minutes and seconds. */
	static String duration(int seconds) {
		if (seconds > 0 && seconds % 1800 == 0) {
			return new BigDecimal(seconds).divide(new BigDecimal(3600)).stripTrailingZeros().toPlainString() + "小时";
		}
		return (seconds / 60 > 0 ? seconds / 60 + "分" : "") + seconds % 60 + "秒";
	}

	/** A transfer (3) or stage move (4) entry on the customer's timeline. */
	private static void timeline(Store store, JSONObject me, JSONObject c, int type, String name, String words,
			JSONObject v, JSONObject request) {
		JSONObject a = new JSONObject(true);
		a.put("CustomerID", c.get("ID"));
		a.put("ProcessCode", c.getString("FollowProcessCode"));
		a.put("ActivityType", type);
		a.put("UserID", me.get("ID"));
		a.put("ProcessSkillCode", "");
		a.put("ProcessSkillName", name);
		a.put("DeviceName", "Android");
		a.put("Words", words);
		JSONArray voices = new JSONArray();
		if (hasVoice(v)) {
			voices.add(v);
		}
		a.put("voices", voices);
		a.put("HasWord", 1);
		a.put("HasPicture", 0);
		a.put("HasVoice", voices.isEmpty() ? 0 : 1);
		a.put("HasMap", 0);
		a.put("CreateTime", request.getString("CreateTime"));
		a.put("DataID", request.get("ID"));
		store.insert("crmActivities", a);
	}

	// ---- transfers, stage moves and discards ----

	private static JSONObject pending(Store store, String table, JSONObject c) {
		return store.first(table, x -> Store.same(x.get("CustomerID"), c.get("ID")) && x.getIntValue("State") == PENDING);
	}

	/** Agrees to or rejects a waiting request as its approver; its list row follows. */
	static boolean decide(Store store, JSONObject me, JSONObject x, String type, boolean yes) {
		if (x.getIntValue("State") != PENDING) {
			throw new Failure("该申请已审批");
		}
		if (!Store.same(x.get("ApproverID"), me.get("ID"))) {
			throw new Failure("无权审批该申请");
		}
		x.put("State", yes ? AGREED : REJECTED);
		x.put("DecideTime", Store.now());
		JSONObject a = store.first("commonApprovals",
				o -> type.equals(o.getString("BusinessType")) && Store.same(o.get("DataID"), x.get("ID")));
		if (a != null) {
			a.put("StateString", yes ? ApprovalModule.AGREED : ApprovalModule.REJECTED);
		}
		return yes;
	}

	private static String state(JSONObject x) {
		switch (x.getIntValue("State")) {
		case AGREED:
			return ApprovalModule.AGREED;
		case REJECTED:
			return ApprovalModule.REJECTED;
		default:
			return ApprovalModule.PENDING;
		}
	}

	private static JSONObject transferView(Store store, JSONObject me, Request r, JSONObject t, boolean approving) {
		if (t == null) {
			return null;
		}
		JSONObject c = store.find("customers", t.get("CustomerID"));
		boolean act = approving && t.getIntValue("State") == PENDING && Store.same(t.get("ApproverID"), me.get("ID"));
		JSONObject o = new JSONObject(true);
		o.put("ID", t.getIntValue("ID"));
		o.put("CustomerID", c.getIntValue("ID"));
		o.put("CustomerName", c.getString("Name"));
		o.put("FromUserName", AccountModule.userName(store, t.get("FromUserID")));
		o.put("ToUserName", AccountModule.userName(store, t.get("ToUserID")));
		o.put("TransferDescription", t.getString("TransferDescription"));
		o.put("Voice", t.getJSONObject("Voice"));
		o.put("AttachmentGuids", AttachmentModule.guids(t.getString("AttachmentGuids")));
		o.put("AttachmentInformations", AttachmentModule.views(store, t.getString("AttachmentGuids"), me, r));
		o.put("IsShowApprovalButton", act);
		o.put("IsShowRejectButton", act);
		o.put("ApprovalUserName", AccountModule.userName(store, t.get("ApproverID")));
		o.put("StateString", state(t));
		return o;
	}

	private static JSONObject pushView(Store store, JSONObject me, Request r, JSONObject p, boolean approving) {
		if (p == null) {
			return null;
		}
		JSONObject c = store.find("customers", p.get("CustomerID"));
		boolean act = approving && p.getIntValue("State") == PENDING && Store.same(p.get("ApproverID"), me.get("ID"));
		JSONArray standards = new JSONArray();
		for (JSONObject st : store.where("crmProcessStandards", x -> Store.sameCompany(x, c)
				&& Store.same(x.get("ProcessCode"), p.get("CurrentProcessCode")))) {
			JSONObject o = new JSONObject(true);
			o.put("Code", st.getString("Code"));
			o.put("Standard", st.getString("Standard"));
			o.put("ProcessLinkCode", st.getString("ProcessCode"));
			o.put("IsChecked", p.getJSONArray("SelectStandard").stream().anyMatch(x -> Store.same(x, st.get("Code"))));
			standards.add(o);
		}
		String guids = String.join(";", p.getJSONArray("AttachmentGuids").toJavaList(String.class));
		JSONObject o = new JSONObject(true);
		o.put("ID", p.getIntValue("ID"));
		o.put("CustomerID", c.getIntValue("ID"));
		o.put("CustomerName", c.getString("Name"));
		o.put("CompanyID", c.getIntValue("CompanyID"));
		o.put("CurrentProcessCode", p.getString("CurrentProcessCode"));
		o.put("CurrentProcessCodeName", processName(store, c, p.getString("CurrentProcessCode")));
		o.put("NextProcessCode", p.getString("NextProcessCode"));
		o.put("NextProcessCodeName", processName(store, c, p.getString("NextProcessCode")));
		o.put("UserID", p.getIntValue("UserID"));
		o.put("UserName", AccountModule.userName(store, p.get("UserID")));
		o.put("Description", p.getString("Description"));
		o.put("Voice", p.getJSONObject("Voice"));
		o.put("ProcessSkillStandards", standards);
		o.put("AttachmentGuids", p.getJSONArray("AttachmentGuids"));
		o.put("AttachmentInformations", AttachmentModule.views(store, guids, me, r));
		o.put("IsShowApprovalButton", act);
		o.put("IsShowRejectButton", act);
		o.put("ApprovalUserName", AccountModule.userName(store, p.get("ApproverID")));
		o.put("StateString", state(p));
		return o;
	}

	/** The standards of the customer's stage, in their order. */
	private static List<JSONObject> standards(Store store, JSONObject c) {
		List<JSONObject> list = store.where("crmProcessStandards", x -> Store.sameCompany(x, c)
				&& Store.same(x.get("ProcessCode"), c.get("FollowProcessCode")));
		list.sort(Comparator.comparing((JSONObject x) -> x.getIntValue("Sort")));
		return list;
	}

	/** The stage after the customer's, or null at the last one. */
	private static JSONObject next(Store store, JSONObject me, JSONObject c) {
		List<JSONObject> stages = CrmCustomerModule.processes(store, me);
		for (int i = 0; i < stages.size() - 1; i++) {
			if (Store.same(stages.get(i).get("Code"), c.get("FollowProcessCode"))) {
				return stages.get(i + 1);
			}
		}
		return null;
	}

	private static String processName(Store store, JSONObject c, String code) {
		JSONObject p = store.first("processes", x -> Store.sameCompany(x, c)
				&& Store.same(x.get("Code"), code));
		return p == null ? "" : p.getString("Name");
	}

	/** A give-up or discard row from a RecycleBinCustomer body: a reason or a voice is needed. */
	private static JSONObject reason(JSONObject b, JSONObject me, JSONObject c, String missing) {
		JSONObject v = voice(b.getJSONObject("Voice"));
		String why = Store.text(b.getString("Reason"));
		if (why.trim().isEmpty() && !hasVoice(v)) {
			throw new Failure(missing);
		}
		JSONObject row = new JSONObject(true);
		row.put("CustomerID", c.get("ID"));
		row.put("UserID", me.get("ID"));
		row.put("Reason", why);
		row.put("Voice", v);
		row.put("AttachmentGuids", Store.text(b.getString("AttachmentGuids")));
		row.put("CreateTime", Store.now());
		return row;
	}

	// ---- people, sharing, products ----

	/** A customer the user follows, or a failure with the given text. */
	private static JSONObject owned(Store store, JSONObject me, Object id, String refusal) {
		JSONObject c = CrmCustomerModule.customer(store, me, id);
		if (!CrmCustomerModule.mine(c, me)) {
			throw new Failure(refusal);
		}
		return c;
	}

	/** The company's people named in "1;2" (every one when ids is null), the user too when self. */
	private static List<JSONObject> colleagues(Store store, JSONObject me, String ids, boolean self) {
		Set<String> wanted = new HashSet<String>();
		if (ids != null) {
			for (String id : ids.split("[;,]")) {
				wanted.add(id.trim());
			}
		}
		return store.where("users", u -> Store.sameCompany(u, me)
				&& (self || !Store.same(u.get("ID"), me.get("ID"))) && (ids == null || wanted.contains(String.valueOf(u.get("ID")))));
	}

	private static JSONArray people(Store store, JSONObject me, String name, boolean self) {
		JSONArray out = new JSONArray();
		for (JSONObject u : colleagues(store, me, null, self)) {
			if (u.getString("UserName").contains(name)) {
				JSONObject o = new JSONObject(true);
				o.put("UserID", u.getIntValue("ID"));
				o.put("UserName", u.getString("UserName"));
				o.put("FilePath", Store.text(u.getString("Files")));
				out.add(o);
			}
		}
		return out;
	}

	private static JSONObject share(Store store, JSONObject c, JSONObject u) {
		return store.first("crmShares", x -> Store.same(x.get("CustomerID"), c.get("ID")) && Store.same(x.get("UserID"), u.get("ID")));
	}

	/** An intention product of a customer the user follows, or a failure. */
	private static JSONObject intent(Store store, JSONObject me, String id) {
		JSONObject x = id == null ? null : store.find("crmIntentProducts", id);
		if (x == null) {
			throw new Failure("意向产品不存在");
		}
		owned(store, me, x.get("CustomerID"), "只有客户的跟进人可以修改意向产品");
		return x;
	}

	// ---- plain helpers ----

	/** A PNG of the given size: streets on a light ground and a red marker in the middle. */
	static byte[] mapPicture(int width, int height) throws IOException {
		// Only width and height reach this picture; the query's center, zoom and markers are never
		// read, so every place gets the same map with the marker in the middle, whereas the map
		// service draws the map around center and puts each marker at its own spot.
		BufferedImage img = new BufferedImage(Math.max(1, Math.min(width, 1024)),
				Math.max(1, Math.min(height, 1024)), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xF2EFE9));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.WHITE);
		for (int x = 20; x < img.getWidth(); x += 60) {
			g.fillRect(x, 0, 8, img.getHeight());
		}
		for (int y = 30; y < img.getHeight(); y += 50) {
			g.fillRect(0, y, img.getWidth(), 8);
		}
		g.setColor(new Color(0xE53935));
		g.fillOval(img.getWidth() / 2 - 8, img.getHeight() / 2 - 8, 16, 16);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** {VoiceGuid, Duration} of a posted voice ("" and 0 when none). */
	static JSONObject voice(JSONObject v) {
		JSONObject o = new JSONObject(true);
		o.put("VoiceGuid", v == null ? "" : Store.text(v.getString("VoiceGuid")));
		o.put("Duration", v == null ? 0 : v.getIntValue("Duration"));
		return o;
	}

	static boolean hasVoice(JSONObject v) {
		return !v.getString("VoiceGuid").isEmpty() && v.getIntValue("Duration") > 0;
	}
}
