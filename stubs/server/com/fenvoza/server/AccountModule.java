/*
 * Working replacement of the app's server, written for this project: the account jobs (log in,
 * trial request, password reset and change, log out, profile and job duties).
 */
package com.fenvoza.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Seed tables read: companies, users, departments, jobs, jobDuties, jobActions. Users hold the
 * profile under the names of the app's UserInfo (Gender, BirthdayString, EntryTimeString, Files =
 * avatar guid, ...), Password as the lower-case hex MD5 the app sends, Permissions = the open
 * permission codes (1 publish announcements, 2 plan approval). Tables written: trialRequests,
 * validationCodes, pushBindings (only deleted: the app never registers). Seeded "attachments" rows
 * (the users' photos, the company logos, the start images) carry their bytes as "Base64": they
 * become the files.
 */
public class AccountModule implements Module {

	private static final String[][] PERMISSIONS = { { "1", "发布公告" }, { "2", "计划审批" } };

	/** The profile fields of UserInfo kept in the user row as they are. */
	static final String[] PROFILE = { "Gender", "BirthdayString", "Email", "Telephone", "Mobile", "Identification",
			"Address", "Interest", "Province", "City", "qq", "CompanyEmail", "Files" };

	/** What MyDataFragment.saveMyData posts: the fields the user can edit. */
	static final String[] EDITABLE = { "Gender", "Mobile", "Email", "Interest" };

	private final SecureRandom random = new SecureRandom();

	@Override
	public void register(EveServer s) {
		Store store = s.store();
		for (JSONObject a : store.where("attachments", a -> a.containsKey("Base64"))) {
			byte[] data = Base64.getDecoder().decode((String) a.remove("Base64"));
			a.put("Length", data.length);
			store.putFile(a.getString("Guid"), data);
		}

		// P api/Account/AppLoginNew and api/Account/AppLogin (also the password reset's lookup).
		Handler login = r -> login(s, r);
		s.route("POST", "api/Account/AppLoginNew", login);
		s.route("POST", "api/Account/AppLogin", login);

		// G http://api.app.example:8888/api/Account/YanShiAccount (body ignored by the app).
		s.route("GET", "api/Account/YanShiAccount", r -> {
			if (r.param("mobile", "").isEmpty()) {
				throw new Failure("请输入电话号码");
			}
			JSONObject row = new JSONObject(true);
			row.put("Mobile", r.param("mobile"));
			row.put("Name", given(r.param("name")));
			row.put("Job", given(r.param("job")));
			row.put("Company", given(r.param("company")));
			row.put("CreateTime", Store.now());
			store.insert("trialRequests", row);
			return Reply.ok(null);
		});

		// G <Url>/api/User/SendValidationCode CompanyID, Mobile. There is no SMS here: the
		// code is stored in validationCodes and printed.
		s.route("GET", "api/User/SendValidationCode", r -> {
			String company = r.param("CompanyID");
			String mobile = r.param("Mobile", "");
			if (store.first("users", u -> Store.same(u.get("CompanyID"), company)
					&& mobile.equals(u.getString("Mobile"))) == null) {
				throw new Failure("该手机号码未注册");
			}
			store.remove("validationCodes", c -> Store.same(c.get("CompanyID"), company)
					&& mobile.equals(c.getString("Mobile")));
			JSONObject row = new JSONObject(true);
			row.put("CompanyID", company);
			row.put("Mobile", mobile);
			row.put("Code", String.format("%06d", random.nextInt(1000000)));
			row.put("CreateTime", Store.now());
			store.insert("validationCodes", row);
			System.out.println("EveServer: validation code for " + mobile + ": " + row.getString("Code"));
			return Reply.ok(null);
		});

		// P <Url>/api/User/ChangePasswordByValidationCode CompanyID, Mobile, ValidationCode,
		// Password, PasswordConfirm (MD5).
		s.route("POST", "api/User/ChangePasswordByValidationCode", r -> {
			String company = r.param("CompanyID");
			String mobile = r.param("Mobile", "");
			JSONObject code = store.first("validationCodes", c -> Store.same(c.get("CompanyID"), company)
					&& mobile.equals(c.getString("Mobile")));
			if (code == null || !code.getString("Code").equals(r.param("ValidationCode", "").trim())) {
				throw new Failure("验证码错误");
			}
			if (!r.param("Password", "").equalsIgnoreCase(r.param("PasswordConfirm", ""))) {
				throw new Failure("两次输入的密码不一致");
			}
			JSONObject user = store.first("users", u -> Store.same(u.get("CompanyID"), company)
					&& mobile.equals(u.getString("Mobile")));
			if (user == null) {
				throw new Failure("该手机号码未注册");
			}
			setPassword(store, user, r.param("Password", ""));
			store.remove("validationCodes", c -> c == code);
			return Reply.ok(null, "密码修改成功");
		});

		// P api/User/ChangePassword OldPassword, Password, PasswordConfirm (MD5).
		s.route("POST", "api/User/ChangePassword", r -> {
			JSONObject me = r.me();
			if (!me.getString("Password").equalsIgnoreCase(r.param("OldPassword", ""))) {
				throw new Failure("原密码错误");
			}
			if (!r.param("Password", "").equalsIgnoreCase(r.param("PasswordConfirm", ""))) {
				throw new Failure("两次输入的密码不一致");
			}
			setPassword(store, me, r.param("Password", ""));
			return Reply.ok(null, "密码修改成功");
		});

		// G api/BaiduPushData/GetDateteBaidupushdata PushUserID, ChannelID (sent after the
		// token is cleared; the reply is discarded).
		s.route("GET", "api/BaiduPushData/GetDateteBaidupushdata", r -> {
			int n = store.remove("pushBindings", b -> Store.same(b.get("PushUserID"), r.param("PushUserID"))
					&& Store.same(b.get("ChannelID"), r.param("ChannelID")));
			return Reply.ok(n);
		});

		// The profile and the plan screens: G api/Plan/JobAction -> PlanDuty[] of the caller's job,
		// or of the job of LeaderID when it names a user of the caller's company (a plan's owner;
		// 0 = me).
		s.route("GET", "api/Plan/JobAction", r -> {
			JSONObject owner = store.find("users", r.param("LeaderID"));
			return Reply.ok(duties(store, owner != null && Store.sameCompany(owner, r.me()) ? owner : r.me()));
		});

		// G api/User/Information/?userid=-1 (me) or ?userid=<id> -> UserInfo.
		s.route("GET", "api/User/Information", r -> {
			JSONObject me = r.me();
			String id = r.param("userid", "-1");
			JSONObject u = "-1".equals(id) || id.isEmpty() ? me : PeopleModule.colleague(store, me, id);
			return Reply.ok(info(store, u));
		});

		// P api/User/SaveInformation Gender, Mobile, Email, Interest (MyDataFragment).
		s.route("POST", "api/User/SaveInformation", r -> {
			JSONObject me = r.me();
			for (String field : EDITABLE) {
				if (r.has(field)) {
					me.put(field, r.param(field));
				}
			}
			return Reply.ok(info(store, me), "保存成功");
		});
	}

	/**
	 * LoginName + Password (MD5) -> User[], one entry per company where the login exists with that
	 * password, each with a fresh token. AppLogin sends the stored company Url: only companies with
	 * that Url answer. AuthenticationType "android App" is the password-reset lookup
	 * (Log_RetrievePassActivity sends the mobile and MD5(" ")): it answers the companies of that
	 * login name or mobile with Url and CompanyID only, without token.
	 */
	private static Reply login(EveServer s, Request r) {
		Store store = s.store();
		String name = r.param("LoginName", "").trim();
		if (name.isEmpty()) {
			throw new Failure("请输入用户名");
		}
		if ("android App".equalsIgnoreCase(r.param("AuthenticationType", ""))) {
			JSONArray found = new JSONArray();
			for (JSONObject u : store.where("users",
					u -> name.equalsIgnoreCase(u.getString("LoginName")) || name.equals(u.getString("Mobile")))) {
				JSONObject company = store.find("companies", u.get("CompanyID"));
				JSONObject e = new JSONObject(true);
				e.put("CompanyID", String.valueOf(company.get("ID")));
				e.put("CompanyName", company.getString("Name"));
				e.put("Url", company.getString("Url"));
				e.put("DoMain", company.getString("DoMain"));
				found.add(e);
			}
			if (found.isEmpty()) {
				throw new Failure("该手机号码未注册");
			}
			return Reply.ok(found);
		}
		String url = r.param("Url", "/");
		List<JSONObject> users = store.where("users", u -> {
			if (!name.equalsIgnoreCase(u.getString("LoginName"))) {
				return false;
			}
			if (url.isEmpty() || "/".equals(url)) {
				return true;
			}
			JSONObject company = store.find("companies", u.get("CompanyID"));
			return EveServer.trim(url).equalsIgnoreCase(EveServer.trim(company.getString("Url")));
		});
		if (users.isEmpty()) {
			throw new Failure("用户名不存在");
		}
		JSONArray answer = new JSONArray();
		for (JSONObject u : users) {
			if (u.getString("Password").equalsIgnoreCase(r.param("Password", ""))) {
				answer.add(entry(s, u));
			}
		}
		if (answer.isEmpty()) {
			throw new Failure("密码错误");
		}
		return Reply.ok(answer);
	}

	/** One User entry of the login answer, as LoginActivity reads it. */
	static JSONObject entry(EveServer s, JSONObject u) {
		Store store = s.store();
		JSONObject company = store.find("companies", u.get("CompanyID"));
		JSONObject e = new JSONObject(true);
		e.put("EncryptToken", s.issueToken(u));
		e.put("UserID", String.valueOf(u.get("ID")));
		e.put("UserName", u.getString("UserName"));
		e.put("LoginName", u.getString("LoginName"));
		e.put("JobID", String.valueOf(u.get("JobID")));
		e.put("IsLeader", Store.flag(u, "IsLeader"));
		e.put("IsTopLeader", Store.flag(u, "IsTopLeader"));
		e.put("hasCRM", Store.flag(u, "HasCRM"));
		e.put("IsProbation", u.getIntValue("IsProbation"));
		e.put("CompanyID", String.valueOf(company.get("ID")));
		e.put("CompanyName", company.getString("Name"));
		e.put("Url", company.getString("Url"));
		e.put("DoMain", company.getString("DoMain"));
		e.put("Logo", company.getString("Logo"));
		e.put("PermissionMixIDs", u.getString("RoleName"));
		e.putAll(Scores.summary(store, u));
		// No update is published: no version name, so the app skips its update check.
		e.put("AndroidVersionCode", 0);
		e.put("AndroidRequired", 0);
		e.put("AndroidVersionName", "");
		e.put("AndroidUpdateUrl", "");
		e.put("StartPageVersion", company.getIntValue("StartPageVersion"));
		JSONArray open = u.getJSONArray("Permissions");
		JSONArray permissions = new JSONArray();
		List<Integer> openCodes = new ArrayList<Integer>();
		for (String[] p : PERMISSIONS) {
			int code = Integer.parseInt(p[0]);
			boolean isOpen = open != null && open.contains(code);
			JSONObject perm = new JSONObject(true);
			perm.put("Name", p[1]);
			perm.put("IsOpen", isOpen);
			perm.put("PermissionCode", code);
			permissions.add(perm);
			if (isOpen) {
				openCodes.add(code);
			}
		}
		e.put("ltUserFunctionalAuthority", permissions);
		e.put("UserFunctionalAuthority", openCodes.toString().replace(" ", ""));
		return e;
	}

	/**
	 * PlanDuty[] of the user's job: ID (job action), JobActionName, XValue, Standard, JobDutyName,
	 * JobDutyID; Name as well, for the plan screens that read this list as AdvocateCompany[].
	 */
	static List<JSONObject> duties(Store store, JSONObject user) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject duty : store.where("jobDuties", "JobID", user.get("JobID"))) {
			for (JSONObject action : store.where("jobActions", "JobDutyID", duty.get("ID"))) {
				JSONObject d = new JSONObject(true);
				d.put("ID", String.valueOf(action.get("ID")));
				d.put("JobActionName", action.getString("Name"));
				d.put("Name", action.getString("Name"));
				d.put("XValue", action.getString("XValue"));
				d.put("Standard", action.getString("Standard"));
				d.put("JobDutyName", duty.getString("Name"));
				d.put("JobDutyID", String.valueOf(duty.get("ID")));
				list.add(d);
			}
		}
		return list;
	}

	/** UserInfo of a user: the stored profile plus the names of job, company, department, superiors. */
	static JSONObject info(Store store, JSONObject u) {
		JSONObject job = store.find("jobs", u.get("JobID"));
		JSONObject company = store.find("companies", u.get("CompanyID"));
		JSONObject dept = store.find("departments", u.get("DepartmentID"));
		JSONObject sup = store.find("users", u.get("SuperiorID"));
		JSONObject dashed = store.find("users", u.get("DashedSuperiorID"));
		JSONObject i = new JSONObject(true);
		i.put("UserName", u.getString("UserName"));
		i.put("StateText", u.getString("StateText"));
		i.put("JobName", job == null ? "" : job.getString("Name"));
		i.put("CompanyName", company == null ? "" : company.getString("Name"));
		i.put("DepartmentName", dept == null ? "" : dept.getString("Name"));
		i.put("DepartmentID", String.valueOf(u.get("DepartmentID")));
		i.put("SuperiorName", sup == null ? "" : sup.getString("UserName"));
		i.put("DashedSuperiorName", dashed == null ? "" : dashed.getString("UserName"));
		i.put("RoleName", u.getString("RoleName"));
		i.put("EntryTimeString", u.getString("EntryTimeString"));
		i.put("EmployeeID", u.getString("EmployeeID"));
		for (String field : PROFILE) {
			i.put(field, u.getString(field) == null ? "" : u.getString(field));
		}
		return i;
	}

	/** One login, one password: every company's row of this login name gets it. */
	private static void setPassword(Store store, JSONObject user, String md5) {
		for (JSONObject u : store.where("users", "LoginName", user.getString("LoginName"))) {
			u.put("Password", md5.toLowerCase());
		}
	}

	/** The app sends the text "null" for a field left empty. */
	private static String given(String v) {
		return v == null || "null".equals(v) ? null : v;
	}

	/** A user's name by id, or "". */
	static String userName(Store store, Object id) {
		JSONObject u = store.find("users", id);
		return u == null ? "" : u.getString("UserName");
	}
}
