/*
 * Working replacement of the app's server, written for this project: the EVE office applications
 * (leave, overtime, reimbursement, business trip, going out, general request), their approval,
 * passing on and revocation, and the approval lists that also show the CRM approvals.
 */
package com.fenvoza.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tables:
 * <ul>
 * <li>"commonApprovals" (shared): one row an item of the approval lists: ID, BusinessType
 * (出差/报销/外出/通用审批/加班/请假, or a CRM name inserted by the CRM modules), TitleName, UserID
 * (maker), UserName, ApproverID (current approver), StateString (审批中/已同意/已驳回/已撤销),
 * SubmitDateTimeString, ApplicationTimeString, DataID (what the detail screen is opened with; the
 * row's own ID for the EVE types).</li>
 * <li>"approvalRecords": the steps of an EVE approval: CommonApprovalID, UserID (approver),
 * ApprovalUserName, ApprovalStateString (审批中, then 同意/驳回, or 已撤消 with the maker as user),
 * ApprovalDateString.</li>
 * <li>"workdayApprovals": leave (DataType 1) and overtime (2) in the WorkdayApproval fields, plus
 * CommonApprovalID; ApplicationState 2 applying, 3 agreed, 4 rejected, 5 revoked; LeaveTypeEnum is
 * the position in the app's leave type picker plus one (LEAVE_TYPES).</li>
 * <li>"reimbursements" (ReimbursementDetailedsModel fields, Files = comma-joined attachment guids),
 * "businessTravels" (BusinessTravelModel fields), "goingOuts" (StartDateString, EndDateString,
 * OutTime, Remarks), "generalApprovals" (ApplicationContent, Remarks): each row with
 * CommonApprovalID.</li>
 * </ul>
 * An application goes to the maker's superior (users.SuperiorID); an approver agrees, rejects or
 * agrees and passes it to a next approver. To-do messages: 3 to the approver it waits for, 1 to the
 * maker when agreed, 2 when rejected. Badge position 3 counts the rows waiting for the user (every
 * type, the CRM ones too).
 */
public class ApprovalModule implements Module {

	static final String PENDING = "审批中";
	static final String AGREED = "已同意";
	static final String REJECTED = "已驳回";
	static final String REVOKED = "已撤销";

	/** The EVE business types, as the app's list and detail screens name them. */
	static final List<String> EVE_TYPES = Arrays.asList("出差", "报销", "外出", "通用审批", "加班", "请假");

	/** SingleChoiceActivity's leave type picker, in its order: LeaveTypeEnum = index + 1. */
	static final String[] LEAVE_TYPES = { "病假", "事假", "婚假", "丧假", "产假", "年休假", "其他" };

	/** Working hours of a working day (Monday to Friday). */
	static final double DAY_HOURS = 8;

	@Override
	public void register(EveServer s) {
		Store store = s.store();

		s.badge(Backlog.APPROVALS, (st, user) -> st.where("commonApprovals", a -> waitsFor(a, user)).size());

		// G api/WorkdayApproval/GetWorkDayTime starttimeString, endTimeString -> WorkDayTime.
		s.route("GET", "api/WorkdayApproval/GetWorkDayTime", r -> {
			r.me();
			return Reply.ok(workDayTime(date(r.param("starttimeString")), date(r.param("endTimeString"))));
		});

		// P api/WorkdayApproval (ID "": file; ID of the record: decide).
		s.route("POST", "api/WorkdayApproval", r -> {
			JSONObject me = r.me();
			String id = r.param("ID", "");
			if (id.isEmpty()) {
				return Reply.ok(fileWorkday(store, me, r).get("ID"));
			}
			JSONObject w = store.find("workdayApprovals", id);
			if (w == null) {
				throw new Failure("审批不存在");
			}
			int state = r.intParam("ApplicationState", 0);
			if (state != 2 && state != 3 && state != 4) {
				throw new Failure("审批状态不正确");
			}
			String next = state == 2 ? r.param("LinkResponsibleID", "") : "";
			if (state == 2 && next.isEmpty()) {
				throw new Failure("请选择下级审批人");
			}
			decide(store, me, store.find("commonApprovals", w.get("CommonApprovalID")), state != 4, next);
			return Reply.ok(null);
		});

		// P api/CommonApproval/SaveMobilePhoneReimbursement [j][ReimbursementAmount|
		// ReimbursementType|Detailed|Files].
		s.route("POST", "api/CommonApproval/SaveMobilePhoneReimbursement", r -> {
			JSONObject me = r.me();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int j = 0; r.has(key(j, "ReimbursementAmount")) || r.has(key(j, "ReimbursementType"))
					|| r.has(key(j, "Detailed")); j++) {
				String n = "报销明细（" + (j + 1) + "）";
				JSONObject row = new JSONObject(true);
				row.put("ReimbursementAmount",
						number(required(r, key(j, "ReimbursementAmount"), "请输入" + n + "的报销金额"), n + "的报销金额不正确"));
				row.put("ReimbursementType", required(r, key(j, "ReimbursementType"), "请输入" + n + "的报销类别"));
				row.put("Detailed", required(r, key(j, "Detailed"), "请输入" + n + "的费用明细"));
				List<String> guids = new ArrayList<String>();
				for (String g : r.param(key(j, "Files"), "").split(",")) {
					if (store.first("attachments", "Guid", g.trim()) != null) {
						guids.add(g.trim());
					}
				}
				row.put("Files", String.join(",", guids));
				rows.add(row);
			}
			if (rows.isEmpty()) {
				throw new Failure("请输入报销明细");
			}
			JSONObject a = open(store, me, "报销");
			for (JSONObject row : rows) {
				row.put("CommonApprovalID", a.get("ID"));
				store.insert("reimbursements", row);
			}
			return Reply.ok(a.get("ID"));
		});

		// P api/GeneralApproval/PostSaveBusinessTravel [j][WorkingPlace|StartDate|EndDate|
		// TravelDays|TravelReasons].
		s.route("POST", "api/GeneralApproval/PostSaveBusinessTravel", r -> {
			JSONObject me = r.me();
			List<JSONObject> legs = new ArrayList<JSONObject>();
			for (int j = 0; r.has(key(j, "WorkingPlace")) || r.has(key(j, "StartDate")) || r.has(key(j, "EndDate")); j++) {
				String n = "行程明细（" + (j + 1) + "）";
				JSONObject leg = new JSONObject(true);
				leg.put("WorkingPlace", required(r, key(j, "WorkingPlace"), "请输入" + n + "的出差地点"));
				String start = required(r, key(j, "StartDate"), "请选择" + n + "的开始时间");
				String end = required(r, key(j, "EndDate"), "请选择" + n + "的结束时间");
				if (date(end).isBefore(date(start))) {
					throw new Failure(n + "的结束时间不能小于开始时间");
				}
				leg.put("StartDate", start);
				leg.put("EndDate", end);
				leg.put("StartDateString", start);
				leg.put("EndDateString", end);
				leg.put("TravelDays", required(r, key(j, "TravelDays"), "请输入出差天数"));
				leg.put("TravelReasons", required(r, key(j, "TravelReasons"), "请输入出差事宜"));
				legs.add(leg);
			}
			if (legs.isEmpty()) {
				throw new Failure("请输入行程明细");
			}
			JSONObject a = open(store, me, "出差");
			for (JSONObject leg : legs) {
				leg.put("CommonApprovalID", a.get("ID"));
				store.insert("businessTravels", leg);
			}
			return Reply.ok(a.get("ID"));
		});

		// P api/GeneralApproval/PostSaveGoingOut StartDate, EndDate, OutTime, Remarks.
		s.route("POST", "api/GeneralApproval/PostSaveGoingOut", r -> {
			JSONObject me = r.me();
			String start = required(r, "StartDate", "请选择开始时间");
			String end = required(r, "EndDate", "请选择结束时间");
			String hours = number(required(r, "OutTime", "请输入外出时间"), "外出时间不正确");
			String remarks = required(r, "Remarks", "请输入外出事由");
			if (date(end).isBefore(date(start))) {
				throw new Failure("结束时间不能小于开始时间");
			}
			JSONObject a = open(store, me, "外出");
			JSONObject g = new JSONObject(true);
			g.put("CommonApprovalID", a.get("ID"));
			g.put("StartDateString", start);
			g.put("EndDateString", end);
			g.put("OutTime", hours);
			g.put("Remarks", remarks);
			store.insert("goingOuts", g);
			return Reply.ok(a.get("ID"));
		});

		// P api/GeneralApproval/PostSaveGeneralApproval ApplicationContent, Remarks.
		s.route("POST", "api/GeneralApproval/PostSaveGeneralApproval", r -> {
			JSONObject me = r.me();
			String content = required(r, "ApplicationContent", "请输入申请内容");
			String remarks = required(r, "Remarks", "请输入审批详情");
			JSONObject a = open(store, me, "通用审批");
			JSONObject g = new JSONObject(true);
			g.put("CommonApprovalID", a.get("ID"));
			g.put("ApplicationContent", content);
			g.put("Remarks", remarks);
			store.insert("generalApprovals", g);
			return Reply.ok(a.get("ID"));
		});

		// G api/CommonApproval/GetGeneralApprovals BusinessType (0 waiting for me, 1
		// decided by me, 2 made by me), page, rows -> {"rows":[EveApprovalModel]}, newest first.
		s.route("GET", "api/CommonApproval/GetGeneralApprovals", r -> {
			JSONObject me = r.me();
			String which = r.param("BusinessType", "");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject a : store.where("commonApprovals", a -> {
				switch (which) {
				case "0":
					return waitsFor(a, me);
				case "1":
					return decidedBy(store, a, me);
				case "2":
					return Store.same(a.get("UserID"), me.get("ID"));
				default:
					return false;
				}
			})) {
				list.add(0, item(a));
			}
			return Reply.page(list, r);
		});

		// G api/GeneralApproval/GetReimbursementDetaileds CommonApprovalID, DataType,
		// BusinessType -> EveApprovalDetailModel (every EVE type).
		s.route("GET", "api/GeneralApproval/GetReimbursementDetaileds", r -> {
			JSONObject me = r.me();
			JSONObject a = eve(store, r.param("CommonApprovalID"));
			if (r.has("BusinessType") && !a.getString("BusinessType").equals(r.param("BusinessType"))) {
				throw new Failure("审批不存在");
			}
			if (!Store.same(a.get("UserID"), me.get("ID")) && records(store, a).stream()
					.noneMatch(rec -> Store.same(rec.get("UserID"), me.get("ID")))) {
				throw new Failure("无权查看该审批");
			}
			return Reply.ok(detail(store, r, a));
		});

		// G api/WorkdayApproval/GetWorkRevoke WorkDayID (leave and overtime).
		s.route("GET", "api/WorkdayApproval/GetWorkRevoke", r -> {
			JSONObject me = r.me();
			JSONObject w = store.find("workdayApprovals", r.param("WorkDayID"));
			if (w == null) {
				throw new Failure("审批不存在");
			}
			revoke(store, me, store.find("commonApprovals", w.get("CommonApprovalID")));
			return Reply.ok(null);
		});

		// G api/GeneralApproval/GetDataRevoke CommonApprovalID (the other types).
		s.route("GET", "api/GeneralApproval/GetDataRevoke", r -> {
			JSONObject me = r.me();
			revoke(store, me, eve(store, r.param("CommonApprovalID")));
			return Reply.ok(null);
		});

		// G api/GeneralApproval/GetApprovalRecord CommonApprovalID, SubordinateApprovalUserID
		// (0 or the next approver), StateString (同意/驳回).
		s.route("GET", "api/GeneralApproval/GetApprovalRecord", r -> {
			JSONObject me = r.me();
			String state = r.param("StateString", "");
			if (!"同意".equals(state) && !"驳回".equals(state)) {
				throw new Failure("审批状态不正确");
			}
			decide(store, me, eve(store, r.param("CommonApprovalID")), "同意".equals(state),
					r.param("SubordinateApprovalUserID", "0"));
			return Reply.ok(null);
		});
	}

	/** Files a leave (DataType 1) or overtime (2) application from the leave and overtime form. */
	private static JSONObject fileWorkday(Store store, JSONObject me, Request r) {
		int dataType = r.intParam("DataType", 0);
		if (dataType != 1 && dataType != 2) {
			throw new Failure("申请类型不正确");
		}
		int leaveType = 0;
		String start;
		String end;
		if (dataType == 1) {
			leaveType = r.intParam("LeaveTypeEnum", 0);
			if (leaveType < 1 || leaveType > LEAVE_TYPES.length) {
				throw new Failure("请先选择请假类型");
			}
			start = required(r, "StartTime", "请先选择开始时间");
			end = required(r, "EndTime", "请先选择结束时间");
			if (date(end).isBefore(date(start))) {
				throw new Failure("结束时间不能小于开始时间");
			}
		} else {
			end = required(r, "EndTime", "请先选择加班时间");
			start = r.param("StartTime", end);
		}
		String hours = number(required(r, "HoursCount", "请输入总小时数"), "请输入正确的总小时数");
		if (hours.startsWith("-")) {
			throw new Failure("请输入正确的总小时数");
		}
		String type = dataType == 1 ? "请假" : "加班";
		JSONObject a = open(store, me, type);
		JSONObject w = new JSONObject(true);
		w.put("CommonApprovalID", a.get("ID"));
		w.put("UserID", String.valueOf(me.get("ID")));
		w.put("UserName", me.getString("UserName"));
		w.put("ApprovalID", String.valueOf(a.get("ApproverID")));
		w.put("Reason", r.param("Reason", ""));
		w.put("StartTime", start);
		w.put("StartHours", r.param("StartHours", ""));
		w.put("EndTime", end);
		w.put("EndHours", r.param("EndHours", ""));
		w.put("HoursCount", hours);
		w.put("LeaveType", String.valueOf(leaveType));
		w.put("LeaveTypeEnum", leaveType);
		w.put("LeaveTypeString", leaveType == 0 ? "" : LEAVE_TYPES[leaveType - 1]);
		w.put("ApplicationState", 2);
		w.put("ApplicationStateString", PENDING);
		w.put("StratTimeString", start);
		w.put("EndTimeString", end);
		w.put("DataType", dataType);
		w.put("DataTypeString", type);
		return store.insert("workdayApprovals", w);
	}

	/**
	 * Working hours between two dates, both included: DAY_HOURS a working day. StratHours are the
	 * hours of the first day and EndHours those of the last day when it is another day (the app
	 * lets the user change these two for part days and adjusts the total).
	 */
	static JSONObject workDayTime(LocalDate from, LocalDate to) {
		if (to.isBefore(from)) {
			throw new Failure("结束时间不能小于开始时间");
		}
		double total = 0;
		for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
			total += working(d) ? DAY_HOURS : 0;
		}
		JSONObject t = new JSONObject(true);
		t.put("HoursCount", total);
		t.put("StratHours", working(from) ? DAY_HOURS : 0);
		t.put("EndHours", !to.equals(from) && working(to) ? DAY_HOURS : 0);
		return t;
	}

	private static boolean working(LocalDate d) {
		return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
	}

	/**
	 * A new application of the user: its list row, waiting for the maker's superior, with the first
	 * step and a to-do message for that approver.
	 */
	static JSONObject open(Store store, JSONObject me, String type) {
		JSONObject superior = store.find("users", me.get("SuperiorID"));
		if (superior == null) {
			throw new Failure("没有上级审批人，不能提交申请");
		}
		String now = Store.now("yyyy-MM-dd HH:mm");
		JSONObject a = new JSONObject(true);
		a.put("BusinessType", type);
		a.put("TitleName", me.getString("UserName") + "的" + type);
		a.put("UserID", me.get("ID"));
		a.put("UserName", me.getString("UserName"));
		a.put("ApproverID", superior.get("ID"));
		a.put("StateString", PENDING);
		a.put("SubmitDateTimeString", now);
		a.put("ApplicationTimeString", now);
		store.insert("commonApprovals", a);
		a.put("DataID", a.get("ID"));
		step(store, a, superior);
		Backlog.message(store, superior.get("ID"), 3, a.get("ID"),
				me.getString("UserName") + "提交了" + type + "申请，请审批", me);
		return a;
	}

	/** A step waiting for an approver. */
	private static void step(Store store, JSONObject a, JSONObject approver) {
		JSONObject rec = new JSONObject(true);
		rec.put("CommonApprovalID", a.get("ID"));
		rec.put("UserID", String.valueOf(approver.get("ID")));
		rec.put("ApprovalUserName", approver.getString("UserName"));
		rec.put("ApprovalStateString", "审批中");
		rec.put("ApprovalDateString", "");
		store.insert("approvalRecords", rec);
	}

	/**
	 * The current approver agrees or rejects; agreeing with a next approver passes the application
	 * on, otherwise the decision is final and the maker is told.
	 */
	static void decide(Store store, JSONObject me, JSONObject a, boolean agree, String next) {
		if (!PENDING.equals(a.getString("StateString"))) {
			throw new Failure("该申请已处理");
		}
		if (!Store.same(a.get("ApproverID"), me.get("ID"))) {
			throw new Failure("您不是该申请的当前审批人");
		}
		JSONObject nextUser = null;
		if (next != null && !next.isEmpty() && !"0".equals(next)) {
			if (!agree) {
				throw new Failure("选择有下环节审批人时，不能驳回！");
			}
			nextUser = store.find("users", next);
			if (nextUser == null || !Store.sameCompany(nextUser, me)) {
				throw new Failure("审批人不存在");
			}
			final Object nextId = nextUser.get("ID");
			if (Store.same(nextId, a.get("UserID"))
					|| records(store, a).stream().anyMatch(rec -> Store.same(rec.get("UserID"), nextId))) {
				throw new Failure("该审批人已在列表中");
			}
		}
		JSONObject rec = pendingStep(store, a);
		rec.put("ApprovalStateString", agree ? "同意" : "驳回");
		rec.put("ApprovalDateString", Store.now("yyyy-MM-dd HH:mm"));
		done(store, a, me.get("ID"));
		String type = a.getString("BusinessType");
		if (nextUser != null) {
			a.put("ApproverID", nextUser.get("ID"));
			step(store, a, nextUser);
			Backlog.message(store, nextUser.get("ID"), 3, a.get("ID"),
					me.getString("UserName") + "转来" + a.getString("UserName") + "的" + type + "申请，请审批", me);
		} else {
			a.put("StateString", agree ? AGREED : REJECTED);
			Backlog.message(store, a.get("UserID"), agree ? 1 : 2, a.get("ID"),
					"您的" + type + "申请已被" + me.getString("UserName") + (agree ? "同意" : "驳回"), me);
		}
		sync(store, a);
	}

	/** The maker takes back an application nobody has decided on yet. */
	static void revoke(Store store, JSONObject me, JSONObject a) {
		if (!Store.same(a.get("UserID"), me.get("ID"))) {
			throw new Failure("只能撤销自己的申请");
		}
		if (!PENDING.equals(a.getString("StateString"))) {
			throw new Failure("该申请已处理，不能撤销");
		}
		if (records(store, a).size() > 1) {
			throw new Failure("该申请已有审批人审批，不能撤销");
		}
		JSONObject rec = pendingStep(store, a);
		done(store, a, rec.get("UserID"));
		rec.put("UserID", String.valueOf(me.get("ID")));
		rec.put("ApprovalUserName", me.getString("UserName"));
		rec.put("ApprovalStateString", "已撤消");
		rec.put("ApprovalDateString", Store.now("yyyy-MM-dd HH:mm"));
		a.put("StateString", REVOKED);
		sync(store, a);
	}

	/** Keeps a leave or overtime record in step with its list row. */
	private static void sync(Store store, JSONObject a) {
		JSONObject w = store.first("workdayApprovals", "CommonApprovalID", a.get("ID"));
		if (w != null) {
			String state = a.getString("StateString");
			w.put("ApprovalID", String.valueOf(a.get("ApproverID")));
			w.put("ApplicationState", AGREED.equals(state) ? 3 : REJECTED.equals(state) ? 4 : REVOKED.equals(state) ? 5 : 2);
			w.put("ApplicationStateString", state);
		}
	}

	/** Marks read the to-do messages that asked this user to approve the application. */
	private static void done(Store store, JSONObject a, Object userId) {
		for (JSONObject m : store.where("messages", m -> m.getIntValue("MessageType") == 3
				&& Store.same(m.get("DataID"), a.get("ID")) && Store.same(m.get("UserID"), userId))) {
			m.put("MessageState", 1);
		}
	}

	private static JSONObject pendingStep(Store store, JSONObject a) {
		for (JSONObject rec : records(store, a)) {
			if ("审批中".equals(rec.getString("ApprovalStateString"))) {
				return rec;
			}
		}
		throw new Failure("该申请已处理");
	}

	/** The steps of an application, first to last. */
	private static List<JSONObject> records(Store store, JSONObject a) {
		return store.where("approvalRecords", "CommonApprovalID", a.get("ID"));
	}

	/** A row waiting for the user's decision. */
	static boolean waitsFor(JSONObject a, JSONObject user) {
		return PENDING.equals(a.getString("StateString")) && Store.same(a.get("ApproverID"), user.get("ID"));
	}

	/**
	 * A row the user has decided on: a step of an EVE application the user agreed or rejected, or a
	 * row decided while the user was its approver (the CRM rows).
	 */
	static boolean decidedBy(Store store, JSONObject a, JSONObject user) {
		String state = a.getString("StateString");
		if (Store.same(a.get("ApproverID"), user.get("ID")) && (AGREED.equals(state) || REJECTED.equals(state))) {
			return true;
		}
		return EVE_TYPES.contains(a.getString("BusinessType"))
				&& records(store, a).stream().anyMatch(rec -> Store.same(rec.get("UserID"), user.get("ID"))
						&& ("同意".equals(rec.getString("ApprovalStateString"))
								|| "驳回".equals(rec.getString("ApprovalStateString"))));
	}

	/** An EVE application's list row by its ID. */
	private static JSONObject eve(Store store, String id) {
		JSONObject a = store.find("commonApprovals", id);
		if (a == null || !EVE_TYPES.contains(a.getString("BusinessType"))) {
			throw new Failure("审批不存在");
		}
		return a;
	}

	/** EveApprovalModel of a row; ID is what the screen the row opens needs. */
	private static JSONObject item(JSONObject a) {
		JSONObject o = new JSONObject(true);
		o.put("ID", String.valueOf(a.get("DataID") != null ? a.get("DataID") : a.get("ID")));
		o.put("BusinessType", a.getString("BusinessType"));
		o.put("TitleName", a.getString("TitleName"));
		o.put("StateString", a.getString("StateString"));
		o.put("SubmitDateTimeString", a.getString("SubmitDateTimeString"));
		o.put("ApplicationTimeString", a.getString("ApplicationTimeString"));
		o.put("UserName", a.getString("UserName"));
		return o;
	}

	/** EveApprovalDetailModel of an EVE application: the common part, its steps and its type's part. */
	private static JSONObject detail(Store store, Request r, JSONObject a) {
		Object id = a.get("ID");
		JSONObject d = new JSONObject(true);
		d.put("ID", String.valueOf(id));
		d.put("BusinessType", a.getString("BusinessType"));
		d.put("StateString", a.getString("StateString"));
		d.put("ApplicationTimeString", a.getString("ApplicationTimeString"));
		d.put("UserID", String.valueOf(a.get("UserID")));
		d.put("UserName", a.getString("UserName"));
		d.put("UserFiileUrl", AttachmentModule.photo(store, store.find("users", a.get("UserID")), r));
		List<JSONObject> steps = new ArrayList<JSONObject>();
		for (JSONObject rec : records(store, a)) {
			JSONObject v = new JSONObject(true);
			v.put("ID", String.valueOf(rec.get("ID")));
			v.put("UserID", rec.getString("UserID"));
			v.put("ApprovalUserName", rec.getString("ApprovalUserName"));
			v.put("ApprovalStateString", rec.getString("ApprovalStateString"));
			v.put("ApprovalDateString", rec.getString("ApprovalDateString"));
			v.put("UserFiileUrl", AttachmentModule.photo(store, store.find("users", rec.get("UserID")), r));
			steps.add(v);
		}
		d.put("ltApprovalRecords", steps);
		d.put("ltBusinessTravels", store.where("businessTravels", "CommonApprovalID", id));
		List<JSONObject> rows = store.where("reimbursements", "CommonApprovalID", id);
		d.put("ltReimbursementDetaileds", rows);
		BigDecimal sum = BigDecimal.ZERO;
		for (JSONObject row : rows) {
			sum = sum.add(new BigDecimal(row.getString("ReimbursementAmount")));
		}
		d.put("ReimbursementAmount", rows.isEmpty() ? "" : Store.plain(sum));
		d.put("ltFilesModel", rows.isEmpty() ? rows : AttachmentModule.views(store, rows.get(0).getString("Files"), r.me(), r));
		d.put("GoingOutModelInfo", store.first("goingOuts", "CommonApprovalID", id));
		d.put("GeneralApprovalModelInfo", store.first("generalApprovals", "CommonApprovalID", id));
		d.put("WorkdayApprovalModelInfo", store.first("workdayApprovals", "CommonApprovalID", id));
		return d;
	}

	/**
	 * Files an item of the approval lists for a request another area keeps (the CRM types): made
	 * by the maker at the time ("yyyy-MM-dd HH:mm:ss"), waiting for the approver.
	 */
	static JSONObject file(Store store, String type, String title, JSONObject maker, Object approver, Object dataId,
			String time) {
		JSONObject a = new JSONObject(true);
		a.put("BusinessType", type);
		a.put("TitleName", title);
		a.put("UserID", maker.get("ID"));
		a.put("UserName", maker.getString("UserName"));
		a.put("ApproverID", approver);
		a.put("StateString", PENDING);
		a.put("SubmitDateTimeString", time.substring(0, 16));
		a.put("ApplicationTimeString", time.substring(0, 10));
		a.put("DataID", dataId);
		return store.insert("commonApprovals", a);
	}

	/** Who approves what the user files: the superior, or the user at the top. */
	static Object approver(JSONObject user) {
		return user.getIntValue("SuperiorID") > 0 ? user.get("SuperiorID") : user.get("ID");
	}

	private static String key(int j, String field) {
		return "[" + j + "][" + field + "]";
	}

	/** A parameter that must not be empty, else the app's own message for it. */
	private static String required(Request r, String name, String message) {
		String v = r.param(name, "").trim();
		if (v.isEmpty()) {
			throw new Failure(message);
		}
		return v;
	}

	/** A number as plain text ("16.0" gives "16"), else a failure with the message. */
	private static String number(String v, String message) {
		try {
			return Store.plain(new BigDecimal(v.replace("小时", "").trim()));
		} catch (NumberFormatException e) {
			throw new Failure(message);
		}
	}

	/** A "yyyy-MM-dd" date (a time after it is ignored). */
	static LocalDate date(String s) {
		try {
			return LocalDate.parse(s.trim().substring(0, 10));
		} catch (Exception e) {
			throw new Failure("日期格式不正确");
		}
	}
}
