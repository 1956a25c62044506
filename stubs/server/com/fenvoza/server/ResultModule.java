/*
 * Working replacement of the app's server, written for this project: the daily work reports on
 * plans (today's and delayed work, save, submit, cancel), my past reports, the superiors'
 * evaluations, the work approval of subordinates' reports, and the score levels.
 */
package com.fenvoza.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables:
 * <ul>
 * <li>"plans" (PlanModule, read only): a plan is reported on every day from its StartDate while it
 * is in execution (State 3 执行中) and neither delivered nor cancelled by a report, also after its
 * EndDate; its owner is LeaderID (= AdvocateID), its reviewer the supervisor SteeringPeopleID (the
 * owner's superior when that is the owner); its steps are the "jobActionItems" of its
 * JobActionID.</li>
 * <li>"resultDays": ID (the app's ResultID), UserID, ResultDay "yyyy-MM-dd": one a user and day.</li>
 * <li>"results": one row a plan and day, created when the owner asks for today's work: ID (the
 * app's PlanResultID), ResultID, PlanID, UserID (owner), ReviewerID, ResultDay, ResultDayString,
 * State (0 new, 1 saved, 2 submitted, 3 evaluated), WorkTimeSpan (text, "-1.00" = none),
 * HasDeliver ("", "true", "false"), Finish, Report, Files (guids, comma-joined), SpeechFiles
 * (guid), planWorkFlowList [{ID, IsCheck}] (the plan's steps as ticked), ChangeType (2 = plan
 * cancelled) and ChangeReason, SubmitTimeString; after evaluation CheckUserID, CheckTimeSpan,
 * CheckScore, CheckScoreLevel (level name), WorkInstruction, CheckSpeechFiles (guid),
 * CheckTimeString, PlanResultAttitudeTagSetList [{IsPraise, Name}].</li>
 * <li>"evaluationMessages" (read by HomeModule's GetLatestEvaluationMessage): one an evaluated
 * report, for its owner: UserID, IsRead and the LatestEvaluationMessage fields.</li>
 * <li>"eveCoefficients" and "attitudeScores" (read by Scores): an evaluation adds the EVE value
 * CheckTimeSpan x CheckScore / 100 x the plan's XValue, and +1 or -1 a praised or blamed attitude
 * tag (Name, IsPraise), dated on the report's day.</li>
 * <li>"resultScoreLevels" (Name, Value, Sort), "attitudeTags" and "commonLanguages" (CompanyID,
 * Name), seeded from data/results.json.</li>
 * </ul>
 * A submitted report files a to-do message of type 10 (DataID = PlanResultID) to its reviewer,
 * marked read when evaluated; badge position 1 counts the reports waiting for the user's review.
 * <p>
 * Seed rows (data/results.json) may write dates relative to the day the server starts, as the
 * plans' seed does: a text field of "resultDays" or "results" that reads "today", "today-N" or
 * "today+N" becomes that day's "yyyy-MM-dd" when this module registers.
 */
public class ResultModule implements Module {

	static final int NEW = 0;
	static final int SAVED = 1;
	static final int SUBMITTED = 2;
	static final int EVALUATED = 3;

	/** To-do message type of a report to review (routes to AchievementsManageActivity). */
	static final int REVIEW_MESSAGE = 10;

	/** ChangeType of a report that cancels its plan. */
	static final int CANCEL = 2;

	static final String NO_HOURS = "-1.00";

	private static final Pattern RELATIVE_DAY = Pattern.compile("today([+-]\\d+)?");

	@Override
	public void register(EveServer s) {
		Store store = s.store();
		for (String table : new String[] { "resultDays", "results" }) {
			for (JSONObject row : store.table(table)) {
				datesFromToday(row);
			}
		}
		s.badge(Backlog.REPORTS_TO_REVIEW, (st, user) -> st.where("results",
				x -> x.getIntValue("State") == SUBMITTED && Store.same(x.get("ReviewerID"), user.get("ID"))).size());

		// G api/Result/GetTodayWorkResult -> TodayWorkResult[]: my reports not yet submitted.
		s.route("GET", "api/Result/GetTodayWorkResult", r -> {
			JSONObject me = r.me();
			createToday(store, me);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject row : pending(store, me)) {
				list.add(today(store, row, r));
			}
			return Reply.ok(list);
		});

		// P api/Result/SaveWorkResult: keeps the form, the report stays to be submitted.
		s.route("POST", "api/Result/SaveWorkResult", r -> {
			JSONObject row = fill(store, r);
			row.put("State", SAVED);
			return Reply.ok(null, "保存成功");
		});

		// P api/Result/SubmitWorkResult: the report goes to the reviewer; answers the next
		// report to write, or null when none is left.
		s.route("POST", "api/Result/SubmitWorkResult", r -> {
			JSONObject me = r.me();
			JSONObject row = fill(store, r);
			submit(store, row, me);
			List<JSONObject> left = pending(store, me);
			return Reply.ok(left.isEmpty() ? null : today(store, left.get(0), r), "汇报成功");
		});

		// G api/Result/ReadEvaluationMessage?PlanResultID: my evaluation of that report is read.
		s.route("GET", "api/Result/ReadEvaluationMessage", r -> {
			JSONObject me = r.me();
			for (JSONObject m : store.where("evaluationMessages", m -> Store.same(m.get("UserID"), me.get("ID"))
					&& Store.same(m.get("PlanResultID"), r.param("PlanResultID")))) {
				m.put("IsRead", true);
			}
			return Reply.ok(null);
		});

		// G api/Result/ResultStatisticsByUserGrid UserID, Year, Month, page, rows ->
		// {"rows":[{ResultDayFormat, ResultID}]}: the user's days with a submitted report, latest first.
		s.route("GET", "api/Result/ResultStatisticsByUserGrid", r -> {
			r.me();
			String month = String.format("%s-%02d", r.param("Year", ""), r.intParam("Month", 0));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject day : store.where("resultDays", d -> Store.same(d.get("UserID"), r.param("UserID"))
					&& d.getString("ResultDay").startsWith(month))) {
				if (store.first("results", x -> Store.same(x.get("ResultID"), day.get("ID"))
						&& x.getIntValue("State") >= SUBMITTED) != null) {
					JSONObject v = new JSONObject(true);
					v.put("ResultID", String.valueOf(day.get("ID")));
					v.put("UserID", String.valueOf(day.get("UserID")));
					v.put("ResultDay", day.getString("ResultDay"));
					v.put("ResultDayFormat", day.getString("ResultDay"));
					list.add(v);
				}
			}
			list.sort((a, b) -> b.getString("ResultDay").compareTo(a.getString("ResultDay")));
			return Reply.page(list, r);
		});

		// G api/Result/MyResultDetail?id=<ResultID> -> Achieve: the day's submitted reports.
		s.route("GET", "api/Result/MyResultDetail", r -> {
			r.me();
			JSONObject day = store.find("resultDays", r.param("id"));
			if (day == null) {
				throw new Failure("没有这天的工作回顾");
			}
			JSONObject owner = store.find("users", day.get("UserID"));
			JSONObject a = new JSONObject(true);
			a.put("ID", String.valueOf(day.get("ID")));
			a.put("UserID", String.valueOf(day.get("UserID")));
			a.put("ResultDateText", day.getString("ResultDay"));
			a.put("Name", (owner == null ? "" : owner.getString("UserName")) + day.getString("ResultDay") + "的汇报");
			List<JSONObject> details = new ArrayList<JSONObject>();
			for (JSONObject row : store.where("results", x -> Store.same(x.get("ResultID"), day.get("ID"))
					&& x.getIntValue("State") >= SUBMITTED)) {
				details.add(detail(store, row));
			}
			a.put("planResultDetails", details);
			return Reply.ok(a);
		});

		// G api/Result/ResultManageStatisticsGrid Year, Month, SearchScope, page, rows ->
		// {"rows":[ResultManageStatisticsGrid]}: the people whose reports of that month wait for me.
		s.route("GET", "api/Result/ResultManageStatisticsGrid", r -> {
			JSONObject me = r.me();
			String month = String.format("%s-%02d", r.param("Year", ""), r.intParam("Month", 0));
			Map<Object, JSONObject> people = new LinkedHashMap<Object, JSONObject>();
			for (JSONObject row : toReview(store, me)) {
				if (!row.getString("ResultDay").startsWith(month)) {
					continue;
				}
				JSONObject p = people.get(row.get("UserID"));
				if (p == null) {
					JSONObject u = store.find("users", row.get("UserID"));
					p = new JSONObject(true);
					p.put("ID", u.get("ID"));
					p.put("UserID", u.get("ID"));
					p.put("UserName", u.getString("UserName"));
					p.put("UserPhotoUrl", AttachmentModule.photo(store, u, r));
					p.put("UnApprovedCount", 0);
					people.put(row.get("UserID"), p);
				}
				p.put("UnApprovedCount", p.getIntValue("UnApprovedCount") + 1);
			}
			return Reply.page(new ArrayList<JSONObject>(people.values()), r);
		});

		// G api/Result/ApprovelWorkResultByUser?userID -> ApprovelWorkResult[]: that
		// person's reports waiting for me, by day, latest first.
		s.route("GET", "api/Result/ApprovelWorkResultByUser", r -> {
			JSONObject me = r.me();
			Map<String, List<JSONObject>> days = new LinkedHashMap<String, List<JSONObject>>();
			List<JSONObject> rows = toReview(store, me);
			rows.sort(Comparator.comparing((JSONObject x) -> x.getString("ResultDay")).reversed());
			for (JSONObject row : rows) {
				if (Store.same(row.get("UserID"), r.param("userID"))) {
					days.computeIfAbsent(row.getString("ResultDay"), d -> new ArrayList<JSONObject>())
							.add(workResult(store, row));
				}
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Map.Entry<String, List<JSONObject>> e : days.entrySet()) {
				JSONObject d = new JSONObject(true);
				d.put("WorkDay", e.getKey());
				d.put("WorkResultList", e.getValue());
				list.add(d);
			}
			return Reply.ok(list);
		});

		// G api/Result/ResultApprovelDetail?planResultID -> ResultApprovelDetail.
		s.route("GET", "api/Result/ResultApprovelDetail", r -> {
			JSONObject me = r.me();
			JSONObject row = store.find("results", r.param("planResultID"));
			if (row == null) {
				throw new Failure("汇报不存在");
			}
			JSONObject plan = plan(store, row);
			JSONObject v = new JSONObject(true);
			v.put("PlanResultID", String.valueOf(row.get("ID")));
			v.put("PlanID", String.valueOf(row.get("PlanID")));
			v.put("Name", plan.getString("Name"));
			v.put("StateString", stateString(row));
			v.put("WorkTimeSpan", row.getString("WorkTimeSpan"));
			v.put("CheckTimeSpan", checkHours(row));
			v.put("Report", row.getString("Report"));
			v.put("Files", row.getString("Files"));
			v.put("FileList", AttachmentModule.views(store, row.getString("Files"), r.user, r));
			v.put("SpeechFiles", row.getIntValue("State") == EVALUATED
					? text(row.getString("SpeechFiles")) + ";" + text(row.getString("CheckSpeechFiles"))
					: row.getString("SpeechFiles"));
			v.put("SpeechFilesTime", "0");
			v.put("CommonLanguageList", names(store, "commonLanguages", me));
			v.put("AttitudeTagSetNameList", names(store, "attitudeTags", me));
			JSONObject change = new JSONObject(true);
			change.put("ID", String.valueOf(row.get("ID")));
			change.put("ChangeReason", row.getString("ChangeReason"));
			change.put("ChangeTypeString", cancels(row) ? "取消" : "");
			v.put("PlanResultChange", change);
			v.put("PlanJobActionItemList", flow(store, plan, row));
			return Reply.ok(v);
		});

		// P api/Result/CheckedWorkResultForSingle: the reviewer's evaluation of one report.
		s.route("POST", "api/Result/CheckedWorkResultForSingle", r -> {
			JSONObject me = r.me();
			JSONObject row = store.find("results", r.param("PlanResultID"));
			if (row == null) {
				throw new Failure("汇报不存在");
			}
			if (!Store.same(row.get("ReviewerID"), me.get("ID"))) {
				throw new Failure("您不是这份汇报的审核人");
			}
			if (row.getIntValue("State") != SUBMITTED) {
				throw new Failure("这份汇报已评价");
			}
			JSONObject level = store.first("resultScoreLevels", "Value", r.param("CheckScore"));
			if (level == null) {
				throw new Failure("请选择工作评价");
			}
			evaluate(store, row, me, level, r);
			return Reply.ok(null, "评价成功");
		});

		// G api/Common/EnumByType?type=ResultScoreLevel -> [{Name, Value}].
		s.route("GET", "api/Common/EnumByType", r -> {
			r.me();
			if (!"ResultScoreLevel".equals(r.param("type"))) {
				throw new Failure("未知的类型 " + r.param("type"));
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			List<JSONObject> levels = store.table("resultScoreLevels");
			levels.sort(Comparator.comparingInt(l -> l.getIntValue("Sort")));
			for (JSONObject l : levels) {
				JSONObject v = new JSONObject(true);
				v.put("Name", l.getString("Name"));
				v.put("Value", l.getString("Value"));
				list.add(v);
			}
			return Reply.ok(list);
		});
	}

	// ---- plans as this module reads them

	/** The user who carries out the plan and reports on it. */
	static Object owner(JSONObject plan) {
		return plan.get("LeaderID");
	}

	/**
	 * Who evaluates the plan's reports: its supervisor; for a plan its owner supervises, the
	 * owner's superior; none for a top leader's own plan.
	 */
	static Object reviewer(Store store, JSONObject plan) {
		Object id = plan.get("SteeringPeopleID");
		if (id == null || Store.same(id, owner(plan))) {
			JSONObject u = store.find("users", owner(plan));
			id = u == null ? null : u.get("SuperiorID");
		}
		return id == null || empty(id.toString()) || "0".equals(id.toString()) ? null : id;
	}

	/** A plan approved by its supervisor (or posted by it). */
	static boolean executing(JSONObject plan) {
		return plan.getIntValue("State") == PlanModule.RUNNING;
	}

	static LocalDate day(Object date) {
		String d = date == null ? "" : date.toString().replace('/', '-');
		return d.length() < 10 ? null : LocalDate.parse(d.substring(0, 10));
	}

	static JSONObject plan(Store store, JSONObject row) {
		JSONObject p = store.find("plans", row.get("PlanID"));
		return p == null ? new JSONObject() : p;
	}

	/** The submitted report that delivered or cancelled the plan, or null. */
	static JSONObject ending(Store store, Object planId) {
		return store.first("results", x -> Store.same(x.get("PlanID"), planId) && x.getIntValue("State") >= SUBMITTED
				&& ("true".equals(x.getString("HasDeliver")) || cancels(x)));
	}

	/** The plan's state as its reports make it. */
	static String planState(Store store, JSONObject plan) {
		JSONObject end = ending(store, plan.get("ID"));
		LocalDate due = day(plan.get("EndDate"));
		if (end != null) {
			if (cancels(end)) {
				return "已取消";
			}
			return due == null || !day(end.get("ResultDay")).isAfter(due) ? "按时完成" : "延期完成";
		}
		return due != null && LocalDate.now().isAfter(due) ? "已延期" : "执行中";
	}

	// ---- reports

	/** Creates today's report row for each of the user's plans due today. */
	static void createToday(Store store, JSONObject me) {
		LocalDate today = LocalDate.now();
		for (JSONObject plan : store.where("plans", p -> Store.same(owner(p), me.get("ID")))) {
			LocalDate start = day(plan.get("StartDate"));
			if (!executing(plan) || start == null || start.isAfter(today) || ending(store, plan.get("ID")) != null) {
				continue;
			}
			if (store.first("results", x -> Store.same(x.get("PlanID"), plan.get("ID"))
					&& today.toString().equals(x.getString("ResultDay"))) == null) {
				JSONObject row = new JSONObject(true);
				row.put("ResultID", resultDay(store, me.get("ID"), today).get("ID"));
				row.put("PlanID", plan.get("ID"));
				row.put("UserID", me.get("ID"));
				row.put("ReviewerID", reviewer(store, plan));
				row.put("ResultDay", today.toString());
				row.put("ResultDayString", today.toString());
				row.put("State", NEW);
				row.put("WorkTimeSpan", NO_HOURS);
				row.put("HasDeliver", "");
				row.put("Report", "");
				row.put("Files", "");
				row.put("SpeechFiles", "");
				row.put("ChangeType", 0);
				row.put("ChangeReason", "");
				store.insert("results", row);
			}
		}
	}

	static JSONObject resultDay(Store store, Object userId, LocalDate day) {
		JSONObject d = store.first("resultDays",
				x -> Store.same(x.get("UserID"), userId) && day.toString().equals(x.getString("ResultDay")));
		if (d == null) {
			d = new JSONObject(true);
			d.put("UserID", userId);
			d.put("ResultDay", day.toString());
			store.insert("resultDays", d);
		}
		return d;
	}

	/** My reports still to submit, the oldest day first. */
	static List<JSONObject> pending(Store store, JSONObject me) {
		List<JSONObject> list = store.where("results",
				x -> Store.same(x.get("UserID"), me.get("ID")) && x.getIntValue("State") < SUBMITTED);
		list.sort(Comparator.comparing((JSONObject x) -> x.getString("ResultDay")).thenComparingInt(x -> x.getIntValue("ID")));
		return list;
	}

	/** Reports waiting for the user's evaluation. */
	static List<JSONObject> toReview(Store store, JSONObject me) {
		return store.where("results",
				x -> x.getIntValue("State") == SUBMITTED && Store.same(x.get("ReviewerID"), me.get("ID")));
	}

	static boolean cancels(JSONObject row) {
		return row.getIntValue("ChangeType") == CANCEL;
	}

	/** Finds my report of ResultID and PlanID still open, and writes the form into it. */
	static JSONObject fill(Store store, Request r) {
		JSONObject me = r.me();
		JSONObject row = store.first("results", x -> Store.same(x.get("ResultID"), r.param("ResultID"))
				&& Store.same(x.get("PlanID"), r.param("PlanID")));
		if (row == null || !Store.same(row.get("UserID"), me.get("ID"))) {
			throw new Failure("汇报不存在");
		}
		if (row.getIntValue("State") >= SUBMITTED) {
			throw new Failure("这份汇报已提交");
		}
		String hours = r.param("WorkTimeSpan", "");
		try {
			Double.parseDouble(hours);
		} catch (NumberFormatException e) {
			hours = NO_HOURS;
		}
		row.put("WorkTimeSpan", hours);
		row.put("HasDeliver", text(r.param("HasDeliver")));
		row.put("Finish", text(r.param("Finish")));
		row.put("Report", r.param("Report", ""));
		row.put("Files", r.param("Files", ""));
		row.put("SpeechFiles", text(r.param("SpeechFiles")));
		JSONArray flow = new JSONArray();
		for (int i = 0; r.has("PlanWorkFlowList[" + i + "][ID]"); i++) {
			JSONObject f = new JSONObject(true);
			f.put("ID", r.intParam("PlanWorkFlowList[" + i + "][ID]", 0));
			f.put("IsCheck", "true".equals(r.param("PlanWorkFlowList[" + i + "][IsCheck]")));
			flow.add(f);
		}
		row.put("planWorkFlowList", flow);
		boolean cancel = !empty(r.param("ChangeReason")) && String.valueOf(CANCEL).equals(r.param("ChangeType"));
		row.put("ChangeType", cancel ? CANCEL : 0);
		row.put("ChangeReason", cancel ? r.param("ChangeReason") : "");
		return row;
	}

	/**
	 * Submits a report: the reviewer gets a to-do message; a report that delivers or cancels the
	 * plan drops the plan's later reports not yet submitted.
	 */
	static void submit(Store store, JSONObject row, JSONObject me) {
		row.put("State", SUBMITTED);
		row.put("SubmitTimeString", Store.now("yyyy-MM-dd HH:mm"));
		JSONObject plan = plan(store, row);
		if ("true".equals(row.getString("HasDeliver")) || cancels(row)) {
			store.remove("results", x -> Store.same(x.get("PlanID"), row.get("PlanID"))
					&& x.getIntValue("State") < SUBMITTED && x.getString("ResultDay").compareTo(row.getString("ResultDay")) > 0);
		}
		if (row.get("ReviewerID") != null) {
			Backlog.message(store, row.get("ReviewerID"), REVIEW_MESSAGE, row.get("ID"),
					me.getString("UserName") + (cancels(row) ? "申请取消计划：" : "提交了工作汇报：") + plan.getString("Name"), me);
		}
	}

	/** Stores an evaluation and what it makes: the owner's evaluation message, EVE and attitude. */
	static void evaluate(Store store, JSONObject row, JSONObject me, JSONObject level, Request r) {
		JSONObject plan = plan(store, row);
		String hours = r.param("CheckTimeSpan", "0");
		double h;
		try {
			h = Double.parseDouble(hours);
		} catch (NumberFormatException e) {
			throw new Failure("请选择审核工时");
		}
		String speech = r.param("SpeechFiles", "");
		speech = speech.contains(";") ? text(speech.substring(speech.indexOf(';') + 1)) : "";
		JSONArray tags = new JSONArray();
		if (!empty(r.param("AttitudeTagSetJsonList"))) {
			tags = JSON.parseArray(r.param("AttitudeTagSetJsonList"));
		}
		String now = Store.now("yyyy-MM-dd HH:mm");
		row.put("State", EVALUATED);
		row.put("CheckUserID", me.get("ID"));
		row.put("CheckTimeSpan", hours);
		row.put("CheckScore", level.getString("Value"));
		row.put("CheckScoreLevel", level.getString("Name"));
		row.put("WorkInstruction", r.param("WorkInstruction", ""));
		row.put("CheckSpeechFiles", speech);
		row.put("CheckTimeString", now);
		row.put("PlanResultAttitudeTagSetList", tags);
		for (JSONObject m : store.where("messages", m -> m.getIntValue("MessageType") == REVIEW_MESSAGE
				&& Store.same(m.get("DataID"), row.get("ID")) && Store.same(m.get("UserID"), me.get("ID")))) {
			m.put("MessageState", 1);
		}

		JSONObject msg = new JSONObject(true);
		msg.put("UserID", row.get("UserID"));
		msg.put("IsRead", false);
		msg.put("PlanID", String.valueOf(row.get("PlanID")));
		msg.put("PlanResultID", String.valueOf(row.get("ID")));
		msg.put("Name", plan.getString("Name"));
		msg.put("PlanStateText", planState(store, plan));
		msg.put("Priority", plan.getString("PlanPriorityEnum"));
		msg.put("PriorityText", plan.getString("PriorityString"));
		msg.put("CheckScore", level.getString("Value"));
		msg.put("ResultScoreLevel", level.getString("Name"));
		msg.put("CheckTimeSpan", hours);
		msg.put("SpeechFiles", speech);
		msg.put("SpeechFilesTime", text(r.param("SpeechFilesTime")));
		msg.put("State", String.valueOf(EVALUATED));
		msg.put("XValue", Scores.num(xValue(plan)));
		store.insert("evaluationMessages", msg);

		JSONObject eve = new JSONObject(true);
		eve.put("UserID", row.get("UserID"));
		eve.put("Date", row.getString("ResultDay"));
		eve.put("Value", h * level.getDoubleValue("Value") / 100 * xValue(plan));
		eve.put("PlanResultID", row.get("ID"));
		store.insert(Scores.EVE, eve);
		for (int i = 0; i < tags.size(); i++) {
			JSONObject t = tags.getJSONObject(i);
			JSONObject a = new JSONObject(true);
			a.put("UserID", row.get("UserID"));
			a.put("Date", row.getString("ResultDay"));
			a.put("Name", t.getString("Name"));
			a.put("IsPraise", "true".equals(t.getString("IsPraise")));
			a.put("Value", "true".equals(t.getString("IsPraise")) ? 1 : -1);
			a.put("PlanResultID", row.get("ID"));
			store.insert(Scores.ATTITUDE, a);
		}
	}

	static double xValue(JSONObject plan) {
		try {
			return Double.parseDouble(plan.getString("XValue"));
		} catch (Exception e) {
			return 1;
		}
	}

	// ---- answers

	/** A report as TodayWorkResult. */
	static JSONObject today(Store store, JSONObject row, Request r) {
		JSONObject plan = plan(store, row);
		JSONObject v = new JSONObject(true);
		v.put("ResultID", String.valueOf(row.get("ResultID")));
		v.put("PlanID", String.valueOf(row.get("PlanID")));
		v.put("UserID", String.valueOf(row.get("UserID")));
		v.put("Name", plan.getString("Name"));
		v.put("WorkResultType",
				LocalDate.now().toString().equals(row.getString("ResultDay")) ? "今日成果" : "延期成果");
		v.put("ResultDayString", row.getString("ResultDay"));
		v.put("WorkTimeSpan", row.getString("WorkTimeSpan"));
		v.put("Report", row.getString("Report"));
		v.put("SpeechFiles", row.getString("SpeechFiles"));
		v.put("PlanSpeechFiles", text(plan.getString("SpeechFiles")));
		v.put("HasDeliver", row.getString("HasDeliver"));
		v.put("Finish", row.getString("Finish"));
		v.put("ChangeType", cancels(row) ? String.valueOf(CANCEL) : "");
		v.put("ChangeReason", row.getString("ChangeReason"));
		v.put("FileList", AttachmentModule.views(store, row.getString("Files"), r.user, r));
		v.put("planWorkFlowList", flow(store, plan, row));
		v.put("PriorityString", plan.getString("PriorityString"));
		v.put("DistributionCount", plan.getIntValue("DistributionCount"));
		v.put("StartDateString", text(day(plan.get("StartDate"))));
		v.put("EndDateString", text(day(plan.get("EndDate"))));
		double checked = 0;
		for (JSONObject x : store.where("results", x -> Store.same(x.get("PlanID"), row.get("PlanID"))
				&& x.getIntValue("State") == EVALUATED)) {
			checked += x.getDoubleValue("CheckTimeSpan");
		}
		v.put("CheckTimeSpanTotal", Scores.num(checked));
		JSONObject target = store.find("targets", plan.get("TargetContentID"));
		if (target != null) {
			v.put("UserTargetName", target.getString("Name"));
			v.put("TargetType", target.getIntValue("TargetType"));
			v.put("Unit", target.getString("Unit"));
			v.put("UserDimensionalityID", String.valueOf(target.get("ID")));
		}
		return v;
	}

	/** The plan's steps with the report's ticks: {ID, Name, PlanID, IsCheck}. */
	static List<JSONObject> flow(Store store, JSONObject plan, JSONObject row) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray ticks = row.getJSONArray("planWorkFlowList");
		for (JSONObject item : store.where("jobActionItems", "JobActionID", plan.get("JobActionID"))) {
			boolean checked = false;
			for (int i = 0; ticks != null && i < ticks.size(); i++) {
				checked |= Store.same(ticks.getJSONObject(i).get("ID"), item.get("ID"))
						&& Store.flag(ticks.getJSONObject(i), "IsCheck");
			}
			JSONObject v = new JSONObject(true);
			v.put("ID", item.getIntValue("ID"));
			v.put("Name", item.getString("Name"));
			v.put("PlanID", String.valueOf(plan.get("ID")));
			v.put("IsCheck", checked);
			list.add(v);
		}
		return list;
	}

	/** A report as Achieve.PlanResultDetails (the work review). */
	static JSONObject detail(Store store, JSONObject row) {
		JSONObject plan = plan(store, row);
		JSONObject v = new JSONObject(true);
		v.put("ID", String.valueOf(row.get("ID")));
		v.put("ResultID", String.valueOf(row.get("ResultID")));
		v.put("PlanID", String.valueOf(row.get("PlanID")));
		v.put("Name", plan.getString("Name"));
		boolean late = row.getString("SubmitTimeString").substring(0, 10).compareTo(row.getString("ResultDay")) > 0;
		v.put("ClassifyType", late ? 1 : 2);
		v.put("Classify", late ? "延期工作" : "当日工作");
		v.put("PlanStateText", planState(store, plan));
		v.put("EndDateText", text(day(plan.get("EndDate"))));
		v.put("DistributionCount", plan.getIntValue("DistributionCount"));
		v.put("WorkTimeSpan", hoursText(row.getString("WorkTimeSpan")));
		v.put("CheckTimeSpan", row.getIntValue("State") == EVALUATED ? row.getString("CheckTimeSpan") : "");
		v.put("CheckScoreLevel", row.getString("CheckScoreLevel"));
		v.put("CheckScore", row.getString("CheckScore"));
		v.put("WorkInstruction", row.getString("WorkInstruction"));
		v.put("SpeechFiles", row.getIntValue("State") == EVALUATED ? text(row.getString("CheckSpeechFiles")) : "");
		v.put("Report", row.getString("Report"));
		v.put("HasDeliver", "true".equals(row.getString("HasDeliver")));
		return v;
	}

	/** A report as WorkResult (the quick evaluation list). */
	static JSONObject workResult(Store store, JSONObject row) {
		JSONObject v = new JSONObject(true);
		v.put("PlanResultID", String.valueOf(row.get("ID")));
		v.put("Name", plan(store, row).getString("Name"));
		v.put("WorkTimeSpan", hoursText(row.getString("WorkTimeSpan")));
		v.put("CheckTimeSpan", checkHours(row));
		v.put("Report", cancels(row) ? "取消原因：" + row.getString("ChangeReason") : row.getString("Report"));
		v.put("SpeechFiles", text(row.getString("SpeechFiles")));
		v.put("SpeechFiles1", "");
		v.put("WorkInstruction", "");
		v.put("CheckScore", "-1");
		v.put("CheckScoreString", "请评价");
		v.put("StateString", stateString(row));
		return v;
	}

	static String stateString(JSONObject row) {
		if (cancels(row) && row.getIntValue("State") >= SUBMITTED) {
			return "已取消";
		}
		switch (row.getIntValue("State")) {
		case SUBMITTED:
			return "待评价";
		case EVALUATED:
			return "已评价";
		default:
			return "未汇报";
		}
	}

	/** The reviewer's hours: as evaluated, else the hours reported (0 when none). */
	static String checkHours(JSONObject row) {
		if (row.getIntValue("State") == EVALUATED) {
			return row.getString("CheckTimeSpan");
		}
		return hoursText(row.getString("WorkTimeSpan"));
	}

	static String hoursText(String hours) {
		return NO_HOURS.equals(hours) || empty(hours) ? "0" : hours;
	}

	/** The Name column of a company's rows of a table. */
	static List<String> names(Store store, String table, JSONObject me) {
		List<String> list = new ArrayList<String>();
		for (JSONObject row : store.where(table, "CompanyID", me.get("CompanyID"))) {
			list.add(row.getString("Name"));
		}
		return list;
	}

	/** Replaces "today", "today-1", "today+2" in the text fields of a seed row. */
	static void datesFromToday(JSONObject row) {
		for (Map.Entry<String, Object> e : row.entrySet()) {
			if (e.getValue() instanceof String) {
				Matcher m = RELATIVE_DAY.matcher((String) e.getValue());
				if (m.matches()) {
					int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
					e.setValue(LocalDate.now().plusDays(days).toString());
				}
			}
		}
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** A value as text, "" for null or the text "null". */
	static String text(Object v) {
		return v == null || "null".equals(v.toString()) ? "" : v.toString();
	}
}
