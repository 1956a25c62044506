/*
 * Working replacement of the app's server, written for this project: EVE targets (boards, create,
 * edit, progress entries, delivery, change and stop requests, their approvals, monthly weights,
 * linked plans and daily work).
 */
package com.fenvoza.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Tables:
 * <ul>
 * <li>"targets" (shared, read by Scores and by other areas): the TargetDetailsModel / LtTargetModels
 * fields as stored: ID, ParentTargetID (0 = none), UserID (owner), UserName, CreatorID, CompanyID,
 * Name, TargetType (0 quantified, 1 completion standard), TargetVolume (text), Unit,
 * IncreaseDecrease (0 up, 1 down), AssessmentCriteria, TargetContent, MakeCopyUser (ids, comma
 * joined), StartTime, EndTime ("yyyy-MM-dd"), Files (guids, comma joined), State, ApproverID (the
 * owner's superior, the owner at the top, fixed when submitted), SubmitTime; after delivery
 * WorkSummary, Score (own score), DeliveryFiles, DeliveryDate; after its approval ReviewScore,
 * WorkInstruction, CompletionQuantity; CompletionRate (percent, kept for the targets in force or
 * finished, absent otherwise: Scores averages it).</li>
 * <li>"targetRecords": progress entries: ID (TargetRecordedID), UserWealthTargetID (the target),
 * UserID, RecordedTime "yyyy-MM-dd", Amounts (number), Remarks.</li>
 * <li>"targetChanges": change (DataType 0) and stop (DataType 1) requests: MainLineTargetID, UserID,
 * UserName, ChangeTime, DisableReason, Original/Change TargetVolume, AssessmentCriteria,
 * TargetContent, AuditOpinionState (3 change or 6 stop waiting, then 4/5/7/8 as decided),
 * AuditOpinion, AuditOpinionUserID, AuditOpinionUsernName, ApprovalTime.</li>
 * <li>"targetWeights": UserID, TargetID, DataType, Year, Month, WeightValue.</li>
 * </ul>
 * States: 0 发布中 (saved, not submitted), 1 待审批, 2 进行中, 3 变更审核中, 4 进行中 (change
 * agreed), 5 进行中 (change rejected), 6 停用审核中, 7 已停用, 8 进行中 (stop rejected), 9 交付中,
 * 10 按时完成, 11 延期完成, 12 已驳回. A submitted target waits for its approver (2 agree, 12 reject);
 * its owner records progress, delivers it (9; to-do message 32 to the approver) or asks for a change
 * (3) or a stop (6); the approver decides. Messages 17 (31 for a rejection) tell the owner of a
 * decision on a new target or a delivery, and the people of MakeCopyUser of a completion. Badge position 4 counts what waits for the user.
 * Linked plans are the rows of "plans" (PlanModule) whose TargetContentID is the target's ID (its
 * state: StateString, or ResultModule.planState once in execution); their daily work is the
 * submitted rows of "results" (ResultModule) on those plans.
 * <p>
 * Seed (data/targets.json): dates (also of its to-do message) may be written "today", "today-N" or
 * "today+N" (followed by a time where the field has one), and Year and Month of "targetWeights"
 * "today": they become the day (month) the server starts.
 */
public class TargetModule implements Module {

	static final String[] STATES = { "发布中", "待审批", "进行中", "变更审核中", "进行中", "进行中", "停用审核中", "已停用", "进行中",
			"交付中", "按时完成", "延期完成", "已驳回" };

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

	@Override
	public void register(EveServer s) {
		Store store = s.store();
		seed(store);

		s.badge(Backlog.TARGET_APPROVALS, (st, user) -> waiting(st, user, 0).size() + waiting(st, user, 1).size()
				+ waiting(st, user, 2).size());

		// G api/MainLineTarget/GetUserTargetBoards -> TargetBoards[]: me, then my underlings.
		s.route("GET", "api/MainLineTarget/GetUserTargetBoards", r -> {
			JSONObject me = r.me();
			YearMonth month = YearMonth.now();
			List<JSONObject> people = new ArrayList<JSONObject>();
			people.add(me);
			people.addAll(PeopleModule.underlings(store, me));
			List<JSONObject> answer = new ArrayList<JSONObject>();
			for (JSONObject u : people) {
				List<JSONObject> boards = boards(store, me, u, month);
				JSONObject b = new JSONObject(true);
				b.put("UserID", String.valueOf(u.get("ID")));
				b.put("UserName", u.getString("UserName"));
				b.put("TargetCompletionValue", boards.isEmpty() ? "0" : boards.get(0).getString("TargetCompletionValue"));
				b.put("ltTargetBoards", boards);
				answer.add(b);
			}
			return Reply.ok(answer);
		});

		// G api/MainLineTarget/GetTargetManagement Year, Month, UserID -> PlanTargetBoard[].
		s.route("GET", "api/MainLineTarget/GetTargetManagement", r -> {
			JSONObject me = r.me();
			JSONObject user = person(store, me, r.param("UserID"));
			YearMonth month;
			try {
				month = YearMonth.of(Integer.parseInt(r.param("Year", "").trim()), Integer.parseInt(r.param("Month", "").trim()));
			} catch (Exception e) {
				throw new Failure("请选择年份和月份");
			}
			return Reply.ok(boards(store, me, user, month));
		});

		// P api/MainLineTarget/PostAddMainLineTarget (ID 0 creates, else saves the draft).
		s.route("POST", "api/MainLineTarget/PostAddMainLineTarget", r -> {
			JSONObject t = save(store, r.me(), r::param);
			return Reply.ok(t.get("ID"), t.getIntValue("State") == 1 ? "提交成功" : "保存成功");
		});

		// G api/MainLineTarget/GetMainLineTargetAddModel?TargetID -> MainLineTargetAddModel.
		s.route("GET", "api/MainLineTarget/GetMainLineTargetAddModel", r -> {
			r.me();
			JSONObject t = target(store, r.param("TargetID"));
			JSONObject m = new JSONObject(true);
			for (String f : new String[] { "ID", "Name", "TargetType", "UserName", "UserID", "Files", "TargetVolume", "Unit",
					"IncreaseDecrease", "StartTime", "EndTime", "AssessmentCriteria", "TargetContent", "MakeCopyUser" }) {
				m.put(f, t.get(f));
			}
			m.put("ParentTargetID", t.getIntValue("ParentTargetID") == 0 ? "" : t.getString("ParentTargetID"));
			m.put("StartTimeString", t.getString("StartTime"));
			m.put("EndTimeString", t.getString("EndTime"));
			m.put("MakeCopyUserName", names(store, t.getString("MakeCopyUser")));
			m.put("ltFilesModel", AttachmentModule.views(store, t.getString("Files"), r.user, r));
			m.put("State", t.getString("State"));
			return Reply.ok(m);
		});

		// D api/MainLineTarget/<ID>: a draft or a rejected target.
		s.prefix("DELETE", "api/MainLineTarget/", r -> {
			JSONObject me = r.me();
			JSONObject t = target(store, r.tail);
			if (!mine(t, me) && !Store.same(t.get("CreatorID"), me.get("ID"))) {
				throw new Failure("只能删除自己的目标");
			}
			if (!editable(t)) {
				throw new Failure("只有发布中或已驳回的目标可以删除");
			}
			Object id = t.get("ID");
			store.delete("targets", id);
			store.remove("targetRecords", x -> Store.same(x.get("UserWealthTargetID"), id));
			store.remove("targetChanges", x -> Store.same(x.get("MainLineTargetID"), id));
			store.remove("targetWeights", x -> Store.same(x.get("TargetID"), id));
			return Reply.ok(null, "删除成功");
		});

		// G api/MainLineTarget/GetTargetDetailsModel?TargetID -> TargetDetailsModel.
		s.route("GET", "api/MainLineTarget/GetTargetDetailsModel",
				r -> Reply.ok(detail(store, r, r.me(), target(store, r.param("TargetID")))));

		// Execution trace: G api/MainLineTarget/GetDecompositionTarget?TargetID ->
		// DecompositionTargetModel (the targets broken down from it, at every level).
		s.route("GET", "api/MainLineTarget/GetDecompositionTarget", r -> {
			JSONObject me = r.me();
			JSONObject t = target(store, r.param("TargetID"));
			List<JSONObject> trace = new ArrayList<JSONObject>();
			descend(store, me, t, 1, trace);
			double parts = 0;
			for (JSONObject c : store.where("targets", "ParentTargetID", t.get("ID"))) {
				parts += number(c.getString("TargetVolume"));
			}
			JSONObject m = new JSONObject(true);
			m.put("ID", t.get("ID"));
			m.put("TargetVolume", number(t.getString("TargetVolume")));
			m.put("DecompositionAmount", parts);
			m.put("IsDecomposition", !trace.isEmpty());
			m.put("ltTargetBoardModel", trace);
			return Reply.ok(m);
		});

		// Daily work: G api/MainLineTarget/GetPlanMonthImportantDailys?TargetID ->
		// ltDailyDetaileds[] (the work reports on the linked plans, by month, newest first).
		s.route("GET", "api/MainLineTarget/GetPlanMonthImportantDailys", r -> {
			r.me();
			JSONObject t = target(store, r.param("TargetID"));
			List<JSONObject> reports = new ArrayList<JSONObject>();
			for (JSONObject plan : plans(store, t)) {
				for (JSONObject res : store.where("results", x -> Store.same(x.get("PlanID"), plan.get("ID"))
						&& x.getIntValue("State") >= ResultModule.SUBMITTED)) {
					JSONObject d = new JSONObject(true);
					LocalDate day = date(res.getString("ResultDay"));
					d.put("UserName", owner(store, plan));
					d.put("ResultDay", day == null ? "" : String.valueOf(day.getDayOfMonth()));
					d.put("PlanID", String.valueOf(plan.get("ID")));
					d.put("PlanName", plan.getString("Name"));
					d.put("SpeechFiles", res.getString("SpeechFiles"));
					d.put("SpeechFilesTime", res.getString("SpeechFilesTime"));
					d.put("ResultReport", res.getString("Report"));
					d.put("_day", day == null ? "" : day.toString());
					reports.add(d);
				}
			}
			reports.sort((a, b) -> b.getString("_day").compareTo(a.getString("_day")));
			Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
			for (JSONObject d : reports) {
				String key = d.getString("_day").isEmpty() ? "" : monthTitle(date(d.getString("_day")));
				d.remove("_day");
				JSONObject g = groups.get(key);
				if (g == null) {
					g = new JSONObject(true);
					g.put("TargetID", t.get("ID"));
					g.put("Years", key);
					g.put("ltDailyDetaileds", new ArrayList<JSONObject>());
					groups.put(key, g);
				}
				g.getJSONArray("ltDailyDetaileds").add(d);
			}
			return Reply.ok(new ArrayList<JSONObject>(groups.values()));
		});

		// G api/MainLineTarget/GetTargetRecordedDetails?TargetID -> TargetRecordedDetails.
		s.route("GET", "api/MainLineTarget/GetTargetRecordedDetails", r -> {
			JSONObject me = r.me();
			JSONObject t = target(store, r.param("TargetID"));
			boolean open = mine(t, me) && inForce(t);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject x : records(store, t)) {
				JSONObject e = new JSONObject(true);
				e.put("TargetRecordedID", String.valueOf(x.get("ID")));
				e.put("UserWealthTargetID", String.valueOf(t.get("ID")));
				e.put("RecordedTime", x.getString("RecordedTime"));
				e.put("RecordedTimeString", x.getString("RecordedTime"));
				e.put("Amounts", num(x.getDoubleValue("Amounts")));
				e.put("RecordedAmounts", num(x.getDoubleValue("Amounts")));
				e.put("Remarks", x.getString("Remarks"));
				e.put("IsOperation", open && Store.same(x.get("UserID"), me.get("ID")));
				list.add(e);
			}
			JSONObject m = new JSONObject(true);
			m.put("ID", String.valueOf(t.get("ID")));
			m.put("IsAddRecorded", open);
			m.put("Unit", t.getString("Unit"));
			m.put("ltTargetRecordeds", list);
			return Reply.ok(m);
		});

		// P api/UserWealthTarget/PostTargetRecorded TargetRecordedID (0 new), UserWealthTargetID
		// (the target), RecordedTime, Amounts, Remarks.
		s.route("POST", "api/UserWealthTarget/PostTargetRecorded", r -> {
			JSONObject me = r.me();
			JSONObject t = target(store, r.param("UserWealthTargetID"));
			if (!mine(t, me)) {
				throw new Failure("只能为自己的目标录入明细");
			}
			if (!inForce(t)) {
				throw new Failure("目标当前状态不能录入明细");
			}
			double amount = required(r.param("Amounts"), "请先输入数量");
			LocalDate day = date(r.param("RecordedTime"));
			if (day == null) {
				throw new Failure("请选择时间");
			}
			String remarks = r.param("Remarks", "").trim();
			if (remarks.isEmpty()) {
				throw new Failure("请先输入备注");
			}
			JSONObject x;
			String id = r.param("TargetRecordedID", "0");
			if ("0".equals(id) || id.isEmpty()) {
				x = new JSONObject(true);
				x.put("UserWealthTargetID", t.get("ID"));
				x.put("UserID", me.get("ID"));
				store.insert("targetRecords", x);
			} else {
				x = store.find("targetRecords", id);
				if (x == null || !Store.same(x.get("UserWealthTargetID"), t.get("ID"))) {
					throw new Failure("明细不存在");
				}
				if (!Store.same(x.get("UserID"), me.get("ID"))) {
					throw new Failure("只能修改自己录入的明细");
				}
			}
			x.put("RecordedTime", day.toString());
			x.put("Amounts", amount);
			x.put("Remarks", remarks);
			rate(store, t);
			return Reply.ok(x.get("ID"), "保存成功");
		});

		// G api/UserWealthTarget/GetDeleteTargetRecorded?id.
		s.route("GET", "api/UserWealthTarget/GetDeleteTargetRecorded", r -> {
			JSONObject me = r.me();
			JSONObject x = store.find("targetRecords", r.param("id"));
			if (x == null) {
				throw new Failure("明细不存在");
			}
			JSONObject t = target(store, x.getString("UserWealthTargetID"));
			if (!Store.same(x.get("UserID"), me.get("ID")) || !inForce(t)) {
				throw new Failure("该明细不能删除");
			}
			store.delete("targetRecords", x.get("ID"));
			rate(store, t);
			return Reply.ok(null, "删除成功");
		});

		// G api/MainLineTarget/GetDelivery TargetID, Score, WorkSummary, Files.
		s.route("GET", "api/MainLineTarget/GetDelivery", r -> {
			JSONObject me = r.me();
			JSONObject t = target(store, r.param("TargetID"));
			if (!mine(t, me)) {
				throw new Failure("只能交付自己的目标");
			}
			if (!inForce(t)) {
				throw new Failure("目标当前状态不能交付");
			}
			if (!unfinishedTargets(store, t).isEmpty() || !unfinishedPlans(store, t).isEmpty()) {
				throw new Failure("您有计划或目标未完成，还不能交付");
			}
			String summary = r.param("WorkSummary", "").trim();
			if (summary.isEmpty()) {
				throw new Failure("请先输入工作总结");
			}
			double score = t.getIntValue("TargetType") == 1 ? required(r.param("Score"), "请先填写评分") : 0;
			t.put("Score", num(score));
			t.put("WorkSummary", summary);
			t.put("DeliveryFiles", r.param("Files", ""));
			t.put("DeliveryDate", LocalDate.now().toString());
			setState(store, t, 9);
			Backlog.message(store, t.get("ApproverID"), 32, t.get("ID"),
					me.getString("UserName") + "交付了目标「" + t.getString("Name") + "」，请审核", me);
			return Reply.ok(null, "交付成功");
		});

		// G api/MainLineTarget/GetNotDeliveredDetailed?TargetID -> NotDeliveredDetailed.
		s.route("GET", "api/MainLineTarget/GetNotDeliveredDetailed", r -> {
			JSONObject me = r.me();
			JSONObject t = target(store, r.param("TargetID"));
			List<JSONObject> targets = new ArrayList<JSONObject>();
			for (JSONObject c : unfinishedTargets(store, t)) {
				JSONObject v = item(store, me, c, null);
				v.put("ID", String.valueOf(c.get("ID")));
				v.put("State", String.valueOf(c.get("State")));
				v.put("TargetVolume", number(c.getString("TargetVolume")));
				v.put("CompletionQuantity", quantity(store, c));
				v.put("StartTime", c.getString("StartTime"));
				v.put("EndTime", c.getString("EndTime"));
				targets.add(v);
			}
			List<JSONObject> plans = new ArrayList<JSONObject>();
			for (JSONObject p : unfinishedPlans(store, t)) {
				plans.add(planRow(store, p));
			}
			JSONObject m = new JSONObject(true);
			m.put("ID", t.get("ID"));
			m.put("ltNotFinishedTargets", targets);
			m.put("ltNotFinishedPlans", plans);
			return Reply.ok(m);
		});

		// P api/MainLineTarget/PostSaveTargetChangeRecord MainLineTargetID, TargetVolume |
		// AssessmentCriteria, TargetContent, AuditOpinionState (3 change, 6 stop), DisableReason.
		s.route("POST", "api/MainLineTarget/PostSaveTargetChangeRecord", r -> {
			JSONObject me = r.me();
			JSONObject t = target(store, r.param("MainLineTargetID"));
			int kind = r.intParam("AuditOpinionState", -1);
			if (kind != 3 && kind != 6) {
				throw new Failure("申请类型不正确");
			}
			if (!mine(t, me)) {
				throw new Failure("只能为自己的目标申请变更或停用");
			}
			if (!inForce(t)) {
				throw new Failure("目标当前状态不能申请变更或停用");
			}
			String reason = r.param("DisableReason", "").trim();
			if (reason.isEmpty()) {
				throw new Failure(kind == 3 ? "请输入变更原因" : "请输入停用原因");
			}
			JSONObject c = new JSONObject(true);
			c.put("MainLineTargetID", t.get("ID"));
			c.put("DataType", kind == 3 ? 0 : 1);
			c.put("UserID", me.get("ID"));
			c.put("UserName", me.getString("UserName"));
			c.put("ChangeTime", Store.now("yyyy-MM-dd HH:mm"));
			c.put("DisableReason", reason);
			if (kind == 3) {
				if (t.getIntValue("TargetType") == 0) {
					double volume = required(r.param("TargetVolume"), "请先输入完成量");
					c.put("OriginalTargetVolume", t.getString("TargetVolume"));
					c.put("ChangeTargetVolume", num(volume));
				} else {
					String criteria = r.param("AssessmentCriteria", "").trim();
					if (criteria.isEmpty()) {
						throw new Failure("请先输入完成标准");
					}
					c.put("OriginalAssessmentCriteria", t.getString("AssessmentCriteria"));
					c.put("ChangeAssessmentCriteria", criteria);
				}
				c.put("OriginalTargetContent", t.getString("TargetContent"));
				c.put("ChangeTargetContent", r.param("TargetContent", ""));
			}
			c.put("AuditOpinionState", kind);
			store.insert("targetChanges", c);
			setState(store, t, kind);
			return Reply.ok(null, "申请已提交");
		});

		// G api/MainLineTarget/GetltTargetChangeRecords?TargetID -> TargetChangeRecords[],
		// newest first.
		s.route("GET", "api/MainLineTarget/GetltTargetChangeRecords", r -> {
			r.me();
			JSONObject t = target(store, r.param("TargetID"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			List<JSONObject> rows = store.where("targetChanges", "MainLineTargetID", t.get("ID"));
			rows.sort((a, b) -> b.getIntValue("ID") - a.getIntValue("ID"));
			for (JSONObject c : rows) {
				int state = c.getIntValue("AuditOpinionState");
				JSONObject v = new JSONObject(true);
				v.put("TargerChangeID", c.get("ID"));
				v.put("UserName", c.getString("UserName"));
				v.put("DataType", c.get("DataType"));
				v.put("ChangeTypeString", c.getIntValue("DataType") == 0 ? "申请变更" : "申请停用");
				v.put("ChangeTimeString", c.getString("ChangeTime"));
				v.put("DisableReason", c.getString("DisableReason"));
				for (String f : new String[] { "TargetVolume", "AssessmentCriteria", "TargetContent" }) {
					v.put("Original" + f, c.getString("Original" + f));
					v.put("Change" + f, c.getString("Change" + f));
				}
				v.put("AuditOpinionState", state);
				v.put("AuditOpinionStateString", changeState(state));
				v.put("AuditOpinion", c.getString("AuditOpinion"));
				v.put("AuditOpinionUsernName", c.getString("AuditOpinionUsernName"));
				v.put("ApprovalTimeString", c.getString("ApprovalTime"));
				list.add(v);
			}
			return Reply.ok(list);
		});

		// G api/MainLineTarget/GetCorrelationTargetModel?TargetID -> CorrelationTargetModel.
		s.route("GET", "api/MainLineTarget/GetCorrelationTargetModel", r -> {
			JSONObject me = r.me();
			JSONObject t = target(store, r.param("TargetID"));
			List<JSONObject> plans = plans(store, t);
			plans.sort((a, b) -> String.valueOf(a.get("StartDate")).compareTo(String.valueOf(b.get("StartDate"))));
			Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
			for (JSONObject p : plans) {
				JSONObject v = planRow(store, p);
				String key = v.getString("GroupingMonth");
				JSONObject g = groups.get(key);
				if (g == null) {
					g = new JSONObject(true);
					g.put("TimeClassification", key);
					g.put("ltCorrelationPlans", new ArrayList<JSONObject>());
					groups.put(key, g);
				}
				g.getJSONArray("ltCorrelationPlans").add(v);
			}
			JSONObject m = new JSONObject(true);
			m.put("ID", t.get("ID"));
			m.put("IsAddPlan", assigns(store, me, t));
			m.put("ltCorrelationPlanDate", new ArrayList<JSONObject>(groups.values()));
			return Reply.ok(m);
		});

		// G api/MainLineTarget/GetUserTargetWeight UserID, MonthType (1 last, 2 this, 3 next).
		s.route("GET", "api/MainLineTarget/GetUserTargetWeight", r -> {
			JSONObject me = r.me();
			JSONObject user = person(store, me, r.param("UserID"));
			int type = r.intParam("MonthType", 2);
			YearMonth month = YearMonth.now().plusMonths(type - 2);
			List<JSONObject> list = new ArrayList<JSONObject>();
			int total = 0;
			for (JSONObject t : kpi(store, user, month)) {
				JSONObject w = new JSONObject(true);
				w.put("TargetID", t.get("ID"));
				w.put("DataType", 0);
				w.put("Name", t.getString("Name"));
				w.put("WeightValue", weight(store, t, month));
				w.put("StartTimeString", t.getString("StartTime"));
				w.put("EndTimeString", t.getString("EndTime"));
				total += w.getIntValue("WeightValue");
				list.add(w);
			}
			JSONObject m = new JSONObject(true);
			m.put("IsOperation", !month.isBefore(YearMonth.now()));
			m.put("WeightValue", total);
			m.put("CurrentMonth", YearMonth.now().getMonthValue());
			m.put("UserID", user.get("ID"));
			m.put("ltTargetWeights", list);
			return Reply.ok(m);
		});

		// P api/MainLineTarget/PostSaveUserTargetWeight [i][UserID|TargetID|WeightValue|
		// IsOperation|DataType|Year|Month].
		s.route("POST", "api/MainLineTarget/PostSaveUserTargetWeight", r -> {
			JSONObject me = r.me();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			int total = 0;
			for (int i = 0; r.has("[" + i + "][TargetID]"); i++) {
				String k = "[" + i + "]";
				JSONObject user = person(store, me, r.param(k + "[UserID]"));
				JSONObject t = target(store, r.param(k + "[TargetID]"));
				if (!Store.same(t.get("UserID"), user.get("ID"))) {
					throw new Failure("目标不属于该用户");
				}
				YearMonth month;
				try {
					month = YearMonth.of(Integer.parseInt(r.param(k + "[Year]")), Integer.parseInt(r.param(k + "[Month]")));
				} catch (Exception e) {
					throw new Failure("月份不正确");
				}
				if (month.isBefore(YearMonth.now())) {
					throw new Failure("往月的目标权重不能修改");
				}
				int value;
				try {
					value = Integer.parseInt(r.param(k + "[WeightValue]").trim());
				} catch (Exception e) {
					throw new Failure("目标权重必须是整数");
				}
				if (value < 0) {
					throw new Failure("目标权重不能小于0");
				}
				total += value;
				JSONObject w = new JSONObject(true);
				w.put("UserID", user.get("ID"));
				w.put("TargetID", t.get("ID"));
				w.put("DataType", r.intParam(k + "[DataType]", 0));
				w.put("Year", month.getYear());
				w.put("Month", month.getMonthValue());
				w.put("WeightValue", value);
				rows.add(w);
			}
			if (total > 100) {
				throw new Failure("目标权重总和不能超过100");
			}
			for (JSONObject w : rows) {
				store.remove("targetWeights", x -> Store.same(x.get("TargetID"), w.get("TargetID"))
						&& Store.same(x.get("Year"), w.get("Year")) && Store.same(x.get("Month"), w.get("Month")));
				store.insert("targetWeights", w);
			}
			return Reply.ok(null, "保存成功");
		});

		// G api/MainLineTarget/GetTargetApprovalModel?ApprovalType (0 new,
		// 1 delivery, 2 change or stop) -> TargetApprovalModel[] waiting for me.
		s.route("GET", "api/MainLineTarget/GetTargetApprovalModel", r -> {
			JSONObject me = r.me();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : waiting(store, me, r.intParam("ApprovalType", 0))) {
				JSONObject v = item(store, me, t, null);
				v.put("StartTime", t.getString("StartTime").substring(0, 7));
				v.put("EndTime", t.getString("EndTime").substring(0, 7));
				list.add(v);
			}
			return Reply.ok(list);
		});

		// New targets: G api/MainLineTarget/GetNewApproval TargetID, State (2 agree, 12 reject).
		s.route("GET", "api/MainLineTarget/GetNewApproval", r -> {
			JSONObject me = r.me();
			JSONObject t = approving(store, me, r.param("TargetID"), 1);
			int state = r.intParam("State", -1);
			if (state != 2 && state != 12) {
				throw new Failure("审批结果不正确");
			}
			setState(store, t, state);
			if (!Store.same(t.get("UserID"), me.get("ID"))) {
				Backlog.message(store, t.get("UserID"), state == 2 ? 17 : 31, t.get("ID"),
						"您的目标「" + t.getString("Name") + "」" + (state == 2 ? "已通过审批" : "被驳回"), me);
			}
			return Reply.ok(null, state == 2 ? "已同意" : "已驳回");
		});

		// G api/MainLineTarget/GetDeliveryApproval TargetID, Score, WorkInstruction,
		// CompletionQuantity.
		s.route("GET", "api/MainLineTarget/GetDeliveryApproval", r -> {
			JSONObject me = r.me();
			JSONObject t = approving(store, me, r.param("TargetID"), 9);
			if (t.getIntValue("TargetType") == 0) {
				t.put("CompletionQuantity", num(required(r.param("CompletionQuantity"), "请先填写完成总量")));
				t.put("ReviewScore", num(number(r.param("Score", "0"))));
			} else {
				t.put("ReviewScore", num(required(r.param("Score"), "请先填写评分")));
			}
			t.put("WorkInstruction", r.param("WorkInstruction", ""));
			LocalDate delivered = date(t.getString("DeliveryDate"));
			LocalDate end = date(t.getString("EndTime"));
			setState(store, t, delivered != null && end != null && delivered.isAfter(end) ? 11 : 10);
			for (JSONObject m : store.where("messages", m -> m.getIntValue("MessageType") == 32
					&& Store.same(m.get("DataID"), t.get("ID")) && Store.same(m.get("UserID"), me.get("ID")))) {
				m.put("MessageState", 1);
			}
			if (!Store.same(t.get("UserID"), me.get("ID"))) {
				Backlog.message(store, t.get("UserID"), 17, t.get("ID"),
						"您的目标「" + t.getString("Name") + "」已审核：" + STATES[t.getIntValue("State")], me);
			}
			// the people to be told of its completion (完成通知人)
			for (String id : t.getString("MakeCopyUser") == null ? new String[0] : t.getString("MakeCopyUser").split(",")) {
				if (store.find("users", id.trim()) != null && !Store.same(id.trim(), t.get("UserID"))
						&& !Store.same(id.trim(), me.get("ID"))) {
					Backlog.message(store, id.trim(), 17, t.get("ID"), t.getString("UserName") + "的目标「" + t.getString("Name")
							+ "」已完成：" + STATES[t.getIntValue("State")], me);
				}
			}
			return Reply.ok(null, "审核成功");
		});

		// G api/MainLineTarget/GetChangeDetails?TargetID -> TargetDetailsModel with the request.
		s.route("GET", "api/MainLineTarget/GetChangeDetails", r -> {
			JSONObject me = r.me();
			JSONObject t = target(store, r.param("TargetID"));
			JSONObject m = detail(store, r, me, t);
			JSONObject c = pendingChange(store, t);
			if (c != null) {
				m.put("ChangeReason", c.getString("DisableReason"));
				m.put("ChangeTargetVolume", c.getString("ChangeTargetVolume"));
				m.put("ChangeAssessmentCriteria", c.getString("ChangeAssessmentCriteria"));
				m.put("ChangeTargetContent", c.getString("ChangeTargetContent"));
			}
			return Reply.ok(m);
		});

		// G api/MainLineTarget/GetChangeApproval TargetID, State (change 4/5, stop 7/8),
		// AuditOpinion.
		s.route("GET", "api/MainLineTarget/GetChangeApproval", r -> {
			JSONObject me = r.me();
			JSONObject t = target(store, r.param("TargetID"));
			int now = t.getIntValue("State");
			if (now != 3 && now != 6) {
				throw new Failure("该目标没有待审核的变更或停用申请");
			}
			approving(store, me, r.param("TargetID"), now);
			int state = r.intParam("State", -1);
			if ((now == 3 && state != 4 && state != 5) || (now == 6 && state != 7 && state != 8)) {
				throw new Failure("审批结果不正确");
			}
			JSONObject c = pendingChange(store, t);
			if (c == null) {
				throw new Failure("该目标没有待审核的变更或停用申请");
			}
			if (state == 4) {
				if (c.get("ChangeTargetVolume") != null) {
					t.put("TargetVolume", c.getString("ChangeTargetVolume"));
				}
				if (c.get("ChangeAssessmentCriteria") != null) {
					t.put("AssessmentCriteria", c.getString("ChangeAssessmentCriteria"));
				}
				if (c.getString("ChangeTargetContent") != null && !c.getString("ChangeTargetContent").trim().isEmpty()) {
					t.put("TargetContent", c.getString("ChangeTargetContent"));
				}
			}
			c.put("AuditOpinionState", state);
			c.put("AuditOpinion", r.param("AuditOpinion", ""));
			c.put("AuditOpinionUserID", me.get("ID"));
			c.put("AuditOpinionUsernName", me.getString("UserName"));
			c.put("ApprovalTime", Store.now("yyyy-MM-dd HH:mm"));
			setState(store, t, state);
			return Reply.ok(null, "审核成功");
		});
	}

	/**
	 * Creates (ID 0) or saves a draft or rejected target from the fields of
	 * PostAddMainLineTarget: Name, TargetType, AssessmentCriteria | Unit, IncreaseDecrease,
	 * TargetVolume, UserID, MakeCopyUser, StartTime, EndTime, TargetContent, ParentTargetID, State
	 * (0 save, 1 submit; 2 for a part broken down from the user's own target in force, which
	 * starts in force), Files. Also for other areas that break a target down.
	 */
	static JSONObject save(Store store, JSONObject me, Function<String, String> p) {
		String id = value(p, "ID");
		JSONObject t;
		if (id.isEmpty() || "0".equals(id)) {
			t = new JSONObject(true);
			t.put("CreatorID", me.get("ID"));
		} else {
			t = target(store, id);
			if (!mine(t, me) && !Store.same(t.get("CreatorID"), me.get("ID"))) {
				throw new Failure("只能修改自己的目标");
			}
			if (!editable(t)) {
				throw new Failure("目标已提交，不能修改");
			}
		}
		String name = value(p, "Name");
		if (name.isEmpty()) {
			throw new Failure("请先输入标题");
		}
		JSONObject owner = store.find("users", value(p, "UserID"));
		if (owner == null || !Store.sameCompany(owner, me)) {
			throw new Failure("请选择负责人");
		}
		if (!Store.same(owner.get("ID"), me.get("ID")) && !above(store, me, owner)) {
			throw new Failure("只能为自己或下属创建目标");
		}
		LocalDate start = date(value(p, "StartTime"));
		LocalDate end = date(value(p, "EndTime"));
		if (start == null) {
			throw new Failure("请先选择开始时间");
		}
		if (end == null) {
			throw new Failure("请先选择结束时间");
		}
		if (end.isBefore(start)) {
			throw new Failure("结束时间不能小于开始时间");
		}
		int type = "1".equals(value(p, "TargetType")) ? 1 : 0;
		if (type == 1) {
			if (value(p, "AssessmentCriteria").isEmpty()) {
				throw new Failure("请先输入完成标准");
			}
			t.put("AssessmentCriteria", value(p, "AssessmentCriteria"));
			t.put("TargetVolume", "");
			t.put("Unit", "");
			t.put("IncreaseDecrease", 0);
		} else {
			double volume = required(value(p, "TargetVolume"), "请先输入完成量");
			if (volume <= 0) {
				throw new Failure("完成量必须大于0");
			}
			if (value(p, "Unit").isEmpty()) {
				throw new Failure("请先选择单位");
			}
			t.put("AssessmentCriteria", "");
			t.put("TargetVolume", num(volume));
			t.put("Unit", value(p, "Unit"));
			t.put("IncreaseDecrease", "1".equals(value(p, "IncreaseDecrease")) ? 1 : 0);
		}
		String parentId = value(p, "ParentTargetID");
		JSONObject parent = parentId.isEmpty() || "0".equals(parentId) ? null : target(store, parentId);
		t.put("ParentTargetID", parent == null ? 0 : parent.getIntValue("ID"));
		t.put("Name", name);
		t.put("TargetType", type);
		t.put("UserID", owner.get("ID"));
		t.put("UserName", owner.getString("UserName"));
		t.put("CompanyID", owner.get("CompanyID"));
		t.put("MakeCopyUser", value(p, "MakeCopyUser"));
		t.put("StartTime", start.toString());
		t.put("EndTime", end.toString());
		t.put("TargetContent", value(p, "TargetContent"));
		t.put("Files", value(p, "Files"));
		int state = "1".equals(value(p, "State")) ? 1 : "2".equals(value(p, "State")) ? 2 : 0;
		if (state == 2 && (parent == null || !mine(parent, me) || !inForce(parent))) {
			// only a part broken down from my own target in force starts in force
			throw new Failure("目标需要提交审批");
		}
		if (state != 0) {
			Object superior = ApprovalModule.approver(owner);
			t.put("ApproverID", superior);
			t.put("SubmitTime", Store.now("yyyy-MM-dd HH:mm"));
		}
		if (t.get("ID") == null) {
			store.insert("targets", t);
		}
		setState(store, t, state);
		return t;
	}

	/** The target of an id, or a failure the app toasts. */
	static JSONObject target(Store store, String id) {
		JSONObject t = id == null ? null : store.find("targets", id.trim());
		if (t == null) {
			throw new Failure("目标不存在");
		}
		return t;
	}

	/** A target waiting in the given state for me to decide. */
	private static JSONObject approving(Store store, JSONObject me, String id, int state) {
		JSONObject t = target(store, id);
		if (t.getIntValue("State") != state) {
			throw new Failure("该目标已审核或不在待审核状态");
		}
		if (!Store.same(t.get("ApproverID"), me.get("ID"))) {
			throw new Failure("您不是该目标的审核人");
		}
		return t;
	}

	/** What waits for the user: 0 new targets, 1 deliveries, 2 change or stop requests. */
	static List<JSONObject> waiting(Store store, JSONObject user, int type) {
		return store.where("targets", t -> {
			int st = t.getIntValue("State");
			boolean match = type == 0 ? st == 1 : type == 1 ? st == 9 : st == 3 || st == 6;
			return match && Store.same(t.get("ApproverID"), user.get("ID"));
		});
	}

	/** Sets the state and its text, and keeps the stored completion rate in step. */
	private static void setState(Store store, JSONObject t, int state) {
		t.put("State", state);
		t.put("StateString", STATES[state]);
		rate(store, t);
	}

	/**
	 * CompletionRate of a target in force or finished: the completed quantity against the volume
	 * (quantified targets), or the review score (standard targets, once approved); removed for the
	 * targets not in force (not submitted, waiting, rejected, stopped).
	 */
	private static void rate(Store store, JSONObject t) {
		int st = t.getIntValue("State");
		if (st <= 1 || st == 7 || st == 12) {
			t.remove("CompletionRate");
		} else {
			t.put("CompletionRate", completion(store, t));
		}
	}

	private static double completion(Store store, JSONObject t) {
		int st = t.getIntValue("State");
		if (t.getIntValue("TargetType") == 1) {
			return st == 10 || st == 11 ? Math.min(100, number(t.getString("ReviewScore"))) : 0;
		}
		double volume = number(t.getString("TargetVolume"));
		return volume <= 0 ? 0 : round(quantity(store, t) * 100 / volume);
	}

	/** The completed quantity: the approved one, else the sum of the progress entries. */
	private static double quantity(Store store, JSONObject t) {
		int st = t.getIntValue("State");
		if ((st == 10 || st == 11) && t.get("CompletionQuantity") != null) {
			return number(t.getString("CompletionQuantity"));
		}
		double sum = 0;
		for (JSONObject x : store.where("targetRecords", "UserWealthTargetID", t.get("ID"))) {
			sum += x.getDoubleValue("Amounts");
		}
		return sum;
	}

	/** The target as TargetDetailsModel for the user who looks at it. */
	private static JSONObject detail(Store store, Request r, JSONObject me, JSONObject t) {
		JSONObject m = new JSONObject(true);
		for (String f : new String[] { "ID", "ParentTargetID", "UserName", "Name", "TargetContent", "TargetVolume", "Unit",
				"TargetType", "IncreaseDecrease", "WorkInstruction", "WorkSummary", "State", "ReviewScore", "Score",
				"AssessmentCriteria", "Files" }) {
			m.put(f, t.get(f));
		}
		m.put("UserID", String.valueOf(t.get("UserID")));
		m.put("StartTimeString", t.getString("StartTime"));
		m.put("EndTimeString", t.getString("EndTime"));
		m.put("IsDelivery", deliverable(store, t));
		m.put("IsOperation", mine(t, me));
		m.put("IsRecorded", assigns(store, me, t));
		m.put("CompletionQuantity", num(quantity(store, t)));
		m.put("CompletionRate", num(completion(store, t)));
		m.put("MakeCopyUserName", names(store, t.getString("MakeCopyUser")));
		m.put("ltFilesModel", AttachmentModule.views(store, t.getString("Files"), r.user, r));
		m.put("ltDeliveryFilesModel", AttachmentModule.views(store, t.getString("DeliveryFiles"), r.user, r));
		return m;
	}

	/** A target as LtTargetModels / TargetApprovalModel (a list row). */
	private static JSONObject item(Store store, JSONObject me, JSONObject t, YearMonth month) {
		int st = t.getIntValue("State");
		JSONObject v = new JSONObject(true);
		v.put("ID", t.get("ID"));
		v.put("DataType", 0);
		v.put("Name", t.getString("Name"));
		v.put("UserID", String.valueOf(t.get("UserID")));
		v.put("UserName", t.getString("UserName"));
		v.put("State", st);
		v.put("StateString", STATES[st]);
		v.put("TargetType", t.get("TargetType"));
		v.put("TargetVolume", t.getString("TargetVolume"));
		v.put("Unit", t.getString("Unit"));
		v.put("IncreaseDecrease", t.get("IncreaseDecrease"));
		v.put("CompletionQuantity", num(quantity(store, t)));
		v.put("CompletionRate", num(completion(store, t)));
		v.put("IsDelivery", deliverable(store, t));
		v.put("IsRecorded", assigns(store, me, t));
		v.put("Score", st == 10 || st == 11 ? t.getString("ReviewScore") : t.getString("Score"));
		v.put("StartTimeString", t.getString("StartTime"));
		v.put("EndTimeString", t.getString("EndTime"));
		v.put("DescriptiveText", t.getString("StartTime") + "至" + t.getString("EndTime"));
		v.put("WeightValue", month == null || st <= 1 || st == 12 ? "" : String.valueOf(weight(store, t, month)));
		return v;
	}

	/**
	 * The boards of a user for a month: "本月KPI目标" (the targets in force or finished whose time
	 * overlaps the month, with their weights; TargetCompletionValue = their completion weighted by
	 * the weights, or the plain average without weights), "往月未完成目标" (in force, ended before
	 * the month) and "未生效目标" (not submitted, waiting for approval, rejected).
	 */
	private static List<JSONObject> boards(Store store, JSONObject me, JSONObject user, YearMonth month) {
		List<JSONObject> kpi = new ArrayList<JSONObject>();
		double weighted = 0;
		double plain = 0;
		int weights = 0;
		for (JSONObject t : kpi(store, user, month)) {
			kpi.add(item(store, me, t, month));
			double rate = completion(store, t);
			int w = weight(store, t, month);
			weighted += rate * w;
			weights += w;
			plain += rate;
		}
		List<JSONObject> late = new ArrayList<JSONObject>();
		List<JSONObject> idle = new ArrayList<JSONObject>();
		for (JSONObject t : store.where("targets", "UserID", user.get("ID"))) {
			int st = t.getIntValue("State");
			LocalDate end = date(t.getString("EndTime"));
			if (st <= 1 || st == 12) {
				idle.add(item(store, me, t, null));
			} else if (st != 7 && st < 10 && end.isBefore(month.atDay(1))) {
				late.add(item(store, me, t, null));
			}
		}
		String value = num(weights > 0 ? weighted / weights : kpi.isEmpty() ? 0 : plain / kpi.size());
		List<JSONObject> boards = new ArrayList<JSONObject>();
		boards.add(board("本月KPI目标", value, kpi));
		boards.add(board("往月未完成目标", "", late));
		boards.add(board("未生效目标", "", idle));
		return boards;
	}

	private static JSONObject board(String title, String value, List<JSONObject> items) {
		JSONObject b = new JSONObject(true);
		b.put("TitleName", title);
		b.put("TargetCompletionValue", value);
		b.put("ltTargetModels", items);
		return b;
	}

	/** The user's targets in force or finished whose time overlaps the month, by start. */
	private static List<JSONObject> kpi(Store store, JSONObject user, YearMonth month) {
		List<JSONObject> list = store.where("targets", t -> {
			int st = t.getIntValue("State");
			if (!Store.same(t.get("UserID"), user.get("ID")) || st <= 1 || st == 12) {
				return false;
			}
			LocalDate start = date(t.getString("StartTime"));
			LocalDate end = date(t.getString("EndTime"));
			return !start.isAfter(month.atEndOfMonth()) && !end.isBefore(month.atDay(1));
		});
		list.sort((a, b) -> a.getString("StartTime").compareTo(b.getString("StartTime")));
		return list;
	}

	private static int weight(Store store, JSONObject t, YearMonth month) {
		JSONObject w = store.first("targetWeights", x -> Store.same(x.get("TargetID"), t.get("ID"))
				&& Store.same(x.get("Year"), month.getYear()) && Store.same(x.get("Month"), month.getMonthValue()));
		return w == null ? 0 : w.getIntValue("WeightValue");
	}

	/** The targets broken down from t, each with its level below the target (ParentTargets). */
	private static void descend(Store store, JSONObject me, JSONObject t, int level, List<JSONObject> out) {
		for (JSONObject c : store.where("targets", "ParentTargetID", t.get("ID"))) {
			JSONObject v = item(store, me, c, null);
			v.put("ParentTargets", level);
			out.add(v);
			descend(store, me, c, level + 1, out);
		}
	}

	private static List<JSONObject> records(Store store, JSONObject t) {
		List<JSONObject> list = store.where("targetRecords", "UserWealthTargetID", t.get("ID"));
		list.sort((a, b) -> {
			int c = b.getString("RecordedTime").compareTo(a.getString("RecordedTime"));
			return c != 0 ? c : b.getIntValue("ID") - a.getIntValue("ID");
		});
		return list;
	}

	private static JSONObject pendingChange(Store store, JSONObject t) {
		JSONObject last = null;
		for (JSONObject c : store.where("targetChanges", "MainLineTargetID", t.get("ID"))) {
			int st = c.getIntValue("AuditOpinionState");
			if (st == 3 || st == 6) {
				last = c;
			}
		}
		return last;
	}

	private static String changeState(int state) {
		switch (state) {
		case 3:
		case 6:
			return "审核中";
		case 4:
			return "已变更";
		case 5:
			return "变更驳回";
		case 7:
			return "已停用";
		default:
			return "停用驳回";
		}
	}

	/** Targets broken down from t that are not finished (neither completed nor stopped). */
	private static List<JSONObject> unfinishedTargets(Store store, JSONObject t) {
		return store.where("targets", c -> Store.same(c.get("ParentTargetID"), t.get("ID"))
				&& c.getIntValue("State") != 7 && c.getIntValue("State") != 10 && c.getIntValue("State") != 11);
	}

	/** Linked plans (PlanModule's "plans" with TargetContentID = the target). */
	private static List<JSONObject> plans(Store store, JSONObject t) {
		return store.where("plans", "TargetContentID", t.get("ID"));
	}

	/**
	 * Linked plans still to be done: submitted for approval, or in execution and neither delivered
	 * nor cancelled (saved or rejected plans are not counted).
	 */
	private static List<JSONObject> unfinishedPlans(Store store, JSONObject t) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : plans(store, t)) {
			int st = p.getIntValue("State");
			if (st == PlanModule.SUBMITTED || st == PlanModule.RUNNING && ResultModule.ending(store, p.get("ID")) == null) {
				list.add(p);
			}
		}
		return list;
	}

	/** A plan's state text as PlanModule shows it. */
	private static String planState(Store store, JSONObject p) {
		return p.getIntValue("State") == PlanModule.RUNNING ? ResultModule.planState(store, p) : p.getString("StateString");
	}

	/** A plan as LtCorrelationPlans / LtNotFinishedPlans. */
	private static JSONObject planRow(Store store, JSONObject p) {
		LocalDate start = date(p.getString("StartDate"));
		JSONObject v = new JSONObject(true);
		v.put("PlanID", String.valueOf(p.get("ID")));
		v.put("PlanName", p.getString("Name"));
		v.put("UserName", owner(store, p));
		v.put("Day", start == null ? "" : String.valueOf(start.getDayOfMonth()));
		v.put("GroupingMonth", start == null ? "" : monthTitle(start));
		v.put("StartTime", p.getString("StartDate"));
		v.put("StartTimeString", p.getString("StartDate"));
		v.put("EndTime", p.getString("EndDate"));
		v.put("EndTimeString", p.getString("EndDate"));
		v.put("State", p.getString("State"));
		v.put("StateString", planState(store, p));
		v.put("DescriptiveText", p.getString("StartDate") + "至" + p.getString("EndDate"));
		v.put("CheckHours", p.getString("CheckHours"));
		v.put("SpeechFiles", p.getString("SpeechFiles"));
		v.put("SpeechFilesTime", p.getString("SpeechFilesTime"));
		return v;
	}

	private static String owner(Store store, JSONObject plan) {
		JSONObject u = store.find("users", plan.get("LeaderID"));
		return u != null ? u.getString("UserName") : plan.getString("UserName");
	}

	/** In force: 进行中 (2, 4, 5, 8); only then it can be delivered, changed or recorded. */
	private static boolean inForce(JSONObject t) {
		int st = t.getIntValue("State");
		return st == 2 || st == 4 || st == 5 || st == 8;
	}

	private static boolean editable(JSONObject t) {
		int st = t.getIntValue("State");
		return st == 0 || st == 12;
	}

	private static boolean deliverable(Store store, JSONObject t) {
		return inForce(t) && unfinishedTargets(store, t).isEmpty() && unfinishedPlans(store, t).isEmpty();
	}

	/** Plans can be assigned to a target in force by its owner and the owner's superiors. */
	private static boolean assigns(Store store, JSONObject me, JSONObject t) {
		JSONObject owner = store.find("users", t.get("UserID"));
		return inForce(t) && (mine(t, me) || (owner != null && above(store, me, owner)));
	}

	private static boolean mine(JSONObject t, JSONObject me) {
		return Store.same(t.get("UserID"), me.get("ID"));
	}

	/** True when me is above the user through SuperiorID. */
	static boolean above(Store store, JSONObject me, JSONObject user) {
		return PeopleModule.underlings(store, me).contains(user);
	}

	/** Me or one of my underlings by id (empty = me); others are refused. */
	private static JSONObject person(Store store, JSONObject me, String id) {
		if (id == null || id.trim().isEmpty()) {
			return me;
		}
		JSONObject u = PeopleModule.user(store, id);
		if (u == null) {
			throw new Failure("用户不存在");
		}
		if (!Store.same(u.get("ID"), me.get("ID")) && !above(store, me, u)) {
			throw new Failure("只能查看自己或下属的目标");
		}
		return u;
	}

	private static String names(Store store, String ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : (ids == null ? "" : ids).split(",")) {
			JSONObject u = id.trim().isEmpty() ? null : store.find("users", id.trim());
			if (u != null) {
				sb.append(sb.length() == 0 ? "" : ",").append(u.getString("UserName"));
			}
		}
		return sb.toString();
	}

	private static String value(Function<String, String> p, String name) {
		String v = p.apply(name);
		return v == null ? "" : v.trim();
	}

	/** A required number; refused with the message when empty or not a number. */
	private static double required(String v, String message) {
		if (v == null || v.trim().isEmpty()) {
			throw new Failure(message);
		}
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			throw new Failure("请输入数字");
		}
	}

	/** A number of a text, 0 when it is none. */
	static double number(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static double round(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	private static String num(double v) {
		return Scores.num(v);
	}

	static LocalDate date(String s) {
		try {
			return LocalDate.parse(s.trim().substring(0, 10), DAY);
		} catch (Exception e) {
			return null;
		}
	}

	/** Resolves the seed's relative dates and sets the state texts and completion rates. */
	private static void seed(Store store) {
		String[][] fields = { { "targets", "StartTime", "EndTime", "DeliveryDate", "SubmitTime" },
				{ "targetRecords", "RecordedTime" }, { "targetChanges", "ChangeTime", "ApprovalTime" },
				{ "messages", "MessageDate", "DateString" } };
		for (String[] f : fields) {
			for (JSONObject row : store.table(f[0])) {
				for (int i = 1; i < f.length; i++) {
					String v = row.getString(f[i]);
					java.util.regex.Matcher m = v == null ? null : java.util.regex.Pattern.compile("today([+-]\\d+)?(.*)").matcher(v);
					if (m != null && m.matches()) {
						LocalDate d = LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", "")));
						row.put(f[i], d + m.group(2));
					}
				}
			}
		}
		for (JSONObject w : store.table("targetWeights")) {
			if ("today".equals(w.getString("Year"))) {
				w.put("Year", YearMonth.now().getYear());
			}
			if ("today".equals(w.getString("Month"))) {
				w.put("Month", YearMonth.now().getMonthValue());
			}
		}
		for (JSONObject t : store.where("targets", t -> true)) {
			setState(store, t, t.getIntValue("State"));
		}
	}

	private static String monthTitle(LocalDate d) {
		return d.getYear() + "年" + d.getMonthValue() + "月";
	}
}
