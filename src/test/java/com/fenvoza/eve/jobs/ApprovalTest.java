/*
 * Runs the EVE approval flows end to end: forms are filed through the hub screens and checked on
 * the detail screen, and the server's rules are checked by direct API calls from named logins.
 * Screen tests go from hub to tile to form, submit, then come back through the 我发起的 or 我审批的 lists,
 * where the pull-to-refresh header shifts every row by one. Results between screens are handed
 * back by hand with receiveResult, because the tests open each started intent themselves. The API
 * calls here use BusinessType 2 for one's own applications, 1 for those one has decided and 0 for
 * those waiting on one.
 */
package com.fenvoza.eve.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvoza.eve.AppTest;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.ApprovalInfoActivity;
import com.fenvoza.eve.activity.BusinessTravelActivity;
import com.fenvoza.eve.activity.EveApprovalActivity;
import com.fenvoza.eve.activity.EveApprovalDetailActivity;
import com.fenvoza.eve.activity.EveApprovalListActivity;
import com.fenvoza.eve.activity.EveApprovalManListActivity;
import com.fenvoza.eve.activity.GeneralApprovalsActivity;
import com.fenvoza.eve.activity.GoingOutActivity;
import com.fenvoza.eve.activity.LeaveAndOverTimeAddActivity;
import com.fenvoza.eve.activity.MainActivity;
import com.fenvoza.eve.activity.ReimbursementActivity;
import com.fenvoza.eve.model.EveApprovalModel;
import com.fenvoza.server.Backlog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * EVE office applications: filing from the "审批" hub, tracking and revoking (我发起的), approving,
 * rejecting and passing on (我审批的), and the server's rules.
 * Seed: zhangwei reports to liming, liming to leader; leader has no superior.
 */
public class ApprovalTest extends AppTest {

	// ---- the jobs, through the app's screens ----

	@Test
	public void leave() {
		// Each form test logs in as the subordinate, so the application then waits on his
		// superior.
		EveApprovalActivity hub = hub(login("zhangwei"));
		// Tile positions in the hub grid are 0 overtime, 1 leave, 2 reimbursement, 3 business
		// travel, 4 going out and 5 general request.
		LeaveAndOverTimeAddActivity leave = tile(hub, 1, LeaveAndOverTimeAddActivity.class);
		assertEquals("我的请假", text(leave, R.id.tv_title));
		leave.findViewById(R.id.btn_leave_type).performClick();
		// Picks the named entry from the leave type list.
		pick(leave, "事假");
		assertEquals("事假", text(leave, R.id.btn_leave_type));
		// Friday to Monday: two working days of 8 hours; the first day is then made a half day.
		pickDate(leave.findViewById(R.id.btn_start_time), "2024-03-01");
		pickDate(leave.findViewById(R.id.btn_end_time), "2024-03-04");
		settle();
		assertEquals("16.0", text(leave, R.id.et_HoursCount));
		type(leave, R.id.et_start_time, "4");
		// The first day now counts 4 hours, so 4 plus Monday's 8 gives 12.0.
		assertEquals("12.0", text(leave, R.id.et_HoursCount));
		type(leave, R.id.et_Reason, "家中有事");
		submit(leave);

		// Row 0 of 我发起的 is the application just filed.
		String detail = screenText(myDetail(hub, 0));
		// screenText prints each value as its label, a newline, then the value view's type, id and
		// text.
		assertTrue(detail, detail.contains("请假类型:\nTextView tv_values: 事假"));
		assertTrue(detail, detail.contains("总小时数:\nTextView tv_values: 12小时"));
		// The detail names the next approver, who is the subordinate's superior.
		assertTrue(detail, detail.contains("等待李明审批"));
	}

	@Test
	public void overtime() {
		EveApprovalActivity hub = hub(login("zhangwei"));
		LeaveAndOverTimeAddActivity overtime = tile(hub, 0, LeaveAndOverTimeAddActivity.class);
		assertEquals("我的加班", text(overtime, R.id.tv_title));
		// Overtime has no leave type, so the type row is hidden.
		assertEquals(View.GONE, overtime.findViewById(R.id.ll_type).getVisibility());
		pickDate(overtime.findViewById(R.id.btn_end_time), "2024-03-02");
		type(overtime, R.id.et_HoursCount, "3");
		type(overtime, R.id.et_Reason, "版本上线");
		submit(overtime);

		String detail = screenText(myDetail(hub, 0));
		assertTrue(detail, detail.contains("张伟的加班"));
		// The date picked into the end-time button shows as the start time on the detail.
		assertTrue(detail, detail.contains("开始时间:\nTextView tv_values: 2024-03-02"));
		assertTrue(detail, detail.contains("总小时数:\nTextView tv_values: 3小时"));
	}

	@Test
	public void reimbursementWithAttachment() throws Exception {
		EveApprovalActivity hub = hub(login("zhangwei"));
		ReimbursementActivity form = tile(hub, 2, ReimbursementActivity.class);
		ViewGroup rows = form.findViewById(R.id.ll_addView);
		// Each row takes an amount, a type and a description.
		fillRow(rows.getChildAt(0), "120.5", "交通", "打车去客户处");
		form.findViewById(R.id.btn_add11).performClick();
		fillRow(rows.getChildAt(1), "79.5", "餐饮", "午餐");
		// The total adds up the rows: 120.5 + 79.5 = 200.0.
		assertEquals("200.0", text(form, R.id.count));

		File receipt = File.createTempFile("receipt", ".png");
		Files.write(receipt.toPath(), new byte[] { 1, 2, 3 });
		form.findViewById(R.id.btn_attachment).performClick();
		// Item 1 of the attachment dialog starts a picker activity; the temp file is returned as
		// its result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent picked = new Intent().setData(Uri.fromFile(receipt));
		// The result is delivered against the intent the form started, as a picker would return
		// it.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, picked);
		ListView files = form.findViewById(R.id.lv_files);
		// The upload runs in the background, so the test waits for one entry in the file list
		// before submitting.
		waitFor("the upload", () -> files.getAdapter().getCount() == 1);
		submit(form);

		EveApprovalDetailActivity detail = myDetail(hub, 0);
		String shown = screenText(detail);
		// The detail shows the second row's amount and the first row's description, and the file
		// name shows that the attachment went with the form.
		assertTrue(shown, shown.contains("报销金额:\nTextView tv_values: 79.5"));
		assertTrue(shown, shown.contains("费用明细:\nTextView tv_values: 打车去客户处"));
		assertTrue(shown, shown.contains(receipt.getName()));
	}

	@Test
	public void businessTravel() {
		EveApprovalActivity hub = hub(login("zhangwei"));
		BusinessTravelActivity form = tile(hub, 3, BusinessTravelActivity.class);
		// The first leg row is there from the start; its et_count holds the place.
		View leg = ((ViewGroup) form.findViewById(R.id.ll_addView)).getChildAt(0);
		((EditText) leg.findViewById(R.id.et_count)).setText("上海");
		pickDate(leg.findViewById(R.id.btn_starttime), "2024-04-08");
		pickDate(leg.findViewById(R.id.btn_endtime), "2024-04-10");
		type(form, R.id.et_type, "3");
		type(form, R.id.et_detail, "拜访客户");
		submit(form);

		String detail = screenText(myDetail(hub, 0));
		assertTrue(detail, detail.contains("出差地点:\nTextView tv_values: 上海"));
		assertTrue(detail, detail.contains("结束时间:\nTextView tv_values: 2024-04-10"));
		assertTrue(detail, detail.contains("出差事由:\nTextView tv_values: 拜访客户"));
	}

	@Test
	public void goingOut() {
		EveApprovalActivity hub = hub(login("zhangwei"));
		GoingOutActivity form = tile(hub, 4, GoingOutActivity.class);
		pickDate(form.findViewById(R.id.btn_starttime), "2024-04-08");
		// Start and end fall on the same day; the hours are typed, not computed.
		pickDate(form.findViewById(R.id.btn_endtime), "2024-04-08");
		type(form, R.id.et_count, "2");
		type(form, R.id.et_detail, "去银行办事");
		submit(form);

		String detail = screenText(myDetail(hub, 0));
		assertTrue(detail, detail.contains("外出时间:\nTextView tv_values: 2小时"));
		assertTrue(detail, detail.contains("外出事由:\nTextView tv_values: 去银行办事"));
	}

	@Test
	public void generalRequest() {
		EveApprovalActivity hub = hub(login("zhangwei"));
		ApprovalInfoActivity form = tile(hub, 5, ApprovalInfoActivity.class);
		type(form, R.id.et_count, "申请一台显示器");
		type(form, R.id.et_detail, "现有显示器损坏");
		submit(form);

		String detail = screenText(myDetail(hub, 0));
		assertTrue(detail, detail.contains("申请内容:\nTextView tv_values: 申请一台显示器"));
		// A new request shows 审批中 until someone decides it.
		assertTrue(detail, detail.contains("审批中"));
	}

	/** My leave is listed, its detail offers "撤消", and revoking changes its state. */
	@Test
	public void trackAndRevoke() throws Exception {
		// Filed through the API, so the test starts from an existing leave.
		fileLeave("zhangwei", 1);
		EveApprovalActivity hub = hub(login("zhangwei"));
		hub.findViewById(R.id.tv_my).performClick();
		GeneralApprovalsActivity list = open(GeneralApprovalsActivity.class,
				waitForStarted(hub, GeneralApprovalsActivity.class));
		// row reads the model of list row 0, past the header.
		assertEquals("张伟的请假 审批中", row(list.findViewById(R.id.RefreshListView), 0));
		EveApprovalDetailActivity detail = item(list, list.findViewById(R.id.RefreshListView), 0);
		// Only the maker sees 撤消 as the right-hand button.
		assertEquals("撤消", text(detail, R.id.btn_right));
		detail.findViewById(R.id.btn_right).performClick();
		// The revoke dialog confirms through its negative button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor("the detail to close", detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// The list reloads only when it receives the detail's RESULT_OK, which the test passes on
		// by hand.
		shadowOf(list).receiveResult(new Intent(list, EveApprovalDetailActivity.class), Activity.RESULT_OK, null);
		waitFor("the list to show the revocation",
				() -> "张伟的请假 已撤销".equals(row(list.findViewById(R.id.RefreshListView), 0)));
	}

	/** Liming opens zhangwei's leave, picks his own superior as next approver and agrees. */
	@Test
	public void approveAndPassOn() throws Exception {
		// The leave waits on the superior, who opens it from 我审批的.
		fileLeave("zhangwei", 1);
		EveApprovalActivity hub = hub(login("liming"));
		hub.findViewById(R.id.tv_app).performClick();
		EveApprovalListActivity lists = open(EveApprovalListActivity.class,
				waitForStarted(hub, EveApprovalListActivity.class));
		// e1 holds what waits on this user; e2 holds what this user has handled.
		View pending = lists.e1.getView();
		assertEquals("张伟的请假 审批中", row(pending, 0));
		EveApprovalDetailActivity detail = item(lists, pending, 0);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_btn_commit).getVisibility());

		ViewGroup men = detail.findViewById(R.id.ll_man);
		// The image in the last person row opens the approver picker.
		men.getChildAt(men.getChildCount() - 1).findViewById(R.id.imageView1).performClick();
		EveApprovalManListActivity picker = open(EveApprovalManListActivity.class,
				waitForStarted(detail, EveApprovalManListActivity.class));
		type(picker, R.id.filter_edit, "王建国");
		((PullToRefreshListView) picker.findViewById(R.id.ptr_people)).getRefreshableView().performItemClick(null, 1, 1);
		// The picker's result intent is handed to the detail by hand.
		shadowOf(detail).receiveResult(new Intent(detail, EveApprovalManListActivity.class), Activity.RESULT_OK,
				shadowOf(picker).getResultIntent());
		assertTrue(screenText(detail).contains("王建国"));
		// Agreeing after choosing a next approver passes the application on instead of ending it.
		detail.findViewById(R.id.btn_Agree).performClick();
		waitFor("the detail to close", detail::isFinishing);
		shadowOf(lists).receiveResult(new Intent(lists, EveApprovalDetailActivity.class), Activity.RESULT_OK, null);
		// Once the lists reload, the pending list is empty and the item sits in the handled list.
		// It still shows 审批中 because the next approver has not decided.
		waitFor("the lists to reload", () -> count(pending) == 0);
		settle();
		assertEquals("张伟的请假 审批中", row(lists.e2.getView(), 0));
		// The top user's BusinessType 0 list now shows it waiting on him.
		JSONArray leaders = call("leader", "GET", "api/CommonApproval/GetGeneralApprovals", "BusinessType", "0").getJSONArray("rows");
		assertEquals("张伟的请假", leaders.getJSONObject(0).getString("TitleName"));
	}

	/** Deciding the other types: rejecting a general request through GetApprovalRecord. */
	@Test
	public void reject() throws Exception {
		// Filed straight through the API; the superior then rejects it on screen.
		call("zhangwei", "POST", "api/GeneralApproval/PostSaveGeneralApproval", "ApplicationContent", "买书", "Remarks", "学习");
		EveApprovalActivity hub = hub(login("liming"));
		hub.findViewById(R.id.tv_app).performClick();
		EveApprovalListActivity lists = open(EveApprovalListActivity.class,
				waitForStarted(hub, EveApprovalListActivity.class));
		EveApprovalDetailActivity detail = item(lists, lists.e1.getView(), 0);
		detail.findViewById(R.id.btn_Reject).performClick();
		waitFor("the detail to close", detail::isFinishing);
		JSONObject mine = call("zhangwei", "GET", "api/CommonApproval/GetGeneralApprovals", "BusinessType", "2")
				.getJSONArray("rows").getJSONObject(0);
		// A rejection with no next approver ends the application as 已驳回 for the maker.
		assertEquals("已驳回", mine.getString("StateString"));
	}

	// ---- the rules the jobs rest on ----

	/**
	 * An application passed on and then decided: who it waits for, the lists of each person, the
	 * badge, the to-do messages, and the refusals once it moved on.
	 */
	@Test
	public void passedOnThenRejected() throws Exception {
		// Data holds the CommonApprovalID that the decision calls below use.
		String id = call("zhangwei", "POST", "api/GeneralApproval/PostSaveGoingOut", "StartDate", "2024-04-08",
				"EndDate", "2024-04-08", "OutTime", "2", "Remarks", "办事").getString("Data");
		// Filing sets the superior's approval badge to 1 and sends him a message of type 3.
		assertEquals(1, badge("liming", Backlog.APPROVALS));
		assertEquals(3, lastMessage("liming").getIntValue("MessageType"));

		// User 3 is already in this application's chain, so naming him as next approver is
		// refused.
		assertEquals("该审批人已在列表中", refusal(call("liming", "GET", "api/GeneralApproval/GetApprovalRecord",
				"CommonApprovalID", id, "SubordinateApprovalUserID", "3", "StateString", "同意")));
		// A next approver may only be given together with agreement.
		assertEquals("选择有下环节审批人时，不能驳回！", refusal(call("liming", "GET", "api/GeneralApproval/GetApprovalRecord",
				"CommonApprovalID", id, "SubordinateApprovalUserID", "1", "StateString", "驳回")));
		// Agreeing with user 1 as next approver succeeds; SubordinateApprovalUserID 0 means there
		// is no next approver.
		assertEquals("200", call("liming", "GET", "api/GeneralApproval/GetApprovalRecord", "CommonApprovalID", id,
				"SubordinateApprovalUserID", "1", "StateString", "同意").getString("Code"));
		// The badge moves from the superior to the top user, the superior's handled list gets the
		// row, and the maker still sees 审批中.
		assertEquals(0, badge("liming", Backlog.APPROVALS));
		assertEquals(1, badge("leader", Backlog.APPROVALS));
		assertEquals(1, list("liming", "1").size());
		assertEquals("审批中", list("zhangwei", "2").getJSONObject(0).getString("StateString"));
		// Once the application is passed on, the superior is no longer its current approver and
		// the maker can no longer revoke it.
		assertEquals("您不是该申请的当前审批人", refusal(call("liming", "GET", "api/GeneralApproval/GetApprovalRecord",
				"CommonApprovalID", id, "SubordinateApprovalUserID", "0", "StateString", "同意")));
		assertEquals("该申请已有审批人审批，不能撤销",
				refusal(call("zhangwei", "GET", "api/GeneralApproval/GetDataRevoke", "CommonApprovalID", id)));

		// The top user rejects with no next approver, which ends the application.
		call("leader", "GET", "api/GeneralApproval/GetApprovalRecord", "CommonApprovalID", id,
				"SubordinateApprovalUserID", "0", "StateString", "驳回");
		assertEquals("已驳回", list("zhangwei", "2").getJSONObject(0).getString("StateString"));
		// The rejection sends the maker a message of type 2.
		assertEquals(2, lastMessage("zhangwei").getIntValue("MessageType"));
		assertEquals(1, list("leader", "1").size());
		// The records keep every step in order: the agreement first, then the rejection.
		JSONArray steps = detail("zhangwei", id, "外出").getJSONArray("ltApprovalRecords");
		assertEquals("李明 同意, 王建国 驳回", steps.getJSONObject(0).getString("ApprovalUserName") + " "
				+ steps.getJSONObject(0).getString("ApprovalStateString") + ", "
				+ steps.getJSONObject(1).getString("ApprovalUserName") + " "
				+ steps.getJSONObject(1).getString("ApprovalStateString"));
		// A finished application refuses any further decision.
		assertEquals("该申请已处理", refusal(call("leader", "GET", "api/GeneralApproval/GetApprovalRecord",
				"CommonApprovalID", id, "SubordinateApprovalUserID", "0", "StateString", "同意")));
	}

	/**
	 * Leave through WorkdayApproval: the leave type numbered in the picker's order, the final
	 * agreement (state 3) told back to the maker, and who may see, decide and revoke.
	 */
	@Test
	public void leaveRules() throws Exception {
		// Data here is the WorkDay ID; the CommonApprovalID comes from the maker's own list.
		String workdayId = fileLeave("zhangwei", 1).getString("Data");
		String id = list("zhangwei", "2").getJSONObject(0).getString("ID");
		JSONObject leave = detail("liming", id, "请假").getJSONObject("WorkdayApprovalModelInfo");
		// LeaveTypeEnum 1 comes back as 病假, the second entry of the leave type picker.
		assertEquals("病假", leave.getString("LeaveTypeString"));
		// A user outside the chain may not view the application.
		assertEquals("无权查看该审批", refusal(call("liuyang", "GET", "api/GeneralApproval/GetReimbursementDetaileds",
				"CommonApprovalID", id, "DataType", "2", "BusinessType", "请假")));
		// Only the maker may revoke through GetWorkRevoke.
		assertEquals("只能撤销自己的申请",
				refusal(call("liming", "GET", "api/WorkdayApproval/GetWorkRevoke", "WorkDayID", workdayId)));

		// Posting ApplicationState 3 is the final agreement: the row becomes 已同意 and the maker
		// gets a message of type 1.
		call("liming", "POST", "api/WorkdayApproval", "ID", workdayId, "ApplicationState", "3", "ApprovalID", "2");
		assertEquals("已同意", list("zhangwei", "2").getJSONObject(0).getString("StateString"));
		assertEquals(1, lastMessage("zhangwei").getIntValue("MessageType"));
		assertEquals(3, detail("zhangwei", id, "请假").getJSONObject("WorkdayApprovalModelInfo").getIntValue("ApplicationState"));
		assertEquals("该申请已处理，不能撤销",
				refusal(call("zhangwei", "GET", "api/WorkdayApproval/GetWorkRevoke", "WorkDayID", workdayId)));
		// The top user has no superior, so his filing is refused.
		assertEquals("没有上级审批人，不能提交申请", refusal(fileLeave("leader", 1)));
		// A non-numeric amount is refused; the message counts rows from 1 while the keys count
		// from 0.
		assertEquals("报销明细（1）的报销金额不正确", refusal(call("zhangwei", "POST",
				"api/CommonApproval/SaveMobilePhoneReimbursement", "[0][ReimbursementAmount]", "十元",
				"[0][ReimbursementType]", "交通", "[0][Detailed]", "打车", "[0][Files]", "")));
	}

	/** Working hours between two dates: 8 a weekday, weekends skipped, the first and last day apart. */
	@Test
	public void workDayTime() throws Exception {
		// Each result is HoursCount, StratHours and EndHours. Friday to Monday gives 8 + 0 + 0 + 8
		// = 16, with 8 on each end day.
		assertEquals("16.0 8.0 8.0", hours("2024-03-01", "2024-03-04"));
		// A weekend on its own gives zeros.
		assertEquals("0.0 0.0 0.0", hours("2024-03-02", "2024-03-03"));
		// A single weekday counts 8 as its first day and 0 as its last.
		assertEquals("8.0 8.0 0.0", hours("2024-03-05", "2024-03-05"));
		// An end date before the start date is refused.
		assertEquals("结束时间不能小于开始时间", refusal(call("zhangwei", "GET", "api/WorkdayApproval/GetWorkDayTime",
				"starttimeString", "2024-03-05", "endTimeString", "2024-03-04")));
	}

	// ---- helpers ----

	/** Clicks 提交 and waits for the form to close (a refusal's toast fails the test). */
	private void submit(Activity form) {
		form.findViewById(R.id.btn_commit).performClick();
		// A refusal keeps the form open, so the wait fails; the error is then thrown again with
		// the current toast attached.
		try {
			waitFor("the form to close", form::isFinishing);
		} catch (AssertionError e) {
			throw new AssertionError("not closed, toast: " + toast());
		}
	}

	private EveApprovalActivity hub(MainActivity main) {
		// tv_approvalprocess on the main screen opens the hub.
		main.findViewById(R.id.tv_approvalprocess).performClick();
		return open(EveApprovalActivity.class, waitForStarted(main, EveApprovalActivity.class));
	}

	private <T extends Activity> T tile(EveApprovalActivity hub, int position, Class<T> cls) {
		GridView grid = hub.findViewById(R.id.gridView1);
		// Both the grid position and the id are the tile index.
		grid.performItemClick(null, position, position);
		return open(cls, waitForStarted(hub, cls));
	}

	/** "我发起的" from the hub, then the detail of one of its rows. */
	private EveApprovalDetailActivity myDetail(EveApprovalActivity hub, int index) {
		// tv_my opens 我发起的.
		hub.findViewById(R.id.tv_my).performClick();
		GeneralApprovalsActivity list = open(GeneralApprovalsActivity.class,
				waitForStarted(hub, GeneralApprovalsActivity.class));
		return item(list, list.findViewById(R.id.RefreshListView), index);
	}

	/** Taps a row of a pull-to-refresh list (its header row comes first) and opens the detail. */
	private EveApprovalDetailActivity item(Activity host, View list, int index) {
		ListView lv = ptr(list).getRefreshableView();
		// index + 1 skips the header row, for the position and the id alike.
		lv.performItemClick(null, index + 1, index + 1);
		return open(EveApprovalDetailActivity.class, waitForStarted(host, EveApprovalDetailActivity.class));
	}

	private static int count(View list) {
		ListView lv = ptr(list).getRefreshableView();
		// Counts only data rows, leaving out header and footer rows.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The list of a screen, or of a fragment (whose view the support library wraps). */
	private static PullToRefreshListView ptr(View v) {
		return (PullToRefreshListView) (v instanceof PullToRefreshListView ? v : ((ViewGroup) v).getChildAt(0));
	}

	/** "TitleName StateString" of a list row. */
	private static String row(View list, int index) {
		ListView lv = ptr(list).getRefreshableView();
		// index + 1 skips the header, as in item.
		EveApprovalModel m = (EveApprovalModel) lv.getAdapter().getItem(index + 1);
		return m.TitleName + " " + m.StateString;
	}

	private static void fillRow(View row, String amount, String type, String detail) {
		((EditText) row.findViewById(R.id.et_count)).setText(amount);
		((EditText) row.findViewById(R.id.et_type)).setText(type);
		((EditText) row.findViewById(R.id.et_detail)).setText(detail);
	}

	/** Files a leave (DataType 1) or overtime (2) the way the leave and overtime form posts it. */
	private JSONObject fileLeave(String login, int dataType) throws Exception {
		// An empty ID asks for a new record. LeaveTypeEnum is 1 for leave and 0 for overtime, over
		// two weekdays of 16 hours.
		return call(login, "POST", "api/WorkdayApproval", "ID", "", "DataType", "" + dataType, "ApplicationState", "2",
				"LeaveTypeEnum", dataType == 1 ? "1" : "0", "StartTime", "2024-03-04", "EndTime", "2024-03-05",
				"HoursCount", "16", "Reason", "看病");
	}

	private JSONArray list(String login, String which) throws Exception {
		// Asks for the first page of up to 20 rows; which is the BusinessType.
		return call(login, "GET", "api/CommonApproval/GetGeneralApprovals", "BusinessType", which, "page", "1", "rows", "20")
				.getJSONArray("rows");
	}

	private JSONObject detail(String login, String id, String type) throws Exception {
		// DataType 2 and the business type name select the detail, whose fields come back under
		// Data.
		return call(login, "GET", "api/GeneralApproval/GetReimbursementDetaileds", "CommonApprovalID", id, "DataType", "2",
				"BusinessType", type).getJSONObject("Data");
	}

	private JSONObject lastMessage(String login) throws Exception {
		// The page-size key is spelled raws, as the call sends it; row 0 is taken as the latest
		// message.
		return call(login, "GET", "api/BacklogMessage/GetUnreadMessages", "page", "1", "raws", "200").getJSONArray("rows")
				.getJSONObject(0);
	}

	private String hours(String from, String to) throws Exception {
		JSONObject t = call("zhangwei", "GET", "api/WorkdayApproval/GetWorkDayTime", "starttimeString", from,
				"endTimeString", to).getJSONObject("Data");
		// Joins the three hour fields read as doubles, so whole values print with .0.
		return t.getDouble("HoursCount") + " " + t.getDouble("StratHours") + " " + t.getDouble("EndHours");
	}
}
