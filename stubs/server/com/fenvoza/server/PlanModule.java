/*
 * Working replacement of the app's server, written for this project: the plan jobs (create, edit,
 * submit, delete, approve, the day lists, the memo calendar, the execution process).
 */
package com.fenvoza.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Table "plans", one row a plan, in the Plan model's names:
 * <ul>
 * <li>ID, KeyID, CompanyID, Name, Description, Requirement, XValue (number), PlanType (1 岗位职责,
 * 3 上级下派), JobActionID (the duty, a jobActions ID), TargetContentID (the target a plan of
 * kind 1170 is linked to, a "targets" ID, else "");</li>
 * <li>LeaderID = AdvocateID = the owner (负责人, user ID), UserName = the owner's name, CreatorID =
 * who wrote it (a superior for 上级下派), SteeringPeopleID = the supervisor (督导人), who approves;</li>
 * <li>State with StateString: 0 发布中 (saved), 1 审核中 (submitted to the supervisor), 2 已驳回,
 * 3 执行中 (approved, or posted by its own supervisor); only 发布中 and 已驳回 may be edited or
 * deleted. How a plan in execution ends (按时完成, 延期完成, 已取消) or that it is late (已延期)
 * comes from its work reports (ResultModule.planState), and is what the answers show;</li>
 * <li>StartDate, EndDate "yyyy-MM-dd", PlanHours (planned), CheckHours (approved hours; the
 * planned ones until the supervisor sets others), Remark (the supervisor's opinion);</li>
 * <li>Files (attachment guids, comma-joined), SpeechFiles (voice guid), IsFromResult (inserted
 * from the work report screen), planJobActionItems [{ID, Name, JobActionID}] and
 * JobActionItemFile (guids) of the duty: its steps and tools;</li>
 * <li>Partners (partner user IDs, comma-joined) with PartnerDescription, PartnerStartDate,
 * PartnerEndDate, PartnerSpeechFiles, PartnerSpeechFilesTime;</li>
 * <li>CreateTime, SubmitTime, CheckTime "yyyy-MM-dd HH:mm".</li>
 * </ul>
 * Plans to approve feed badge position 2 and file a to-do message of type 9 to the supervisor; an
 * approval files type 4 (the plan opens read-only), a rejection type 7 (it opens for editing).
 * <p>
 * Read: "results" (ResultModule, the daily work reports on a plan, those submitted: State 2
 * submitted, 3 evaluated; see ResultModule) for the execution process;
 * "targets" (TargetModule: ID, Name) for the name of a linked target. Seed (data/plans.json):
 * plans (dates may be written "today", "today+N", "today-N"), companySettings (CompanyID and the
 * XValue model's fields), jobActionItems (JobActionID, Name: the steps of a duty),
 * jobActionFiles (JobActionID, Guid, Name, Text: the tools of a duty, stored as attachments).
 */
public class PlanModule implements Module {

	static final int DRAFT = 0;
	static final int SUBMITTED = 1;
	static final int REJECTED = 2;
	static final int RUNNING = 3;
	static final String[] STATES = { "发布中", "审核中", "已驳回", "执行中" };

	@Override
	public void register(EveServer s) {
		Store store = s.store();
		seed(store);

		s.badge(Backlog.PLANS_TO_APPROVE, (st, user) -> toApprove(st, user).size());

		// G api/Plan/GetPlanTotalModel plantype, LeaderID (the owner), planID.
		s.route("GET", "api/Plan/GetPlanTotalModel", r -> {
			JSONObject me = r.me();
			JSONObject owner = store.find("users", r.param("LeaderID"));
			if (owner == null || !Store.sameCompany(owner, me)) {
				owner = me;
			}
			List<JSONObject> supervisors = new ArrayList<JSONObject>();
			if ("3".equals(r.param("plantype")) && !Store.same(owner.get("ID"), me.get("ID"))) {
				supervisors.add(me);
			}
			for (JSONObject u = store.find("users", owner.get("SuperiorID")); u != null
					&& !supervisors.contains(u); u = store.find("users", u.get("SuperiorID"))) {
				supervisors.add(u);
			}
			if (supervisors.isEmpty()) {
				supervisors.add(owner);
			}
			JSONObject model = new JSONObject(true);
			model.put("supervisors", idNames(supervisors));
			model.put("underLingUsers", idNames(PeopleModule.underlings(store, me)));
			return Reply.ok(model);
		});

		// G api/BaseData/CompanySetting -> XValue of the company.
		s.route("GET", "api/BaseData/CompanySetting", r -> {
			JSONObject me = r.me();
			JSONObject setting = store.first("companySettings", "CompanyID", me.get("CompanyID"));
			JSONObject v = new JSONObject(true);
			v.put("Name", setting == null ? "" : setting.getString("Name"));
			v.put("Standard", setting == null ? "" : setting.getString("Standard"));
			for (String f : new String[] { "XValue", "AdvocatedXValue", "CompanyAdvocatedXValue", "SuperiorDispatchXValue" }) {
				v.put(f, setting == null || setting.get(f) == null ? 1 : setting.getDoubleValue(f));
			}
			return Reply.ok(v);
		});

		// G api/JobAction/jobactionitems?jobActionID -> a Plan with the duty's steps and tools.
		s.route("GET", "api/JobAction/jobactionitems", r -> {
			r.me();
			JSONObject p = new JSONObject(true);
			addJobAction(store, p, r.param("jobActionID"));
			return Reply.ok(p);
		});

		// Plan partners (SelectPeople 1103): G api/User/Search roleid=-1, page, rows -> rows of
		// SortPeopleModel, the company's users.
		s.route("GET", "api/User/Search", r -> {
			JSONObject me = r.me();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject u : store.where("users", "CompanyID", me.get("CompanyID"))) {
				JSONObject v = new JSONObject(true);
				v.put("ID", String.valueOf(u.get("ID")));
				v.put("UserName", u.getString("UserName"));
				v.put("Mobile", u.getString("Mobile"));
				v.put("UserPhotoUrl", AttachmentModule.photo(store, u, r));
				list.add(v);
			}
			return Reply.page(list, r);
		});

		// P api/Plan (save/submit), P api/Plan/PostSuperiorPie (the supervisor is the user).
		s.route("POST", "api/Plan", r -> save(store, r, false));
		s.route("POST", "api/Plan/PostSuperiorPie", r -> save(store, r, true));

		// G api/Plan/GetAppPlanDetail?id and G api/Plan?id -> Plan.
		Handler detail = r -> {
			JSONObject me = r.me();
			return Reply.ok(view(store, plan(store, me, r.param("id")), me, null, r));
		};
		s.route("GET", "api/Plan/GetAppPlanDetail", detail);
		s.route("GET", "api/Plan", detail);

		// G api/Plan/GetPlanPartnerDetails?planid -> PlanPartnerDetails.
		s.route("GET", "api/Plan/GetPlanPartnerDetails", r -> {
			JSONObject p = plan(store, r.me(), r.param("planid"));
			boolean any = !partners(p).isEmpty();
			JSONObject d = new JSONObject(true);
			JSONArray users = new JSONArray();
			for (String id : partners(p)) {
				JSONObject u = store.find("users", id);
				JSONObject v = new JSONObject(true);
				v.put("ID", id);
				v.put("UserName", u == null ? "" : u.getString("UserName"));
				users.add(v);
			}
			d.put("LtPlanPartnerUsers", users);
			d.put("ID", any ? String.valueOf(p.get("ID")) : "");
			d.put("Description", any ? p.getString("PartnerDescription") : "");
			d.put("StartDateString", any ? p.getString("PartnerStartDate") : p.getString("StartDate"));
			d.put("EndDateString", any ? p.getString("PartnerEndDate") : p.getString("EndDate"));
			d.put("SpeechFiles", any ? p.getString("PartnerSpeechFiles") : "");
			d.put("SpeechFilesTime", any ? p.getString("PartnerSpeechFilesTime") : "");
			return Reply.ok(d);
		});

		// D api/Plan/<ID>, only a saved or rejected plan, by its owner or writer.
		s.prefix("DELETE", "api/Plan/", r -> {
			JSONObject me = r.me();
			JSONObject p = plan(store, me, r.tail);
			if (!isMine(p, me)) {
				throw new Failure("只能删除自己的计划");
			}
			if (!editable(p)) {
				throw new Failure("只能删除发布中或已驳回的计划");
			}
			store.delete("plans", p.get("ID"));
			store.remove("messages", m -> Store.same(m.get("DataID"), p.get("ID"))
					&& m.getIntValue("MessageState") == 0 && isPlanMessage(m.getIntValue("MessageType")));
			return Reply.ok(null, "删除成功");
		});

		// G api/Plan/GetApprovedPlans -> ResultManageStatisticsGrid[] of the plans I supervise
		// that wait for approval.
		s.route("GET", "api/Plan/GetApprovedPlans", r -> {
			JSONObject me = r.me();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : toApprove(store, me)) {
				JSONObject owner = store.find("users", p.get("LeaderID"));
				JSONObject g = new JSONObject(true);
				g.put("ID", p.getIntValue("ID"));
				g.put("Name", p.getString("Name"));
				g.put("PlanName", p.getString("Name"));
				g.put("PlanContent", p.getString("Description"));
				g.put("State", p.getIntValue("State"));
				g.put("StateString", p.getString("StateString"));
				g.put("PlanHours", num(p.get("PlanHours")));
				g.put("UserID", p.getIntValue("LeaderID"));
				g.put("UserName", p.getString("UserName"));
				g.put("LeaderID", me.getIntValue("ID"));
				g.put("LeaderString", me.getString("UserName"));
				g.put("Files", AttachmentModule.photo(store, owner, r));
				g.put("StartDateString", p.getString("StartDate"));
				g.put("EndDateString", p.getString("EndDate"));
				g.put("SpeechFiles", p.getString("SpeechFiles"));
				list.add(g);
			}
			return Reply.ok(list);
		});

		// P api/Plan/PostCheckedAndReject CheckHours, Remark, ID, PostType (4 通过, 3 驳回).
		s.route("POST", "api/Plan/PostCheckedAndReject", r -> {
			JSONObject me = r.me();
			JSONObject p = plan(store, me, r.param("ID"));
			if (p.getIntValue("State") != SUBMITTED) {
				throw new Failure("该计划不在审核中");
			}
			if (!Store.same(p.get("SteeringPeopleID"), me.get("ID"))) {
				throw new Failure("只有督导人可以审核该计划");
			}
			String type = r.param("PostType", "");
			if (!"3".equals(type) && !"4".equals(type)) {
				throw new Failure("请选择通过或驳回");
			}
			p.put("Remark", r.param("Remark", ""));
			p.put("CheckTime", Store.now("yyyy-MM-dd HH:mm"));
			String text;
			if ("4".equals(type)) {
				String hours = r.param("CheckHours", "").trim();
				p.put("CheckHours", hours.isEmpty() ? p.get("PlanHours") : hours(hours));
				state(p, RUNNING);
				text = "你的计划《" + p.getString("Name") + "》已通过审核";
				Backlog.message(store, p.get("LeaderID"), 4, p.get("ID"), text, me);
			} else {
				state(p, REJECTED);
				text = "你的计划《" + p.getString("Name") + "》被驳回" + (p.getString("Remark").isEmpty() ? "" : "：" + p.getString("Remark"));
				Backlog.message(store, p.get("LeaderID"), 7, p.get("ID"), text, me);
			}
			for (JSONObject m : store.where("messages", m -> Store.same(m.get("UserID"), me.get("ID"))
					&& m.getIntValue("MessageType") == 9 && Store.same(m.get("DataID"), p.get("ID")))) {
				m.put("MessageState", 1);
			}
			return Reply.ok(p.get("ID"), "4".equals(type) ? "审核通过" : "已驳回");
		});

		// G api/Plan/GetPlanManagementTodayPlans PlanDataTime, UserID (me or someone under
		// me), PlanType -> Plan[] of that day with TodayPlanType.
		s.route("GET", "api/Plan/GetPlanManagementTodayPlans", r -> {
			JSONObject me = r.me();
			JSONObject user = store.find("users", r.param("UserID"));
			if (user == null || !(Store.same(user.get("ID"), me.get("ID")) || PeopleModule.underlings(store, me).contains(user))) {
				throw new Failure("无权查看该用户的计划");
			}
			return Reply.ok(dayPlans(store, user, me, day(r.param("PlanDataTime")), r));
		});

		// The plan sub-tab: G api/Plan/GetUserTargetBoards StartDate -> PlanListModel[]: my plans of
		// the day, then those of everyone under me.
		s.route("GET", "api/Plan/GetUserTargetBoards", r -> {
			JSONObject me = r.me();
			LocalDate d = day(r.param("StartDate"));
			List<JSONObject> people = new ArrayList<JSONObject>();
			people.add(me);
			people.addAll(PeopleModule.underlings(store, me));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject u : people) {
				JSONObject g = new JSONObject(true);
				g.put("UserID", String.valueOf(u.get("ID")));
				g.put("UserName", u.getString("UserName"));
				g.put("Url", AttachmentModule.photo(store, u, r));
				g.put("ltPlanModels", dayPlans(store, u, me, d, r));
				list.add(g);
			}
			return Reply.ok(list);
		});

		// G api/plan/GetHasPlansDayByMonth year, month -> the days of that month on which I
		// have a plan.
		s.route("GET", "api/plan/GetHasPlansDayByMonth", r -> {
			JSONObject me = r.me();
			LocalDate first;
			try {
				first = LocalDate.of(Integer.parseInt(r.param("year", "").trim()), Integer.parseInt(r.param("month", "").trim()), 1);
			} catch (Exception e) {
				throw new Failure("日期格式不正确");
			}
			TreeSet<Integer> days = new TreeSet<Integer>();
			for (JSONObject p : store.table("plans")) {
				if (!involves(p, me)) {
					continue;
				}
				for (LocalDate d = first; d.getMonthValue() == first.getMonthValue(); d = d.plusDays(1)) {
					if (covers(p, d)) {
						days.add(d.getDayOfMonth());
					}
				}
			}
			return Reply.ok(new ArrayList<Integer>(days));
		});

		// G api/Plan/GetPlanExecutionProcessByPlanID?planid -> ExcutionProcess.
		s.route("GET", "api/Plan/GetPlanExecutionProcessByPlanID", r -> {
			JSONObject me = r.me();
			JSONObject p = plan(store, me, r.param("planid"));
			JSONObject owner = store.find("users", p.get("LeaderID"));
			JSONObject e = new JSONObject(true);
			e.put("ID", String.valueOf(p.get("ID")));
			e.put("Name", p.getString("Name"));
			e.put("UserName", owner == null ? "" : owner.getString("UserName"));
			e.put("SteeringPeople", AccountModule.userName(store, p.get("SteeringPeopleID")));
			e.put("CreateDateString", p.getString("CreateTime"));
			e.put("SubmitTimeString", p.getString("SubmitTime"));
			e.put("Description", p.getString("Description"));
			e.put("PlanHours", num(p.get("CheckHours")));
			e.put("SpeechFiles", p.getString("SpeechFiles"));
			e.put("XValue", num(p.get("XValue")));
			e.put("filesList", fileList(store, p.getString("Files"), me, r));
			List<JSONObject> results = store.where("results", x -> Store.same(x.get("PlanID"), p.get("ID"))
					&& x.getIntValue("State") >= 2);
			results.sort((a, b) -> {
				int c = String.valueOf(a.get("ResultDay")).compareTo(String.valueOf(b.get("ResultDay")));
				return c != 0 ? c : a.getIntValue("ID") - b.getIntValue("ID");
			});
			JSONArray items = new JSONArray();
			JSONArray steps = p.getJSONArray("planJobActionItems");
			for (int i = 0; steps != null && i < steps.size(); i++) {
				JSONObject v = new JSONObject(true);
				v.put("ID", String.valueOf(steps.getJSONObject(i).get("ID")));
				v.put("name", steps.getJSONObject(i).getString("Name"));
				v.put("IsCheck", checked(results, steps.getJSONObject(i).get("ID")));
				items.add(v);
			}
			e.put("planJobActionItemList", items);
			JSONArray list = new JSONArray();
			for (JSONObject x : results) {
				boolean evaluated = x.getIntValue("State") >= 3;
				JSONObject v = new JSONObject(true);
				v.put("ID", String.valueOf(x.get("ID")));
				v.put("PlanID", String.valueOf(p.get("ID")));
				v.put("ResultID", String.valueOf(x.get("ResultID")));
				v.put("State", x.getIntValue("State"));
				v.put("ResultDayString", x.getString("ResultDay"));
				v.put("SubmitTimeString", x.getString("SubmitTimeString"));
				v.put("WorkTimeSpan", x.getString("WorkTimeSpan"));
				v.put("Report", x.getString("Report"));
				v.put("HasDeliver", "true".equals(x.getString("HasDeliver")));
				v.put("ChangeType", x.getIntValue("ChangeType"));
				v.put("ChangeReason", x.getString("ChangeReason"));
				v.put("SpeechFiles", Store.text(x.getString("SpeechFiles")) + (evaluated ? ";" + Store.text(x.getString("CheckSpeechFiles")) : ""));
				v.put("filesList", fileList(store, x.getString("Files"), me, r));
				if (evaluated) {
					v.put("CheckTimeSpan", x.getString("CheckTimeSpan"));
					v.put("CheckScore", x.getString("CheckScore"));
					v.put("CheckScoreLevel", x.getString("CheckScoreLevel"));
					v.put("CheckTimeString", x.getString("CheckTimeString"));
					v.put("WorkInstruction", x.getString("WorkInstruction"));
					v.put("PlanResultAttitudeTagSetList", x.getJSONArray("PlanResultAttitudeTagSetList"));
					v.put("ResultValue", num(x.getDoubleValue("CheckTimeSpan") * x.getDoubleValue("CheckScore") / 100
							* (p.get("XValue") == null ? 1 : p.getDoubleValue("XValue"))));
				}
				list.add(v);
			}
			e.put("planResultExecutionList", list);
			return Reply.ok(e);
		});
	}

	/** A step counts as done once a submitted report ticked it (ResultModule's CheckedItems). */
	private static boolean checked(List<JSONObject> results, Object itemId) {
		for (JSONObject x : results) {
			JSONArray ticked = x.getJSONArray("CheckedItems");
			if (ticked != null && ticked.contains(String.valueOf(itemId))) {
				return true;
			}
		}
		return false;
	}

	/** Save (PostType 1) or submit (PostType 2) a new or an edited plan. */
	private static Reply save(Store store, Request r, boolean superiorPie) {
		JSONObject me = r.me();
		String id = r.param("ID", "0");
		JSONObject p = null;
		if (!id.isEmpty() && !"0".equals(id)) {
			p = plan(store, me, id);
			if (!isMine(p, me)) {
				throw new Failure("只能修改自己的计划");
			}
			if (!editable(p)) {
				throw new Failure("该计划已提交，不能修改");
			}
		}
		String name = r.param("Name", "").trim();
		if (name.isEmpty()) {
			throw new Failure("请先输入标题");
		}
		JSONObject owner = store.find("users", r.param("LeaderID"));
		if (owner == null || !(Store.same(owner.get("ID"), me.get("ID")) || PeopleModule.underlings(store, me).contains(owner)
				|| p != null && Store.same(owner.get("ID"), p.get("LeaderID")))) {
			throw new Failure("只能给自己或下属制定计划");
		}
		LocalDate start = day(r.param("StartDate1"));
		LocalDate end = day(r.param("EndDate1"));
		if (end.isBefore(start)) {
			throw new Failure("结束时间不能小于开始时间");
		}
		Double planHours = hours(r.param("PlanHours", ""));
		boolean submit = "2".equals(r.param("PostType"));
		JSONObject supervisor = store.find("users", r.param("SteeringPeopleID"));
		if (supervisor != null && !Store.sameCompany(supervisor, me)) {
			supervisor = null;
		}
		if (submit && supervisor == null) {
			throw new Failure("请选择督导人");
		}
		if (superiorPie && (supervisor == null || !Store.same(supervisor.get("ID"), me.get("ID")))) {
			throw new Failure("督导人不是当前用户");
		}
		List<String> partners = new ArrayList<String>();
		for (String pid : r.param("LeaderStr", "").split(",")) {
			if (!pid.trim().isEmpty()) {
				if (Store.same(pid.trim(), owner.get("ID"))) {
					throw new Failure("协同人与负责人不能相同");
				}
				partners.add(pid.trim());
			}
		}
		if (p == null) {
			p = new JSONObject(true);
			p.put("KeyID", UUID.randomUUID().toString());
			p.put("CompanyID", me.get("CompanyID"));
			p.put("CreatorID", me.get("ID"));
			p.put("CreateTime", Store.now("yyyy-MM-dd HH:mm"));
		}
		p.put("Name", name);
		p.put("PlanType", "3".equals(r.param("PlanType")) ? 3 : 1);
		p.put("JobActionID", r.param("JobActionID", ""));
		addJobAction(store, p, p.getString("JobActionID"));
		p.put("Requirement", r.param("Requirement", ""));
		p.put("XValue", hours(r.param("XValue", "1")));
		p.put("LeaderID", owner.get("ID"));
		p.put("AdvocateID", owner.get("ID"));
		p.put("AdvocateCompanyID", "0");
		p.put("UserName", owner.getString("UserName"));
		p.put("SteeringPeopleID", supervisor == null ? "" : supervisor.get("ID"));
		p.put("StartDate", start.toString());
		p.put("EndDate", end.toString());
		p.put("PlanHours", planHours);
		p.put("CheckHours", planHours);
		p.put("TargetContentID", r.param("TargetContentID", ""));
		p.put("Description", r.param("Description", ""));
		p.put("Files", r.param("FileList", ""));
		p.put("SpeechFiles", r.param("SpeechFiles", ""));
		p.put("IsFromResult", "true".equalsIgnoreCase(r.param("IsFromResult")));
		p.put("Partners", String.join(",", partners));
		JSONObject pj = null;
		String pjText = r.param("PlanPartnerJson", "");
		if (!partners.isEmpty() && !pjText.isEmpty()) {
			try {
				pj = JSON.parseObject(pjText);
			} catch (Exception e) {
				throw new Failure("协同信息格式不正确");
			}
		}
		p.put("PartnerDescription", pj == null ? "" : pj.getString("Description"));
		p.put("PartnerStartDate", pj == null ? "" : pj.getString("StartDate"));
		p.put("PartnerEndDate", pj == null ? "" : pj.getString("EndDate"));
		p.put("PartnerSpeechFiles", pj == null ? "" : pj.getString("SpeechFiles"));
		p.put("PartnerSpeechFilesTime", pj == null ? "" : pj.getString("SpeechFilesTime"));
		if (!submit) {
			state(p, DRAFT);
		} else {
			p.put("SubmitTime", Store.now("yyyy-MM-dd HH:mm"));
			if (superiorPie) {
				p.put("CheckTime", Store.now("yyyy-MM-dd HH:mm"));
				state(p, RUNNING);
			} else {
				state(p, SUBMITTED);
			}
		}
		if (p.get("ID") == null) {
			store.insert("plans", p);
		}
		if (submit && superiorPie && !Store.same(owner.get("ID"), me.get("ID"))) {
			Backlog.message(store, owner.get("ID"), 4, p.get("ID"), me.getString("UserName") + "给你下派了计划《" + name + "》", me);
		} else if (submit && !superiorPie) {
			Backlog.message(store, supervisor.get("ID"), 9, p.get("ID"), owner.getString("UserName") + "提交了计划《" + name + "》，请审核", me);
		}
		return Reply.ok(p.get("ID"), submit ? "提交成功" : "保存成功");
	}

	/** The plans of a user on a day (as owner, or as partner once running), TodayPlanType set. */
	private static List<JSONObject> dayPlans(Store store, JSONObject user, JSONObject viewer, LocalDate d, Request r) {
		boolean self = Store.same(user.get("ID"), viewer.get("ID"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : store.table("plans")) {
			if (!involves(p, user) || !self && p.getIntValue("State") == DRAFT) {
				continue;
			}
			int type;
			if (p.getIntValue("State") == RUNNING && ResultModule.ending(store, p.get("ID")) == null
					&& day(p.getString("EndDate")).isBefore(d)) {
				type = 1;
			} else if (covers(p, d)) {
				type = p.getIntValue("PlanType") == 3 ? 3 : 2;
			} else {
				continue;
			}
			JSONObject v = view(store, p, viewer, user, r);
			v.put("TodayPlanType", type);
			if (type == 1) {
				v.put("StateTodayPlanString", "已延期");
				v.put("DescriptiveText", "已延期" + ChronoUnit.DAYS.between(day(p.getString("EndDate")), d) + "天");
			}
			list.add(v);
		}
		return list;
	}

	/** A plan as the app's Plan model reads it; partner flag for the viewer (or the listed user). */
	private static JSONObject view(Store store, JSONObject p, JSONObject viewer, JSONObject listed, Request r) {
		JSONObject v = new JSONObject(true);
		v.put("ID", String.valueOf(p.get("ID")));
		v.put("KeyID", p.getString("KeyID"));
		v.put("Name", p.getString("Name"));
		int type = p.getIntValue("PlanType");
		v.put("PlanType", String.valueOf(type));
		v.put("PlanTypeEnum", String.valueOf(type));
		v.put("PlanTypeString", type == 3 ? "上级下派" : "岗位职责");
		v.put("JobActionID", p.getString("JobActionID"));
		JSONObject action = store.find("jobActions", p.get("JobActionID"));
		JSONObject duty = action == null ? null : store.find("jobDuties", action.get("JobDutyID"));
		v.put("JobDutyAndJobActionName", action == null ? "" : (duty == null ? "" : duty.getString("Name") + "-") + action.getString("Name"));
		v.put("Requirement", p.getString("Requirement"));
		v.put("XValue", p.getDoubleValue("XValue"));
		v.put("PlanPriorityEnum", 0);
		v.put("AdvocateID", String.valueOf(p.get("AdvocateID")));
		v.put("AdvocateCompanyID", "0");
		v.put("LeaderID", String.valueOf(p.get("LeaderID")));
		v.put("UserName", p.getString("UserName"));
		v.put("SteeringPeopleID", String.valueOf(p.get("SteeringPeopleID")));
		v.put("SteeringPeople", AccountModule.userName(store, p.get("SteeringPeopleID")));
		String state = p.getIntValue("State") == RUNNING ? ResultModule.planState(store, p) : p.getString("StateString");
		v.put("State", String.valueOf(p.get("State")));
		v.put("StateString", state);
		v.put("StateTodayPlanString", state);
		v.put("StartDate", p.getString("StartDate"));
		v.put("EndDate", p.getString("EndDate"));
		v.put("StartDateString", p.getString("StartDate"));
		v.put("EndDateString", p.getString("EndDate"));
		v.put("PlanHours", num(p.get("PlanHours")));
		v.put("PlanHoursTemp", num(p.get("PlanHours")));
		v.put("CheckHours", num(p.get("CheckHours")));
		v.put("CheckPlanHourString", num(p.get("CheckHours")) + "小时");
		v.put("Description", p.getString("Description"));
		v.put("Remark", p.getString("Remark"));
		v.put("Files", p.getString("Files"));
		JSONArray guids = new JSONArray();
		JSONArray names = new JSONArray();
		for (JSONObject f : fileList(store, p.getString("Files"), viewer, r)) {
			guids.add(f.getString("guid"));
			names.add(f.getString("name"));
		}
		v.put("AppFilesListGuid", guids);
		v.put("AppFilesListName", names);
		v.put("SpeechFiles", p.getString("SpeechFiles"));
		String target = p.getString("TargetContentID");
		JSONObject t = target == null || target.isEmpty() ? null : store.find("targets", target);
		v.put("TargetContentID", target);
		v.put("UserDimensionalityID", target);
		v.put("UserTargetName", t == null ? "" : t.getString("Name"));
		v.put("SubmitTimeString", p.getString("SubmitTime"));
		v.put("CheckTimeString", p.getString("CheckTime"));
		v.put("PlanCreateDateString", p.getString("CreateTime"));
		JSONObject who = listed == null ? viewer : listed;
		v.put("IsPartnerPlan", partners(p).contains(String.valueOf(who.get("ID"))) ? 1 : 0);
		JSONArray users = new JSONArray();
		for (String id : partners(p)) {
			JSONObject u = new JSONObject(true);
			u.put("ID", Integer.parseInt(id));
			u.put("UserName", AccountModule.userName(store, id));
			users.add(u);
		}
		v.put("userPartner", users);
		v.put("planJobActionItems", p.getJSONArray("planJobActionItems") == null ? new JSONArray() : p.getJSONArray("planJobActionItems"));
		v.put("JobActionItemFile", p.getString("JobActionItemFile"));
		return v;
	}

	/** planJobActionItems and JobActionItemFile (the tools' guids) of a duty. */
	private static void addJobAction(Store store, JSONObject v, Object jobActionId) {
		JSONArray items = new JSONArray();
		for (JSONObject item : store.where("jobActionItems", "JobActionID", jobActionId)) {
			JSONObject i = new JSONObject(true);
			i.put("ID", item.getIntValue("ID"));
			i.put("Name", item.getString("Name"));
			i.put("JobActionID", item.getIntValue("JobActionID"));
			items.add(i);
		}
		List<String> tools = new ArrayList<String>();
		for (JSONObject f : store.where("jobActionFiles", "JobActionID", jobActionId)) {
			tools.add(f.getString("Guid"));
		}
		v.put("planJobActionItems", items);
		v.put("JobActionItemFile", String.join(",", tools));
	}

	/** FilesList / UploadFile entries {guid, name, file (URL)} of comma-joined guids. */
	private static List<JSONObject> fileList(Store store, String guids, JSONObject user, Request r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (guids == null) {
			return list;
		}
		for (String g : guids.split("[,;]")) {
			JSONObject a = store.first("attachments", "Guid", g.trim());
			if (a != null) {
				JSONObject f = new JSONObject(true);
				f.put("guid", a.getString("Guid"));
				f.put("name", a.getString("Name"));
				f.put("file", AttachmentModule.base(store, user, r) + "/api/Attachment/" + a.getString("Guid"));
				list.add(f);
			}
		}
		return list;
	}

	/** The plan of this ID in the user's company, or the failure the app toasts. */
	private static JSONObject plan(Store store, JSONObject me, String id) {
		JSONObject p = id == null ? null : store.find("plans", id.trim());
		if (p == null || !Store.sameCompany(p, me)) {
			throw new Failure("计划不存在");
		}
		return p;
	}

	/** The plans I supervise that wait for my approval. */
	static List<JSONObject> toApprove(Store store, JSONObject me) {
		return store.where("plans", p -> Store.same(p.get("SteeringPeopleID"), me.get("ID"))
				&& p.getIntValue("State") == SUBMITTED);
	}

	private static boolean involves(JSONObject p, JSONObject user) {
		return Store.same(p.get("LeaderID"), user.get("ID"))
				|| p.getIntValue("State") >= RUNNING && partners(p).contains(String.valueOf(user.get("ID")));
	}

	private static boolean covers(JSONObject p, LocalDate d) {
		return !day(p.getString("StartDate")).isAfter(d) && !day(p.getString("EndDate")).isBefore(d);
	}

	private static boolean isMine(JSONObject p, JSONObject me) {
		return Store.same(p.get("LeaderID"), me.get("ID")) || Store.same(p.get("CreatorID"), me.get("ID"));
	}

	private static boolean editable(JSONObject p) {
		return p.getIntValue("State") == DRAFT || p.getIntValue("State") == REJECTED;
	}

	private static boolean isPlanMessage(int type) {
		return type == 4 || type == 5 || type == 6 || type == 7 || type == 9;
	}

	private static List<String> partners(JSONObject p) {
		List<String> list = new ArrayList<String>();
		String csv = p.getString("Partners");
		if (csv != null) {
			for (String id : csv.split(",")) {
				if (!id.trim().isEmpty()) {
					list.add(id.trim());
				}
			}
		}
		return list;
	}

	static void state(JSONObject p, int state) {
		p.put("State", state);
		p.put("StateString", STATES[state]);
	}

	private static JSONArray idNames(List<JSONObject> users) {
		JSONArray a = new JSONArray();
		for (JSONObject u : users) {
			JSONObject v = new JSONObject(true);
			v.put("ID", u.getIntValue("ID"));
			v.put("UserName", u.getString("UserName"));
			a.add(v);
		}
		return a;
	}

	/** A "yyyy-MM-dd" date (a time after it is ignored); today when empty. */
	static LocalDate day(String text) {
		if (text == null || text.trim().isEmpty()) {
			return LocalDate.now();
		}
		try {
			return LocalDate.parse(text.trim().substring(0, Math.min(10, text.trim().length())));
		} catch (Exception e) {
			throw new Failure("日期格式不正确");
		}
	}

	private static Double hours(String text) {
		try {
			double h = Double.parseDouble(text.replace("小时", "").trim());
			if (h < 0) {
				throw new NumberFormatException();
			}
			return h;
		} catch (NumberFormatException e) {
			throw new Failure("请选择正确的计划工时");
		}
	}

	private static String num(Object v) {
		if (v == null || v.toString().isEmpty()) {
			return "";
		}
		try {
			return Scores.num(Double.parseDouble(v.toString()));
		} catch (NumberFormatException e) {
			return v.toString();
		}
	}

	/** Resolves the seed's relative dates and stores the duty tools as attachments. */
	private static void seed(Store store) {
		for (JSONObject p : store.table("plans")) {
			for (String f : new String[] { "StartDate", "EndDate" }) {
				String v = p.getString(f);
				if (v != null && v.startsWith("today")) {
					p.put(f, LocalDate.now().plusDays(v.length() > 5 ? Integer.parseInt(v.substring(5).replace("+", "")) : 0).toString());
				}
			}
			state(p, p.getIntValue("State"));
			addJobAction(store, p, p.getString("JobActionID"));
			// The to-do messages a seeded plan would have filed.
			JSONObject owner = store.find("users", p.get("LeaderID"));
			if (p.getIntValue("State") == SUBMITTED) {
				Backlog.message(store, p.get("SteeringPeopleID"), 9, p.get("ID"),
						owner.getString("UserName") + "提交了计划《" + p.getString("Name") + "》，请审核", owner);
			} else if (p.getIntValue("State") == REJECTED) {
				Backlog.message(store, p.get("LeaderID"), 7, p.get("ID"), "你的计划《" + p.getString("Name") + "》被驳回："
						+ p.getString("Remark"), store.find("users", p.get("SteeringPeopleID")));
			}
		}
		for (JSONObject f : store.table("jobActionFiles")) {
			if (store.first("attachments", "Guid", f.getString("Guid")) == null) {
				byte[] data = f.getString("Text").getBytes(StandardCharsets.UTF_8);
				JSONObject a = new JSONObject(true);
				a.put("Guid", f.getString("Guid"));
				a.put("Name", f.getString("Name"));
				a.put("ContentType", "text/plain");
				a.put("Length", data.length);
				a.put("FileType", "5");
				a.put("CompanyID", f.get("CompanyID"));
				a.put("CreateTime", Store.now("yyyy-MM-dd HH:mm"));
				store.insert("attachments", a);
				store.putFile(f.getString("Guid"), data);
			}
		}
	}
}
