/*
 * Drives the login, trial-request, password-reset, password-change, logout and profile screens
 * under Robolectric against the server replacement, then checks what the screen shows, the stored
 * preferences and the server's tables. Each test starts from a fresh launcher screen and uses
 * helpers that type, click and settle before reading results. A screen started by an intent is
 * brought up with open on the intent that the previous screen started. Seed rows such as ratings
 * and EVE values go straight into the server store before login, so MainActivity's first load
 * already sees them. Preferences are read from the app's eve_config file.
 */
package com.fenvoza.eve.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.fenvoza.eve.AppTest;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.ChangePasswordActivity;
import com.fenvoza.eve.activity.LoginActivity;
import com.fenvoza.eve.activity.Log_RetrievePassActivity;
import com.fenvoza.eve.activity.MainActivity;
import com.fenvoza.eve.activity.MyDataActivity;
import com.fenvoza.eve.activity.RegisterActivity;
import com.fenvoza.eve.utils.Code;
import com.fenvoza.eve.utils.FileUtils;
import com.fenvoza.eve.utils.UrlUtil;
import com.fenvoza.server.Backlog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The account jobs, MainActivity's opening calls, and the rules they rest on. */
public class AccountTest extends AppTest {

	/**
	 * Reports external storage as mounted before each test; the first test compares the start
	 * images as files under FileUtils.RecordFolder.
	 */
	@Before
	public void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** First login (AppLoginNew), the main screen's tabs, to-do count and drawer, start images. */
	@Test
	public void firstLoginOpensMainScreenWithCountsFromServer() {
		// Adds one to-do message before login, so the counts checked below are not zero from the
		// first load.
		Backlog.message(server.store(), 1, 14, 1, "新公告：春节放假安排", server.store().find("users", 2));
		MainActivity main = login("leader");
		// The leader login stores UserID "1". Its per-login URL preference, keyed as the name plus
		// "Url", stays empty, so BaseUrl keeps its default.
		assertEquals("1", prefs().getString("UserID", ""));
		assertEquals("", prefs().getString("leaderUrl", ""));
		assertEquals("http://api.eve-server.example/", UrlUtil.BaseUrl);
		String shown = screenText(main);
		for (String tab : new String[] { "rb_crm_main: 应用列表", "rb_crm_plan: 目标与计划", "rb_crm: CRM", "rb_crm_my: 我的" }) {
			assertTrue(tab, shown.contains(tab));
		}
		// The expected count is taken from the store's unread rows for user 1, so the badge, the
		// title and the list must all agree with it.
		int todo = Backlog.unread(server.store(), server.store().find("users", 1)).size();
		assertEquals(todo + "", text(main.mMainFragment.getView(), R.id.message_count));
		assertEquals("您有" + todo + "条待办消息 ", text(main, R.id.tv_pen_title));
		assertEquals(todo, ((ListView) main.findViewById(R.id.listView1)).getAdapter().getCount());
		// Start images are matched in table order: the i-th image row of company 1 must have been
		// saved as start i .png with the same byte length.
		for (int i = 1; i <= 5; i++) {
			String guid = server.store().where("startImages", "CompanyID", 1).get(i - 1).getString("Guid");
			assertEquals(server.store().file(guid).length, new File(FileUtils.RecordFolder, "start" + i + ".png").length());
		}
		// Index 4 selects the 我的 tab; settle lets its fragment fill in the name.
		main.ChangeMain(4);
		settle();
		assertEquals("王建国", text(main.myFragment.getView(), R.id.tv_name));
	}

	/** Chenjing picks her company, with remember on; the next start logs in by itself (AppLogin). */
	@Test
	public void companyPickerThenRememberedAutoLogin() {
		// Remember is on, so the second start below can log in without a click.
		LoginActivity login = submit("chenjing", PASSWORD, true);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is the second company in the picker. Choosing it stores CompanyID "2" and a URL
		// preference keyed by the login name.
		assertEquals("青禾咨询有限公司", shadowOf(picker).getItems()[1].toString());
		shadowOf(picker).clickOnItem(1);
		open(MainActivity.class, waitForStarted(login, MainActivity.class));
		assertEquals("2", prefs().getString("CompanyID", ""));
		assertEquals("http://api.qinghe.example", prefs().getString("chenjingUrl", ""));

		// A fresh start shows the remembered name and a checked toggle, opens MainActivity by
		// itself, and the same CompanyID and UserID "6" come back.
		LoginActivity again = start();
		assertEquals("chenjing", text(again, R.id.et_username));
		assertTrue(((ToggleButton) again.findViewById(R.id.cb_remember)).isChecked());
		waitForStarted(again, MainActivity.class);
		assertEquals("2", prefs().getString("CompanyID", ""));
		assertEquals("6", prefs().getString("UserID", ""));
	}

	/** Login refusals: empty fields (the screen's messages), a wrong password (the server's). */
	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		// With both fields empty, the name is checked first, so only the user-name message shows;
		// the password message comes once a name is typed.
		LoginActivity login = submit("", "", false);
		assertEquals("请输入用户名", toast());
		type(login, R.id.et_username, "leader");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入密码", toast());
		type(login, R.id.et_pwd, "654321");
		login.findViewById(R.id.btn_login).performClick();
		// The wrong password is judged by the server, so settle is needed before its toast
		// appears.
		settle();
		assertEquals("密码错误", toast());
		// A refused login starts no activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** MainActivity's panels: yesterday's red envelopes, then last month's and last week's EVE top three. */
	@Test
	public void bonusAndRankingPanelsComputedFromStoredScores() {
		// From these seed ratings the panel counts only user 1's 超完美 and 完美 from yesterday. The 优秀
		// rating, the rating from two days back and user 2's rating are all left out.
		LocalDate today = LocalDate.now();
		rated(1, today.minusDays(1), "完美");
		rated(1, today.minusDays(1), "超完美");
		rated(1, today.minusDays(1), "优秀");
		rated(1, today.minusDays(2), "完美");
		rated(2, today.minusDays(1), "完美");
		// previousOrSame finds this week's Monday and one week back gives last week's Monday;
		// month is the first day of last month.
		LocalDate monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(1);
		LocalDate month = today.withDayOfMonth(1).minusMonths(1);
		// Last month's sums are user 2 at 50, user 3 at 30 + 10 = 40, user 1 at 30 and user 4 at
		// 5; user 7's 100 is not among the three names shown. User 4's 100 today falls outside
		// both ranges.
		eve(2, month, 50);
		eve(3, month, 30);
		eve(3, month, 10);
		eve(1, month, 30);
		eve(4, month, 5);
		eve(7, month, 100);
		eve(4, today, 100);
		// For last week, user 4 has 9 on the Wednesday, user 1 has 6 on the Monday and user 3 has
		// 3 on the Sunday, which gives the order asserted below.
		eve(4, monday.plusDays(2), 9);
		eve(1, monday, 6);
		eve(3, monday.plusDays(6), 3);

		MainActivity main = login("leader");
		assertEquals(View.VISIBLE, main.findViewById(R.id.Rl_red_envelope).getVisibility());
		// The two counted ratings give the amount 30.
		assertEquals("获得超完美评价1次和完美评价1次", text(main, R.id.tv_red_name));
		assertEquals("30", text(main, R.id.tv_red_money));
		// Dismissing the envelope hides it and stores today's ISO date under Bonus1.
		main.findViewById(R.id.btn_red).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.Rl_red_envelope).getVisibility());
		assertEquals(today.toString(), prefs().getString("Bonus1", ""));

		assertEquals("上月EVE排行榜前三名", text(main, R.id.tv_ranking_title));
		assertEquals("李明 50", text(main, R.id.tv_ranking_first_name) + " " + text(main, R.id.tv_ranking_first_content));
		assertEquals("张伟", text(main, R.id.tv_ranking_second_name));
		assertEquals("王建国", text(main, R.id.tv_ranking_third_name));
		// The first click closes the monthly panel and shows the weekly one. It stores the current
		// month as a number: Calendar.MONTH starts at zero, so January is stored as "1".
		main.findViewById(R.id.btn_ranking).performClick();
		settle();
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1), prefs().getString("RankingByMonth1", ""));
		assertEquals("上周EVE排行榜前三名", text(main, R.id.tv_ranking_title));
		assertEquals("刘洋 9|王建国 6|张伟 3", text(main, R.id.tv_ranking_first_name) + " "
				+ text(main, R.id.tv_ranking_first_content) + "|" + text(main, R.id.tv_ranking_second_name) + " "
				+ text(main, R.id.tv_ranking_second_content) + "|" + text(main, R.id.tv_ranking_third_name) + " "
				+ text(main, R.id.tv_ranking_third_content));
		// The second click closes the weekly panel as well.
		main.findViewById(R.id.btn_ranking).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.Rl_week_ranking).getVisibility());
	}

	/** A trial request with the code of a refreshed captcha is stored; the button counts down. */
	@Test
	public void trialRequestIsStored() {
		RegisterActivity register = openRegister();
		type(register, R.id.et_phoneNamber, "13912345678");
		type(register, R.id.et_Name, "孙悦");
		type(register, R.id.et_Enterprise_name, "星河贸易");
		// Clicking the captcha image makes a new code, so Code.getInstance().getCode() must be
		// read after the click or the typed code would not match.
		register.findViewById(R.id.vc_image).performClick();
		type(register, R.id.et_identifyingcode, Code.getInstance().getCode());
		register.findViewById(R.id.button1).performClick();
		settle();
		JSONObject row = server.store().first("trialRequests", "Mobile", "13912345678");
		assertNotNull(row);
		// No job was typed, so the Job column is stored as null.
		assertEquals("孙悦|null|星河贸易", row.getString("Name") + "|" + row.getString("Job") + "|" + row.getString("Company"));
		// After a successful send, the button counts down with a label ending in 秒 and stops
		// taking clicks.
		assertTrue(text(register, R.id.button1).endsWith("秒"));
		assertFalse(register.findViewById(R.id.button1).isClickable());
	}

	/** Trial request refusals: no phone number, a wrong captcha code; nothing is sent. */
	@Test
	public void trialRequestRefusesMissingPhoneAndWrongCode() {
		RegisterActivity register = openRegister();
		register.findViewById(R.id.button1).performClick();
		assertEquals("请输入电话号码", toast());
		type(register, R.id.et_phoneNamber, "13912345678");
		// The appended letter makes the typed code differ from the current captcha.
		type(register, R.id.et_identifyingcode, Code.getInstance().getCode() + "x");
		register.findViewById(R.id.button1).performClick();
		settle();
		assertEquals("验证码填写不正确", toast());
		// Neither refusal puts a row in the store.
		assertTrue(server.store().table("trialRequests").isEmpty());
	}

	/** Reset by mobile: company picker, the code sent, the new password; it then logs in. */
	@Test
	public void resetForgottenPasswordWithValidationCode() {
		// This mobile belongs to a user of two companies, so asking for a code first opens a
		// company picker.
		Log_RetrievePassActivity reset = openReset("13800000005");
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(picker).clickOnItem(1);
		settle();
		// The validation code row records the chosen company, and its Code value is what the test
		// types back.
		JSONObject code = server.store().first("validationCodes", "Mobile", "13800000005");
		assertEquals("2", code.getString("CompanyID"));
		assertTrue(text(reset, R.id.btn_verificationcode).endsWith("秒"));
		type(reset, R.id.EditText01, code.getString("Code"));
		type(reset, R.id.EditText03, "abc12345");
		type(reset, R.id.EditText02, "abc12345");
		reset.findViewById(R.id.btn_submit).performClick();
		settle();
		assertEquals("密码修改成功", toast());
		assertTrue(reset.isFinishing());
		// The new password is accepted: this login gets as far as the two-company picker instead
		// of a refusal toast.
		submit("chenjing", "abc12345", false);
		assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
	}

	/** Reset refusals: an unknown mobile, a wrong validation code. */
	@Test
	public void resetRefusesUnknownMobileAndWrongCode() {
		// An unknown mobile is refused before any code is stored.
		openReset("13999999999");
		assertEquals("该手机号码未注册", toast());
		Log_RetrievePassActivity reset = openReset("13800000003");
		// A code row exists for this known mobile, but the typed value does not match it.
		assertNotNull(server.store().first("validationCodes", "Mobile", "13800000003"));
		type(reset, R.id.EditText01, "000000x");
		type(reset, R.id.EditText03, "abc12345");
		type(reset, R.id.EditText02, "abc12345");
		reset.findViewById(R.id.btn_submit).performClick();
		settle();
		assertEquals("验证码错误", toast());
		// The screen stays open after a refused code.
		assertFalse(reset.isFinishing());
	}

	/** Change the password from 我的; the old one is then refused and the new one logs in. */
	@Test
	public void changePasswordThenLogInWithNewOne() {
		ChangePasswordActivity change = openChangePassword();
		fillPasswords(change, PASSWORD, "newpass1", "newpass1");
		// A successful change closes the screen.
		assertTrue(change.isFinishing());
		// The old password is now refused, and the new one reaches MainActivity.
		submit("zhangwei", PASSWORD, false);
		assertEquals("密码错误", toast());
		waitForStarted(submit("zhangwei", "newpass1", false), MainActivity.class);
	}

	/**
	 * Password change refusals: a short new password (screen), a wrong old password and a mismatch
	 * (server).
	 */
	@Test
	public void changePasswordRefusals() {
		ChangePasswordActivity change = openChangePassword();
		fillPasswords(change, PASSWORD, "12345", "12345");
		// Five characters fail the screen's length check before anything is sent.
		assertEquals("新密码必须大于6位数字或字母", toast());
		fillPasswords(change, "000000", "newpass1", "newpass1");
		assertEquals("原密码错误", toast());
		fillPasswords(change, PASSWORD, "newpass1", "newpass2");
		assertEquals("两次输入的密码不一致", toast());
		// None of the three refusals closes the screen.
		assertFalse(change.isFinishing());
	}

	/** Log out from 我的: back to a login screen that no longer logs in by itself. */
	@Test
	public void logOutReturnsToLogin() {
		// Remember is turned on here so the test can show that logout turns it off.
		LoginActivity login = submit("liming", PASSWORD, true);
		MainActivity main = open(MainActivity.class, waitForStarted(login, MainActivity.class));
		main.ChangeMain(4);
		settle();
		// btn_exit on the 我的 tab starts LoginActivity and finishes the main screen.
		main.myFragment.getView().findViewById(R.id.btn_exit).performClick();
		Intent next = waitForStarted(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		settle();
		// The token is cleared, and rememberPwd is read with a default of true, so a false result
		// shows that logout wrote it.
		assertEquals("", prefs().getString("token", ""));
		assertFalse(prefs().getBoolean("rememberPwd", true));
		// The login screen keeps the name but not the password, and with remember off it starts
		// nothing by itself.
		LoginActivity back = open(LoginActivity.class, next);
		assertEquals("liming", text(back, R.id.et_username));
		assertEquals("", text(back, R.id.et_pwd));
		assertNull(shadowOf(back).getNextStartedActivity());
	}

	/** Edit the profile, save, and see it shown back from 我的; the job duties are listed. */
	@Test
	public void profileEditedSavedAndShownBackWithJobDuties() {
		MainActivity main = login("liuyang");
		// The profile screen is reached from the user row of the 我的 tab.
		MyDataActivity data = openProfile(main);
		LinearLayout rows = (LinearLayout) data.findViewById(R.id.ll_Mydata);
		// Row titles already end in a colon, so rowText joins title and value with no separator.
		assertEquals("岗位名称：软件工程师", rowText(rows, 1));
		assertEquals("直接上级：王建国", rowText(rows, 5));
		// Row 0 opens a choice dialog; item 0 shows later as 男.
		rows.getChildAt(0).findViewById(R.id.btn_values).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((EditText) rows.getChildAt(7).findViewById(R.id.et_values)).setText("13900000004");
		((EditText) rows.getChildAt(9).findViewById(R.id.et_values)).setText("登山、摄影");
		data.findViewById(R.id.btn_right).performClick();
		settle();
		assertEquals("保存成功", toast());
		// Saving returns result code 2. The test hands that result to MainActivity through
		// profileIntent and settles before opening the profile again.
		assertEquals(2, shadowOf(data).getResultCode());
		shadowOf(main).receiveResult(profileIntent, 2, null);
		settle();

		MyDataActivity again = openProfile(main);
		rows = (LinearLayout) again.findViewById(R.id.ll_Mydata);
		assertEquals("性别：男", rowText(rows, 0));
		assertEquals("手机号码：13900000004", rowText(rows, 7));
		assertEquals("兴趣爱好：登山、摄影", rowText(rows, 9));

		// rb_my switches the profile screen to the job-duties fragment.
		again.findViewById(R.id.rb_my).performClick();
		assertEquals("岗位职责", text(again, R.id.tv_title));
		// The fragment's view holds the pull-to-refresh list as its first child.
		ListView duties = ((PullToRefreshListView) ((ViewGroup) again.jobResponsibilitiesFragment.getView())
				.getChildAt(0)).getRefreshableView();
		Adapter adapter = duties.getAdapter();
		StringBuilder listed = new StringBuilder();
		// Each group's header stands above the duty it heads; no value or checkbox shows.
		for (int i = 1; i < adapter.getCount() - 1; i++) {
			// Index 0 and the last index are skipped as the list's header and footer rows.
			View row = adapter.getView(i, null, duties);
			assertEquals(View.GONE, row.findViewById(R.id.cb_select).getVisibility());
			// Newlines in each row's text become ';', so the whole list compares as one string.
			listed.append(texts(row).replace('\n', ';'));
		}
		assertEquals("软件开发;完成开发任务;代码评审;系统运维;巡检服务器;", listed.toString());
	}

	/**
	 * Starts a fresh launcher screen, types the name and password, sets the remember toggle and
	 * clicks login. The settle lets the server answer, so callers can then read a toast or wait
	 * for the next screen.
	 */
	private LoginActivity submit(String name, String password, boolean remember) {
		LoginActivity login = start();
		type(login, R.id.et_username, name);
		type(login, R.id.et_pwd, password);
		((ToggleButton) login.findViewById(R.id.cb_remember)).setChecked(remember);
		login.findViewById(R.id.btn_login).performClick();
		settle();
		return login;
	}

	private RegisterActivity openRegister() {
		LoginActivity login = start();
		login.findViewById(R.id.btn_register).performClick();
		// The register screen is opened from the intent that the login screen started.
		return open(RegisterActivity.class, waitForStarted(login, RegisterActivity.class));
	}

	/**
	 * Opens the reset screen and asks for a code for the mobile; afterwards a caller sees a toast,
	 * a company picker or a stored code row.
	 */
	private Log_RetrievePassActivity openReset(String mobile) {
		LoginActivity login = start();
		login.findViewById(R.id.tv_Retrievepass).performClick();
		Log_RetrievePassActivity reset = open(Log_RetrievePassActivity.class,
				waitForStarted(login, Log_RetrievePassActivity.class));
		type(reset, R.id.editText1, mobile);
		reset.findViewById(R.id.btn_verificationcode).performClick();
		settle();
		return reset;
	}

	private ChangePasswordActivity openChangePassword() {
		MainActivity main = tab("zhangwei", 4);
		// btn_update on the 我的 tab opens the password change screen.
		main.myFragment.getView().findViewById(R.id.btn_update).performClick();
		return open(ChangePasswordActivity.class, waitForStarted(main, ChangePasswordActivity.class));
	}

	/**
	 * The fields are old, new and confirm, in EditText01, EditText03 and EditText02. Each call
	 * submits and settles, so one screen can take several tries.
	 */
	private void fillPasswords(ChangePasswordActivity change, String old, String password, String confirm) {
		type(change, R.id.EditText01, old);
		type(change, R.id.EditText03, password);
		type(change, R.id.EditText02, confirm);
		change.findViewById(R.id.btn_submit).performClick();
		settle();
	}

	/**
	 * Set by openProfile and used again to hand the profile's result back to MainActivity, so
	 * openProfile must run before that hand-back.
	 */
	private Intent profileIntent;

	private MyDataActivity openProfile(MainActivity main) {
		main.ChangeMain(4);
		settle();
		main.myFragment.getView().findViewById(R.id.rl_user).performClick();
		profileIntent = waitForStarted(main, MyDataActivity.class);
		// The intent that MainActivity starts must carry a serializable UserInfo extra.
		assertNotNull(profileIntent.getSerializableExtra("UserInfo"));
		return open(MyDataActivity.class, profileIntent);
	}

	/** A work report rated on that day, as ResultModule stores it (State 3 evaluated). */
	private void rated(int user, LocalDate day, String level) {
		JSONObject row = new JSONObject();
		row.put("UserID", user);
		row.put("State", 3);
		row.put("CheckScoreLevel", level);
		// LocalDate's toString gives the ISO form, so the stored time reads as that date followed
		// by 18:00.
		row.put("CheckTimeString", day + " 18:00");
		server.store().insert("results", row);
	}

	/**
	 * Inserts one EVE value for a user on a day; the ranking panels sum these per user over last
	 * month and over last week.
	 */
	private void eve(int user, LocalDate day, double value) {
		JSONObject row = new JSONObject();
		row.put("UserID", user);
		row.put("Date", day.toString());
		row.put("Value", value);
		server.store().insert("eveCoefficients", row);
	}

	private static String rowText(LinearLayout rows, int i) {
		View row = rows.getChildAt(i);
		// Picker rows show their value on btn_values and typed rows on et_values; whichever is
		// found is read.
		View value = row.findViewById(R.id.btn_values) != null ? row.findViewById(R.id.btn_values)
				: row.findViewById(R.id.et_values);
		return text(row, R.id.title) + ((TextView) value).getText();
	}

	private static SharedPreferences prefs() {
		// Reads the private eve_config preferences through the Robolectric application, the same
		// file the app's settings are read from here.
		return RuntimeEnvironment.getApplication().getSharedPreferences("eve_config", Context.MODE_PRIVATE);
	}
}
