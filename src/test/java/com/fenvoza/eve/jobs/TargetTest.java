/*
 * Drives the target screens end to end under Robolectric against the test server's store. Each UI
 * test logs in as a seeded user and clicks through the activities. Results that a started screen
 * would return are handed back with receiveResult. The test then checks the stored records or the
 * text the screen renders. The later tests call the server API directly through call and refusal,
 * to pin the permission and state rules that the screens rely on. The helpers at the end find
 * board rows by target name and tap them through flat list positions, so the tests depend on the
 * seed's group and row order. Tests that need a linked plan insert it with linkedPlan before
 * logging in, so the screens load it when they open.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fenvoza.eve.AppTest;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.MainActivity;
import com.fenvoza.eve.activity.Main_Help_Activity;
import com.fenvoza.eve.activity.PlanCreateActivity;
import com.fenvoza.eve.activity.SelectPeopleActivity;
import com.fenvoza.eve.activity.SingleChoiceActivity;
import com.fenvoza.eve.activity.TargetAdministrationActivity;
import com.fenvoza.eve.activity.TargetApprovalActivity;
import com.fenvoza.eve.activity.TargetApprovalChangDetailActivity;
import com.fenvoza.eve.activity.TargetApprovalDetailActivity;
import com.fenvoza.eve.activity.TargetAssociationPlanActivity;
import com.fenvoza.eve.activity.TargetChangeActivity;
import com.fenvoza.eve.activity.TargetChangeRecordsActivity;
import com.fenvoza.eve.activity.TargetCreateActivity;
import com.fenvoza.eve.activity.TargetDeliveryActivity;
import com.fenvoza.eve.activity.TargetDetailActivity;
import com.fenvoza.eve.activity.TargetDetailedActivity;
import com.fenvoza.eve.activity.TargetDetailedAddActivity;
import com.fenvoza.eve.activity.TargetNotDeliveredDetailedActivity;
import com.fenvoza.eve.activity.TargetWeigthSetActivity;
import com.fenvoza.eve.adpter.TargetExpand1Adapter;
import com.fenvoza.eve.model.LtTargetModels;
import com.fenvoza.eve.model.TargetBoards;
import com.fenvoza.eve.people.SortPeopleModel;
import com.fenvoza.server.Scores;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.LocalDate;
import java.time.YearMonth;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * EVE targets: boards, creating, editing, viewing, progress entries, delivery, change and stop
 * requests with their records, linked plans, management by month, weights and the three approvals;
 * then the approval state rules. Seed (stubs/server/data/targets.json): zhangwei reports to liming,
 * liming and liuyang to leader, who has no superior.
 */
public class TargetTest extends AppTest {

	// ---- the jobs, through the app's screens ----

	@Test
	public void boards() {
		// The header figure averages the user's targets in force or finished: (20 + 105) / 2 =
		// 62.5.
		MainActivity main = login("liming");
		// the login figure: the average completion of my targets in force or finished (20% and 105%)
		assertEquals("目标：62.5%", text(main, R.id.tv_target));
		// Group 0 of the board is the logged-in user and group 1 is the subordinate. Within a
		// group, category titles are interleaved with the target rows.
		ExpandableListView list = main.findViewById(R.id.expandableListView1);
		TargetExpand1Adapter adapter = (TargetExpand1Adapter) list.getExpandableListAdapter();
		assertEquals("李明", ((TargetBoards) adapter.getGroup(0)).UserName);
		assertEquals("张伟", ((TargetBoards) adapter.getGroup(1)).UserName);
		// Each target row prints as name, state and weight. A pending target has an empty weight,
		// which leaves the trailing space.
		assertEquals("[本月KPI目标, 华东区新客户开发 进行中 60, 未生效目标, 市场调研报告 待审批 ]", rows(adapter, 0));
		assertEquals("[本月KPI目标, 签约新客户 进行中 0, 季度客户拜访 变更审核中 0, 未生效目标, 整理客户档案 发布中 ]",
				rows(adapter, 1));
		// Tapping a child row starts the detail screen, and the target ID travels as the string
		// extra TargetID.
		tap(list, 0, find(adapter, 0, "市场调研报告"));
		assertEquals("6", waitForStarted(main, TargetDetailActivity.class).getStringExtra("TargetID"));
	}

	@Test
	public void create() {
		MainActivity main = login("zhangwei");
		// The month plan button opens a popup, and its quantifiable-target option starts the
		// create form.
		main.findViewById(R.id.btn_month_plan).performClick();
		popup(R.id.btn_Numbertarget);
		TargetCreateActivity form = open(TargetCreateActivity.class, waitForStarted(main, TargetCreateActivity.class));
		assertEquals("创建可量化目标", text(form, R.id.tv_title));
		type(form, R.id.et_name, "新签合同");
		type(form, R.id.editText1, "20");
		form.findViewById(R.id.btn_Unit).performClick();
		Intent unit = waitForStarted(form, SingleChoiceActivity.class);
		// The unit picker never runs here; its answer is delivered by hand in the extra content.
		shadowOf(form).receiveResult(unit, Activity.RESULT_OK, new Intent().putExtra("content", "份"));
		LocalDate today = LocalDate.now();
		// Both dates are relative to today, so the new target's range is always current when the
		// test runs.
		pickDate(form.findViewById(R.id.btn_start_time), today.toString());
		pickDate(form.findViewById(R.id.btn_end_time), today.plusDays(30).toString());
		type(form, R.id.et_plan_content, "本月新签合同");
		form.findViewById(R.id.btn_commit).performClick();
		closes(form);

		// A created target is stored with State 1, and its approver is user 2, the creator's
		// superior in the seed.
		JSONObject t = server.store().first("targets", "Name", "新签合同");
		assertEquals(1, t.getIntValue("State"));
		assertEquals("20", t.getString("TargetVolume"));
		assertEquals("份", t.getString("Unit"));
		assertEquals(2, t.getIntValue("ApproverID"));
		assertEquals(today.toString(), t.getString("StartTime"));
	}

	@Test
	public void editResubmitAndDelete() {
		MainActivity main = login("zhangwei");
		// A target that has not been submitted opens the edit form, titled as an edit, instead of
		// the detail screen.
		TargetCreateActivity form = tapMine(main, "整理客户档案", TargetCreateActivity.class);
		assertEquals("目标编辑", text(form, R.id.tv_title));
		assertEquals("全部客户档案录入系统", text(form, R.id.et_Requirement));
		type(form, R.id.et_name, "整理全部客户档案");
		form.findViewById(R.id.btn_commit).performClick();
		closes(form);
		JSONObject t = server.store().find("targets", 7);
		assertEquals("整理全部客户档案", t.getString("Name"));
		// Resubmitting an edited target puts it back at State 1, awaiting approval again.
		assertEquals(1, t.getIntValue("State"));

		MainActivity liuyang = login("liuyang");
		TargetCreateActivity rejected = tapMine(liuyang, "服务器迁移", TargetCreateActivity.class);
		// On a rejected target the right button deletes it. The negative dialog button is the one
		// that confirms.
		rejected.findViewById(R.id.btn_right).performClick();
		dialog(DialogInterface.BUTTON_NEGATIVE);
		closes(rejected);
		// Once deleted, target 8 is no longer found in the store.
		assertEquals(null, server.store().find("targets", 8));
	}

	@Test
	public void view() {
		// The linked plan must exist before login, or the daily tab has no plan or report to show.
		linkedPlan();
		onTrial("leader");
		MainActivity main = login("leader");
		TargetDetailActivity detail = tapTeam(main, "李明", "华东区新客户开发");
		String shown = screenText(detail);
		assertTrue(shown, shown.contains("tv_month_title: 华东区新客户开发"));
		assertTrue(shown, shown.contains("tv_charge_people: 李明"));
		// The progress reads done/volume plus the unit, here 6 of 30.
		assertTrue(shown, shown.contains("textView3: 6/30家"));
		// the owner's leader may assign plans to it but not deliver it, nor ask for a change
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_addPlan).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.btn_commit).getVisibility());
		// The execution-trace tab lists the subordinate's targets beneath this one, each with its
		// own done/volume count.
		detail.findViewById(R.id.rb_Execution_trace).performClick();
		settle();
		shown = screenText(detail);
		assertTrue(shown, shown.contains("tv_title: 签约新客户") && shown.contains("tv_username: 张伟"));
		assertTrue(shown, shown.contains("count: 4/12家"));
		// The daily tab shows the linked plan together with its work report.
		detail.findViewById(R.id.rb_Daily).performClick();
		settle();
		shown = screenText(detail);
		assertTrue(shown, shown.contains("李明:拜访苏州客户") && shown.contains("汇报：拜访了三家客户"));
	}

	@Test
	public void progressEntries() {
		MainActivity main = login("leader");
		TargetDetailActivity detail = tapMine(main, "年度销售回款", TargetDetailActivity.class);
		detail.findViewById(R.id.btn_detail).performClick();
		TargetDetailedActivity entries = open(TargetDetailedActivity.class, waitForStarted(detail, TargetDetailedActivity.class));
		// The seed gives this target two progress entries; each entry is a child view of
		// ll_month_day_plan.
		assertEquals(2, ((ViewGroup) entries.findViewById(R.id.ll_month_day_plan)).getChildCount());
		// Each entry's buttons say what they do: 编辑 opens the entry's form.
		View entry = ((ViewGroup) entries.findViewById(R.id.ll_month_day_plan)).getChildAt(0);
		assertEquals("删除", text(entry, R.id.button1));
		assertEquals("编辑", text(entry, R.id.button2));
		entry.findViewById(R.id.button2).performClick();
		// The edit button only has to start the entry form, so that form is not opened.
		waitForStarted(entries, TargetDetailedAddActivity.class);
		entries.findViewById(R.id.btn_add).performClick();
		Intent addIntent = waitForStarted(entries, TargetDetailedAddActivity.class);
		TargetDetailedAddActivity add = open(TargetDetailedAddActivity.class, addIntent);
		type(add, R.id.tv_count, "100");
		type(add, R.id.tv_content, "十二月回款");
		add.findViewById(R.id.btn_save).performClick();
		closes(add);
		// The result is passed back by hand so that the entry list reloads; it then holds the
		// seed's two entries plus the new one.
		shadowOf(entries).receiveResult(addIntent, Activity.RESULT_OK, null);
		settle();
		assertEquals(3, ((ViewGroup) entries.findViewById(R.id.ll_month_day_plan)).getChildCount());
		assertTrue(screenText(entries).contains("十二月回款"));
		// The user's target rate is recomputed from the store once the new entry exists.
		assertEquals(70, Scores.targetRate(server.store(), server.store().find("users", 1)), 0.001);
	}

	@Test
	public void deliver() {
		MainActivity main = login("zhangwei");
		TargetDetailActivity detail = tapMine(main, "签约新客户", TargetDetailActivity.class);
		detail.findViewById(R.id.btn_commit).performClick();
		TargetDeliveryActivity delivery = open(TargetDeliveryActivity.class, waitForStarted(detail, TargetDeliveryActivity.class));
		type(delivery, R.id.et_WorkInstruction, "签约八家，其余转入下月");
		delivery.findViewById(R.id.btn_commit).performClick();
		// The positive dialog button confirms the delivery.
		dialog(DialogInterface.BUTTON_POSITIVE);
		closes(delivery);
		JSONObject t = server.store().find("targets", 3);
		// A delivered target is stored with State 9. A to-do message of type 32 for the same
		// DataID goes to user 2, the owner's superior.
		assertEquals(9, t.getIntValue("State"));
		JSONObject m = server.store().first("messages", x -> x.getIntValue("MessageType") == 32 && "3".equals(x.getString("DataID")));
		assertEquals(2, m.getIntValue("UserID"));
	}

	@Test
	public void requestChangeAndHistory() {
		MainActivity main = login("leader");
		TargetDetailActivity detail = tapMine(main, "年度销售回款", TargetDetailActivity.class);
		detail.findViewById(R.id.imgbtn_right).performClick();
		popup(R.id.evechange);
		TargetChangeActivity change = open(TargetChangeActivity.class, waitForStarted(detail, TargetChangeActivity.class));
		// The change form opens prefilled with the current volume, 1000.
		assertEquals("1000", text(change, R.id.editText1));
		type(change, R.id.editText1, "1200");
		type(change, R.id.et_Content, "新增两个大客户");
		change.findViewById(R.id.btn_change).performClick();
		closes(change);
		// While the change request awaits review, the target is stored with State 3.
		assertEquals(3, server.store().find("targets", 1).getIntValue("State"));

		// The detail screen stayed open under the change form, so its menu can open the change
		// records straight away.
		detail.findViewById(R.id.imgbtn_right).performClick();
		popup(R.id.evemodify);
		TargetChangeRecordsActivity records = open(TargetChangeRecordsActivity.class,
				waitForStarted(detail, TargetChangeRecordsActivity.class));
		String shown = screenText(records);
		assertTrue(shown, shown.contains("审核中"));
		assertTrue(shown, shown.contains("申请人：王建国"));
		// The record shows the requested volume, 1200, and not the target's current 1000.
		assertTrue(shown, shown.contains("tv_change_TargetVolume: 1200"));
		assertTrue(shown, shown.contains("新增两个大客户"));
	}

	@Test
	public void linkedPlans() {
		linkedPlan();
		MainActivity main = login("liming");
		TargetDetailActivity detail = tapMine(main, "华东区新客户开发", TargetDetailActivity.class);
		detail.findViewById(R.id.imgbtn_right).performClick();
		popup(R.id.everelation);
		TargetAssociationPlanActivity linked = open(TargetAssociationPlanActivity.class,
				waitForStarted(detail, TargetAssociationPlanActivity.class));
		String shown = screenText(linked);
		assertTrue(shown, shown.contains("拜访苏州客户") && shown.contains("负责人：李明"));
		linked.findViewById(R.id.tv_TargetExecutionTrace).performClick();
		Intent add = waitForStarted(linked, PlanCreateActivity.class);
		// The add-plan screen is started with addPlanType 1170 and the target's ID, so the new
		// plan is linked to target 2.
		assertEquals(1170, add.getIntExtra("addPlanType", 0));
		assertEquals("2", add.getStringExtra("TargetID"));
		// a linked plan in execution keeps the target from being delivered, until its report finishes it
		assertEquals(1, call("liming", "GET", "api/MainLineTarget/GetNotDeliveredDetailed", "TargetID", "2")
				.getJSONObject("Data").getJSONArray("ltNotFinishedPlans").size());
		// Setting HasDeliver to the string "true" on the report counts the linked plan as
		// finished; the unfinished list then empties.
		server.store().first("results", "Report", "拜访了三家客户").put("HasDeliver", "true");
		assertEquals(0, call("liming", "GET", "api/MainLineTarget/GetNotDeliveredDetailed", "TargetID", "2")
				.getJSONObject("Data").getJSONArray("ltNotFinishedPlans").size());
	}

	@Test
	public void management() {
		Main_Help_Activity menu = menu(login("leader"));
		menu.findViewById(R.id.btn_monthlykeymanagement).performClick();
		TargetAdministrationActivity admin = open(TargetAdministrationActivity.class,
				waitForStarted(menu, TargetAdministrationActivity.class));
		// The right button opens the people picker, which lists the leader and everyone below.
		admin.findViewById(R.id.btn_right).performClick();
		// the picker (1085) loads the tree of me and my underlings; tapping 李明's row picks him
		Intent pick = waitForStarted(admin, SelectPeopleActivity.class);
		SelectPeopleActivity people = open(SelectPeopleActivity.class, pick);
		ListView tree = ((PullToRefreshListView) people.findViewById(R.id.ptr_people)).getRefreshableView();
		// Row 0 is the pull-to-refresh header, so the search starts at 1. If the name is missing,
		// getItem runs off the end and the test fails.
		int row = 1;
		while (!"李明".equals(((SortPeopleModel) tree.getAdapter().getItem(row)).UserName)) {
			row++;
		}
		tree.performItemClick(tree.getAdapter().getView(row, null, tree), row, row);
		assertTrue(people.isFinishing());
		// The picker's own result code and intent are forwarded, so the admin screen reloads for
		// the person picked.
		shadowOf(admin).receiveResult(pick, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
		settle();
		ListView list = admin.mPtrListView.getRefreshableView();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Null items are skipped, so only titles and targets reach the joined text.
			if (item == null) {
				continue;
			}
			shown.append(item instanceof LtTargetModels ? ((LtTargetModels) item).Name + " " + ((LtTargetModels) item).WeightValue
					: item).append(';');
		}
		// The picked person's month list matches their own board: titles, then each target with
		// its weight, empty when unset.
		assertEquals("本月KPI目标;华东区新客户开发 60;未生效目标;市场调研报告 ;", shown.toString());
	}

	@Test
	public void weights() {
		Main_Help_Activity menu = menu(login("leader"));
		menu.findViewById(R.id.btn_help).performClick();
		TargetWeigthSetActivity weights = open(TargetWeigthSetActivity.class, waitForStarted(menu, TargetWeigthSetActivity.class));
		ViewGroup rows = weights.findViewById(R.id.ll_TargetWeigthSet);
		// One target in force gives one row, prefilled with the full weight of 100.
		assertEquals(1, rows.getChildCount());
		assertEquals("100", text(weights, R.id.editText1));
		// More digits than an int holds count as over the limit.
		((android.widget.EditText) rows.getChildAt(0).findViewById(R.id.editText1)).setText("99999999999");
		assertEquals("目标权重总和不能超过100", toast());
		((android.widget.EditText) rows.getChildAt(0).findViewById(R.id.editText1)).setText("80");
		weights.findViewById(R.id.btn_commit).performClick();
		settle();
		// The weight is saved for the current month, which the second assertion checks against the
		// clock.
		JSONObject w = server.store().first("targetWeights", "TargetID", 1);
		assertEquals(80, w.getIntValue("WeightValue"));
		assertEquals(YearMonth.now().getMonthValue(), w.getIntValue("Month"));
	}

	@Test
	public void approveDelivery() {
		Main_Help_Activity menu = menu(login("leader"));
		// The approval badge counts the requests waiting for this approver; the seed has two.
		assertEquals("2", text(menu, R.id.monthlykeyapproval_count));
		TargetApprovalActivity approvals = approvals(menu);
		// Index 0 is the first request, and item shifts it past the header row.
		TargetApprovalDetailActivity review = item(approvals, approvals.DeliveryApprovalFragment.getView(), 0,
				TargetApprovalDetailActivity.class);
		assertEquals("目标交付审核", text(review, R.id.tv_title));
		assertTrue(screenText(review).contains("系统已上线，用户培训已完成"));
		type(review, R.id.et_Score, "85");
		type(review, R.id.et_WorkInstruction, "按期上线");
		// The button with id btn_Reject is the one that submits the score. It leaves the target at
		// State 10, with ReviewScore stored as a string.
		review.findViewById(R.id.btn_Reject).performClick();
		closes(review);
		JSONObject t = server.store().find("targets", 4);
		assertEquals(10, t.getIntValue("State"));
		assertEquals("85", t.getString("ReviewScore"));
		assertEquals(85, Scores.targetRate(server.store(), server.store().find("users", 4)), 0.001);
		// the to-do is done; the owner and the people to tell of its completion hear of it
		assertEquals(1, server.store().first("messages", x -> x.getIntValue("MessageType") == 32).getIntValue("MessageState"));
		// Two notifications of type 17 are sent, and the delivery to-do of type 32 is marked with
		// MessageState 1.
		assertEquals(2, server.store().where("messages", x -> x.getIntValue("MessageType") == 17).size());
	}

	@Test
	public void approveChange() {
		Main_Help_Activity menu = menu(login("liming"));
		TargetApprovalActivity approvals = approvals(menu);
		// The change tab has to be selected, and its page settled, before its list has rows to
		// tap.
		approvals.findViewById(R.id.rb_chang).performClick();
		settle();
		TargetApprovalChangDetailActivity review = item(approvals, approvals.ChangeApprovalFragment.getView(), 0,
				TargetApprovalChangDetailActivity.class);
		String shown = screenText(review);
		assertTrue(shown, shown.contains("年底客户集中放假，拜访量下调"));
		assertTrue(shown, shown.contains("tv_change_TargetVolume: 80"));
		review.findViewById(R.id.btn_agree).performClick();
		// The negative button confirms the approval. The target then goes to State 4 with the
		// requested volume, 80, applied.
		dialog(DialogInterface.BUTTON_NEGATIVE);
		closes(review);
		JSONObject t = server.store().find("targets", 5);
		assertEquals(4, t.getIntValue("State"));
		assertEquals("80", t.getString("TargetVolume"));
		// The change record, read back through the owner's login, now carries the applied state's
		// text.
		assertEquals("已变更", call("zhangwei", "GET", "api/MainLineTarget/GetltTargetChangeRecords", "TargetID", "5")
				.getJSONArray("Data").getJSONObject(0).getString("AuditOpinionStateString"));
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void newTargetApprovalTabAgreesAndRejects() {
		Main_Help_Activity menu = menu(login("leader"));
		TargetApprovalActivity approvals = approvals(menu);
		approvals.findViewById(R.id.rb_creat).performClick();
		settle();
		TargetApprovalDetailActivity review = item(approvals, approvals.CreatApprovalFragment.getView(), 0,
				TargetApprovalDetailActivity.class);
		assertEquals("新建目标审核", text(review, R.id.tv_title));
		// a second screen on the same request, as from a list not yet reloaded
		TargetApprovalDetailActivity stale = open(TargetApprovalDetailActivity.class, review.getIntent());
		review.findViewById(R.id.btn_Agree).performClick();
		dialog(DialogInterface.BUTTON_NEGATIVE);
		closes(review);
		// Agreeing moves target 6 to State 2 and sends the owner, user 2, a type 17 message.
		assertEquals(2, server.store().find("targets", 6).getIntValue("State"));
		JSONObject note = server.store().first("messages", x -> x.getIntValue("MessageType") == 17);
		assertEquals(2, note.getIntValue("UserID"));

		// The stale screen's decision reaches a target that is no longer pending. The server
		// refuses it, the screen stays open and the state stays at 2.
		stale.findViewById(R.id.btn_Reject).performClick();
		dialog(DialogInterface.BUTTON_NEGATIVE);
		settle();
		assertEquals("该目标已审核或不在待审核状态", toast());
		assertFalse(stale.isFinishing());
		assertEquals(2, server.store().find("targets", 6).getIntValue("State"));

		// a rejection sends the owner a message (31) and the target back to be edited
		assertEquals("200", call("liming", "POST", "api/MainLineTarget/PostAddMainLineTarget", "ID", "0", "Name", "渠道拓展",
				"TargetType", "1", "AssessmentCriteria", "新增两家渠道", "UserID", "2", "StartTime", "2026-01-01",
				"EndTime", "2026-01-31", "State", "1").getString("Code"));
		JSONObject added = server.store().first("targets", "Name", "渠道拓展");
		// State 12 is the rejection answer for a new-target approval.
		assertEquals("200", call("leader", "GET", "api/MainLineTarget/GetNewApproval", "TargetID", added.getString("ID"),
				"State", "12").getString("Code"));
		// The added object is read again after the call and already shows the rejected state.
		assertEquals("已驳回", added.getString("StateString"));
		assertEquals(2, server.store().first("messages", x -> x.getIntValue("MessageType") == 31).getIntValue("UserID"));
	}

	@Test
	public void approvalsOnlyByTheApproverAndInTheirState() {
		// Only the recorded approver may decide; target 6 awaits the leader, not user 2.
		assertEquals("您不是该目标的审核人", refusal(call("liming", "GET", "api/MainLineTarget/GetNewApproval", "TargetID", "6",
				"State", "2")));
		// For a new-target decision, 4 is not one of the answers the server accepts.
		assertEquals("审批结果不正确", refusal(call("leader", "GET", "api/MainLineTarget/GetNewApproval", "TargetID", "6",
				"State", "4")));
		// Target 1 is in force, not awaiting delivery review, so a delivery score is refused.
		assertEquals("该目标已审核或不在待审核状态", refusal(call("leader", "GET", "api/MainLineTarget/GetDeliveryApproval",
				"TargetID", "1", "Score", "80")));
		// a change request is decided with 4/5, a stop request with 7/8
		assertEquals("审批结果不正确", refusal(call("liming", "GET", "api/MainLineTarget/GetChangeApproval", "TargetID", "5",
				"State", "7", "AuditOpinion", "")));
		// AuditOpinionState 6 asks to stop the target, and only the target's owner may ask. Target
		// 3 belongs to the subordinate.
		assertEquals("只能为自己的目标申请变更或停用", refusal(call("liming", "POST",
				"api/MainLineTarget/PostSaveTargetChangeRecord", "MainLineTargetID", "3", "AuditOpinionState", "6",
				"DisableReason", "客户流失")));
		// a stop agreed takes the target out of the completion figures
		assertEquals("200", call("zhangwei", "POST", "api/MainLineTarget/PostSaveTargetChangeRecord", "MainLineTargetID",
				"3", "AuditOpinionState", "6", "DisableReason", "客户流失").getString("Code"));
		assertEquals("200", call("liming", "GET", "api/MainLineTarget/GetChangeApproval", "TargetID", "3", "State", "7",
				"AuditOpinion", "同意").getString("Code"));
		JSONObject stopped = server.store().find("targets", 3);
		assertEquals(7, stopped.getIntValue("State"));
		// A stopped target loses its CompletionRate key and stays at State 7, which cannot be
		// delivered.
		assertFalse(stopped.containsKey("CompletionRate"));
		assertEquals("目标当前状态不能交付", refusal(call("zhangwei", "GET", "api/MainLineTarget/GetDelivery", "TargetID", "3",
				"Score", "0", "WorkSummary", "完成")));
	}

	@Test
	public void deliveryWaitsForUnfinishedParts() {
		MainActivity main = login("liming");
		TargetDetailActivity detail = tapMine(main, "华东区新客户开发", TargetDetailActivity.class);
		// Target 2 still has a subordinate target in progress, so committing asks first instead of
		// opening the delivery form.
		detail.findViewById(R.id.btn_commit).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您有计划或目标未完成，还不能交付，是否查看？", shadowOf(ask).getMessage());
		// The negative button is the one that opens the list of unfinished items.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TargetNotDeliveredDetailedActivity open = open(TargetNotDeliveredDetailedActivity.class,
				waitForStarted(detail, TargetNotDeliveredDetailedActivity.class));
		String shown = screenText(open);
		assertTrue(shown, shown.contains("签约新客户"));
		assertTrue(shown, shown.contains("张伟"));
		// The server refuses the same delivery even when the screen's check is bypassed.
		assertEquals("您有计划或目标未完成，还不能交付", refusal(call("liming", "GET", "api/MainLineTarget/GetDelivery",
				"TargetID", "2", "Score", "0", "WorkSummary", "完成")));
	}

	@Test
	public void createAndWeightRefusals() {
		// A user may create targets only for themselves or for people below them, so creating one
		// for a superior (user 2) is refused.
		assertEquals("只能为自己或下属创建目标", refusal(call("zhangwei", "POST", "api/MainLineTarget/PostAddMainLineTarget",
				"ID", "0", "Name", "x", "TargetType", "1", "AssessmentCriteria", "y", "UserID", "2", "StartTime",
				"2026-01-01", "EndTime", "2026-01-31", "State", "1")));
		// Saving with an existing ID is an edit, and target 6 is already submitted, so the edit is
		// refused.
		assertEquals("目标已提交，不能修改", refusal(call("liming", "POST", "api/MainLineTarget/PostAddMainLineTarget",
				"ID", "6", "Name", "x", "TargetType", "1", "AssessmentCriteria", "y", "UserID", "2", "StartTime",
				"2026-01-01", "EndTime", "2026-01-31", "State", "1")));
		// Only targets still being drafted or already rejected can be deleted; target 1 is in
		// force.
		assertEquals("只有发布中或已驳回的目标可以删除", refusal(call("leader", "DELETE", "api/MainLineTarget/1")));
		YearMonth now = YearMonth.now();
		// Weights are posted as an indexed form list. 101 alone exceeds the total of 100.
		assertEquals("目标权重总和不能超过100", refusal(call("leader", "POST", "api/MainLineTarget/PostSaveUserTargetWeight",
				"[0][UserID]", "1", "[0][TargetID]", "1", "[0][WeightValue]", "101", "[0][Year]", "" + now.getYear(),
				"[0][Month]", "" + now.getMonthValue())));
		// User 4 is a peer, not a subordinate, so user 2 may not read their weights.
		assertEquals("只能查看自己或下属的目标", refusal(call("liming", "GET", "api/MainLineTarget/GetUserTargetWeight",
				"UserID", "4", "MonthType", "2")));
		// IsOperation is false for this user with MonthType 1, so weights are not editable there.
		assertFalse(call("leader", "GET", "api/MainLineTarget/GetUserTargetWeight", "UserID", "2", "MonthType", "1")
				.getJSONObject("Data").getBooleanValue("IsOperation"));
	}

	@Test
	public void monthTargetRowsOpenTheirTarget() {
		MainActivity main = login("liming");
		// as the plan tab, plan history and the report lists open a month target's row
		Intent row = new Intent(main, TargetDetailActivity.class).putExtra("plan", "2").putExtra("Type", "1");
		TargetDetailActivity detail = open(TargetDetailActivity.class, row);
		assertEquals("华东区新客户开发", text(detail, R.id.tv_month_title));
	}

	// ---- helpers ----

	/** The rows of a board group: category titles, and each target's name, state and weight. */
	private static String rows(TargetExpand1Adapter adapter, int group) {
		// Each child is either a target model or a category title string, which is why the else
		// branch casts to String.
		java.util.List<String> rows = new java.util.ArrayList<String>();
		for (int i = 0; i < adapter.getChildrenCount(group); i++) {
			Object item = adapter.getItem(group, i);
			rows.add(item instanceof LtTargetModels ? ((LtTargetModels) item).Name + " " + ((LtTargetModels) item).StateString
					+ " " + ((LtTargetModels) item).WeightValue : (String) item);
		}
		return rows.toString();
	}

	/** A plan linked to target 2 in execution, with a submitted work report, as PlanModule and ResultModule keep them. */
	private void linkedPlan() {
		// The store assigns the plan's ID on insert; the report reads it back to link to that
		// plan.
		JSONObject plan = new JSONObject();
		plan.put("Name", "拜访苏州客户");
		plan.put("LeaderID", 2);
		plan.put("AdvocateID", 2);
		plan.put("UserName", "李明");
		plan.put("State", 3);
		plan.put("StateString", "执行中");
		plan.put("StartDate", LocalDate.now().toString());
		plan.put("EndDate", LocalDate.now().plusDays(2).toString());
		// TargetContentID ties the plan to target 2, and State 3 keeps it in execution.
		plan.put("TargetContentID", "2");
		server.store().insert("plans", plan);
		JSONObject report = new JSONObject();
		report.put("PlanID", plan.get("ID"));
		report.put("UserID", 2);
		report.put("ResultDay", LocalDate.now().toString());
		report.put("State", 2);
		report.put("Report", "拜访了三家客户");
		server.store().insert("results", report);
	}

	/** The child row of a board group showing a target's name, or -1. */
	private static int find(TargetExpand1Adapter adapter, int group, String name) {
		for (int i = 0; i < adapter.getChildrenCount(group); i++) {
			Object item = adapter.getItem(group, i);
			if (item instanceof LtTargetModels && name.equals(((LtTargetModels) item).Name)) {
				return i;
			}
		}
		return -1;
	}

	/** Taps one of my targets on the board of tab 1 and opens what it starts. */
	private <T extends Activity> T tapMine(MainActivity main, String name, Class<T> cls) {
		ExpandableListView list = main.findViewById(R.id.expandableListView1);
		TargetExpand1Adapter adapter = (TargetExpand1Adapter) list.getExpandableListAdapter();
		// Group 0 is the logged-in user's own board.
		tap(list, 0, find(adapter, 0, name));
		return open(cls, waitForStarted(main, cls));
	}

	private TargetDetailActivity tapTeam(MainActivity main, String user, String name) {
		ExpandableListView list = main.findViewById(R.id.expandableListView1);
		TargetExpand1Adapter adapter = (TargetExpand1Adapter) list.getExpandableListAdapter();
		// Every group with that user name is expanded and searched. It is expanded first so that
		// its child rows enter the flat list that tap indexes.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			if (user.equals(((TargetBoards) adapter.getGroup(g)).UserName)) {
				list.expandGroup(g);
				tap(list, g, find(adapter, g, name));
			}
		}
		return open(TargetDetailActivity.class, waitForStarted(main, TargetDetailActivity.class));
	}

	private static void tap(ExpandableListView list, int group, int child) {
		// The group and child are packed into one position, which is mapped to the flat index the
		// list's item click expects.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, flat, 0);
	}

	private Main_Help_Activity menu(MainActivity main) {
		main.findViewById(R.id.imgbtn_right).performClick();
		return open(Main_Help_Activity.class, waitForStarted(main, Main_Help_Activity.class));
	}

	private TargetApprovalActivity approvals(Main_Help_Activity menu) {
		menu.findViewById(R.id.btn_monthlykeyapproval).performClick();
		return open(TargetApprovalActivity.class, waitForStarted(menu, TargetApprovalActivity.class));
	}

	/** Taps a row of an approval list page (row 0 is the pull-to-refresh header). */
	private <T extends Activity> T item(Activity host, View page, int index, Class<T> cls) {
		// The page's first child is the pull-to-refresh list, and its row 0 is the header, hence
		// index + 1.
		ListView list = ((PullToRefreshListView) ((ViewGroup) page).getChildAt(0)).getRefreshableView();
		list.performItemClick(null, index + 1, index + 1);
		return open(cls, waitForStarted(host, cls));
	}

	/** Lets the screen's request finish and checks that it closed (else shows what it toasted). */
	private void closes(Activity a) {
		settle();
		// When a screen fails to close, the assertion message carries the last toast, which
		// usually holds the server's refusal.
		assertTrue("still open, toast: " + toast(), a.isFinishing());
	}

	private static void popup(int id) {
		// The most recently shown popup is the one its opener just displayed.
		latestPopup().getContentView().findViewById(id).performClick();
	}

	private static void dialog(int which) {
		// Every dialog the tests answer is the one most recently shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
	}
}
