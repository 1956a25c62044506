/*
 * Exercises the plan screens end to end, from creating, inserting, linking, editing, deleting,
 * dispatching, approving and rejecting plans to the calendar, plan management and execution
 * process, then checks the plan and message rows in the server's store. The pickers (duty, hours,
 * partners, people) are separate activities: a helper opens one, clicks a row, and deliver hands
 * its result back to the screen that started it, which must happen innermost first. Requests run
 * in the background, so every step that reaches the server is followed by waitFor or settle. The
 * fixture fixes the user and plan IDs that the assertions name, and refusals() sends forms
 * straight to the server to check its rules without the screens.
 */
package com.fenvoza.eve.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.app.DatePickerDialog;
import android.os.Environment;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvoza.eve.AppTest;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.AchievementsExecutionProcessActivity;
import com.fenvoza.eve.activity.AchievementsManageActivity;
import com.fenvoza.eve.activity.ApprovalPlanMonthImportantsListActivity;
import com.fenvoza.eve.activity.CoordinationActivity;
import com.fenvoza.eve.activity.JobResponsibilitiesActivity;
import com.fenvoza.eve.activity.MainActivity;
import com.fenvoza.eve.activity.Main_Help_Activity;
import com.fenvoza.eve.activity.MyCalendarActivity;
import com.fenvoza.eve.activity.PlanCreateActivity;
import com.fenvoza.eve.activity.PlanDetailActivity;
import com.fenvoza.eve.activity.PlanHistoryActivity;
import com.fenvoza.eve.activity.ProcessAndToolsActivity;
import com.fenvoza.eve.activity.SelectPeopleActivity;
import com.fenvoza.eve.activity.TargetDetailActivity;
import com.fenvoza.eve.calendarweight.KCalendar;
import com.fenvoza.eve.clock.AlarmAlert;
import com.fenvoza.eve.utils.FileUtils;
import com.fenvoza.eve.utils.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** EVE plans, the plan sub-tab of the plan tab, and the rules they rest on. */
public class PlanTest extends AppTest {

	/**
	 * A day plan from the plan tab with a duty, hours, a partner, a voice note and a reminder;
	 * submitted to the supervisor, who gets a to-do message, and the reminder alarm is set; going
	 * off, it rings in AlarmAlert and opens the plan.
	 */
	@Test
	public void createDayPlanWithDutyPartnerVoiceAndReminder() throws Exception {
		MainActivity main = tab("liming", 1);
		main.findViewById(R.id.btn_today_plan).performClick();
		PlanCreateActivity create = open(PlanCreateActivity.class, waitForStarted(main, PlanCreateActivity.class));
		// A new day plan starts with the supervisor already filled in from the logged-in user's
		// superior.
		assertEquals("新增计划", text(create, R.id.tv_title));
		assertEquals("王建国", text(create, R.id.btn_SteeringPeople));
		type(create, R.id.et_name, "拜访东方电子");
		pickDuty(create, "拜访重点客户");
		pickHours(create, "3");

		// The partner choice is nested two screens deep: the people picker answers the partner
		// screen, which then answers the plan screen, so the inner result must be delivered first.
		create.findViewById(R.id.btn_Coordination).performClick();
		Intent toPartners = waitForStarted(create, CoordinationActivity.class);
		CoordinationActivity partners = open(CoordinationActivity.class, toPartners);
		partners.findViewById(R.id.btn_man).performClick();
		Intent toPeople = waitForStarted(partners, SelectPeopleActivity.class);
		SelectPeopleActivity people = open(SelectPeopleActivity.class, toPeople);
		ListView list = list(people.findViewById(R.id.ptr_people));
		// Rows come from the picker's adapter; clicking a row's ll_data is what selects that
		// person.
		for (int i = 0; i < people.peopleAdapter.getCount(); i++) {
			View row = people.peopleAdapter.getView(i, null, list);
			if (texts(row).contains("张伟")) {
				row.findViewById(R.id.ll_data).performClick();
			}
		}
		people.findViewById(R.id.btn_right).performClick();
		deliver(partners, toPeople, people);
		type(partners, R.id.et_plan_content, "一起准备方案");
		partners.findViewById(R.id.btn_commit).performClick();
		deliver(create, toPartners, partners);
		// The button counts the partners instead of naming them.
		assertEquals("1个协同人", text(create, R.id.btn_Coordination));

		record(create);
		create.findViewById(R.id.btn_clock).performClick();
		// Confirming the reminder dialog as it opens takes its preset time; the button then shows
		// a date and a minute, which the pattern checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		String reminder = text(create, R.id.btn_clock);
		assertTrue(reminder, reminder.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

		create.findViewById(R.id.btn_commit).performClick();
		waitFor("the plan to be submitted", create::isFinishing);
		assertEquals("提交成功", toast());
		JSONObject plan = server.store().first("plans", "Name", "拜访东方电子");
		// A submitted plan waits for review; the owner is user 2, the supervisor user 1, the
		// picked duty 6, and partner user 3. The voice note is stored as an attachment GUID, and
		// the supervisor gets one unread type-9 message about the plan.
		assertEquals("审核中", plan.getString("StateString"));
		assertEquals("2", plan.getString("LeaderID"));
		assertEquals("1", plan.getString("SteeringPeopleID"));
		assertEquals("6", plan.getString("JobActionID"));
		assertEquals(3, plan.getDoubleValue("PlanHours"), 0);
		assertEquals("3", plan.getString("Partners"));
		assertEquals("一起准备方案", plan.getString("PartnerDescription"));
		assertNotNull(server.store().first("attachments", "Guid", plan.getString("SpeechFiles")));
		assertEquals(1, messages(1, 9, plan.get("ID")));
		// The reminder: stored under the plan ID and set on the AlarmManager at that minute.
		assertEquals(reminder, new SharedPreferencesUtil(create).get(plan.getString("ID")));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm fires at the reminder minute in the default time zone; the format has no
		// seconds, so the trigger time falls on the minute.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(reminder).getTime(), alarm.triggerAtTime);

		// At that minute the alarm opens AlarmAlert: it rings (R.raw.eve, played as the device can)
		// and offers the plan, which 确定 opens.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Opens the intent saved in the alarm's PendingIntent, as if the alarm had gone off.
		AlarmAlert alert = open(AlarmAlert.class, shadowOf(alarm.operation).getSavedIntent());
		// The player is read by reflection from the private mediaPlayer field.
		MediaPlayer sound = ReflectionHelpers.getField(alert, "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound).getState());
		assertTrue(sound.isLooping());
		AlertDialog ring = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("计划提醒", shadowOf(ring).getTitle().toString());
		assertEquals("拜访东方电子", shadowOf(ring).getMessage().toString());
		ring.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PlanDetailActivity detail = open(PlanDetailActivity.class, waitForStarted(alert, PlanDetailActivity.class));
		// Confirming opens the plan, finishes AlarmAlert and ends the player, so the sound does
		// not outlive the screen.
		assertTrue(alert.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
		assertTrue(screenText(detail), screenText(detail).contains("拜访东方电子"));
	}

	/**
	 * Other ways to make a plan: a plan inserted from the report tab (submit only, marked as from
	 * the report), and a plan linked to a target from its detail, which the top leader supervises
	 * himself, so it goes to PostSuperiorPie and runs at once.
	 */
	@Test
	public void insertedPlanAndTargetLinkedPlan() {
		MainActivity main = tab("zhangwei", 2);
		main.findViewById(R.id.btn_intset_achievements).performClick();
		PlanCreateActivity insert = open(PlanCreateActivity.class, waitForStarted(main, PlanCreateActivity.class));
		assertEquals("插入计划", text(insert, R.id.tv_title));
		// Inserting a plan from the report tab offers submit only, so the save button is hidden.
		assertEquals(View.GONE, insert.findViewById(R.id.btn_save).getVisibility());
		type(insert, R.id.et_name, "临时拜访明达物流");
		// Duty groups whose names begin alike (客户开发, 客户维护) each get their header.
		insert.findViewById(R.id.btn_plan_duty).performClick();
		JobResponsibilitiesActivity duties = open(JobResponsibilitiesActivity.class,
				waitForStarted(insert, JobResponsibilitiesActivity.class));
		// This picker is only inspected for its group header; pickDuty below opens a fresh picker
		// and takes the duty from that one.
		assertTrue(listText(list(duties.getWindow().getDecorView())).contains("客户维护"));
		pickDuty(insert, "上门拜访客户");
		pickHours(insert, "2");
		insert.findViewById(R.id.btn_commit).performClick();
		waitFor("the inserted plan", insert::isFinishing);
		// An inserted plan closes with RESULT_FIRST_USER rather than RESULT_OK.
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(insert).getResultCode());
		JSONObject inserted = server.store().first("plans", "Name", "临时拜访明达物流");
		assertTrue(inserted.getBooleanValue("IsFromResult"));
		assertEquals("审核中", inserted.getString("StateString"));
		// Even inserted from the report, the plan goes to review and user 2 gets the type-9
		// message.
		assertEquals(1, messages(2, 9, inserted.get("ID")));

		main = login("leader");
		// The target screen is opened directly with TargetID "1" instead of through the tabs.
		Intent toTarget = new Intent(main, TargetDetailActivity.class).putExtra("TargetID", "1");
		TargetDetailActivity target = open(TargetDetailActivity.class, toTarget);
		target.findViewById(R.id.btn_addPlan).performClick();
		PlanCreateActivity linked = open(PlanCreateActivity.class, waitForStarted(target, PlanCreateActivity.class));
		assertEquals("新建关联计划", text(linked, R.id.tv_title));
		assertEquals("王建国", text(linked, R.id.btn_SteeringPeople));
		type(linked, R.id.et_name, "梳理回款台账");
		pickDuty(linked, "审阅部门周报");
		pickHours(linked, "4");
		linked.findViewById(R.id.btn_commit).performClick();
		waitFor("the linked plan", linked::isFinishing);
		JSONObject plan = server.store().first("plans", "Name", "梳理回款台账");
		assertEquals("1", plan.getString("TargetContentID"));
		assertEquals("执行中", plan.getString("StateString"));
		// No type-9 message exists for the linked plan, because it skipped review and runs at
		// once.
		assertEquals(0, server.store().where("messages", m -> plan.getString("ID").equals(m.getString("DataID"))
				&& m.getIntValue("MessageType") == 9).size());
	}

	/** The owner edits a saved plan from the plan tab and saves it, then deletes it by a long press. */
	@Test
	public void editAndDeleteSavedPlan() {
		MainActivity main = tab("liming", 1);
		ExpandableListView plans = planTab(main);
		clickRow(plans, "辅导新销售代表");
		Intent toEdit = waitForStarted(main, PlanCreateActivity.class);
		PlanCreateActivity edit = open(PlanCreateActivity.class, toEdit);
		assertEquals("编辑计划", text(edit, R.id.tv_title));
		// A saved plan opens in edit mode, where the right button deletes.
		assertEquals("删除", text(edit, R.id.btn_right));
		assertEquals("2小时", text(edit, R.id.btn_plan_time));
		pickHours(edit, "5");
		edit.findViewById(R.id.btn_save).performClick();
		waitFor("the plan to be saved", edit::isFinishing);
		assertEquals("保存成功", toast());
		JSONObject plan = server.store().find("plans", 4);
		assertEquals(5, plan.getDoubleValue("PlanHours"), 0);
		// Saving keeps the plan in 发布中; only submitting sends it to review.
		assertEquals("发布中", plan.getString("StateString"));

		// Back on the tab the list reloads; the plan opens again and is deleted by the right button.
		shadowOf(main).receiveResult(toEdit, Activity.RESULT_OK, null);
		settle();
		clickRow(planTab(main), "辅导新销售代表");
		PlanCreateActivity again = open(PlanCreateActivity.class, waitForStarted(main, PlanCreateActivity.class));
		assertEquals("5小时", text(again, R.id.btn_plan_time));
		again.findViewById(R.id.btn_right).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除该计划？", shadowOf(confirm).getMessage().toString());
		// The confirm dialog's negative button is the one that deletes.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor("the plan to be deleted", again::isFinishing);
		assertEquals(null, server.store().find("plans", 4));
		// The result is handed back against the first edit intent; the reload that follows drops
		// the deleted plan from the tab.
		shadowOf(main).receiveResult(toEdit, Activity.RESULT_OK, null);
		settle();
		assertFalse(listText(planTab(main)).contains("辅导新销售代表"));
	}

	/**
	 * From the calendar, a running plan opens on its execution process (the creation and the
	 * evaluated report stored by the work reports) and its details, whose 流程与工具 lists the duty's
	 * steps and tools; a tool downloads.
	 */
	@Test
	public void executionProcessDetailsAndTools() throws Exception {
		// Mounted storage is needed for the tool download at the end.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A report row for plan 6 by user 4, dated today and already evaluated, so the execution
		// process shows both the report and its approval next to the creation.
		JSONObject report = new JSONObject();
		report.put("ResultID", 1);
		report.put("PlanID", 6);
		report.put("UserID", 4);
		report.put("ResultDay", LocalDate.now().toString());
		report.put("State", 3);
		report.put("WorkTimeSpan", "4");
		report.put("HasDeliver", "false");
		report.put("Report", "完成登录页面");
		report.put("CheckedItems", Arrays.asList("7"));
		report.put("SubmitTimeString", LocalDate.now() + " 18:00");
		report.put("CheckTimeSpan", "4");
		report.put("CheckScore", "100");
		report.put("CheckScoreLevel", "完美");
		report.put("WorkInstruction", "继续保持");
		report.put("CheckTimeString", LocalDate.now() + " 19:00");
		server.store().insert("results", report);

		MainActivity main = tab("liuyang", 4);
		main.findViewById(R.id.btn_calendar).performClick();
		MyCalendarActivity calendar = open(MyCalendarActivity.class, waitForStarted(main, MyCalendarActivity.class));
		ListView day = (ListView) calendar.findViewById(R.id.listView1);
		String listed = listText(day);
		assertTrue(listed, listed.contains("已延期1天") && listed.contains("制定下月经营计划"));
		clickRow(day, "完成登录模块开发");
		AchievementsExecutionProcessActivity process = open(AchievementsExecutionProcessActivity.class,
				waitForStarted(calendar, AchievementsExecutionProcessActivity.class));
		String cards = texts(process.mExcutionProcessFragment.mainView);
		assertTrue(cards, cards.contains("刘洋汇报") && cards.contains("完成登录页面") && cards.contains("王建国审批")
				&& cards.contains("继续保持") && cards.contains("4a") && cards.contains("刘洋  创建计划"));

		// Index 1 switches the execution process to its details page.
		process.setChioceItem(1);
		View details = process.PlanDetail.mainView;
		assertEquals("完成登录模块开发", ((TextView) details.findViewById(R.id.et_name)).getText().toString());
		assertEquals("王建国", ((TextView) details.findViewById(R.id.btn_SteeringPeople)).getText().toString());
		details.findViewById(R.id.btn_liuc).performClick();
		ProcessAndToolsActivity tools = open(ProcessAndToolsActivity.class, waitForStarted(process, ProcessAndToolsActivity.class));
		ListView steps = list(tools.getWindow().getDecorView());
		String rows = listText(steps);
		assertTrue(rows, rows.contains("需求评审") && rows.contains("提交代码评审") && rows.contains("开发规范.txt"));
		File saved = new File(FileUtils.RecordFolder, "开发规范.txt");
		// The old copy is deleted first, so a non-empty file can only come from this download.
		saved.delete();
		clickRow(steps, "开发规范.txt");
		waitFor("the tool to download", () -> saved.length() > 0);
		assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("开发规范"));
	}

	/** Plan management lists my plans of the day, and of an earlier day by the arrow. */
	@Test
	public void planManagementByDay() {
		MainActivity main = tab("liuyang", 1);
		main.findViewById(R.id.imgbtn_right).performClick();
		Main_Help_Activity menu = open(Main_Help_Activity.class, waitForStarted(main, Main_Help_Activity.class));
		menu.findViewById(R.id.btn_planmanage).performClick();
		PlanHistoryActivity history = open(PlanHistoryActivity.class, waitForStarted(menu, PlanHistoryActivity.class));
		// Plan management starts on the logged-in user's own plans, whose name the right button
		// shows.
		assertEquals("刘洋", text(history, R.id.btn_right));
		ListView plans = list(history.getWindow().getDecorView());
		String today = listText(plans);
		assertTrue(today, today.contains("已延期") && today.contains("评审订单模块代码") && today.contains("完成登录模块开发"));
		// The left arrow steps back one day, and the list reloads for that date.
		history.findViewById(R.id.btn_toleft).performClick();
		settle();
		assertEquals(LocalDate.now().minusDays(1).toString(), text(history, R.id.btn_time));
		String yesterday = listText(plans);
		assertTrue(yesterday, yesterday.contains("评审订单模块代码") && !yesterday.contains("完成登录模块开发"));
		clickRow(plans, "评审订单模块代码");
		Intent toDetail = waitForStarted(history, PlanDetailActivity.class);
		// The detail is opened with the plan's ID as a string extra, "5" for this plan. Picking
		// today's date in the date button's picker lists today's plans again.
		assertEquals("5", toDetail.getStringExtra("ID"));		// The date itself opens the picker; the day picked lists its plans.
		pickDate(history.findViewById(R.id.btn_time), LocalDate.now().toString());
		settle();
		assertTrue(listText(plans).contains("完成登录模块开发"));
	}

	/** The memo calendar marks the days with plans; a memo added from it lists under today. */
	@Test
	public void memoCalendar() {
		MainActivity main = tab("leader", 4);
		main.findViewById(R.id.btn_calendar).performClick();
		MyCalendarActivity calendar = open(MyCalendarActivity.class, waitForStarted(main, MyCalendarActivity.class));
		KCalendar days = (KCalendar) calendar.findViewById(R.id.popupwindow_calendar);
		// Days with plans are marked; three days ahead has none before the memo is added.
		assertTrue(days.hasMarked(LocalDate.now().toString()));
		assertFalse(days.hasMarked(LocalDate.now().plusDays(3).toString()));
		calendar.findViewById(R.id.btn_right).performClick();
		Intent toMemo = waitForStarted(calendar, PlanCreateActivity.class);
		PlanCreateActivity memo = open(PlanCreateActivity.class, toMemo);
		assertEquals("添加备忘", text(memo, R.id.tv_title));
		type(memo, R.id.et_name, "准备董事会材料");
		memo.findViewById(R.id.btn_end_time).performClick();
		DatePickerDialog until = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate end = LocalDate.now().plusDays(3);
		// DatePickerDialog months start at 0, so March is passed as 2.
		until.updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
		until.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		pickDuty(memo, "组织管理层例会");
		pickHours(memo, "1");
		memo.findViewById(R.id.btn_commit).performClick();
		waitFor("the memo", memo::isFinishing);
		shadowOf(calendar).receiveResult(toMemo, Activity.RESULT_OK, null);
		settle();
		assertTrue(listText((ListView) calendar.findViewById(R.id.listView1)).contains("准备董事会材料"));
		// A memo needs no review and runs at once.
		assertEquals("执行中", server.store().first("plans", "Name", "准备董事会材料").getString("StateString"));
		// Turning the calendar to the memo's last day's month reloads the marks.
		days.nextMonth();
		settle();
		if (end.getMonthValue() == LocalDate.now().getMonthValue()) {
			days.lastMonth();
			settle();
		}
		assertTrue(days.hasMarked(end.toString()));
	}

	/**
	 * The supervisor opens 计划审批 (its badge counts the plan), the person's list, and the plan
	 * in review mode; approving with other hours runs the plan, tells its owner and clears the list.
	 */
	@Test
	public void approvePlan() {
		MainActivity main = tab("liming", 1);
		main.findViewById(R.id.imgbtn_right).performClick();
		Intent toMenu = waitForStarted(main, Main_Help_Activity.class);
		Main_Help_Activity menu = open(Main_Help_Activity.class, toMenu);
		// The badge counts the one plan waiting for this supervisor.
		assertEquals("1", text(menu, R.id.planapproval_count));
		menu.findViewById(R.id.btn_planapproval).performClick();
		AchievementsManageActivity approvals = open(AchievementsManageActivity.class, waitForStarted(menu, AchievementsManageActivity.class));
		assertEquals("计划审批", text(approvals, R.id.tv_title));
		clickRow(list(approvals.getWindow().getDecorView()), "张伟");
		Intent toPerson = waitForStarted(approvals, ApprovalPlanMonthImportantsListActivity.class);
		ApprovalPlanMonthImportantsListActivity person = open(ApprovalPlanMonthImportantsListActivity.class, toPerson);
		assertEquals("张伟的计划", text(person, R.id.tv_title));
		clickRow(list(person.getWindow().getDecorView()), "拜访华信贸易");
		Intent toReview = waitForStarted(person, PlanCreateActivity.class);
		PlanCreateActivity review = open(PlanCreateActivity.class, toReview);
		assertEquals("计划审核", text(review, R.id.tv_title));
		// Review mode shows the plan's asked hours as the check hours and the duty read-only.
		assertEquals("3小时", text(review, R.id.btn_check_time));
		assertEquals("上门拜访客户", text(review, R.id.btn_plan_duty));
		review.findViewById(R.id.btn_check_time).performClick();
		// The supervisor enters other hours, 2 instead of 3, which are stored as CheckHours.
		typeHours(review, "2");
		type(review, R.id.et_check_content, "控制在两小时内");
		assertEquals("通过", text(review, R.id.btn_commit));
		review.findViewById(R.id.btn_commit).performClick();
		waitFor("the approval", review::isFinishing);
		assertEquals("审核通过", toast());

		JSONObject plan = server.store().find("plans", 2);
		assertEquals("执行中", plan.getString("StateString"));
		assertEquals(2, plan.getDoubleValue("CheckHours"), 0);
		assertEquals("控制在两小时内", plan.getString("Remark"));
		// Approval gives owner user 3 one unread type-4 message and leaves no unread type-9
		// message for supervisor user 2.
		assertEquals(1, messages(3, 4, 2));
		assertEquals(0, messages(2, 9, 2));
		// Unwinding the screens: the review's result finishes the person's list, whose result
		// shows the empty view on the approval list.
		deliver(person, toReview, review);
		assertTrue(person.isFinishing());
		deliver(approvals, toPerson, person);
		assertEquals(View.VISIBLE, approvals.findViewById(R.id.Rl_nodate).getVisibility());
		// The menu is reopened with the same intent, and the badge is gone now that nothing waits.
		shadowOf(main).receiveResult(toMenu, Activity.RESULT_OK, null);
		menu = open(Main_Help_Activity.class, toMenu);
		assertEquals(View.GONE, menu.findViewById(R.id.planapproval_count).getVisibility());
	}

	/**
	 * The plan sub-tab: my plans of today, then each person under me with theirs (not their saved
	 * drafts); a subordinate's plan opens read-only.
	 */
	@Test
	public void teamPlansTab() {
		MainActivity main = tab("leader", 1);
		ExpandableListView plans = planTab(main);
		// Every group is expanded, so its children are built and show in listText.
		for (int g = 0; g < plans.getExpandableListAdapter().getGroupCount(); g++) {
			plans.expandGroup(g);
		}
		String shown = listText(plans);
		// My own plans come before the 下属计划 header, and a subordinate's saved draft (plan 4) is
		// left out.
		assertTrue(shown, shown.indexOf("我的计划") < shown.indexOf("制定下月经营计划")
				&& shown.indexOf("制定下月经营计划") < shown.indexOf("下属计划"));
		assertTrue(shown, shown.contains("李明") && !shown.contains("辅导新销售代表"));
		assertTrue(shown, shown.contains("已延期1天") && shown.contains("上级下派") && shown.contains("安排季度总结会会议室"));
		assertTrue(shown, shown.contains("电话回访老客户") && shown.contains("已驳回"));
		clickRow(plans, "电话回访老客户");
		// A subordinate's plan opens the read-only detail with its ID, not the edit screen.
		assertEquals("3", waitForStarted(main, PlanDetailActivity.class).getStringExtra("ID"));
	}

	/**
	 * 上级下派: a leader dispatches a plan to someone under him; he supervises it himself, so it
	 * runs at once (PostSuperiorPie), the owner is told and lists it under 上级下派.
	 */
	@Test
	public void dispatchPlanToSubordinate() {
		MainActivity main = tab("leader", 1);
		main.findViewById(R.id.btn_today_plan).performClick();
		PlanCreateActivity create = open(PlanCreateActivity.class, waitForStarted(main, PlanCreateActivity.class));
		create.findViewById(R.id.btn_plan_type).performClick();
		// Item 1 of the type dialog is the dispatch type, which hides the duty row.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		settle();
		assertEquals(View.GONE, create.findViewById(R.id.ll_duty).getVisibility());
		create.findViewById(R.id.tv_UserName).performClick();
		AlertDialog owners = ShadowAlertDialog.getLatestAlertDialog();
		// The owner dialog lists four people; choosing the one at index 3 makes that person the
		// owner while the supervisor stays the logged-in leader.
		assertEquals(4, owners.getListView().getCount());
		assertEquals("张伟", owners.getListView().getAdapter().getItem(3));
		shadowOf(owners).clickOnItem(3);
		settle();
		assertEquals("张伟", text(create, R.id.tv_UserName));
		assertEquals("王建国", text(create, R.id.btn_SteeringPeople));
		type(create, R.id.et_name, "整理华信贸易报价单");
		pickHours(create, "2");
		create.findViewById(R.id.btn_commit).performClick();
		waitFor("the dispatched plan", create::isFinishing);
		JSONObject plan = server.store().first("plans", "Name", "整理华信贸易报价单");
		// Owner user 3, creator user 1, PlanType 3; it runs at once and the owner gets a type-4
		// message.
		assertEquals("3", plan.getString("LeaderID"));
		assertEquals("1", plan.getString("CreatorID"));
		assertEquals(3, plan.getIntValue("PlanType"));
		assertEquals("执行中", plan.getString("StateString"));
		assertEquals(1, messages(3, 4, plan.get("ID")));

		main = tab("zhangwei", 1);
		String mine = listText(planTab(main));
		// The dispatched plan shows after the 上级下派 header on the owner's tab.
		assertTrue(mine, mine.indexOf("上级下派") < mine.indexOf("整理华信贸易报价单"));
	}

	/**
	 * Approval states: a rejected plan tells its owner (message 7), who opens it from the to-do
	 * drawer, edits and resubmits it: it is in review again and its supervisor is told again.
	 */
	@Test
	public void rejectedPlanResubmittedFromItsMessage() throws Exception {
		// PostType 3 rejects directly through the server, with a remark and no check hours.
		JSONObject answer = call("liming", "POST", "api/Plan/PostCheckedAndReject", "ID", "2", "PostType", "3", "Remark", "先确认拜访时间", "CheckHours", "");
		assertEquals("200", answer.getString("Code"));
		assertEquals("已驳回", server.store().find("plans", 2).getString("StateString"));
		// Rejecting clears the supervisor's unread type-9 message about plan 2.
		assertEquals(0, messages(2, 9, 2));

		MainActivity main = login("zhangwei");
		ListView drawer = (ListView) main.findViewById(R.id.listView1);
		assertTrue(listText(drawer).contains("你的计划《拜访华信贸易》被驳回：先确认拜访时间"));
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (texts(drawer.getAdapter().getView(i, null, drawer)).contains("拜访华信贸易")) {
				// The drawer has no header row, so the adapter index i is also the click position.
				drawer.performItemClick(null, i, 0);
				break;
			}
		}
		Intent toPlan = waitForStarted(main, PlanCreateActivity.class);
		assertEquals("2", toPlan.getStringExtra("ID"));
		PlanCreateActivity edit = open(PlanCreateActivity.class, toPlan);
		assertEquals("编辑计划", text(edit, R.id.tv_title));
		type(edit, R.id.et_plan_content, "下午两点拜访华信贸易");
		edit.findViewById(R.id.btn_commit).performClick();
		waitFor("the plan to be resubmitted", edit::isFinishing);
		JSONObject plan = server.store().find("plans", 2);
		assertEquals("审核中", plan.getString("StateString"));
		assertEquals("下午两点拜访华信贸易", plan.getString("Description"));
		// Resubmitting puts the plan back in review and gives user 2 a new unread type-9 message.
		assertEquals(1, messages(2, 9, 2));
	}

	/** The server's refusals, which the app toasts: who may approve, edit, delete, dispatch and look. */
	@Test
	public void refusals() throws Exception {
		// Each request breaks one rule: wrong approver, plan not in review, editing a submitted
		// plan, deleting a running or foreign plan, planning for someone not below, dispatching
		// without being the supervisor, no supervisor, a partner equal to the owner, an end before
		// the start, and looking at or opening plans out of reach.
		assertRefused("只有督导人可以审核该计划", call("leader", "POST", "api/Plan/PostCheckedAndReject", "ID", "2", "PostType", "4"));
		assertRefused("该计划不在审核中", call("liming", "POST", "api/Plan/PostCheckedAndReject", "ID", "3", "PostType", "4"));
		assertRefused("该计划已提交，不能修改", call("zhangwei", "POST", "api/Plan", plan("ID", "2", "LeaderID", "3", "SteeringPeopleID", "2")));
		assertRefused("只能删除发布中或已驳回的计划", call("liuyang", "DELETE", "api/Plan/6"));
		assertRefused("只能删除自己的计划", call("liuyang", "DELETE", "api/Plan/4"));
		assertRefused("只能给自己或下属制定计划", call("zhangwei", "POST", "api/Plan", plan("LeaderID", "4", "SteeringPeopleID", "2")));
		assertRefused("督导人不是当前用户", call("zhangwei", "POST", "api/Plan/PostSuperiorPie", plan("LeaderID", "3", "SteeringPeopleID", "2")));
		assertRefused("请选择督导人", call("zhangwei", "POST", "api/Plan", plan("LeaderID", "3", "SteeringPeopleID", "")));
		assertRefused("协同人与负责人不能相同", call("zhangwei", "POST", "api/Plan", plan("LeaderID", "3", "SteeringPeopleID", "2", "LeaderStr", "3")));
		assertRefused("结束时间不能小于开始时间", call("zhangwei", "POST", "api/Plan", plan("LeaderID", "3", "SteeringPeopleID", "2", "EndDate1", "2020-01-01")));
		assertRefused("无权查看该用户的计划", call("zhangwei", "GET", "api/Plan/GetPlanManagementTodayPlans", "UserID", "4", "PlanDataTime", "2024-03-01"));
		assertRefused("计划不存在", call("zhaolei", "GET", "api/Plan", "id", "1"));
		// The plan count and plan 2's state are unchanged, so no refused request wrote anything.
		assertEquals(7, server.store().table("plans").size());
		assertEquals(1, server.store().find("plans", 2).getIntValue("State"));
	}

	/** A plan's form fields as PlanCreateActivity submits them (PostType 2), with some replaced. */
	private static String[] plan(String... changed) {
		// The form has twelve fields in PlanCreateActivity's order, with today as both start and
		// end.
		String[] base = { "PostType", "2", "Name", "核对合同条款", "PlanType", "1", "JobActionID", "8", "XValue", "1",
				"StartDate1", LocalDate.now().toString(), "EndDate1", LocalDate.now().toString(), "PlanHours", "1",
				"PlanHoursTemp", "1", "LeaderStr", "", "PlanPartnerJson", "", "IsFromResult", "false" };
		// A LinkedHashMap keeps the base order and replaces changed keys in place; new keys are
		// appended. For example, plan("ID", "2", "LeaderID", "3") gives 14 pairs, 28 strings. An
		// odd number of arguments throws.
		java.util.LinkedHashMap<String, String> form = new java.util.LinkedHashMap<String, String>();
		for (int i = 0; i < base.length; i += 2) {
			form.put(base[i], base[i + 1]);
		}
		for (int i = 0; i < changed.length; i += 2) {
			form.put(changed[i], changed[i + 1]);
		}
		String[] out = new String[form.size() * 2];
		int i = 0;
		for (java.util.Map.Entry<String, String> e : form.entrySet()) {
			out[i++] = e.getKey();
			out[i++] = e.getValue();
		}
		return out;
	}

	private static void assertRefused(String message, JSONObject answer) {
		assertEquals(message, refusal(answer));
	}

	/** The plan sub-tab of the plan tab: checks its radio button and returns the list. */
	private ExpandableListView planTab(MainActivity main) {
		// Clicking the radio button switches the tab to its plan list, which settle lets load.
		main.planListFragment.rb_history.performClick();
		settle();
		return (ExpandableListView) main.findViewById(R.id.expandableListView2);
	}

	/** Sends DOWN and UP to the voice button, as a user holding it; waits for the clip's upload. */
	private void record(Activity a) {
		View button = a.findViewById(R.id.btn_volume);
		// Both events carry the same down time and an event time 1500 ms apart, which is read as a
		// held press; no real time passes.
		long t = SystemClock.uptimeMillis();
		// The attachment count before recording is what tells the wait that a new clip arrived.
		int before = server.store().table("attachments").size();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 5, 5, 0));
		waitFor("the voice upload", () -> server.store().table("attachments").size() > before);
		settle();
	}

	/** Opens the duty picker from the plan screen and takes the named duty. */
	private void pickDuty(Activity create, String duty) {
		create.findViewById(R.id.btn_plan_duty).performClick();
		Intent toDuty = waitForStarted(create, JobResponsibilitiesActivity.class);
		JobResponsibilitiesActivity duties = open(JobResponsibilitiesActivity.class, toDuty);
		clickRow(list(duties.getWindow().getDecorView()), duty);
		deliver(create, toDuty, duties);
		// The duty's name on the button shows the picker's result was taken.
		assertEquals(duty, text(create, R.id.btn_plan_duty));
	}

	/** The list inside the first pull-to-refresh list below a view. */
	private static ListView list(View root) {
		// Depth-first: the first pull-to-refresh list found in child order wins; null if there is
		// none.
		if (root instanceof PullToRefreshListView) {
			return ((PullToRefreshListView) root).getRefreshableView();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView found = list(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the first row of a list that shows the text. */
	private static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				// The row's own view and item ID are passed, as a real tap would pass them.
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		// A missing row fails the test here instead of silently clicking nothing.
		throw new AssertionError("no row shows " + text);
	}

	/** Opens the hours picker, types the hours and confirms. */
	private void pickHours(Activity create, String hours) {
		create.findViewById(R.id.btn_plan_time).performClick();
		typeHours(create, hours);
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private void deliver(Activity from, Intent started, Activity finished) {
		// A screen that did not finish fails here before its result is handed back.
		assertTrue(finished.isFinishing());
		shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		settle();
	}

	/** Unread to-do messages of a type about a plan for a user. */
	private int messages(int user, int type, Object planId) {
		// Only unread messages (state 0) count; the plan ID is compared as a string, so 2 and "2"
		// both match a DataID of "2".
		return server.store().where("messages", m -> m.getIntValue("UserID") == user && m.getIntValue("MessageType") == type
				&& String.valueOf(planId).equals(m.getString("DataID")) && m.getIntValue("MessageState") == 0).size();
	}
}
