/*
 * Working replacement of the app's server, written for this project: the personal tools (check-in,
 * red envelopes, the E-disk, the job study tools).
 */
package com.fenvoza.server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The address book (api/User/GetAddressList) is served by MessageModule.
 * <p>
 * Tables written: "userSigns" (one check-in: UserID, CompanyID, SignDate "yyyy-MM-dd", SignTime
 * "HH:mm", X longitude, Y latitude, SignAddress, DetailedAddress, Remarks, Files = comma-joined
 * attachment guids); "redEnvelopesSeen" (UserID, PlanResultID: the red envelopes the user has seen,
 * the others make badge position 7).
 * <p>
 * Tables read: users, jobs (seed); attachments (AttachmentModule: a user's own files by FileType
 * and CreateTime); "results" and "plans" (ResultModule, PlanModule): a red envelope is a report
 * rated (CheckScoreLevel, CheckTimeString = its month) at a level that has one in
 * "redEnvelopeRules" (CompanyID, Level, Money), seeded in tools.json. Seed tables of stubs/server/data/tools.json: "eDiskFolders" (ID, CompanyID,
 * FolderType 1 company / 2 system, the system ones for every company, ParentID 0 = root,
 * FolderName), "eDiskFiles" (FolderID, Guid, FileName, Text = the content), "eDiskQuotas"
 * (CompanyID, FileSize in G per user), "studyTools" (JobID, StudyToolsName, Guid, Text). The files
 * of eDiskFiles and studyTools become attachments at start, so the app downloads them from
 * api/Attachment/<guid>.
 */
public class ToolsModule implements Module {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	private static final double GB = 1024d * 1024 * 1024;

	@Override
	public void register(EveServer s) {
		Store store = s.store();
		seedFiles(store, "eDiskFiles", "FileName");
		seedFiles(store, "studyTools", "StudyToolsName");

		// G api/UserSign/GetUserSignDetails -> UserSignDetails (SignCount = my check-ins today).
		s.route("GET", "api/UserSign/GetUserSignDetails", r -> {
			JSONObject me = r.me();
			LocalDateTime now = LocalDateTime.now();
			JSONObject d = new JSONObject(true);
			d.put("UserName", me.getString("UserName"));
			d.put("CurrentDate", now.format(DAY));
			d.put("CurrentTime", now.format(TIME));
			d.put("CurrentWeek", WEEK[now.getDayOfWeek().getValue() - 1]);
			d.put("Url", AttachmentModule.photo(store, me, r));
			d.put("SignCount", signs(store, me.get("ID"), now.format(DAY)).size());
			return Reply.ok(d);
		});

		// P api/UserSign X, Y, SignAddress, DetailedAddress, Remarks, Files (SignUserActivity).
		s.route("POST", "api/UserSign", r -> {
			JSONObject me = r.me();
			String place = r.param("SignAddress", "");
			String address = r.param("DetailedAddress", "");
			if (blank(place) && blank(address)) {
				throw new Failure("请选择签到地点");
			}
			LocalDateTime now = LocalDateTime.now();
			JSONObject row = new JSONObject(true);
			row.put("UserID", me.get("ID"));
			row.put("CompanyID", me.get("CompanyID"));
			row.put("SignDate", now.format(DAY));
			row.put("SignTime", now.format(TIME));
			row.put("X", r.param("X", ""));
			row.put("Y", r.param("Y", ""));
			row.put("SignAddress", blank(place) ? "" : place);
			row.put("DetailedAddress", blank(address) ? "" : address);
			row.put("Remarks", blank(r.param("Remarks")) ? "" : r.param("Remarks"));
			List<String> guids = new ArrayList<String>();
			for (String g : r.param("Files", "").split(",")) {
				if (store.first("attachments", "Guid", g.trim()) != null) {
					guids.add(g.trim());
				}
			}
			row.put("Files", String.join(",", guids));
			store.insert("userSigns", row);
			return Reply.ok(null, "签到成功");
		});

		// G api/UserSign/GetGroupUserSigns CurrentDate -> GroupUserSigns[]: me and everyone
		// under me, with the day's check-ins.
		s.route("GET", "api/UserSign/GetGroupUserSigns", r -> {
			JSONObject me = r.me();
			String day = day(r.param("CurrentDate"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			List<JSONObject> team = PeopleModule.underlings(store, me);
			team.add(0, me);
			for (JSONObject u : team) {
				List<JSONObject> signs = new ArrayList<JSONObject>();
				for (JSONObject sign : signs(store, u.get("ID"), day)) {
					signs.add(sign(store, sign, r));
				}
				JSONObject g = new JSONObject(true);
				g.put("UserID", String.valueOf(u.get("ID")));
				g.put("UserName", u.getString("UserName"));
				g.put("Url", AttachmentModule.photo(store, u, r));
				g.put("SignedNumber", String.valueOf(signs.size()));
				g.put("NosignNumber", signs.isEmpty() ? "1" : "0");
				g.put("ltUserSignDetailed", signs);
				list.add(g);
			}
			return Reply.ok(list);
		});

		// SignStatistics1Activity: G api/UserSign/GetUserSigns UserStr (ids, comma-joined),
		// CurrentDate -> UserSigns[] of that day, in time order.
		s.route("GET", "api/UserSign/GetUserSigns", r -> {
			JSONObject me = r.me();
			String day = day(r.param("CurrentDate"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (String id : r.param("UserStr", String.valueOf(me.get("ID"))).split(",")) {
				JSONObject u = PeopleModule.colleague(store, me, id);
				for (JSONObject sign : signs(store, u.get("ID"), day)) {
					list.add(sign(store, sign, r));
				}
			}
			list.sort((a, b) -> a.getString("SignTime").compareTo(b.getString("SignTime")));
			return Reply.ok(list);
		});

		// [7] of GetBacklogMessageCount: my red envelopes not yet seen.
		s.badge(Backlog.RED_ENVELOPES, (st, user) -> {
			int n = 0;
			for (JSONObject e : envelopes(st, user.get("ID"), "")) {
				n += seen(st, user.get("ID"), e) ? 0 : 1;
			}
			return n;
		});

		// G api/PlanBonus BelongYear, BelongMonth, CurrentUser=user_<id> (MyRedEnvelopeActivity
		// opens): my red envelopes of the month are seen; answers my row of the month's ranking
		// (the app does not read it).
		s.route("GET", "api/PlanBonus", r -> {
			JSONObject me = r.me();
			String id = r.param("CurrentUser", "user_" + me.get("ID")).replace("user_", "");
			String month = month(r.param("BelongYear"), r.param("BelongMonth"));
			if (Store.same(id, me.get("ID"))) {
				for (JSONObject e : envelopes(store, me.get("ID"), month)) {
					if (!seen(store, me.get("ID"), e)) {
						JSONObject row = new JSONObject(true);
						row.put("UserID", me.get("ID"));
						row.put("PlanResultID", e.get("ID"));
						store.insert("redEnvelopesSeen", row);
					}
				}
			}
			for (JSONObject row : ranking(store, me, month, r)) {
				if (Store.same(row.get("UserID"), id)) {
					return Reply.ok(row);
				}
			}
			return Reply.ok(null);
		});

		// G api/PlanBonus/GetUserBonusRanking -> MyRedEnvelope[]: this month's ranking of the
		// company by the money of the red envelopes.
		s.route("GET", "api/PlanBonus/GetUserBonusRanking", r -> {
			JSONObject me = r.me();
			return Reply.ok(ranking(store, me, LocalDate.now().toString().substring(0, 7), r));
		});

		// G api/PlanBonus/GetPlanBonus BelongYear, BelongMonth, UserID -> MyRedEnvelope[], one a
		// red envelope (a rated report), newest first.
		s.route("GET", "api/PlanBonus/GetPlanBonus", r -> {
			JSONObject me = r.me();
			JSONObject u = PeopleModule.colleague(store, me, r.param("UserID", String.valueOf(me.get("ID"))));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject x : envelopes(store, u.get("ID"), month(r.param("BelongYear"), r.param("BelongMonth")))) {
				JSONObject plan = ResultModule.plan(store, x);
				JSONObject e = new JSONObject(true);
				e.put("PlanId", String.valueOf(x.get("PlanID")));
				e.put("planName", plan.getString("Name"));
				e.put("ResultScoreLevelString", x.getString("CheckScoreLevel"));
				e.put("BonusesMoney", Scores.num(money(store, x)));
				e.put("AuditDateTimeString", x.getString("CheckTimeString"));
				e.put("StateString", ResultModule.planState(store, plan));
				e.put("WorkHour", x.getString("CheckTimeSpan"));
				e.put("SpeechFiles", x.getString("SpeechFiles"));
				e.put("UserID", String.valueOf(u.get("ID")));
				e.put("UserName", u.getString("UserName"));
				list.add(e);
			}
			list.sort((a, b) -> b.getString("AuditDateTimeString").compareTo(a.getString("AuditDateTimeString")));
			return Reply.ok(list);
		});

		// G api/Folder/GetUserEveFolder -> UserEveFolder: my space and the file counts.
		s.route("GET", "api/Folder/GetUserEveFolder", r -> {
			JSONObject me = r.me();
			JSONObject quota = store.first("eDiskQuotas", "CompanyID", me.get("CompanyID"));
			double size = quota == null ? 0 : quota.getDoubleValue("FileSize");
			long used = 0;
			List<JSONObject> mine = store.where("attachments", "UploadUserID", me.get("ID"));
			for (JSONObject a : mine) {
				used += a.getLongValue("Length");
			}
			JSONObject f = new JSONObject(true);
			f.put("FileSize", Scores.num(size));
			f.put("HaveUsedSizeString", size(used));
			f.put("UnusedSize", Scores.num(Math.max(0, size - used / GB)));
			f.put("UsageRate", Scores.num(size == 0 ? 0 : used / GB / size * 100));
			f.put("UserFileNumber", String.valueOf(mine.size()));
			f.put("CompanyFileNumber", String.valueOf(folderFiles(store, me, 1).size()));
			f.put("SystemFileNumber", String.valueOf(folderFiles(store, me, 2).size()));
			return Reply.ok(f);
		});

		// G api/Attachment/GetUserFilesType Year, Month, fileType -> UserFileDetail[]: what I
		// uploaded that month for plans (1), reports (2), targets (3) or other (5).
		s.route("GET", "api/Attachment/GetUserFilesType", r -> {
			JSONObject me = r.me();
			String month = month(r.param("Year"), r.param("Month"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject a : store.where("attachments", a -> Store.same(a.get("UploadUserID"), me.get("ID"))
					&& Store.same(a.get("FileType"), r.param("fileType"))
					&& a.getString("CreateTime") != null && a.getString("CreateTime").startsWith(month))) {
				list.add(file(a, a.get("ID"), a.getString("Name"), AttachmentModule.base(store, me, r)));
			}
			return Reply.ok(list);
		});

		// G api/Folder/GetFolderDetails FolderType, FolderID (0 = the root) -> FolderDetails.
		s.route("GET", "api/Folder/GetFolderDetails", r -> {
			JSONObject me = r.me();
			int type = r.intParam("FolderType", 1);
			String id = r.param("FolderID", "0");
			JSONObject folder = null;
			if (!"0".equals(id)) {
				folder = store.find("eDiskFolders", id);
				if (folder == null || !visible(folder, me, type)) {
					throw new Failure("文件夹不存在");
				}
			}
			JSONObject d = new JSONObject(true);
			d.put("FolderID", id);
			d.put("FolderName", folder != null ? folder.getString("FolderName") : type == 2 ? "系统文件" : "公司文件");
			List<JSONObject> folders = new ArrayList<JSONObject>();
			for (JSONObject sub : store.where("eDiskFolders",
					f -> visible(f, me, type) && Store.same(f.get("ParentID"), id))) {
				JSONObject c = new JSONObject(true);
				c.put("FolderID", String.valueOf(sub.get("ID")));
				c.put("FolderName", sub.getString("FolderName"));
				c.put("FileNumber", String.valueOf(store.where("eDiskFiles", "FolderID", sub.get("ID")).size()));
				folders.add(c);
			}
			d.put("ltContainFolderDetails", folders);
			List<JSONObject> files = new ArrayList<JSONObject>();
			if (folder != null) {
				for (JSONObject f : store.where("eDiskFiles", "FolderID", folder.get("ID"))) {
					JSONObject a = store.first("attachments", "Guid", f.getString("Guid"));
					files.add(file(a, f.get("ID"), f.getString("FileName"), AttachmentModule.base(store, me, r)));
				}
			}
			d.put("ltUserFileDetails", files);
			return Reply.ok(d);
		});

		// G api/Job/GetJobStudyTools -> JobStudyTools[] of my job.
		s.route("GET", "api/Job/GetJobStudyTools", r -> {
			JSONObject me = r.me();
			JSONObject job = store.find("jobs", me.get("JobID"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : store.where("studyTools", "JobID", me.get("JobID"))) {
				JSONObject a = store.first("attachments", "Guid", t.getString("Guid"));
				JSONObject e = new JSONObject(true);
				e.put("FileGuid", t.getString("Guid"));
				e.put("StudyToolsName", t.getString("StudyToolsName"));
				e.put("JobName", job == null ? "" : job.getString("Name"));
				e.put("FileSize", size(a.getLongValue("Length")));
				e.put("Url", AttachmentModule.base(store, me, r) + "/api/Attachment/" + t.getString("Guid"));
				list.add(e);
			}
			return Reply.ok(list);
		});
	}

	/** The seeded files of a table become attachments (text bytes) so that downloads find them. */
	private static void seedFiles(Store store, String table, String nameField) {
		for (JSONObject f : store.table(table)) {
			byte[] bytes = f.getString("Text") == null ? new byte[0] : f.getString("Text").getBytes(StandardCharsets.UTF_8);
			JSONObject folder = store.find("eDiskFolders", f.get("FolderID"));
			JSONObject a = new JSONObject(true);
			a.put("Guid", f.getString("Guid"));
			a.put("Name", f.getString(nameField));
			a.put("ContentType", "text/plain; charset=utf-8");
			a.put("Length", bytes.length);
			a.put("FileType", "5");
			a.put("UploadUserID", 0);
			a.put("CompanyID", folder == null ? null : folder.get("CompanyID"));
			a.put("CreateTime", f.getString("CreateTime") == null ? "2024-01-01 09:00:00" : f.getString("CreateTime"));
			store.insert("attachments", a);
			store.putFile(f.getString("Guid"), bytes);
		}
	}

	/** A folder of this type that the user sees: company folders of the own company, system folders. */
	private static boolean visible(JSONObject folder, JSONObject me, int type) {
		return folder.getIntValue("FolderType") == type
				&& (type == 2 || Store.sameCompany(folder, me));
	}

	/** The files in every folder of a type the user sees. */
	private static List<JSONObject> folderFiles(Store store, JSONObject me, int type) {
		return store.where("eDiskFiles", f -> {
			JSONObject folder = store.find("eDiskFolders", f.get("FolderID"));
			return folder != null && visible(folder, me, type);
		});
	}

	/** UserFileDetail of an attachment. */
	private static JSONObject file(JSONObject a, Object id, String name, String base) {
		String time = a.getString("CreateTime");
		JSONObject e = new JSONObject(true);
		e.put("ID", String.valueOf(id));
		e.put("FileName", name);
		e.put("CreateTimeString", time == null || time.length() < 16 ? time : time.substring(0, 16));
		e.put("FileSize", size(a.getLongValue("Length")));
		e.put("SavePath", "api/Attachment/" + a.getString("Guid"));
		e.put("Url", base + "/api/Attachment/" + a.getString("Guid"));
		return e;
	}

	/** "0 B", "1.5 KB", "2.25 MB", "1.1 GB". */
	static String size(long bytes) {
		String[] units = { "B", "KB", "MB", "GB" };
		double v = bytes;
		int i = 0;
		while (v >= 1024 && i < units.length - 1) {
			v /= 1024;
			i++;
		}
		return Scores.num(v) + " " + units[i];
	}

	private static List<JSONObject> signs(Store store, Object userId, String day) {
		return store.where("userSigns", g -> Store.same(g.get("UserID"), userId) && day.equals(g.getString("SignDate")));
	}

	/** UserSigns of a stored check-in. */
	private static JSONObject sign(Store store, JSONObject g, Request r) {
		JSONObject u = store.find("users", g.get("UserID"));
		JSONObject e = new JSONObject(true);
		e.put("UserID", String.valueOf(g.get("UserID")));
		e.put("UserName", u.getString("UserName"));
		e.put("Url", AttachmentModule.photo(store, u, r));
		for (String k : new String[] { "SignDate", "SignTime", "X", "Y", "SignAddress", "DetailedAddress", "Remarks" }) {
			e.put(k, g.getString(k));
		}
		List<JSONObject> files = new ArrayList<JSONObject>();
		for (String guid : g.getString("Files").split(",")) {
			JSONObject a = store.first("attachments", "Guid", guid);
			if (a != null) {
				files.add(AttachmentModule.view(a, AttachmentModule.base(store, u, r)));
			}
		}
		e.put("ltFilesModel", files);
		return e;
	}

	/**
	 * A user's red envelopes evaluated in a month ("yyyy-MM", "" for all): the rated reports
	 * (ResultModule's "results" in State 3) whose level has a red envelope in the rules of the
	 * user's company.
	 */
	static List<JSONObject> envelopes(Store store, Object userId, String month) {
		return store.where("results", x -> Store.same(x.get("UserID"), userId)
				&& x.getIntValue("State") == ResultModule.EVALUATED && x.getString("CheckTimeString") != null
				&& x.getString("CheckTimeString").startsWith(month) && rule(store, x) != null);
	}

	/** The red envelope rule of a rated report: CompanyID, Level (the score level's name), Money. */
	private static JSONObject rule(Store store, JSONObject x) {
		JSONObject u = store.find("users", x.get("UserID"));
		return u == null ? null : store.first("redEnvelopeRules", e -> Store.sameCompany(e, u)
				&& Store.same(e.get("Level"), x.getString("CheckScoreLevel")));
	}

	static double money(Store store, JSONObject x) {
		return rule(store, x).getDoubleValue("Money");
	}

	private static boolean seen(Store store, Object userId, JSONObject x) {
		return store.first("redEnvelopesSeen",
				e -> Store.same(e.get("UserID"), userId) && Store.same(e.get("PlanResultID"), x.get("ID"))) != null;
	}

	/**
	 * MyRedEnvelope[] of a month: the users of my company with red envelopes, most money first,
	 * with TotalAmount, the counts of 完美 and 超完美 and BonusRanking (equal money, equal rank).
	 */
	private static List<JSONObject> ranking(Store store, JSONObject me, String month, Request r) {
		Map<Object, JSONObject> rows = new LinkedHashMap<Object, JSONObject>();
		for (JSONObject u : store.where("users", "CompanyID", me.get("CompanyID"))) {
			List<JSONObject> mine = envelopes(store, u.get("ID"), month);
			if (mine.isEmpty()) {
				continue;
			}
			double total = 0;
			int perfect = 0;
			int superPerfect = 0;
			for (JSONObject x : mine) {
				total += money(store, x);
				perfect += "完美".equals(x.getString("CheckScoreLevel")) ? 1 : 0;
				superPerfect += "超完美".equals(x.getString("CheckScoreLevel")) ? 1 : 0;
			}
			JSONObject e = new JSONObject(true);
			e.put("UserID", String.valueOf(u.get("ID")));
			e.put("UserName", u.getString("UserName"));
			e.put("Url", AttachmentModule.photo(store, u, r));
			e.put("Total", total);
			e.put("TotalAmount", Scores.num(total));
			e.put("PerfectRedEnvelope", String.valueOf(perfect));
			e.put("SuperPerfectRedEnvelope", String.valueOf(superPerfect));
			rows.put(u.get("ID"), e);
		}
		List<JSONObject> list = new ArrayList<JSONObject>(rows.values());
		list.sort((a, b) -> Double.compare(b.getDoubleValue("Total"), a.getDoubleValue("Total")));
		for (JSONObject e : list) {
			int rank = 1;
			for (JSONObject o : list) {
				rank += o.getDoubleValue("Total") > e.getDoubleValue("Total") ? 1 : 0;
			}
			e.put("BonusRanking", String.valueOf(rank));
		}
		for (JSONObject e : list) {
			e.remove("Total");
		}
		return list;
	}

	/** "yyyy-MM" of a year and month given as text ("2024", "3"); this month when missing. */
	static String month(String year, String month) {
		try {
			return String.format("%04d-%02d", Integer.parseInt(year.trim()), Integer.parseInt(month.trim()));
		} catch (Exception e) {
			return LocalDate.now().toString().substring(0, 7);
		}
	}

	/** A day "yyyy-MM-dd" as sent, today when missing. */
	private static String day(String d) {
		return d == null || d.length() < 10 ? LocalDate.now().format(DAY) : d.substring(0, 10);
	}

	/** Empty, or the text "null" the app sends for an empty field. */
	static boolean blank(String v) {
		return v == null || v.trim().isEmpty() || "null".equals(v);
	}
}
