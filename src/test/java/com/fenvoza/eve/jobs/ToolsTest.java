/*
 * Walks the personal tools of the fifth main tab (index 4). The tools covered are check-in with
 * its statistics and map, a rated report turning into a red envelope, the address book's call,
 * company disk and own file listings, and study tool downloads. Screens are reached through
 * fromMyTab or opened directly with the intent a host would send. Picker answers are forwarded
 * with receiveResult, and waitFor polls wherever a screen finishes asynchronously. Downloaded
 * files are read back from the path of the view intent the app starts after saving them.
 */
package com.fenvoza.eve.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.fenvoza.crm.activity.SignActivity;
import com.fenvoza.eve.AppTest;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.EDiskActivity;
import com.fenvoza.eve.activity.EDiskCompanyActivity;
import com.fenvoza.eve.activity.EDiskMyFileActivity;
import com.fenvoza.eve.activity.JobStudyToolsActivity;
import com.fenvoza.eve.activity.MailDataActivity;
import com.fenvoza.eve.activity.MainActivity;
import com.fenvoza.eve.activity.MyMailListActivity;
import com.fenvoza.eve.activity.SignInActivity;
import com.fenvoza.eve.activity.SignStatisticsActivity;
import com.fenvoza.eve.activity.SignStatistics1Activity;
import com.fenvoza.eve.activity.SignStatistics3Activity;
import com.fenvoza.eve.activity.SignUserActivity;
import com.fenvoza.eve.activity.AchievementsListActivity;
import com.fenvoza.eve.activity.AchievementsManageActivity;
import com.fenvoza.eve.activity.MyRedEnvelopeActivity;
import com.fenvoza.eve.activity.MyRedEnvelopeListActivity;
import com.fenvoza.eve.activity.ReportActivity;
import com.fenvoza.eve.model.Plan;
import com.fenvoza.eve.model.ResultManageStatisticsGrid;
import com.fenvoza.eve.people.SortPeopleModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The personal tools of the "我的" tab. */
public class ToolsTest extends AppTest {

	/** Logs in and taps a button of the "我的" tab; returns the intent of the screen it starts. */
	private Intent fromMyTab(String login, int button, Class<? extends Activity> screen) {
		// Tab index 4 is the tab holding these tools.
		MainActivity main = tab(login, 4);
		main.findViewById(button).performClick();
		return waitForStarted(main, screen);
	}

	/** Clicks row i of a list as a user taps it. */
	private void tap(ListView list, int i) {
		// A real row view from the adapter is passed in, so click handlers that read the view get
		// one. The settle then lets the started load finish.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		settle();
	}

	/** The file a download of the app saved under the record folder, once it is there. */
	private String downloaded(Activity a, String name) throws Exception {
		// The one-slot array lets the polling lambda keep the intent it found, since a lambda
		// cannot assign a local variable.
		Intent[] view = new Intent[1];
		waitFor("the download to open", () -> (view[0] = shadowOf(a).getNextStartedActivity()) != null);
		// The file's path comes from the view intent's data URI, and its content is read as UTF-8.
		File f = new File(view[0].getData().getPath());
		assertEquals(name, f.getName());
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void checkInAtAPickedPlaceShowsInCountStatisticsAndMap() {
		// These system properties supply the located place's name and address. The finally block
		// clears them so that later tests see no location.
		System.setProperty("baidu.location.name", "蓝岸科技大厦");
		System.setProperty("baidu.location.address", "科技园路8号");
		try {
			SignInActivity signIn = open(SignInActivity.class, fromMyTab("zhangwei", R.id.btn_sign, SignInActivity.class));
			assertEquals("蓝岸科技大厦", text(signIn, R.id.tv_add_name));
			// The count starts at 0 because the seed has no check-in for today.
			assertEquals("0", text(signIn, R.id.tv_count));

			// The address picker (CRM's SignActivity) returns the place ticked in its list.
			signIn.findViewById(R.id.tv_address).performClick();
			Intent pick = shadowOf(signIn).getNextStartedActivity();
			SignActivity picker = open(SignActivity.class, pick);
			ListView pois = (ListView) picker.findViewById(R.id.poi_list);
			// Clicking the first row ticks it, and the sign button returns it. The result is then
			// delivered by hand, and the address field shows it.
			pois.getAdapter().getView(0, null, pois).performClick();
			picker.findViewById(R.id.sign).performClick();
			shadowOf(signIn).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
			assertEquals("科技园路8号", text(signIn, R.id.tv_address_content));

			signIn.findViewById(R.id.iv_sign).performClick();
			Intent signing = shadowOf(signIn).getNextStartedActivity();
			SignUserActivity user = open(SignUserActivity.class, signing);
			type(user, R.id.et_remarks, "拜访客户");
			user.findViewById(R.id.btn_submit).performClick();
			waitFor("the check-in to close its screen", user::isFinishing);
			// Passing the result back makes the sign-in screen reload, so the count grows from 0
			// to 1.
			shadowOf(signIn).receiveResult(signing, Activity.RESULT_OK, null);
			waitFor("the count to grow", () -> "1".equals(text(signIn, R.id.tv_count)));

			signIn.findViewById(R.id.btn_right).performClick();
			SignStatisticsActivity stats = open(SignStatisticsActivity.class, shadowOf(signIn).getNextStartedActivity());
			// The statistics row joins the checked-in and not-checked-in counts in one text.
			assertTrue(screenText(stats).contains("张伟\nTextView tv_count: 已签到：1    未签到：0"));
			tap((ListView) stats.findViewById(R.id.listView1), 0);
			SignStatistics1Activity mine = open(SignStatistics1Activity.class, shadowOf(stats).getNextStartedActivity());
			assertTrue(screenText(mine), screenText(mine).contains("拜访客户"));

			// 地图: the day's check-in as a marker, the map centred on it.
			mine.findViewById(R.id.btn_right).performClick();
			SignStatistics3Activity map = open(SignStatistics3Activity.class, shadowOf(mine).getNextStartedActivity());
			assertEquals("签到地图", text(map, R.id.tv_title));
			BaiduMap shown = ((MapView) map.findViewById(R.id.bmapView)).getMap();
			// The map holds a single overlay, the marker for the day's check-in, and is centred on
			// it.
			assertEquals(1, shown.getOverlays().size());
			assertEquals(39.9087, shown.getCenter().latitude, 1e-6);
		} finally {
			System.clearProperty("baidu.location.name");
			System.clearProperty("baidu.location.address");
		}
	}

	@Test
	public void reportRatedPerfectIsARedEnvelopeInTheRanking() {
		// 刘洋 reports on her plan in the report screen, which the host starts with the plan.
		login("liuyang");
		// The plan is built by hand with ID 6 and State 3, as the host would pass it in the extra
		// plan.
		Plan plan = new Plan();
		plan.ID = "6";
		plan.State = "3";
		plan.Name = "完成登录模块开发";
		plan.EndDate = LocalDate.now().toString();
		ReportActivity report = open(ReportActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("plan", plan));
		report.findViewById(R.id.btn_work_time).performClick();
		pick(report, "2.0小时");
		type(report, R.id.et_Requirement, "完成登录页面");
		type(report, R.id.et_Result, "登录与找回密码可用");
		report.findViewById(R.id.btn_commit).performClick();
		waitFor("the report to be sent", report::isFinishing);

		// 王建国 rates it 完美 in the quick list of the reports waiting for him.
		MainActivity boss = login("leader");
		boss.findViewById(R.id.tv_resultsreport).performClick();
		AchievementsManageActivity team = open(AchievementsManageActivity.class,
				waitForStarted(boss, AchievementsManageActivity.class));
		ListView people = ((PullToRefreshListView) team.findViewById(R.id.ptr_achievements)).getRefreshableView();
		int row = 1;
		// The loop skips the header and any row that is not a per-user grid item, stopping at user
		// 4.
		while (!(people.getAdapter().getItem(row) instanceof ResultManageStatisticsGrid)
				|| ((ResultManageStatisticsGrid) people.getAdapter().getItem(row)).UserID != 4) {
			row++;
		}
		tap(people, row);
		AchievementsListActivity reports = open(AchievementsListActivity.class, shadowOf(team).getNextStartedActivity());
		reports.findViewById(R.id.btn_achievement_evaluation).performClick();
		// Item 1 of the rating dialog is the rating the ranking counts as perfect.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		reports.findViewById(R.id.button1).performClick();
		waitFor("the rating", () -> "评价成功".equals(toast()));

		MainActivity her = login("liuyang");
		// The badge counts unseen red envelopes; the one rating gives 1.
		assertEquals("1", text(her, R.id.red_count));
		// ChangeMain switches to tab 4 directly, without tapping the tab bar.
		her.ChangeMain(4);
		settle();
		her.findViewById(R.id.btn_red_envelope).performClick();
		MyRedEnvelopeActivity red = open(MyRedEnvelopeActivity.class, waitForStarted(her, MyRedEnvelopeActivity.class));
		assertEquals("10", text(red, R.id.textView3));
		assertEquals("完美：1次", text(red, R.id.textView6));
		// With one perfect rating, the user ranks first.
		assertEquals("第1名", text(red, R.id.textView2));
		red.findViewById(R.id.Rl_top).performClick();
		MyRedEnvelopeListActivity list = open(MyRedEnvelopeListActivity.class, shadowOf(red).getNextStartedActivity());
		String shown = listText(((PullToRefreshListView) list.findViewById(R.id.ptr_achievements)).getRefreshableView());
		assertTrue(shown, shown.contains("完美") && shown.contains("（1个）") && shown.contains("完成登录模块开发"));
		// Seen now: the red envelope badge is gone.
		assertEquals(View.GONE, login("liuyang").findViewById(R.id.red_count).getVisibility());
	}

	@Test
	public void anotherCompanysFolderAndPeopleAreRefused() {
		login("zhangwei");
		open(EDiskCompanyActivity.class, new Intent(RuntimeEnvironment.getApplication(), EDiskCompanyActivity.class)
				.putExtra("FolderType", "1").putExtra("FolderID", "4"));
		assertEquals("文件夹不存在", toast());
		open(SignStatistics1Activity.class, new Intent(RuntimeEnvironment.getApplication(), SignStatistics1Activity.class)
				.putExtra("UserID", "7"));
		assertEquals("用户不存在", toast());
	}

	@Test
	public void colleagueFromTheAddressBookIsCalled() {
		MyMailListActivity list = open(MyMailListActivity.class, fromMyTab("zhangwei", R.id.btn_maillist, MyMailListActivity.class));
		ListView people = ((PullToRefreshListView) list.findViewById(R.id.ptr_people)).getRefreshableView();
		// Row 0 is the pull-to-refresh header, so the search starts at 1.
		int row = 1;
		while (!"李明".equals(((SortPeopleModel) people.getAdapter().getItem(row)).UserName)) {
			row++;
		}
		tap(people, row);
		MailDataActivity data = open(MailDataActivity.class, shadowOf(list).getNextStartedActivity());
		String shown = screenText(data);
		assertTrue(shown, shown.contains("部门名称：\nButton btn_values: 销售部") && shown.contains("直接上级：\nButton btn_values: 王建国"));

		data.findViewById(R.id.phone).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button of the phone dialog places the call, which starts ACTION_CALL with
		// the colleague's number.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		Intent call = shadowOf(data).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
	}

	@Test
	public void companyFolderFileIsDownloadedAndOpened() throws Exception {
		// External storage must read as mounted, or the download has nowhere to save.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		EDiskActivity disk = open(EDiskActivity.class, fromMyTab("zhangwei", R.id.btn_e, EDiskActivity.class));
		assertEquals("总共可用空间2 G", text(disk, R.id.textView1));
		// Four files are counted in the company folders and one under the other button.
		assertEquals("4个", text(disk, R.id.btn2));
		assertEquals("1个", text(disk, R.id.btn3));

		disk.findViewById(R.id.btn2).performClick();
		EDiskCompanyActivity root = open(EDiskCompanyActivity.class, shadowOf(disk).getNextStartedActivity());
		assertTrue(screenText(root).contains("规章制度\nTextView textView2: 1个文件"));
		// The first row opens a subfolder, whose second list holds files; tapping its first file
		// downloads it.
		tap((ListView) root.findViewById(R.id.listView1), 0);
		EDiskCompanyActivity rules = open(EDiskCompanyActivity.class, shadowOf(root).getNextStartedActivity());
		assertTrue(screenText(rules).contains("人事制度\nTextView textView2: 2个文件"));
		tap((ListView) rules.findViewById(R.id.listView2), 0);
		assertTrue(downloaded(rules, "员工手册.txt").startsWith("第一章 总则"));
	}

	/** 我的文件: what I uploaded this month, pictures apart from other files, by the type picked. */
	@Test
	public void myFilesOfTheMonthByType() {
		// Two files are pictures of type 1 and one is of type 2, all from the same user. The other
		// user's upload must never appear.
		upload("zhangwei", 1, "客户门头.jpg");
		upload("zhangwei", 1, "拜访纪要.txt");
		upload("zhangwei", 2, "周报.txt");
		upload("liming", 1, "李明的计划.txt");
		EDiskActivity disk = open(EDiskActivity.class, fromMyTab("zhangwei", R.id.btn_e, EDiskActivity.class));
		disk.findViewById(R.id.btn1).performClick();
		EDiskMyFileActivity mine = open(EDiskMyFileActivity.class, shadowOf(disk).getNextStartedActivity());
		assertEquals("我的文件", text(mine, R.id.tv_title));
		assertEquals("今日计划", text(mine, R.id.button3));
		// The grid holds the pictures of the picked type and the list holds the other files.
		assertEquals(1, ((GridView) mine.findViewById(R.id.gridView1)).getAdapter().getCount());
		ListView others = (ListView) mine.findViewById(R.id.listView2);
		assertEquals("拜访纪要.txt\n", listText(others));

		mine.findViewById(R.id.button3).performClick();
		// Item 1 picks the second file type. Its picture grid is then hidden, and the list holds
		// only that type's file.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		settle();
		assertEquals("工作汇报", text(mine, R.id.button3));
		assertFalse(mine.findViewById(R.id.gridView1).isShown());
		assertEquals("周报.txt\n", listText(others));
	}

	/** A file uploaded by a login as the app uploads one (multipart part "data") with its file type. */
	private void upload(String login, int fileType, String name) {
		// The multipart body is written by hand with the boundary b, and each file's content is
		// its own name.
		send(login, "POST", "api/Attachment/Upload?fileType=" + fileType, "multipart/form-data; boundary=b",
				"--b\r\nContent-Disposition: form-data; name=\"data\"; filename=\"" + name
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n" + name + "\r\n--b--\r\n");
	}

	@Test
	public void studyToolOfMyJobIsDownloaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JobStudyToolsActivity tools = open(JobStudyToolsActivity.class,
				fromMyTab("zhangwei", R.id.btn_tool, JobStudyToolsActivity.class));
		ListView list = (ListView) tools.findViewById(R.id.listView1);
		// Two tools are listed for the user's job, and row 1 is the checklist file that is
		// downloaded.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(screenText(tools).contains("客户拜访清单.txt"));
		tap(list, 1);
		assertEquals("名片、产品资料、报价单、合同样本。\n", downloaded(tools, "客户拜访清单.txt"));
	}
}
