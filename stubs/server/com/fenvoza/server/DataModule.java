/*
 * Working replacement of the app's server, written for this project: the data and analysis screens
 * (target statistics, work attitude, the index charts, job-duty deviation, the KPI table) and the
 * calls of the EVE screens nothing in the app starts.
 */
package com.fenvoza.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Everything here is computed from the rows of other areas, as they are stored:
 * <ul>
 * <li>"targets", "targetRecords", "targetWeights" (TargetModule): a target counts in a month when it
 * is in force or finished (State other than 0, 1, 12) and its time overlaps the month; its
 * completion at the end of a month is, for a quantified target still running, its progress entries
 * up to that day against the volume, else its stored CompletionRate; a month's rate is the
 * completion weighted by the month's weights, or the plain average without weights.</li>
 * <li>"plans" (PlanModule: LeaderID = owner, PlanType 1 岗位职责 / 3 上级下派, JobActionID,
 * TargetContentID, XValue, CheckHours) and "results" (ResultModule: submitted reports, State 2 or 3,
 * with ResultDay, WorkTimeSpan, SubmitTimeString; rated ones with CheckScoreLevel,
 * CheckTimeSpan, CheckTimeString): hours reported, how plans ended (ResultModule.planState).</li>
 * <li>"eveCoefficients" and "attitudeScores" (Scores; attitude rows with Name and IsPraise):
 * the EVE index, and the attitude (晋升) index with its praised and blamed tags; "attitudeTags".</li>
 * <li>"workdayApprovals" (ApprovalModule), "departments", "jobs", "jobDuties", "jobActions" (seed).</li>
 * <li>Seed of tools.json for the wealth targets: "userWealthTargets" (ID, UserID, Amounts in 元,
 * StartTime, EndTime, UseItem, TargetSchedule, SpeechFiles, SpeechFilesTime, Video, Uses
 * [{UseType, Amounts, Sequenced}]) and "userDimensionalities" (ID, UserWealthTargetID, TargetID:
 * a target of the same user, TargetAwardAmount: 元 for each unit recorded on it); dates may read
 * "today", "today-N", "today+N".</li>
 * </ul>
 * The people one may look at are oneself and one's underlings (users below through SuperiorID).
 */
public class DataModule implements Module {

	private static final String[] LEVELS = { "不及格", "及格", "良好", "优秀", "完美", "超完美" };
	private static final String[] LEVEL_FIELDS = { "Rejected", "Eligibility", "Fine", "Outstanding", "Perfect",
			"SuperPerfect" };

	@Override
	public void register(EveServer s) {
		Store store = s.store();
		for (JSONObject w : store.table("userWealthTargets")) {
			ResultModule.datesFromToday(w);
		}

		// G api/AttitudeTagSetStatistic/getTargetList year, userid -> TargetStatistics[], one a
		// month of the year.
		s.route("GET", "api/AttitudeTagSetStatistic/getTargetList", r -> {
			JSONObject user = person(store, r.me(), r.param("userid"));
			int year = year(r.param("year"));
			List<JSONObject> months = new ArrayList<JSONObject>();
			for (int m = 1; m <= 12; m++) {
				YearMonth ym = YearMonth.of(year, m);
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject t : targets(store, user.get("ID"), ym)) {
					JSONObject v = new JSONObject(true);
					v.put("TargetID", t.getIntValue("ID"));
					v.put("UserID", t.getIntValue("UserID"));
					v.put("TargetName", t.getString("Name"));
					v.put("TargetVolume", t.getString("TargetVolume"));
					v.put("CompletionQuantity", Scores.num(quantity(store, t, ym)));
					v.put("Rate", Scores.num(rate(store, t, ym)));
					v.put("Score", finished(t) ? t.getString("ReviewScore") : t.getString("Score"));
					v.put("DescriptiveText", t.getString("StartTime") + "至" + t.getString("EndTime"));
					v.put("StartTime", t.getString("StartTime"));
					v.put("EndTime", t.getString("EndTime"));
					v.put("Month", m);
					v.put("WeightValue", String.valueOf(weight(store, t, ym)));
					v.put("TargetType", t.getIntValue("TargetType"));
					v.put("Unit", t.getString("Unit"));
					v.put("StateString", t.getString("StateString"));
					v.put("DataType", 0);
					v.put("IncreaseDecrease", t.getIntValue("IncreaseDecrease"));
					list.add(v);
				}
				JSONObject month = new JSONObject(true);
				month.put("Month", String.valueOf(m));
				month.put("TargetRate", Scores.num(monthRate(store, user.get("ID"), ym)));
				month.put("TargetList", list);
				months.add(month);
			}
			return Reply.ok(months);
		});

		// G api/AttitudeTagSet -> AttitudeTagSet[]: the attitude tags of my company.
		s.route("GET", "api/AttitudeTagSet", r -> {
			JSONObject me = r.me();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : store.where("attitudeTags", "CompanyID", me.get("CompanyID"))) {
				JSONObject v = new JSONObject(true);
				v.put("Name", t.getString("Name"));
				v.put("IsPraise", "");
				list.add(v);
			}
			return Reply.ok(list);
		});

		// G api/AttitudeTagSetStatistic year, month, name (a tag, or 综合 for all) ->
		// AttitudeTagSetStatisticModel[]: me and my underlings with the month's attitude; the rows
		// under a person are the tags of the month (综合), or that tag's months of the year.
		s.route("GET", "api/AttitudeTagSetStatistic", r -> {
			JSONObject me = r.me();
			int year = year(r.param("year"));
			YearMonth ym = YearMonth.of(year, month(r.param("month")));
			String tag = r.param("name", "综合");
			boolean all = "综合".equals(tag) || tag.isEmpty();
			List<JSONObject> list = new ArrayList<JSONObject>();
			List<JSONObject> team = PeopleModule.underlings(store, me);
			team.add(0, me);
			for (JSONObject u : team) {
				List<JSONObject> rows = attitude(store, u.get("ID"), ym, all ? null : tag);
				JSONObject g = attitudeRow(u, ym, rows, all ? "" : tag);
				g.put("UserName", u.getString("UserName"));
				List<JSONObject> children = new ArrayList<JSONObject>();
				if (all) {
					Map<String, List<JSONObject>> byTag = new LinkedHashMap<String, List<JSONObject>>();
					for (JSONObject a : rows) {
						byTag.computeIfAbsent(a.getString("Name"), k -> new ArrayList<JSONObject>()).add(a);
					}
					for (Map.Entry<String, List<JSONObject>> e : byTag.entrySet()) {
						children.add(attitudeRow(u, ym, e.getValue(), e.getKey()));
					}
				} else {
					for (int m = 1; m <= 12; m++) {
						YearMonth other = YearMonth.of(year, m);
						children.add(attitudeRow(u, other, attitude(store, u.get("ID"), other, tag), ""));
					}
				}
				g.put("attitudeTagSetStatistics", children);
				list.add(g);
			}
			return Reply.ok(list);
		});

		// G api/Chart/GetPhoneChart chartType, year, month (""), usertargetid, chartUser
		// ("user_5,department_3") -> Data[], one line a series, one point a month.
		s.route("GET", "api/Chart/GetPhoneChart", r -> {
			JSONObject me = r.me();
			int year = year(r.param("year"));
			String type = r.param("chartType", "");
			List<JSONObject> lines = new ArrayList<JSONObject>();
			if ("targetrelatematchingchart".equals(type)) {
				JSONObject t = store.find("targets", r.param("usertargetid"));
				if (t == null || !Store.sameCompany(t, me)) {
					return Reply.ok(lines);
				}
				Object owner = t.get("UserID");
				lines.add(line("目标关联度", type, year, ym -> share(store, list(owner), ym,
						p -> Store.same(p.get("TargetContentID"), t.get("ID")))));
				lines.add(line("目标完成率", type, year,
						ym -> ym.atEndOfMonth().isBefore(TargetModule.date(t.getString("StartTime"))) ? 0 : rate(store, t, ym)));
				lines.add(line("EVE指数", type, year, ym -> sum(store, Scores.EVE, list(owner), ym)));
				return Reply.ok(lines);
			}
			for (String token : r.param("chartUser", "").split(",")) {
				String name;
				List<Object> ids = new ArrayList<Object>();
				if (token.trim().startsWith("department_")) {
					JSONObject d = store.find("departments", token.trim().substring("department_".length()));
					if (d == null || !Store.sameCompany(d, me)) {
						throw new Failure("部门不存在");
					}
					name = d.getString("Name");
					for (JSONObject u : store.where("users", "DepartmentID", d.get("ID"))) {
						ids.add(u.get("ID"));
					}
				} else if (!token.trim().isEmpty()) {
					JSONObject u = PeopleModule.colleague(store, me, token);
					name = u.getString("UserName");
					ids.add(u.get("ID"));
				} else {
					continue;
				}
				if ("employeescoefficient".equals(type)) {
					lines.add(line(name, type, year, ym -> sum(store, Scores.ATTITUDE, ids, ym)));
				} else if ("jobdutyrelatematchingchart".equals(type)) {
					lines.add(line(name, type, year, ym -> share(store, ids, ym, p -> p.getIntValue("PlanType") == 1)));
				} else {
					lines.add(line(name, type, year, ym -> sum(store, Scores.EVE, ids, ym)));
				}
			}
			return Reply.ok(lines);
		});

		// G api/UserTarget/GetUserYearTargetChoice userid, year -> [{ID, Name}]: the user's
		// targets in force or finished during that year.
		s.route("GET", "api/UserTarget/GetUserYearTargetChoice", r -> {
			JSONObject me = r.me();
			JSONObject user = PeopleModule.colleague(store, me, r.param("userid"));
			int year = year(r.param("year"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : store.where("targets", t -> Store.same(t.get("UserID"), user.get("ID")) && counts(t)
					&& overlaps(t, LocalDate.of(year, 1, 1), LocalDate.of(year, 12, 31)))) {
				JSONObject v = new JSONObject(true);
				v.put("ID", t.getIntValue("ID"));
				v.put("Name", t.getString("Name"));
				list.add(v);
			}
			return Reply.ok(list);
		});

		// G api/Chart/GetJobDeviateMatching year, month, ChartUserName (user_<id>), page, rows ->
		// JobDeviateMatching[]: each action of the user's job duties, with the approved plans on it
		// running in the month (应完成) and how many of them ended done (实际完成).
		s.route("GET", "api/Chart/GetJobDeviateMatching", r -> {
			JSONObject user = person(store, r.me(), r.param("ChartUserName"));
			YearMonth ym = YearMonth.of(year(r.param("year")), month(r.param("month")));
			JSONObject job = store.find("jobs", user.get("JobID"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject duty : store.where("jobDuties", "JobID", user.get("JobID"))) {
				for (JSONObject action : store.where("jobActions", "JobDutyID", duty.get("ID"))) {
					List<JSONObject> plans = store.where("plans", p -> Store.same(p.get("LeaderID"), user.get("ID"))
							&& ResultModule.executing(p) && Store.same(p.get("JobActionID"), action.get("ID"))
							&& overlaps(p.getString("StartDate"), p.getString("EndDate"), ym.atDay(1), ym.atEndOfMonth()));
					int done = 0;
					for (JSONObject p : plans) {
						done += ResultModule.planState(store, p).endsWith("完成") ? 1 : 0;
					}
					JSONObject v = new JSONObject(true);
					v.put("JobName", job == null ? "" : job.getString("Name"));
					v.put("JobType", duty.getString("Name"));
					v.put("ActionType", action.getString("Name"));
					v.put("Should", String.valueOf(plans.size()));
					v.put("ActualFinish", String.valueOf(done));
					list.add(v);
				}
			}
			return Reply.page(list, r);
		});

		// G api/AttitudeTagSetStatistic/GetKPI year, month -> KpiModel[]: me and my underlings,
		// the largest EVE value first.
		s.route("GET", "api/AttitudeTagSetStatistic/GetKPI", r -> {
			JSONObject me = r.me();
			YearMonth ym = YearMonth.of(year(r.param("year")), month(r.param("month")));
			List<JSONObject> list = new ArrayList<JSONObject>();
			List<JSONObject> team = PeopleModule.underlings(store, me);
			team.add(0, me);
			for (JSONObject u : team) {
				List<Object> id = list(u.get("ID"));
				int praise = 0;
				int bad = 0;
				for (JSONObject a : attitude(store, u.get("ID"), ym, null)) {
					praise += Store.flag(a, "IsPraise") ? 1 : 0;
					bad += Store.flag(a, "IsPraise") ? 0 : 1;
				}
				int weights = 0;
				for (JSONObject t : targets(store, u.get("ID"), ym)) {
					weights += weight(store, t, ym);
				}
				int ended = 0;
				int onTime = 0;
				for (JSONObject p : store.where("plans", p -> Store.same(p.get("LeaderID"), u.get("ID"))
						&& ResultModule.executing(p) && in(p.getString("EndDate"), ym))) {
					String state = ResultModule.planState(store, p);
					ended += state.endsWith("完成") || state.equals("已延期") ? 1 : 0;
					onTime += state.equals("按时完成") ? 1 : 0;
				}
				double hours = 0;
				for (JSONObject x : reports(store, id, ym)) {
					hours += hours(x.getString("WorkTimeSpan"));
				}
				JSONObject k = new JSONObject(true);
				k.put("UserID", String.valueOf(u.get("ID")));
				k.put("UserName", u.getString("UserName"));
				k.put("EVEValue", Scores.num(sum(store, Scores.EVE, id, ym)));
				k.put("targetRate", Scores.num(monthRate(store, u.get("ID"), ym)));
				k.put("TargetAccounting", String.valueOf(weights));
				k.put("AttitudeScore", Scores.num(sum(store, Scores.ATTITUDE, id, ym)));
				k.put("AttitudeAccounting", Scores.num(percent(praise, praise + bad)));
				k.put("Credit", Scores.num(percent(onTime, ended)));
				k.put("Theefforts", Scores.num(hours));
				list.add(k);
			}
			list.sort((a, b) -> Double.compare(b.getDoubleValue("EVEValue"), a.getDoubleValue("EVEValue")));
			return Reply.ok(list);
		});

		// ColumnChartActivity: G api/User/GetUserCoefficient year, month, userID -> GetUserCoefficient:
		// the month's indices, rates and the distributions of the user's plans and reports (percent).
		s.route("GET", "api/User/GetUserCoefficient", r -> {
			JSONObject user = person(store, r.me(), r.param("userID"));
			YearMonth ym = YearMonth.of(year(r.param("year")), month(r.param("month")));
			List<Object> id = list(user.get("ID"));
			JSONObject c = new JSONObject(true);
			c.put("UserID", String.valueOf(user.get("ID")));
			c.put("BelongYear", String.valueOf(ym.getYear()));
			c.put("BelongMonth", String.valueOf(ym.getMonthValue()));
			c.put("EVECoefficient", Scores.num(sum(store, Scores.EVE, id, ym)));
			c.put("UserCoefficient", Scores.num(sum(store, Scores.ATTITUDE, id, ym)));

			List<JSONObject> plans = store.where("plans", p -> Store.same(p.get("LeaderID"), user.get("ID"))
					&& p.getIntValue("State") > 0 && in(p.getString("StartDate"), ym));
			int early = 0;
			for (JSONObject p : plans) {
				LocalDate sent = ResultModule.day(p.get("SubmitTime"));
				early += sent != null && !sent.isAfter(ResultModule.day(p.get("StartDate"))) ? 1 : 0;
			}
			c.put("PlanSubmit", pct(early, plans.size()));
			List<JSONObject> reports = reports(store, id, ym);
			int sentOnDay = 0;
			int rated = 0;
			int ratedInTime = 0;
			int[] levels = new int[LEVELS.length];
			for (JSONObject x : reports) {
				LocalDate day = ResultModule.day(x.get("ResultDay"));
				LocalDate sent = ResultModule.day(x.get("SubmitTimeString"));
				sentOnDay += sent != null && !sent.isAfter(day) ? 1 : 0;
				if (x.getIntValue("State") == ResultModule.EVALUATED) {
					rated++;
					LocalDate checked = ResultModule.day(x.get("CheckTimeString"));
					ratedInTime += checked != null && !checked.isAfter(day.plusDays(1)) ? 1 : 0;
					for (int i = 0; i < LEVELS.length; i++) {
						levels[i] += LEVELS[i].equals(x.getString("CheckScoreLevel")) ? 1 : 0;
					}
				}
			}
			c.put("ResultSubmit", pct(sentOnDay, reports.size()));
			c.put("ResulApproval", pct(ratedInTime, reports.size()));
			for (int i = 0; i < LEVELS.length; i++) {
				c.put(LEVEL_FIELDS[i], pct(levels[i], rated));
			}
			// The plans carry no priority: the priority shares stay 0.
			c.put("UrgentImportanted", "0%");
			c.put("ImportantNoUrgented", "0%");
			c.put("UrgentNoImportanted", "0%");

			List<JSONObject> approved = store.where("plans", p -> Store.same(p.get("LeaderID"), user.get("ID"))
					&& ResultModule.executing(p) && overlaps(p.getString("StartDate"), p.getString("EndDate"), ym.atDay(1),
							ym.atEndOfMonth()));
			double[] events = new double[2];
			double[] hours = new double[2];
			double[] values = new double[2];
			int[] ends = new int[3];
			for (JSONObject p : approved) {
				int k = p.getIntValue("PlanType") == 3 ? 1 : 0;
				double h = hours(p.getString("CheckHours"));
				events[k]++;
				hours[k] += h;
				values[k] += h * ResultModule.xValue(p);
				String state = ResultModule.planState(store, p);
				if (in(p.getString("EndDate"), ym)) {
					ends[0] += state.equals("延期完成") ? 1 : 0;
					ends[1] += state.equals("按时完成") ? 1 : 0;
					ends[2] += state.equals("已取消") ? 1 : 0;
				}
			}
			share(c, "Event", events);
			share(c, "Hour", hours);
			share(c, "Value", values);
			c.put("DelayFinished", pct(ends[0], ends[0] + ends[1] + ends[2]));
			c.put("Ended", pct(ends[1], ends[0] + ends[1] + ends[2]));
			c.put("Canceled", pct(ends[2], ends[0] + ends[1] + ends[2]));
			return Reply.ok(c);
		});

		// EVECoefficientTableActivity: G api/EVECoefficient/GetEVECoefficientRanking BelongYear,
		// BelongMonth, CoefficientType (1 EVE, else 晋升), page, rows -> {"rows":[EVECoefficientRanking]}
		// of my company, the largest index first.
		s.route("GET", "api/EVECoefficient/GetEVECoefficientRanking", r -> {
			JSONObject me = r.me();
			YearMonth ym = YearMonth.of(year(r.param("BelongYear")), month(r.param("BelongMonth")));
			String key = r.intParam("CoefficientType", 1) == 1 ? "EVECoefficient" : "PromotionCoefficient";
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject u : store.where("users", "CompanyID", me.get("CompanyID"))) {
				List<Object> id = list(u.get("ID"));
				double should = 0;
				double real = 0;
				for (JSONObject x : reports(store, id, ym)) {
					real += hours(x.getString("WorkTimeSpan"));
					should += x.getIntValue("State") == ResultModule.EVALUATED ? hours(x.getString("CheckTimeSpan")) : 0;
				}
				JSONObject job = store.find("jobs", u.get("JobID"));
				double eve = sum(store, Scores.EVE, id, ym);
				JSONObject v = new JSONObject(true);
				v.put("UserName", u.getString("UserName"));
				v.put("Post", job == null ? "" : job.getString("Name"));
				v.put("EVECoefficient", Scores.num(eve));
				v.put("PromotionCoefficient", Scores.num(sum(store, Scores.ATTITUDE, id, ym)));
				v.put("EVEValues", Scores.num(eve));
				v.put("Should", Scores.num(should));
				v.put("Real", Scores.num(real));
				v.put("TargetFinish", Scores.num(monthRate(store, u.get("ID"), ym)));
				list.add(v);
			}
			list.sort((a, b) -> Double.compare(b.getDoubleValue(key), a.getDoubleValue(key)));
			for (int i = 0; i < list.size(); i++) {
				list.get(i).put("SerialNumber", i + 1);
			}
			return Reply.page(list, r);
		});

		// UserDimensionActivity: G api/Result/GetWorkResultUserDimensionlity userDimensionlityID,
		// resultDay -> UserDimensionlity: a target of my wealth target, up to that day.
		s.route("GET", "api/Result/GetWorkResultUserDimensionlity", r -> {
			JSONObject me = r.me();
			JSONObject d = store.find("userDimensionalities", r.param("userDimensionlityID"));
			JSONObject w = d == null ? null : store.find("userWealthTargets", d.get("UserWealthTargetID"));
			if (w == null || !Store.same(w.get("UserID"), me.get("ID"))) {
				throw new Failure("目标不存在");
			}
			LocalDate day = ResultModule.day(r.param("resultDay"));
			day = day == null ? LocalDate.now() : day;
			JSONObject t = TargetModule.target(store, d.getString("TargetID"));
			JSONObject v = new JSONObject(true);
			v.put("TargetName", t.getString("Name"));
			v.put("TargetUnit", t.getString("Unit"));
			v.put("TargetAmount", TargetModule.number(t.getString("TargetVolume")));
			v.put("TargetFinishAmount", recorded(store, t, day));
			v.put("TargetAwardAmount", d.getDoubleValue("TargetAwardAmount"));
			v.put("MyWealthAmount", w.getDoubleValue("Amounts"));
			v.put("MyWealthFinishAmount", wealth(store, w, day));
			LocalDate start = TargetModule.date(w.getString("StartTime"));
			LocalDate end = TargetModule.date(w.getString("EndTime"));
			v.put("MyWealthTimePersent", percent(ChronoUnit.DAYS.between(start, day), ChronoUnit.DAYS.between(start, end)));
			v.put("MyWealthStartDateString", w.getString("StartTime"));
			v.put("MyWealthEndDateString", w.getString("EndTime"));
			v.put("myWealthUseDetailsModelList", uses(w));
			return Reply.ok(v);
		});

		// ReportActivity: P api/Result/Submit ID (plan), State, ResultDay, WorkTimeSpanList, ReportList:
		// the day's report on my plan, submitted to its reviewer.
		s.route("POST", "api/Result/Submit", r -> {
			JSONObject me = r.me();
			JSONObject plan = store.find("plans", r.param("ID"));
			if (plan == null || !Store.same(ResultModule.owner(plan), me.get("ID"))) {
				throw new Failure("计划不存在");
			}
			if (!ResultModule.executing(plan) || ResultModule.ending(store, plan.get("ID")) != null) {
				throw new Failure("计划不在执行中");
			}
			LocalDate day = ResultModule.day(r.param("ResultDay"));
			day = day == null ? LocalDate.now() : day;
			String hours = r.param("WorkTimeSpanList", "");
			if (hours(hours) <= 0) {
				throw new Failure("请先选择工作工时");
			}
			String d = day.toString();
			JSONObject row = store.first("results", x -> Store.same(x.get("PlanID"), plan.get("ID")) && d.equals(x.getString("ResultDay")));
			if (row == null) {
				row = new JSONObject(true);
				row.put("ResultID", ResultModule.resultDay(store, me.get("ID"), day).get("ID"));
				row.put("PlanID", plan.get("ID"));
				row.put("UserID", me.get("ID"));
				row.put("ReviewerID", ResultModule.reviewer(store, plan));
				row.put("ResultDay", d);
				row.put("ResultDayString", d);
				row.put("HasDeliver", "");
				row.put("Files", "");
				row.put("SpeechFiles", "");
				row.put("ChangeType", 0);
				row.put("ChangeReason", "");
				store.insert("results", row);
			} else if (row.getIntValue("State") >= ResultModule.SUBMITTED) {
				throw new Failure("这份汇报已提交");
			}
			row.put("WorkTimeSpan", Scores.num(hours(hours)));
			row.put("Report", r.param("ReportList", ""));
			ResultModule.submit(store, row, me);
			return Reply.ok(null, "汇报成功");
		});

		// CompnayDepartmentsActivity: G api/Department/GetCompnayDepartments -> [{ID, Name}].
		s.route("GET", "api/Department/GetCompnayDepartments", r -> {
			JSONObject me = r.me();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject d : store.where("departments", "CompanyID", me.get("CompanyID"))) {
				JSONObject v = new JSONObject(true);
				v.put("ID", String.valueOf(d.get("ID")));
				v.put("Name", d.getString("Name"));
				list.add(v);
			}
			return Reply.ok(list);
		});

		// TargetExplainActivity: P api/MainLineTarget/PostDecompositionTarget [i][ID|Name|TargetType|
		// AssessmentCriteria|Unit|IncreaseDecrease|TargetVolume|UserID|MakeCopyUser|StartTime|EndTime|
		// TargetContent|ParentTargetID|State=2|Files]: the parts of a target, saved as TargetModule
		// saves a target.
		s.route("POST", "api/MainLineTarget/PostDecompositionTarget", r -> {
			JSONObject me = r.me();
			if (!r.has("[0][Name]")) {
				throw new Failure("请添加分解目标");
			}
			for (int i = 0; r.has("[" + i + "][Name]"); i++) {
				String k = "[" + i + "]";
				TargetModule.save(store, me, name -> r.param(k + "[" + name + "]"));
			}
			return Reply.ok(null, "分解成功");
		});

		// UserWealthTargetActivity: G api/UserWealthTarget page, raws -> {total, Rows} (the whole body
		// is read): my wealth targets.
		s.route("GET", "api/UserWealthTarget", r -> {
			JSONObject me = r.me();
			JSONArray rows = new JSONArray();
			for (JSONObject w : store.where("userWealthTargets", "UserID", me.get("ID"))) {
				rows.add(wealthTarget(store, w));
			}
			JSONObject body = new JSONObject(true);
			body.put("total", rows.size());
			body.put("Rows", rows);
			return Reply.json(body);
		});

		// UserWealthTargetDetailActivity: G api/UserWealthTarget/GetUserWealthTarget id ->
		// UserWealthTargetModel with its uses and the entries recorded on its targets.
		s.route("GET", "api/UserWealthTarget/GetUserWealthTarget", r -> {
			JSONObject w = myWealthTarget(store, r.me(), r.param("id"));
			JSONObject m = wealthTarget(store, w);
			m.put("StartTimeString", w.getString("StartTime"));
			m.put("EndTimeString", w.getString("EndTime"));
			m.put("ltTargetUseDetails", uses(w));
			List<JSONObject> records = new ArrayList<JSONObject>();
			for (JSONObject d : store.where("userDimensionalities", "UserWealthTargetID", w.get("ID"))) {
				for (JSONObject x : store.where("targetRecords", "UserWealthTargetID", d.get("TargetID"))) {
					JSONObject v = new JSONObject(true);
					v.put("UserWealthTargetID", String.valueOf(w.get("ID")));
					v.put("TargetRecordedID", String.valueOf(x.get("ID")));
					v.put("RecordedTime", x.getString("RecordedTime"));
					v.put("RecordedAmounts", Scores.num(x.getDoubleValue("Amounts")));
					v.put("Amounts", Scores.num(x.getDoubleValue("Amounts") * d.getDoubleValue("TargetAwardAmount")));
					v.put("Remarks", x.getString("Remarks"));
					records.add(v);
				}
			}
			records.sort((a, b) -> b.getString("RecordedTime").compareTo(a.getString("RecordedTime")));
			m.put("ltTargetRecordeds", records);
			return Reply.ok(m);
		});

		// UserWealthTargetDetailsFragment: G api/UserWealthTarget/UpdateUserWealthTarget
		// UserWealthTargetID, SpeechFiles, SpeechFilesTime, Video: links the uploaded clip to my
		// wealth target.
		s.route("GET", "api/UserWealthTarget/UpdateUserWealthTarget", r -> {
			JSONObject w = myWealthTarget(store, r.me(), r.param("UserWealthTargetID"));
			String video = r.param("Video", "");
			if (!video.isEmpty() && store.first("attachments", "Guid", video) == null) {
				throw new Failure("附件不存在");
			}
			w.put("SpeechFiles", r.param("SpeechFiles", ""));
			w.put("SpeechFilesTime", r.param("SpeechFilesTime", ""));
			w.put("Video", video);
			return Reply.ok(null);
		});

		// LeaveAndOverTimeActivity: G api/WorkdayApproval ApproveDataType (Leave, WorkOvertime, none
		// for both), page, rows -> {"rows":[WorkdayApproval]}: my applications, newest first.
		s.route("GET", "api/WorkdayApproval", r -> {
			JSONObject me = r.me();
			String kind = r.param("ApproveDataType", "");
			int type = "Leave".equals(kind) ? 1 : "WorkOvertime".equals(kind) ? 2 : 0;
			List<JSONObject> list = store.where("workdayApprovals",
					w -> Store.same(w.get("UserID"), me.get("ID")) && (type == 0 || w.getIntValue("DataType") == type));
			list.sort((a, b) -> b.getIntValue("ID") - a.getIntValue("ID"));
			return Reply.page(list, r);
		});
	}

	// ---- people and dates

	/** Me, or one of my underlings by id ("user_" stripped; empty = me); others are refused. */
	private static JSONObject person(Store store, JSONObject me, String id) {
		if (id == null || id.trim().isEmpty()) {
			return me;
		}
		JSONObject u = PeopleModule.user(store, id);
		if (u == null || !Store.same(u.get("ID"), me.get("ID")) && !PeopleModule.underlings(store, me).contains(u)) {
			throw new Failure("只能查看自己或下属的数据");
		}
		return u;
	}

	private static List<Object> list(Object id) {
		List<Object> l = new ArrayList<Object>();
		l.add(id);
		return l;
	}

	private static int year(String v) {
		try {
			return Integer.parseInt(v.replace("年", "").trim());
		} catch (Exception e) {
			return LocalDate.now().getYear();
		}
	}

	private static int month(String v) {
		try {
			int m = Integer.parseInt(v.replace("月", "").trim());
			return m >= 1 && m <= 12 ? m : LocalDate.now().getMonthValue();
		} catch (Exception e) {
			return LocalDate.now().getMonthValue();
		}
	}

	/** A date text ("yyyy-MM-dd...") in the month. */
	private static boolean in(String date, YearMonth ym) {
		LocalDate d = TargetModule.date(date);
		return d != null && YearMonth.from(d).equals(ym);
	}

	private static boolean overlaps(String start, String end, LocalDate from, LocalDate to) {
		LocalDate a = TargetModule.date(start);
		LocalDate b = TargetModule.date(end);
		return a != null && b != null && !a.isAfter(to) && !b.isBefore(from);
	}

	private static boolean overlaps(JSONObject t, LocalDate from, LocalDate to) {
		return overlaps(t.getString("StartTime"), t.getString("EndTime"), from, to);
	}

	// ---- targets

	/** In force or finished (not a draft, waiting or rejected). */
	private static boolean counts(JSONObject t) {
		int st = t.getIntValue("State");
		return st > 1 && st != 12;
	}

	private static boolean finished(JSONObject t) {
		int st = t.getIntValue("State");
		return st == 10 || st == 11;
	}

	/** A user's targets that count in a month, by start. */
	private static List<JSONObject> targets(Store store, Object userId, YearMonth ym) {
		List<JSONObject> list = store.where("targets", t -> Store.same(t.get("UserID"), userId) && counts(t)
				&& overlaps(t, ym.atDay(1), ym.atEndOfMonth()));
		list.sort((a, b) -> a.getString("StartTime").compareTo(b.getString("StartTime")));
		return list;
	}

	/** The progress entries of a target up to a day. */
	private static double recorded(Store store, JSONObject t, LocalDate day) {
		double sum = 0;
		for (JSONObject x : store.where("targetRecords", "UserWealthTargetID", t.get("ID"))) {
			LocalDate d = TargetModule.date(x.getString("RecordedTime"));
			sum += d != null && !d.isAfter(day) ? x.getDoubleValue("Amounts") : 0;
		}
		return sum;
	}

	private static boolean running(JSONObject t) {
		return t.getIntValue("TargetType") == 0 && !finished(t);
	}

	/** The completed quantity at the end of a month. */
	private static double quantity(Store store, JSONObject t, YearMonth ym) {
		return running(t) ? recorded(store, t, ym.atEndOfMonth()) : TargetModule.number(t.getString("CompletionQuantity"));
	}

	/** The completion (percent) at the end of a month. */
	private static double rate(Store store, JSONObject t, YearMonth ym) {
		if (running(t)) {
			double volume = TargetModule.number(t.getString("TargetVolume"));
			return volume <= 0 ? 0 : recorded(store, t, ym.atEndOfMonth()) * 100 / volume;
		}
		return TargetModule.number(t.getString("CompletionRate"));
	}

	private static int weight(Store store, JSONObject t, YearMonth ym) {
		JSONObject w = store.first("targetWeights", x -> Store.same(x.get("TargetID"), t.get("ID"))
				&& Store.same(x.get("Year"), ym.getYear()) && Store.same(x.get("Month"), ym.getMonthValue()));
		return w == null ? 0 : w.getIntValue("WeightValue");
	}

	/** A user's target completion of a month: weighted by the month's weights, else the average. */
	private static double monthRate(Store store, Object userId, YearMonth ym) {
		double weighted = 0;
		double plain = 0;
		int weights = 0;
		List<JSONObject> list = targets(store, userId, ym);
		for (JSONObject t : list) {
			double rate = rate(store, t, ym);
			int w = weight(store, t, ym);
			weighted += rate * w;
			weights += w;
			plain += rate;
		}
		return weights > 0 ? weighted / weights : list.isEmpty() ? 0 : plain / list.size();
	}

	// ---- reports, indices, attitude

	/** The submitted reports (State 2 or 3) of some users on days of a month. */
	private static List<JSONObject> reports(Store store, List<Object> userIds, YearMonth ym) {
		return store.where("results", x -> x.getIntValue("State") >= ResultModule.SUBMITTED
				&& userIds.stream().anyMatch(id -> Store.same(id, x.get("UserID"))) && in(x.getString("ResultDay"), ym));
	}

	/** The share (percent) of the reported hours of a month spent on the plans that pass a test. */
	private static double share(Store store, List<Object> userIds, YearMonth ym, Predicate<JSONObject> test) {
		double all = 0;
		double part = 0;
		for (JSONObject x : reports(store, userIds, ym)) {
			double h = hours(x.getString("WorkTimeSpan"));
			all += h;
			part += test.test(ResultModule.plan(store, x)) ? h : 0;
		}
		return percent(part, all);
	}

	/** Sum of the Values of some users in a Scores table during a month. */
	private static double sum(Store store, String table, List<Object> userIds, YearMonth ym) {
		double total = 0;
		for (Object id : userIds) {
			total += Scores.sum(store, table, id, ym.atDay(1), ym.atEndOfMonth());
		}
		return total;
	}

	/** A user's attitude rows of a month, of one tag or (null) all. */
	private static List<JSONObject> attitude(Store store, Object userId, YearMonth ym, String tag) {
		return store.where(Scores.ATTITUDE, a -> Store.same(a.get("UserID"), userId) && in(a.getString("Date"), ym)
				&& (tag == null || tag.equals(a.getString("Name"))));
	}

	/** AttitudeTagSetStatistics of some attitude rows: the score and the praised and blamed tags. */
	private static JSONObject attitudeRow(JSONObject u, YearMonth ym, List<JSONObject> rows, String name) {
		double score = 0;
		int praise = 0;
		for (JSONObject a : rows) {
			score += a.getDoubleValue("Value");
			praise += Store.flag(a, "IsPraise") ? 1 : 0;
		}
		JSONObject v = new JSONObject(true);
		v.put("ID", ym.getYear() + "-" + ym.getMonthValue());
		v.put("Name", name);
		v.put("UserID", String.valueOf(u.get("ID")));
		v.put("Year", String.valueOf(ym.getYear()));
		v.put("Month", String.valueOf(ym.getMonthValue()));
		v.put("AttitudeScore", Scores.num(score));
		v.put("PraiseAmount", String.valueOf(praise));
		v.put("BadAmount", String.valueOf(rows.size() - praise));
		return v;
	}

	/** A chart line: Data{Name, chartName, categoryDatas[{Category "1月", datas[value]}]} of a year. */
	private static JSONObject line(String name, String chart, int year, java.util.function.Function<YearMonth, Double> value) {
		List<JSONObject> points = new ArrayList<JSONObject>();
		for (int m = 1; m <= 12; m++) {
			JSONObject p = new JSONObject(true);
			p.put("Category", m + "月");
			List<String> datas = new ArrayList<String>();
			datas.add(Scores.num(value.apply(YearMonth.of(year, m))));
			p.put("datas", datas);
			points.add(p);
		}
		JSONObject d = new JSONObject(true);
		d.put("Name", name);
		d.put("chartName", chart);
		d.put("categoryDatas", points);
		return d;
	}

	/** The five kinds of work of GetUserCoefficient (岗位职责, 项目派发, 上级下派, 价值倍增, 公司提倡). */
	private static void share(JSONObject c, String prefix, double[] byType) {
		double all = byType[0] + byType[1];
		c.put(prefix + "Job", pct(byType[0], all));
		c.put(prefix + "ProjectPied", "0%");
		c.put(prefix + "ParentPied", pct(byType[1], all));
		c.put(prefix + "Advocated", "0%");
		c.put(prefix + "CompanyAdvocated", "0%");
	}

	// ---- wealth targets

	/** The money a wealth target has earned up to a day: the entries on its targets times their awards. */
	private static double wealth(Store store, JSONObject w, LocalDate day) {
		double money = 0;
		for (JSONObject d : store.where("userDimensionalities", "UserWealthTargetID", w.get("ID"))) {
			JSONObject t = store.find("targets", d.get("TargetID"));
			money += t == null ? 0 : recorded(store, t, day) * d.getDoubleValue("TargetAwardAmount");
		}
		return money;
	}

	/** The wealth target of that id, when it is mine. */
	private static JSONObject myWealthTarget(Store store, JSONObject me, String id) {
		JSONObject w = store.find("userWealthTargets", id);
		if (w == null || !Store.same(w.get("UserID"), me.get("ID"))) {
			throw new Failure("目标不存在");
		}
		return w;
	}

	/** A wealth target as UserWealthTarget.rows / UserWealthTargetModel. */
	private static JSONObject wealthTarget(Store store, JSONObject w) {
		double earned = wealth(store, w, LocalDate.now());
		LocalDate start = TargetModule.date(w.getString("StartTime"));
		LocalDate end = TargetModule.date(w.getString("EndTime"));
		LocalDate today = LocalDate.now();
		JSONObject v = new JSONObject(true);
		for (String f : new String[] { "UseItem", "SpeechFiles", "SpeechFilesTime", "Video", "TargetSchedule", "StartTime",
				"EndTime" }) {
			v.put(f, w.getString(f) == null ? "" : w.getString(f));
		}
		v.put("ID", String.valueOf(w.get("ID")));
		v.put("UserID", String.valueOf(w.get("UserID")));
		v.put("StartingDate", w.getString("StartTime") + "~" + w.getString("EndTime"));
		v.put("Amounts", w.getDoubleValue("Amounts"));
		v.put("FinishedAmount", (int) earned);
		v.put("StateString", earned >= w.getDoubleValue("Amounts") ? "已完成"
				: today.isBefore(start) ? "未开始" : today.isAfter(end) ? "未完成" : "进行中");
		return v;
	}

	private static List<JSONObject> uses(JSONObject w) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray uses = w.getJSONArray("Uses");
		for (int i = 0; uses != null && i < uses.size(); i++) {
			JSONObject u = uses.getJSONObject(i);
			JSONObject v = new JSONObject(true);
			v.put("UseType", u.getString("UseType"));
			v.put("Amounts", Scores.num(u.getDoubleValue("Amounts")));
			v.put("Sequenced", u.getString("Sequenced"));
			list.add(v);
		}
		return list;
	}

	// ---- numbers

	/** Hours as text; "-1.00" (none) and what is not a number count 0. */
	private static double hours(String v) {
		return Math.max(0, TargetModule.number(v == null ? "" : v.replace("小时", "")));
	}

	private static double percent(double part, double all) {
		return all <= 0 ? 0 : part * 100 / all;
	}

	private static String pct(double part, double all) {
		return Scores.num(percent(part, all)) + "%";
	}
}
