/*
 * Drives the app's data screens end to end under Robolectric. Each test logs in through helpers
 * inherited from AppTest and reaches a screen in one of two ways: by tapping a tile of the home
 * grid, or by building the intent a host would send. It then taps buttons, picks values in
 * dialogs, and checks the rendered text, chart data, result intents or rows of the test server's
 * store. Where one screen starts another for a result, the test opens the second screen itself and
 * hands its result back with receiveResult, since Robolectric does not route results between
 * activities. Calls that finish later are awaited with waitFor or settle before the next check.
 */
package com.fenvoza.eve.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvoza.crm.model.MainLineTargetAddModel;

import com.fenvoza.eve.AppTest;
import com.fenvoza.eve.R;
import com.fenvoza.eve.VideoActivity;
import com.fenvoza.eve.activity.AchievementsPlanChangeActivity;
import com.fenvoza.eve.activity.AttitudeTagSetActiviy;
import com.fenvoza.eve.activity.AttitudeTagSetStatisticActivity;
import com.fenvoza.eve.activity.ColumnChartActivity;
import com.fenvoza.eve.activity.CompnayDepartmentsActivity;
import com.fenvoza.eve.activity.DataActivity;
import com.fenvoza.eve.activity.EVECoefficientTableActivity;
import com.fenvoza.eve.activity.ExplainActivity;
import com.fenvoza.eve.activity.LeaveAndOverTimeActivity;
import com.fenvoza.eve.activity.LeaveAndOverTimeAddActivity;
import com.fenvoza.eve.activity.TargetExplainActivity;
import com.fenvoza.eve.activity.UserDimensionActivity;
import com.fenvoza.eve.activity.UserWealthTargetActivity;
import com.fenvoza.eve.activity.UserWealthTargetDetailActivity;
import com.fenvoza.eve.activity.JobDeviateMatchingActivity;
import com.fenvoza.eve.activity.KpiActivity;
import com.fenvoza.eve.activity.LineChartActivity;
import com.fenvoza.eve.activity.MainActivity;
import com.fenvoza.eve.activity.PlanTargetActivity;
import com.fenvoza.eve.activity.UpdateActivity;
import com.fenvoza.eve.activity.UserTargetStatisticsActivity;
import com.fenvoza.eve.model.GetPlanTotalModel;
import com.fenvoza.eve.model.TodayWorkResult;
import com.fenvoza.eve.pager.MyPagerActivity;
import com.fenvoza.eve.people.SortPeopleModel;
import com.fenvoza.eve.utils.FileUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.LineData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The tiles of the "数据" tab, and the EVE screens nothing in the app starts.
 * Scores of 2020 are seeded in stubs/server/data/tools.json (the year pickers offer 2013 to 2020).
 */
public class DataTest extends AppTest {

	/** Logs in (a user without CRM) and taps a tile of the "数据" tab; returns the screen's intent. */
	private Intent tile(String login, int position, Class<? extends Activity> screen) {
		// Tab index 3 holds the grid of tiles.
		MainActivity main = tab(login, 3);
		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		// The adapter builds a fresh view for the position, and the same number is passed as both
		// position and row id to the grid's listener.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// The intent is returned, not the screen, so callers can either open it or read its
		// extras.
		return waitForStarted(main, screen);
	}

	@Test
	public void targetAnalysisShowsTheMonthsTargetsAndProgress() {
		UserTargetStatisticsActivity stats = open(UserTargetStatisticsActivity.class,
				tile("zhangwei", 0, UserTargetStatisticsActivity.class));
		String shown = screenText(stats);
		// The title carries today's month number followed by 月, so the expectation is computed
		// from the current date rather than fixed.
		assertTrue(shown, shown.contains("title: " + LocalDate.now().getMonthValue() + "月\n"));
		assertTrue(shown, shown.contains("签约新客户") && shown.contains("4/12家"));

		// button3 switches to the chart, whose line data has 12 x values, one per month.
		stats.findViewById(R.id.button3).performClick();
		LineData chart = ((LineChart) stats.findViewById(R.id.chart)).getData();
		assertEquals(12, chart.getXValCount());
	}

	@Test
	public void attitudeOfAMonthThenOfOneTag() {
		AttitudeTagSetStatisticActivity attitude = open(AttitudeTagSetStatisticActivity.class,
				tile("zhangwei", 1, AttitudeTagSetStatisticActivity.class));
		// The year is picked first and then the month; only with both chosen does the per-person
		// row show its score and its good and bad counts.
		attitude.findViewById(R.id.button1).performClick();
		pick(attitude, "2020年");
		attitude.findViewById(R.id.button2).performClick();
		pick(attitude, "11月");
		assertTrue(screenText(attitude).contains("张伟\nTextView textView1: 1分  好评2  差评1"));

		attitude.findViewById(R.id.button3).performClick();
		// button3 starts the tag picker for a result, and the started intent is kept so the result
		// can be delivered against it.
		Intent ask = shadowOf(attitude).getNextStartedActivity();
		AttitudeTagSetActiviy tags = open(AttitudeTagSetActiviy.class, ask);
		ListView list = (ListView) tags.findViewById(R.id.AttitudeTagSetList);
		String offered = screenText(tags);
		// The aggregate tag must be listed before the first specific tag.
		assertTrue(offered, offered.indexOf("综合") < offered.indexOf("积极主动") && offered.contains("团队协作"));
		// Position 1 is the second tag, the one expected on the button afterwards.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// The picker's own result intent is handed back by hand, and settle lets the screen reload
		// for the chosen tag, which changes both the score and the bad count.
		shadowOf(attitude).receiveResult(ask, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
		settle();
		assertEquals("积极主动", text(attitude, R.id.button3));
		assertTrue(screenText(attitude).contains("张伟\nTextView textView1: 2分  好评2  差评0"));
	}

	@Test
	public void eveIndexChartOfAYear() {
		LineChartActivity chart = open(LineChartActivity.class, tile("zhangwei", 2, LineChartActivity.class));
		// The type button is laid out in the title bar, so a tap can reach it.
		layOut(chart);
		// A width above zero is only possible once layout has run, which shows the button is
		// placed in the bar.
		assertTrue(chart.findViewById(R.id.imgbtn_right).getWidth() > 0);
		// The title bar's right button chooses the chart; the target chart asks for a target first.
		chartType(chart, 2);
		// getLatestAlertDialog returns the dialog shown most recently, here the one the type
		// choice opened.
		AlertDialog targets = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择目标", shadowOf(targets).getTitle());
		shadowOf(targets).clickOnItem(0);
		settle();
		assertEquals("目标关联度&目标完成率&EVE指数", text(chart, R.id.tv_title));
		LineData data = ((LineChart) chart.findViewById(R.id.chart)).getData();
		// Joining the labels lets one check cover both the names and the order of the three data
		// sets.
		assertEquals("目标关联度 目标完成率 EVE指数", data.getDataSetByIndex(0).getLabel() + " "
				+ data.getDataSetByIndex(1).getLabel() + " " + data.getDataSetByIndex(2).getLabel());

		// Type 0 draws one line per person for the year picked next.
		chartType(chart, 0);
		chart.findViewById(R.id.button1).performClick();
		pick(chart, "2020年");
		data = ((LineChart) chart.findViewById(R.id.chart)).getData();
		assertEquals(1, data.getDataSetCount());
		assertEquals("张伟", data.getDataSetByIndex(0).getLabel());
		// Index 10 is the eleventh month, so its x label is 11月 and its entry holds the score of
		// 20.
		assertEquals("11月", data.getXVals().get(10));
		assertEquals(20f, data.getDataSetByIndex(0).getEntries().get(10).getVal(), 0.001);

		// Type 1 switches the title and draws the promotion index, whose value for the same month
		// is 1.
		chartType(chart, 1);
		assertEquals("晋升指数", text(chart, R.id.tv_title));
		data = ((LineChart) chart.findViewById(R.id.chart)).getData();
		assertEquals("张伟", data.getDataSetByIndex(0).getLabel());
		assertEquals(1f, data.getDataSetByIndex(0).getEntries().get(10).getVal(), 0.001);
	}

	/** Picks a chart type in the dialog that the chart screen's title-bar button opens. */
	private void chartType(LineChartActivity chart, int which) {
		// Every call reopens the type dialog, so the helper works whichever chart is current;
		// which is the item's index in that dialog.
		chart.findViewById(R.id.imgbtn_right).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择数据类型", shadowOf(types).getTitle());
		shadowOf(types).clickOnItem(which);
		// settle lets the chart redraw before callers read its data.
		settle();
	}

	@Test
	public void jobDutyDeviationCountsThePlansOfEachAction() {
		// onTrial runs for this login before its tile is tapped, as in the KPI test; the paid-tile
		// test shows a login without it being refused tile 5.
		onTrial("liuyang");
		JobDeviateMatchingActivity deviation = open(JobDeviateMatchingActivity.class,
				tile("liuyang", 4, JobDeviateMatchingActivity.class));
		String shown = screenText(deviation);
		// Rows are read as flattened text: each action's name is followed by its count columns,
		// here 1 and 0.
		assertTrue(shown, shown.contains("完成开发任务\nTextView textView3: 1\nTextView textView4: 0"));
		assertTrue(shown, shown.contains("巡检服务器\nTextView textView3: 0"));
	}

	@Test
	public void kpiTableRanksMyTeamByEve() {
		onTrial("liming");
		KpiActivity kpi = open(KpiActivity.class, tile("liming", 5, KpiActivity.class));
		// The table fills only after both year and month are picked.
		kpi.findViewById(R.id.button1).performClick();
		pick(kpi, "2020年");
		kpi.findViewById(R.id.button2).performClick();
		pick(kpi, "11月");
		ListView rows = (ListView) kpi.findViewById(R.id.listView1);
		// Two rows, with the higher EVE listed first.
		assertEquals(2, rows.getAdapter().getCount());
		String shown = screenText(kpi);
		assertTrue(shown, shown.indexOf("张伟") < shown.indexOf("李明"));
		// The columns after the name are compared whole, so any change in the format or rounding
		// of the percentages fails this check.
		assertTrue(shown, shown.contains("张伟\nTextView textView2: 20\nTextView textView3: 0%\nTextView textView4: 1\n"
				+ "TextView textView5: 66.67%"));
	}

	/** A user with CRM has the CRM tab in place of 数据: the home screen's 数据 tile opens the tiles on a screen of their own. */
	@Test
	public void dataTileOfACrmUserOpensTheDataScreen() {
		MainActivity main = login("leader");
		// R.id.data is the home screen's data tile for a login with CRM.
		main.findViewById(R.id.data).performClick();
		DataActivity data = open(DataActivity.class, waitForStarted(main, DataActivity.class));
		assertEquals("数据", text(data, R.id.tv_title));
		GridView grid = (GridView) data.findViewById(R.id.gridView1);
		// The screen carries the same six tiles as the tab, with the EVE index at position 2.
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("EVE指数\n", texts(grid.getAdapter().getView(2, null, grid)));
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		// Tapping that tile starts the line chart with a chartType extra, which selects the EVE
		// coefficient chart.
		assertEquals("evecoefficientchartline", waitForStarted(data, LineChartActivity.class).getStringExtra("chartType"));
	}

	@Test
	public void paidTilesAndOtherPeoplesTargetsAreRefused() {
		MainActivity main = tab("zhangwei", 3);
		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		// Tile 5 answers with a paid-feature toast instead of opening, because this login was not
		// put on trial.
		grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
		assertEquals("该功能属于收费功能", toast());

		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		UserTargetStatisticsActivity stats = open(UserTargetStatisticsActivity.class,
				waitForStarted(main, UserTargetStatisticsActivity.class));
		// button2 starts a people picker for a result; the test builds the chosen person itself
		// rather than running the picker.
		stats.findViewById(R.id.button2).performClick();
		Intent ask = shadowOf(stats).getNextStartedActivity();
		SortPeopleModel boss = new SortPeopleModel();
		boss.ID = "user_1";
		boss.UserName = "王建国";
		// The person is passed under the people extra, and it is not one whose data this login may
		// view.
		shadowOf(stats).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("people", boss));
		// The refusal comes only after a call, so it is polled for rather than asserted at once.
		waitFor("the refusal", () -> "只能查看自己或下属的数据".equals(toast()));
	}

	// ---- the EVE screens nothing in the app starts, as the host starts them with their extras

	/** Logs in, then opens a screen as the host starts it. */
	private <T extends Activity> T host(String login, Class<T> screen, Intent extras) {
		// login runs first, so the screen starts with a session in place.
		login(login);
		// setClass replaces any component, so callers pass an intent carrying only the extras the
		// screen reads.
		return open(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen));
	}

	@Test
	public void columnChartShowsAUsersIndicesOfAMonth() {
		// userID 3 is the user whose month the other chart tests check.
		ColumnChartActivity chart = host("liming", ColumnChartActivity.class,
				new Intent().putExtra("userID", "3").putExtra("UserName", "张伟"));
		chart.findViewById(R.id.button1).performClick();
		// On this screen the month is picked with button3, not button2.
		pick(chart, "2020年");
		chart.findViewById(R.id.button3).performClick();
		pick(chart, "11月");
		String shown = screenText(chart);
		// EVE 20 and promotion 1 match the eleventh-month values of the line chart test.
		assertTrue(shown, shown.contains("EVE指数\nTextView textView1: 20\n") && shown.contains("晋级指数\nTextView textView1: 1\n"));
		// The first pie is the priority distribution: each label names the share at its index.
		ViewGroup content = (ViewGroup) chart.findViewById(R.id.ll_content);
		PieChart priority = null;
		// findViewById on a child also matches the child itself, so the loop stops at the first
		// child that is, or holds, a chart view.
		for (int i = 0; priority == null; i++) {
			priority = (PieChart) content.getChildAt(i).findViewById(R.id.chart);
		}
		// The pie's x values are its labels, in the order of its shares.
		assertEquals(Arrays.asList("重要紧急", "重要不紧急", "紧急不重要"), priority.getData().getXVals());
	}

	@Test
	public void eveRankingOrdersTheCompany() {
		// The ranking reads no extras, so an empty intent is passed.
		EVECoefficientTableActivity table = host("leader", EVECoefficientTableActivity.class, new Intent());
		table.findViewById(R.id.button1).performClick();
		pick(table, "2020年");
		table.findViewById(R.id.button2).performClick();
		pick(table, "11月");
		String shown = listText((ListView) table.findViewById(R.id.listView1));
		// Scores run in descending order: 30 leads, and 20 comes before 8.
		assertTrue(shown, shown.startsWith("刘洋\n30\n") && shown.indexOf("张伟\n20\n") < shown.indexOf("李明\n8\n"));
	}

	/** The wealth targets of liming (the host starts the list), and the detail of the first. */
	private UserWealthTargetDetailActivity wealthTarget() {
		UserWealthTargetActivity list = host("liming", UserWealthTargetActivity.class, new Intent());
		// The pull-to-refresh wrapper keeps its ListView inside, and rows are read and clicked on
		// that inner list.
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.ptr_achievements)).getRefreshableView();
		assertTrue(listText(rows), listText(rows).contains("20000.0元\n进行中\n") && listText(rows).contains("3000元"));
		// Position 1 is the first target, because position 0 is taken by the list's header.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		// The row tap started the detail screen, which is opened here from the captured intent.
		return open(UserWealthTargetDetailActivity.class, shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void wealthTargetAndADimensionOfItAddUpTheRecordedEntries() {
		UserWealthTargetDetailActivity detail = wealthTarget();
		// The detail sums the recorded entries of the dimension, 15000 here.
		assertTrue(screenText(detail), screenText(detail).contains("买车首付\nTextView textView2: 15000"));

		// The dimension screen is opened directly with the extras it reads, and the result day is
		// set to today.
		UserDimensionActivity day = open(UserDimensionActivity.class, new Intent(detail, UserDimensionActivity.class)
				.putExtra("UserDimensionalityID", "1").putExtra("ResultDayString", LocalDate.now().toString())
				.putExtra("Finish", "2"));
		assertEquals("华东区新客户开发", text(day, R.id.btn_name));
		// Amounts are shown with one decimal; 3000 of the 20000 is finished.
		assertEquals("目标金额：20000.0元  |  已完成金额：3000.0元", text(day, R.id.TV));
	}

	/** The detail's video button: a clip shot in VideoActivity comes back and is uploaded. */
	@Test
	public void videoShotForAWealthTargetIsUploaded() {
		UserWealthTargetDetailActivity detail = wealthTarget();
		detail.findViewById(R.id.video).performClick();
		Intent shoot = waitForStarted(detail, VideoActivity.class);
		VideoActivity video = open(VideoActivity.class, shoot);
		Button button = (Button) video.findViewById(R.id.shoot_button);
		// The first tap starts recording and turns the button into the stop button; the second tap
		// stops it and finishes the screen with the clip path as its result.
		button.performClick();
		assertEquals("停止录制", button.getText().toString());
		button.performClick();
		assertTrue(video.isFinishing());
		String clip = shadowOf(video).getResultIntent().getStringExtra("Path");
		assertTrue(clip, clip.endsWith(".mp4"));
		// The count is taken before the result is delivered, so the upload shows up as exactly one
		// new row.
		int before = server.store().table("attachments").size();
		// Delivering the result starts the upload, and the video icon turns visible once the
		// upload returns.
		shadowOf(detail).receiveResult(shoot, Activity.RESULT_OK, shadowOf(video).getResultIntent());
		waitFor("the clip to be uploaded", () -> detail.findViewById(R.id.iv_video).getVisibility() == View.VISIBLE);
		assertEquals(before + 1, server.store().table("attachments").size());
		// The new row is appended, so its index is the old count; its Guid is the value later
		// stored in the target's Video field.
		String guid = server.store().table("attachments").get(before).getString("Guid");
		// Linking the clip to the target is a later call, so it is awaited separately.
		waitFor("the clip to be linked", () -> server.store().first("userWealthTargets", "Video", guid) != null);

		// Reopened, the detail shows the clip, whose tap downloads it.
		UserWealthTargetDetailActivity again = wealthTarget();
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_video).getVisibility());
		again.findViewById(R.id.iv_video).performClick();
		// The download lands in the record folder under the clip's Guid, and matching lengths show
		// that the whole file arrived.
		File saved = new File(FileUtils.RecordFolder + "/" + guid + ".mp4");
		waitFor("the clip to download", () -> saved.exists() && saved.length() == new File(clip).length());

		// A clip longer than a second comes back the same way.
		VideoActivity longer = open(VideoActivity.class, shoot);
		// The same shoot intent opens a fresh recorder.
		Button shootLonger = (Button) longer.findViewById(R.id.shoot_button);
		shootLonger.performClick();
		// idleFor advances the main looper's clock by three seconds and runs whatever falls due in
		// that span, so the clip runs past one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		shootLonger.performClick();
		// idle runs what the stop tap posted, after which the screen is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(longer.isFinishing());
		assertTrue(shadowOf(longer).getResultIntent().getStringExtra("Path").endsWith(".mp4"));
	}

	/** The EVE screens without calls, opened with the extras they read; the start pages are the ones the login fetched. */
	@Test
	public void screensWithoutCallsShowWhatTheyAreGiven() {
		login("leader");
		// The pager's five pages come from what the login fetched.
		MyPagerActivity pages = screen(MyPagerActivity.class, new Intent());
		assertEquals(5, ((ViewPager) pages.findViewById(R.id.vp_switch)).getAdapter().getCount());

		TodayWorkResult plan = new TodayWorkResult();
		plan.PriorityString = "紧急不重要";
		// A plan with this priority opens the form as a cancellation, which hides the end-time
		// row.
		AchievementsPlanChangeActivity change = screen(AchievementsPlanChangeActivity.class,
				new Intent().putExtra("TodayWorkResult", plan));
		assertEquals("取消计划", text(change, R.id.tv_title));
		assertEquals(View.GONE, change.findViewById(R.id.ll_end_time).getVisibility());
		type(change, R.id.et_changereasons, "客户改期");
		change.findViewById(R.id.btn_commit).performClick();
		// Committing with a reason finishes the screen with result code 1121 and change type 2.
		assertEquals(1121, shadowOf(change).getResultCode());
		assertEquals("2", shadowOf(change).getResultIntent().getStringExtra("changetypeString"));

		GetPlanTotalModel total = new GetPlanTotalModel();
		ArrayList<GetPlanTotalModel.PlanUserTargetDimensionlitys> dims = new ArrayList<>();
		for (String name : new String[] { "签约新客户", "华东区回款" }) {
			// PlanUserTargetDimensionlitys is an inner class, so each instance is created through
			// total.
			GetPlanTotalModel.PlanUserTargetDimensionlitys d = total.new PlanUserTargetDimensionlitys();
			d.UserTargetAndDimensionName = name;
			d.UserTargetMonth = "11月";
			// The ids count up from 7: the first target gets 7 and the second gets 8.
			d.R_UserTarget_DimensionlityID = dims.size() + 7;
			dims.add(d);
		}
		PlanTargetActivity targets = screen(PlanTargetActivity.class, new Intent().putExtra("PlanUserTargetDimensionlitys", dims));
		// The list lives in the fragment's view, whose first child is the pull-to-refresh wrapper.
		ViewGroup page = (ViewGroup) targets.mPlanTargetFragment.getView();
		ListView rows = ((PullToRefreshListView) page.getChildAt(0)).getRefreshableView();
		// The first row's month is set to "0", so the second row starts the month 11月.
		assertEquals("签约新客户\n11月\n华东区回款\n", listText(rows));
		// Position 2 is the second target: 0 is the header and 1 is the first target, whose month
		// is hidden, so the returned id is 8.
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		assertEquals(8, shadowOf(targets).getResultIntent().getIntExtra("R_UserTarget_DimensionlityID", 0));

		ExplainActivity help = screen(ExplainActivity.class, new Intent().putExtra("type", "help"));
		assertEquals("帮助", text(help, R.id.tv_title));
		ImageView image = (ImageView) help.findViewById(R.id.imageView1);
		// getCreatedFromResId shows which drawable the image was built from, here the first help
		// page.
		assertEquals(R.drawable.help1, shadowOf(image.getDrawable()).getCreatedFromResId());

		// The update screen reads no extras, and its button shows the app's version name.
		assertEquals("更新  (1.0.1)", text(screen(UpdateActivity.class, new Intent()), R.id.btn_update));
	}

	private <T extends Activity> T screen(Class<T> screen, Intent extras) {
		return open(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen));
	}

	@Test
	public void companyDepartmentIsPicked() {
		CompnayDepartmentsActivity picker = host("leader", CompnayDepartmentsActivity.class, new Intent());
		ListView list = (ListView) picker.findViewById(R.id.listView1);
		// Four departments are listed, and the second row carries ID 2.
		assertEquals(4, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("2", shadowOf(picker).getResultIntent().getStringExtra("ID"));
	}

	@Test
	public void targetBrokenDownReachesTheNewOwner() {
		// The target is 30 with 12 already broken down, which leaves 18; the part below takes 8 of
		// them.
		TargetExplainActivity explain = host("liming", TargetExplainActivity.class, new Intent()
				.putExtra("TargetID", "2").putExtra("TargetVolume", 30.0).putExtra("DecompositionAmount", 12.0));
		// Tapping the amount row starts the create screen for a result; the part is built here and
		// returned in place of that screen.
		explain.findViewById(R.id.ll_datatarget).performClick();
		Intent create = shadowOf(explain).getNextStartedActivity();
		MainLineTargetAddModel part = new MainLineTargetAddModel();
		part.Name = "签约苏州客户";
		part.TargetVolume = "8";
		part.Unit = "家";
		// User 3 is the login whose tile 0 is opened after the commit, where the new part must
		// appear.
		part.UserID = "3";
		part.UserName = "张伟";
		part.StartTimeString = LocalDate.now().toString();
		part.EndTimeString = LocalDate.now().plusDays(30).toString();
		shadowOf(explain).receiveResult(create, Activity.RESULT_OK, new Intent().putExtra("MainLineTargetAddModel", part));
		// Commit saves the parts, and the screen finishes once the call returns.
		explain.findViewById(R.id.btn_commit).performClick();
		waitFor("the parts to be saved", explain::isFinishing);

		UserTargetStatisticsActivity stats = open(UserTargetStatisticsActivity.class,
				tile("zhangwei", 0, UserTargetStatisticsActivity.class));
		assertTrue(screenText(stats).contains("签约苏州客户"));

		// Tapped before its target has arrived, 数量 opens nothing.
		TargetExplainActivity early = Robolectric.buildActivity(TargetExplainActivity.class, new Intent(stats,
				TargetExplainActivity.class).putExtra("TargetID", "2")).create().get();
		// Only create() has run and the target has not arrived, so the tap has nothing to hand on
		// and starts no screen.
		early.findViewById(R.id.ll_datatarget).performClick();
		assertEquals(null, shadowOf(early).getNextStartedActivity());
		// settle comes after the check, so the pending load completes within this test.
		settle();
	}

	@Test
	public void overtimeFiledShowsInMyList() {
		// Type 2 gives the list this filing appears in; type 3 below gives the approval list.
		LeaveAndOverTimeActivity list = host("zhangwei", LeaveAndOverTimeActivity.class, new Intent().putExtra("type", 2));
		list.findViewById(R.id.btn_right).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		LeaveAndOverTimeAddActivity form = open(LeaveAndOverTimeAddActivity.class, add);
		// The end-time button opens a date dialog, and its positive button accepts the preset
		// date.
		form.findViewById(R.id.btn_end_time).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		type(form, R.id.et_HoursCount, "3");
		type(form, R.id.et_Reason, "上线支持");
		form.findViewById(R.id.btn_commit).performClick();
		waitFor("the application to be filed", form::isFinishing);
		// The result is handed back by hand with no data; the list then reloads and shows the new
		// filing as pending.
		shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
		settle();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.ptr_LeaveAndOverTime)).getRefreshableView();
		assertTrue(listText(rows), listText(rows).contains("审批中"));

		// Opened from the approval list, the record goes with its commit: the server, not a crash, answers.
		LeaveAndOverTimeActivity approvals = screen(LeaveAndOverTimeActivity.class, new Intent().putExtra("type", 3));
		((PullToRefreshListView) approvals.findViewById(R.id.ptr_LeaveAndOverTime)).getRefreshableView().performItemClick(null, 1, 1);
		// The click with a null view works because the listener needs only the position, and
		// position 1 is the first record past the header.
		LeaveAndOverTimeAddActivity record = open(LeaveAndOverTimeAddActivity.class, shadowOf(approvals).getNextStartedActivity());
		record.findViewById(R.id.btn_leave_type).performClick();
		pick(record, "事假");
		pickDate(record.findViewById(R.id.btn_start_time), "2024-03-01");
		pickDate(record.findViewById(R.id.btn_end_time), "2024-03-01");
		// settle lets the chosen dates reach the form before the commit.
		settle();
		record.findViewById(R.id.btn_commit).performClick();
		settle();
		// The server replies by asking for an approver, and no new row is stored: the count with
		// DataType 2 is still the single filing made above.
		assertEquals("请选择下级审批人", toast());
		assertEquals(1, server.store().where("workdayApprovals", "DataType", 2).size());
	}
}
