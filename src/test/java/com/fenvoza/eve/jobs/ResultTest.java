/*
 * Drives the work-report screens end to end under Robolectric. A user reports or cancels a plan
 * from the second tab, and the leader account then evaluates it through the approval list or the
 * detail screen. Screens are not started by themselves: openStarted takes the intent a screen
 * started, opens the target with it and records both in opened. returnTo later hands that same
 * intent back with a result code, so it must follow the openStarted call it matches. Lists are
 * driven through their adapters by item predicates, and dialogs through the latest AlertDialog.
 */
package com.fenvoza.eve.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvoza.eve.AppTest;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.AchieveDetailsActivity;
import com.fenvoza.eve.activity.AchievementsExecutionProcessActivity;
import com.fenvoza.eve.activity.AchievementsListActivity;
import com.fenvoza.eve.activity.AchievementsManageActivity;
import com.fenvoza.eve.activity.DeliveryActivity;
import com.fenvoza.eve.activity.MainActivity;
import com.fenvoza.eve.activity.ResultApprovalActivity;
import com.fenvoza.eve.activity.SelectPeopleActivity;
import com.fenvoza.eve.activity.WorkResultLoadActivity;
import com.fenvoza.eve.calendarweight.KCalendar;
import com.fenvoza.eve.fragment.AchievementsFragment;
import com.fenvoza.eve.model.Achieve;
import com.fenvoza.eve.model.LatestEvaluationMessage;
import com.fenvoza.eve.model.ResultManageStatisticsGrid;
import com.fenvoza.eve.model.TodayWorkResult;
import com.fenvoza.eve.people.SortPeopleModel;
import com.fenvoza.eve.utils.DateUtils;

import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * EVE work reports and their evaluation. 刘洋 (liuyang) reports to 王建国 (leader), the
 * supervisor of her plans 5 (late, with yesterday's report still to write) and 6 (plans.json).
 */
public class ResultTest extends AppTest {

	/**
	 * LATE_PLAN shows twice in today's list, once under the delayed-work heading and once under
	 * today's work, as reportTodaysWork asserts.
	 */
	private static final String LATE_PLAN = "评审订单模块代码";
	private static final String PLAN = "完成登录模块开发";

	/** Today's work on tab 2, one report filled and submitted; the late one comes next. */
	@Test
	public void reportTodaysWork() {
		AchievementsFragment tab = tab2(login("liuyang"));
		// rows() turns plan items into their Name and other items into toString, so the expected
		// string reads heading, plans, heading, plans in adapter order.
		assertEquals("[延期工作, " + LATE_PLAN + ", 今日工作, " + LATE_PLAN + ", " + PLAN + "]",
				rows(tab.mPtrListView.getRefreshableView()));
		WorkResultLoadActivity load = openReport(tab, PLAN);
		View form = load.ReportFragment.mainView;
		assertEquals(DateUtils.getCurrentDate() + "成果", text(form, R.id.tv_type));
		assertEquals("汇报", text(form, R.id.btn_commit));
		// The plan has three steps. fill ticks only the first, and evaluateSubordinatesReport
		// checks that from the reviewer side.
		assertEquals(3, ((ListView) form.findViewById(R.id.list_PlanJobAction)).getAdapter().getCount());
		fill(load, "2.0小时", "登录页面开发完成");
		// After a commit the same form is reused for the next pending report rather than closed,
		// so the button and type texts are read again from form.
		confirm(form, R.id.btn_commit);
		// The late report of plan 5 is the next one to write.
		assertEquals(LATE_PLAN, text(form, R.id.btn_name));
		assertEquals("补交汇报", text(form, R.id.btn_commit));
		assertTrue(text(form, R.id.tv_type).endsWith("的成果您未及时汇报，请补交汇报"));
	}

	/** My reports of the day in the work review, the day marked in its calendar. */
	@Test
	public void reviewMyPastReports() {
		// submit leaves the user logged in, and the history button opens the review of that user's
		// own reports.
		MainActivity main = submit();
		main.achievementsFragment.mainView.findViewById(R.id.btn_history_achievements).performClick();
		AchieveDetailsActivity review = openStarted(main, AchieveDetailsActivity.class);
		String today = DateUtils.getCurrentDate();
		assertEquals(today, text(review, R.id.btn_time));
		assertEquals("刘洋" + today + "的汇报", text(review, R.id.tv_title));
		ListView days = list(review, R.id.ptr_achievements);
		// Item 1 is the day heading and item 2 the first report row. The report was just
		// submitted, so CheckScoreLevel is still null and WorkTimeSpan holds the chosen hours as
		// 2.0, without the unit.
		Achieve.PlanResultDetails row = (Achieve.PlanResultDetails) days.getAdapter().getItem(2);
		assertEquals("当日工作", days.getAdapter().getItem(1));
		assertEquals(PLAN, row.Name);
		assertEquals(null, row.CheckScoreLevel);
		assertEquals("2.0", row.WorkTimeSpan);
		review.findViewById(R.id.btn_time).performClick();
		// The calendar opens in a popup window, reached through the application shadow's latest
		// popup rather than through the activity.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(((KCalendar) popup.findViewById(R.id.popupwindow_calendar)).hasMarked(today));
		// The leader, with no reports of his own, picks 刘洋: the review starts again from this
		// month, lists her report of today and opens its plan.
		MainActivity boss = login("leader");
		tab2(boss).mainView.findViewById(R.id.btn_history_achievements).performClick();
		AchieveDetailsActivity hers = openStarted(boss, AchieveDetailsActivity.class);
		// The right button leads to people selection. choose opens that screen, clicks the
		// matching person and returns its result to the review.
		hers.findViewById(R.id.btn_right).performClick();
		choose(hers, SelectPeopleActivity.class, people -> click(list(people, R.id.ptr_people),
				o -> o instanceof SortPeopleModel && "刘洋".equals(((SortPeopleModel) o).UserName)));
		click(list(hers, R.id.ptr_achievements),
				o -> o instanceof Achieve.PlanResultDetails && PLAN.equals(((Achieve.PlanResultDetails) o).Name));
		// The plan row starts the execution-process screen with the plan ID in the ID extra, the
		// same PlanID the user's own review showed.
		assertEquals(row.PlanID, waitForStarted(hers, AchievementsExecutionProcessActivity.class).getStringExtra("ID"));
	}

	/** The leader evaluates 刘洋's report in the detail screen; the review badge goes. */
	@Test
	public void evaluateSubordinatesReport() {
		submit();
		MainActivity main = login("leader");
		// One submitted report waits for review, so the badge reads 1.
		assertEquals("1", text(main, R.id.Result_count));
		AchievementsListActivity people = reportsOf(main, "刘洋");
		String shown = screenText(people);
		assertTrue(shown, shown.contains(DateUtils.getCurrentDate()) && shown.contains("登录页面开发完成")
				&& shown.contains("2.0小时") && shown.contains("待评价"));
		ResultApprovalActivity detail = openDetail(people, PLAN);
		View form = detail.mAchievementsLookFragment.getView();
		assertEquals("2.0小时", text(form, R.id.btn_toreview_time));
		ViewGroup steps = (ViewGroup) form.findViewById(R.id.list_PlanJobAction);
		// The first step was ticked in fill and the second was not, and the reviewer sees the same
		// checkbox states.
		assertTrue(((CompoundButton) steps.getChildAt(0).findViewById(R.id.checkBox1)).isChecked());
		assertFalse(((CompoundButton) steps.getChildAt(1).findViewById(R.id.checkBox1)).isChecked());
		// Submitting with no evaluation chosen is refused with a toast.
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择工作评价", toast());
		form.findViewById(R.id.btn_achievement_evaluation).performClick();
		pick(detail, "优秀");
		ViewGroup tags = (ViewGroup) form.findViewById(R.id.list_AttitudeTag);
		assertEquals("积极主动", text(tags.getChildAt(0), R.id.name));
		tags.getChildAt(0).findViewById(R.id.rb_good).performClick();
		((EditText) form.findViewById(R.id.et_sendmessage)).setText("按时交付");
		form.findViewById(R.id.btn_submit).performClick();
		settle();
		assertEquals("评价成功", toast());
		assertTrue(detail.isFinishing());
		// The finished detail screen's result is handed back as RESULT_OK. The list then has
		// nothing left and finishes too.
		returnTo(people, ResultApprovalActivity.class, Activity.RESULT_OK);
		assertTrue(people.isFinishing()); // nothing left to evaluate
		// Index 1 of an opened entry is the screen instance; index 0 is the intent that started
		// it.
		AchievementsManageActivity manage = (AchievementsManageActivity) opened.get(AchievementsManageActivity.class)[1];
		manage.findViewById(R.id.btn_left).performClick();
		// Once the manage screen's result is handed back to the main screen, both review badges
		// are expected hidden.
		returnTo(main, AchievementsManageActivity.class, 1054);
		assertEquals(View.GONE, main.achievementsFragment.mainView.findViewById(R.id.Result_top_count).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.Result_count).getVisibility());
	}

	/**
	 * The leader's quick evaluation reaches 刘洋: the 上级评估 badge, her EVE figure, the
	 * history list; opening it marks it read.
	 */
	@Test
	public void readSuperiorsEvaluation() {
		submit();
		AchievementsListActivity people = reportsOf(login("leader"), "刘洋");
		View row = row(people, PLAN);
		// button1 is the row's quick submit. Without a chosen evaluation it only shows the toast.
		row.findViewById(R.id.button1).performClick();
		assertEquals("请选择工作评价", toast());
		row.findViewById(R.id.btn_achievement_evaluation).performClick();
		// Item 1 of the level dialog is the level the row then shows as its label, checked below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("完美", text(row, R.id.btn_achievement_evaluation));
		((EditText) row.findViewById(R.id.et_sendmessage)).setText("很好");
		row.findViewById(R.id.button1).performClick();
		settle();
		assertTrue(people.isFinishing());

		MainActivity main = login("liuyang");
		// The supervisor count on the main fragment counts the one unread evaluation.
		assertEquals("1", main.mMainFragment.supervisor_count.getText().toString());
		AchievementsFragment tab = tab2(main);
		// The header text is compared whole, figure and rank together.
		assertEquals("EVE：2  第1名", text(tab.mainView, R.id.tv_eve));
		// The history radio button swaps in the latest-evaluations list and its unread count.
		tab.rb_history.performClick();
		ListView evaluations = tab.ptr_LatestEvaluationMessage;
		assertEquals(View.VISIBLE, evaluations.getVisibility());
		assertEquals("1", text(tab.mainView, R.id.tv_hiscount));
		LatestEvaluationMessage m = (LatestEvaluationMessage) evaluations.getAdapter().getItem(0);
		assertEquals(PLAN + " 完美 2.0", m.Name + " " + m.ResultScoreLevel + " " + m.CheckTimeSpan);
		// performItemClick with a null view still reaches the list's item listener, which starts
		// the process screen for the message's PlanID.
		evaluations.performItemClick(null, 0, 0);
		Intent process = waitForStarted(main, AchievementsExecutionProcessActivity.class);
		assertEquals(m.PlanID, process.getStringExtra("ID"));
		settle();
		// The process screen is never opened; a cancelled result is returned straight away, and
		// the tab is expected to fetch the list again.
		shadowOf(main).receiveResult(process, Activity.RESULT_CANCELED, null);
		settle();
		// Back from the plan, the row is gone and the list fetched again is empty: it was read.
		assertEquals(0, evaluations.getAdapter().getCount());
		assertEquals(View.GONE, tab.mainView.findViewById(R.id.tv_hiscount).getVisibility());
	}

	/** Cancelling a plan needs only a reason; the reviewer sees it as cancelled and scores it 0. */
	@Test
	public void cancelPlan() {
		MainActivity main = login("liuyang");
		AchievementsFragment tab = tab2(main);
		WorkResultLoadActivity load = openReport(tab, PLAN);
		View form = load.ReportFragment.mainView;
		// The right button toggles cancel mode. Its label changes and the report section is
		// hidden, leaving only the reason field.
		load.findViewById(R.id.btn_right).performClick();
		assertEquals("撤消取消", text(load, R.id.btn_right));
		assertEquals(View.GONE, form.findViewById(R.id.ll_load).getVisibility());
		((EditText) form.findViewById(R.id.et_changereasons)).setText("需求变更，改用统一认证");
		// Committing a cancellation moves the form on to the late plan, the same as a normal
		// report.
		confirm(form, R.id.btn_commit);
		assertEquals(LATE_PLAN, text(form, R.id.btn_name));
		// A pull-to-refresh is forced and settled before the list is read; the cancelled plan no
		// longer appears in today's work.
		tab.mPtrListView.setRefreshing();
		settle();
		assertEquals("[延期工作, " + LATE_PLAN + ", 今日工作, " + LATE_PLAN + "]",
				rows(tab.mPtrListView.getRefreshableView()));

		AchievementsListActivity people = reportsOf(login("leader"), "刘洋");
		View row = row(people, PLAN);
		assertEquals("已取消", text(row, R.id.tv_detail));
		assertEquals("取消原因：需求变更，改用统一认证", text(row, R.id.tv_content));
		// A cancelled report has no evaluation block, so the quick submit at button1 succeeds with
		// no level chosen.
		assertEquals(View.GONE, row.findViewById(R.id.ll_achievement_evaluation).getVisibility());
		row.findViewById(R.id.button1).performClick();
		settle();
		assertEquals("评价成功", toast());
		assertTrue(people.isFinishing());
	}

	/** The form's checks, and a saved report that stays in today's work with what was written. */
	@Test
	public void saveKeepsTheReport() {
		MainActivity main = login("liuyang");
		AchievementsFragment tab = tab2(main);
		WorkResultLoadActivity load = openReport(tab, PLAN);
		View form = load.ReportFragment.mainView;
		// The checks run in order: delivery state first, then hours. Each click stops at the first
		// missing field with its own toast.
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals("请先选择是否交付", toast());
		form.findViewById(R.id.btn_state).performClick();
		choose(load, DeliveryActivity.class, d -> d.findViewById(R.id.ll_going).performClick());
		// Save runs the same checks as commit, so once the state is chosen the hours toast
		// appears.
		form.findViewById(R.id.btn_save).performClick();
		assertEquals("请先选择实际工时", toast());
		form.findViewById(R.id.btn_time).performClick();
		pick(load, "1.5小时");
		((EditText) form.findViewById(R.id.et_plan_content)).setText("完成一半");
		confirm(form, R.id.btn_save);
		assertEquals("保存成功", toast());
		assertTrue(load.isFinishing());
		// The load screen was started from main through the tab, so its result is handed back to
		// main.
		returnTo(main, WorkResultLoadActivity.class, 1053);
		ListView list = tab.mPtrListView.getRefreshableView();
		// Adapter item 5 must be the saved plan's row, or the cast fails; it now holds 1.5 hours.
		assertEquals("1.5", ((TodayWorkResult) list.getAdapter().getItem(5)).WorkTimeSpan);
		// Reopening the plan loads the saved hours, state and text back into a new form.
		form = openReport(tab, PLAN).ReportFragment.mainView;
		assertEquals("1.5小时 进行中 完成一半", text(form, R.id.btn_time) + " " + text(form, R.id.btn_state) + " "
				+ text(form, R.id.et_plan_content));
	}

	/** An evaluation is refused once the report is evaluated, and to anyone but its reviewer. */
	@Test
	public void onlyTheReviewerEvaluatesOnce() {
		submit();
		AchievementsListActivity people = reportsOf(login("leader"), "刘洋");
		ResultApprovalActivity detail = openDetail(people, PLAN);
		// The detail screen's start intent is kept, so the same report can be reopened later as
		// another user.
		Intent toDetail = (Intent) opened.get(ResultApprovalActivity.class)[0];
		View row = row(people, PLAN);
		row.findViewById(R.id.btn_achievement_evaluation).performClick();
		// The quick evaluation on the row happens while the detail screen is still open. The
		// detail screen's later submit therefore meets a report that is already evaluated.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		row.findViewById(R.id.button1).performClick();
		settle();
		assertEquals("这份汇报已评价", evaluate(detail));
		// A refused evaluation leaves the detail screen open.
		assertFalse(detail.isFinishing());
		login("liming");
		// Reopening the kept intent as another user yields the reviewer refusal, even though the
		// report is already evaluated.
		assertEquals("您不是这份汇报的审核人", evaluate(open(ResultApprovalActivity.class, toDetail)));
	}

	// ---- helpers: the screens as a user passes through them

	/** Picks 良好 in the detail screen and submits; returns the toast. */
	private String evaluate(ResultApprovalActivity detail) {
		// Uses the same detail form and level dialog as evaluateSubordinatesReport. The toast is
		// read after settle, as in the tests.
		View form = detail.mAchievementsLookFragment.getView();
		form.findViewById(R.id.btn_achievement_evaluation).performClick();
		pick(detail, "良好");
		form.findViewById(R.id.btn_submit).performClick();
		settle();
		return toast();
	}

	/** The intent and the screen last opened by {@link #openStarted}, by screen class. */
	private final java.util.Map<Class<?>, Object[]> opened = new java.util.HashMap<Class<?>, Object[]>();

	/** Opens the screen the activity started (as the system would). */
	private <T extends Activity> T openStarted(Activity from, Class<T> cls) {
		Intent started = waitForStarted(from, cls);
		T screen = open(cls, started);
		// Recorded before returning, so returnTo and the tests can reach both the intent and the
		// instance.
		opened.put(cls, new Object[] { started, screen });
		return screen;
	}

	/** Hands the result of a screen opened by openStarted back to the one that started it. */
	private void returnTo(Activity from, Class<?> cls, int resultCode) {
		Activity screen = (Activity) opened.get(cls)[1];
		// A screen that never set a result gives null here, and an empty intent is passed in its
		// place.
		Intent data = shadowOf(screen).getResultIntent();
		// The original start intent is passed back, so the receiver matches the result to the
		// start it made.
		shadowOf(from).receiveResult((Intent) opened.get(cls)[0], resultCode, data == null ? new Intent() : data);
		settle();
	}

	/** 刘洋 logs in and reports 2 hours on plan 6, delivered; returns her main screen. */
	private MainActivity submit() {
		MainActivity main = login("liuyang");
		WorkResultLoadActivity load = openReport(tab2(main), PLAN);
		fill(load, "2.0小时", "登录页面开发完成");
		// Committing goes through the confirm dialog. Afterwards the form already shows the late
		// plan, which callers ignore.
		confirm(load.ReportFragment.mainView, R.id.btn_commit);
		return main;
	}

	/** From tab 2's 工作审批 to the reports a person waits with. */
	private AchievementsListActivity reportsOf(MainActivity main, String name) {
		AchievementsFragment tab = tab2(main);
		// The approval button starts the manage screen, whose list holds one statistics row per
		// person. Clicking the named person starts that person's report list.
		tab.mainView.findViewById(R.id.btn_achievements_manager).performClick();
		AchievementsManageActivity manage = openStarted(main, AchievementsManageActivity.class);
		click(list(manage, R.id.ptr_achievements),
				o -> o instanceof ResultManageStatisticsGrid && name.equals(((ResultManageStatisticsGrid) o).UserName));
		return openStarted(manage, AchievementsListActivity.class);
	}

	/** The row of a report in the person's list (AchievementsListActivity adds one view a report). */
	private static View row(AchievementsListActivity people, String plan) {
		// Report rows are plain child views, not adapter items, so they are found by title text. A
		// child with no title view is skipped.
		ViewGroup all = (ViewGroup) people.findViewById(R.id.ll_AddView);
		for (int i = 0; i < all.getChildCount(); i++) {
			TextView title = (TextView) all.getChildAt(i).findViewById(R.id.tv_title);
			if (title != null && title.getText().toString().equals(plan)) {
				return all.getChildAt(i);
			}
		}
		// The assertion message names the missing plan.
		throw new AssertionError("no report on " + plan);
	}

	private ResultApprovalActivity openDetail(AchievementsListActivity people, String plan) {
		// Tapping the row's title starts the detail screen.
		row(people, plan).findViewById(R.id.tv_title).performClick();
		return openStarted(people, ResultApprovalActivity.class);
	}

	private AchievementsFragment tab2(MainActivity main) {
		// ChangeMain(2) selects the second tab, and settle runs before the fragment is returned.
		main.ChangeMain(2);
		settle();
		return main.achievementsFragment;
	}

	/** Taps the plan in today's work and opens the report screen it starts. */
	private WorkResultLoadActivity openReport(AchievementsFragment tab, String plan) {
		click(tab.mPtrListView.getRefreshableView(),
				o -> o instanceof TodayWorkResult && plan.equals(((TodayWorkResult) o).Name));
		return openStarted(tab.getActivity(), WorkResultLoadActivity.class);
	}

	/** Picks the hours and 已完成 in their screens, ticks the first step, writes the report. */
	private void fill(WorkResultLoadActivity load, String hours, String report) {
		View form = load.ReportFragment.mainView;
		ListView steps = (ListView) form.findViewById(R.id.list_PlanJobAction);
		// The first step's view is built from the adapter directly rather than taken from the
		// ListView's children, and its checkbox is clicked.
		steps.getAdapter().getView(0, null, steps).findViewById(R.id.checkBox1).performClick();
		form.findViewById(R.id.btn_time).performClick();
		pick(load, hours);
		form.findViewById(R.id.btn_state).performClick();
		// The delivery state is picked in its own screen, and choose returns that screen's result
		// to the form.
		choose(load, DeliveryActivity.class, d -> d.findViewById(R.id.ll_complete).performClick());
		((EditText) form.findViewById(R.id.et_plan_content)).setText(report);
	}

	/** Opens the screen the activity started, does what a user does there, and hands its result back. */
	private <T extends Activity> T choose(Activity from, Class<T> cls, java.util.function.Consumer<T> action) {
		T screen = openStarted(from, cls);
		action.accept(screen);
		settle();
		// Whatever result code the screen set is passed on unchanged.
		returnTo(from, cls, shadowOf(screen).getResultCode());
		return screen;
	}

	/** Clicks a button that asks "确定要…？" and confirms. */
	private void confirm(View form, int button) {
		form.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog's negative button is the one pressed, and the tests expect the form to
		// move on after it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
	}

	private static ListView list(Activity a, int pullToRefreshId) {
		View v = a.findViewById(pullToRefreshId);
		// An id may name a plain ListView or a pull-to-refresh wrapper; for a wrapper, its inner
		// list is used.
		return v instanceof ListView ? (ListView) v
				: ((com.handmark.pulltorefresh.library.PullToRefreshListView) v).getRefreshableView();
	}

	/** Clicks the first row whose item matches. */
	private void click(ListView lv, Predicate<Object> item) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (item.test(lv.getAdapter().getItem(i))) {
				// The row is clicked with a null view and the adapter's own id. Only the first
				// match is clicked, and no match fails the test.
				lv.performItemClick(null, i, lv.getAdapter().getItemId(i));
				settle();
				return;
			}
		}
		throw new AssertionError("no such row");
	}

	/** The rows of a list as a user reads them: titles and plan names. */
	private static String rows(ListView lv) {
		java.util.List<String> rows = new java.util.ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof TodayWorkResult) {
				rows.add(((TodayWorkResult) o).Name);
			} else if (o != null) {
				rows.add(o.toString());
			}
		}
		return rows.toString();
	}
}
