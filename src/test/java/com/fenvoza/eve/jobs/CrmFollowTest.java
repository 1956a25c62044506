/*
 * Drives the customer follow-up screens as the users in the class comment, and checks the rows and
 * messages they leave on the test server. The screens cover skills, calls, shares, reminders,
 * pictures, give-ups, transfers, stage moves, sharing and intention products. Screens are reached
 * from a customer page built by page(), which reuses the logged-in MainActivity unless a different
 * login is asked for. Menu items go through menuIntent and menu. Some tests skip the UI and call
 * the server with callJson, either to set up a pending request or to check that a rule the screens
 * enforce also holds on the server. Approval tests first give customer 2 to user 3, so that user 2
 * is asked to decide.
 */
package com.fenvoza.eve.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvoza.crm.activity.AddIntentionProductActivity;
import com.fenvoza.crm.activity.ChoiceManyPeopleActivity;
import com.fenvoza.crm.activity.ChoicePeopleActivity;
import com.fenvoza.crm.activity.ChoiceProductActivity;
import com.fenvoza.crm.activity.ContactsActivity;
import com.fenvoza.crm.activity.CrmCoordinationActivity;
import com.fenvoza.crm.activity.CustomerDynamicActivity;
import com.fenvoza.crm.activity.CustomerFollowRemindActivity;
import com.fenvoza.crm.activity.CustomerFollowRemindDetailsActivity;
import com.fenvoza.crm.activity.CustomerShareByCustomerIDActivity;
import com.fenvoza.crm.activity.DynamicSkillDetailsActivity;
import com.fenvoza.crm.activity.GiveUpCustomerActivity;
import com.fenvoza.crm.activity.IntentionProductActivity;
import com.fenvoza.crm.activity.MyCustomerActivity;
import com.fenvoza.crm.activity.PushToNextActivity;
import com.fenvoza.crm.activity.PushToNextApproveActivity;
import com.fenvoza.crm.activity.SkillActivity;
import com.fenvoza.crm.activity.ToolActivity;
import com.fenvoza.crm.activity.TransferActivity;
import com.fenvoza.crm.activity.TransferApproveActivity;
import com.fenvoza.crm.activity.ViewPictureActivity;
import com.fenvoza.eve.AppTest;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.MainActivity;
import com.fenvoza.eve.clock.AlarmAlert;
import com.fenvoza.eve.wxapi.WXEntryActivity;
import com.fenvoza.server.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * CRM follow-ups, transfers, stage moves and sharing. Customers 1 to 3 are leader's (stages 1, 2,
 * 3); tests that need an approver give customer 2 to zhangwei, whose superior is liming.
 */
public class CrmFollowTest extends AppTest {

	/**
	 * Kept in step with loggedIn; page() compares the two before reusing this activity.
	 */
	private MainActivity main;
	private String loggedIn;

	// ---- one test a job ----

	@Test
	public void recordAFollowUpWithASkill() {
		CustomerDynamicActivity page = page("leader", 1);
		// "right" opens the skill popup, whose pager's first page is a grid of skills.
		page.findViewById(R.id.right).performClick();
		ViewPager pager = (ViewPager) latestPopup().getContentView().findViewById(R.id.viewpager);
		// instantiateItem returns the page view itself, here the GridView.
		GridView grid = (GridView) pager.getAdapter().instantiateItem(pager, 0);
		assertEquals("上门拜访\n", texts(grid.getAdapter().getView(0, null, grid)));
		grid.performItemClick(null, 0, 0);
		SkillActivity skill = open(SkillActivity.class, waitForStarted(page, SkillActivity.class));
		String shown = texts(skill.getWindow().getDecorView());
		assertTrue(shown, shown.contains("上门拜访") && shown.contains("见到关键决策人") && shown.contains("签到"));
		ListView flows = (ListView) skill.findViewById(R.id.lvStandard);
		assertEquals(4, flows.getAdapter().getCount());
		// Ticking index 2 of the four flows stores workflow "5"; seeTheDetailOfAFollowUp shows
		// that index 0 is "3".
		tick(flows, 2);

		skill.findViewById(R.id.submit).performClick();
		// Submitting without a duration is refused first.
		assertEquals("用时不能为空", toast());
		skill.findViewById(R.id.time).performClick();
		// 1.5 hours is stored as 1.5 × 3600 = 5400 seconds of WorkDuration.
		typeHours(skill, "1.5");
		type(skill, R.id.etDescription, "见到了采购经理，对专业版有兴趣");
		skill.findViewById(R.id.submit).performClick();
		settle();
		assertTrue(skill.isFinishing());

		JSONObject a = last("crmActivities");
		// 204 is the code the skill grid gives 上门拜访.
		assertEquals("204", a.getString("ProcessSkillCode"));
		assertEquals(5400, a.getIntValue("WorkDuration"));
		assertEquals("[\"5\"]", a.getJSONArray("CheckedWorkflows").toJSONString());
		// The page heard RefreshDynamic and lists the follow-up.
		String listed = timeline(page);
		assertTrue(listed, listed.contains("上门拜访") && listed.contains("见到了采购经理，对专业版有兴趣"));
	}

	@Test
	public void callAContactAndSaveTheCallTime() throws Exception {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A ready SIM lets the call path go ahead.
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		CustomerDynamicActivity page = page("leader", 1);
		page.findViewById(R.id.call).performClick();
		ContactsActivity contacts = open(ContactsActivity.class, waitForStarted(page, ContactsActivity.class));
		ListView list = (ListView) contacts.findViewById(R.id.customerdynamic_message_list);
		View zhou = list.getAdapter().getView(0, null, list);
		assertTrue(texts(zhou).contains("周涛"));
		zhou.findViewById(R.id.iv_phone).performClick();
		SkillActivity skill = open(SkillActivity.class, waitForStarted(contacts, SkillActivity.class));
		assertEquals("周涛(13900000011)", text(skill, R.id.tv_titlevalue));

		skill.findViewById(R.id.submit).performClick();
		// The first dialog item places the call.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(Intent.ACTION_CALL, shadowOf(skill).getNextStartedActivity().getAction());
		// Going OFFHOOK and then IDLE after 1.1 s ends the call. The screen turns its button into
		// 保存, and the duration is at least one second.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		Thread.sleep(1100);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals("保存", text(skill, R.id.submit));
		skill.findViewById(R.id.submit).performClick();
		// No sales notes: the user confirms leaving them out.
		positive();
		settle();
		assertTrue(skill.isFinishing());
		JSONObject a = last("crmActivities");
		// 201 is the phone-call skill.
		assertEquals("201", a.getString("ProcessSkillCode"));
		assertTrue(a.getIntValue("WorkDuration") >= 1);
		assertEquals("周涛", a.getJSONObject("DefaulMessage").getString("CustomerName"));
	}

	/** The WeChat variant saves when WeChat's reply comes back through the app's entry screen. */
	@Test
	public void shareByWeChatSavesOnWeChatsReply() {
		// Registers a package that answers ACTION_SEND text, so the share has a target.
		install("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", new Intent(Intent.ACTION_SEND).setType("text/plain"));

		CustomerDynamicActivity page = page("leader", 2);
		page.findViewById(R.id.weixin).performClick();
		SkillActivity skill = open(SkillActivity.class, waitForStarted(page, SkillActivity.class));
		type(skill, R.id.et_msgcontent, "专业版报价单已发您，请查收");
		type(skill, R.id.etDescription, "微信发送报价");
		skill.findViewById(R.id.submit).performClick();
		// The first option of the share dialog hands the text to WeChat, as the lines below check.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Handed to WeChat (past the screens started before it).
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (!"com.tencent.mm".equals(sent.getPackage())) {
			sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals("专业版报价单已发您，请查收", sent.getStringExtra(Intent.EXTRA_TEXT));
		// Nothing is saved while WeChat has the text.
		assertEquals(0, server.store().where("crmActivities", "ProcessSkillCode", "203").size());

		// A cancelled share saves nothing; a sent one does.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", -2)).setup();
		settle();
		assertFalse(skill.isFinishing());
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", 0)).setup();
		settle();
		assertTrue(skill.isFinishing());
		assertEquals("专业版报价单已发您，请查收", last("crmActivities").getJSONObject("DefaulMessage").getString("Message"));
	}

	@Test
	public void seeTheDetailOfAFollowUp() throws Exception {
		// Posts a follow-up directly with workflows "3" and "4", a sign-in place, and a
		// coordination request to users 2 and 3.
		callJson("leader", "POST", "api/CustomerActivity/SaveGeneral", "{\"CustomerID\":1,\"ProcessCode\":\"1\","
				+ "\"ProcessSkillCode\":\"204\",\"WorkDuration\":3600,\"SalesNotes\":\"带了演示机\",\"checkedWorkflows\":[\"3\",\"4\"],"
				+ "\"SkillMapSign\":{\"Name\":\"华信大厦\",\"Address\":\"建国路1号\",\"Latitude\":39.9,\"Longitude\":116.4},"
				+ "\"ProcessSkillCoordinations\":[{\"UserIDs\":\"2;3\",\"UserNames\":\"李明;张伟\",\"Word\":\"请准备报价\"}]}");
		CustomerDynamicActivity page = page("leader", 1);
		ListView rows = listOf(page);
		// The newest timeline row is the first after the header; its ll_more opens the detail.
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.ll_more).performClick();
		DynamicSkillDetailsActivity detail = open(DynamicSkillDetailsActivity.class,
				waitForStarted(page, DynamicSkillDetailsActivity.class));
		assertEquals("上门拜访技巧详情", text(detail, R.id.crm_title));
		String shown = texts(detail.getWindow().getDecorView());
		// 3600 seconds shows as "1小时", and the coordination names are joined with commas.
		assertTrue(shown, shown.contains("预约拜访时间") && shown.contains("见到关键决策人") && shown.contains("李明,张伟")
				&& shown.contains("1小时") && shown.contains("带了演示机"));
		ViewGroup flows = (ViewGroup) detail.findViewById(R.id.ll_process);
		// Workflows "3" and "4" are the first two of the four, so child 0 is ticked and child 2 is
		// not.
		assertTrue(((CheckBox) flows.getChildAt(0).findViewById(R.id.item_cb)).isChecked());
		assertFalse(((CheckBox) flows.getChildAt(2).findViewById(R.id.item_cb)).isChecked());
		// The sign-in block shows because SkillMapSign was sent.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_sign).getVisibility());
		// Both colleagues were asked to coordinate.
		assertEquals(1, server.store().where("messages", m -> m.getIntValue("MessageType") == 23 && m.getIntValue("UserID") == 2).size());
	}

	@Test
	public void openASalesTool() throws Exception {
		// Mounted storage lets the tool be downloaded to a file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		View crm = crmTab("leader");
		crm.findViewById(R.id.llTools).performClick();
		ToolActivity tools = open(ToolActivity.class, waitForStarted(main, ToolActivity.class));
		ListView list = (ListView) tools.findViewById(R.id.product_list);
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("产品介绍.txt"));
		list.performItemClick(null, 1, 0);
		// A one-element array lets the lambda hand back the intent it pulls off the queue, since a
		// captured local must be effectively final.
		Intent[] view = new Intent[1];
		waitFor("the tool to open", () -> (view[0] = shadowOf(tools).getNextStartedActivity()) != null);
		File f = new File(view[0].getData().getPath());
		assertEquals("产品介绍.txt", f.getName());
		assertTrue(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).startsWith("EVE：计划"));
	}

	@Test
	public void setAndCancelAFollowUpReminder() {
		CustomerDynamicActivity page = page("leader", 1);
		page.findViewById(R.id.remind).performClick();
		CustomerFollowRemindActivity reminders = open(CustomerFollowRemindActivity.class,
				waitForStarted(page, CustomerFollowRemindActivity.class));
		reminders.findViewById(R.id.crm_title_right_iv2).performClick();
		Intent add = waitForStarted(reminders, CustomerFollowRemindDetailsActivity.class);
		CustomerFollowRemindDetailsActivity form = open(CustomerFollowRemindDetailsActivity.class, add);
		type(form, R.id.title, "回访周涛");
		form.findViewById(R.id.remind_time).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// One year ahead on 15 January (month 0, as DatePicker counts from 0), so the reminder is
		// in the future on any run date.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(year, 0, 15);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		form.findViewById(R.id.btn_commit).performClick();
		assertTrue(form.isFinishing());
		AlarmManager alarms = (AlarmManager) form.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(year, yearOf(alarm.triggerAtTime));

		// The alarm opens AlarmAlert (it rings as the device can play it); 查看 opens the reminder.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// The PendingIntent's saved intent is what AlarmManager would fire; opening it shows the
		// ringing dialog.
		AlarmAlert alert = open(AlarmAlert.class, shadowOf(alarm.operation).getSavedIntent());
		AlertDialog ring = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("客户跟进提醒", shadowOf(ring).getTitle().toString());
		assertEquals("回访周涛", shadowOf(ring).getMessage().toString());
		ring.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		CustomerFollowRemindDetailsActivity due = open(CustomerFollowRemindDetailsActivity.class,
				waitForStarted(alert, CustomerFollowRemindDetailsActivity.class));
		assertEquals("华信贸易有限公司", text(due, R.id.btnCustomerName));
		// Opened from the alert, the reminder is read-only.
		assertEquals(View.GONE, due.findViewById(R.id.btn_commit).getVisibility());

		// A fresh reminders screen, so its list loads the new reminder.
		ActivityController<CustomerFollowRemindActivity> again = Robolectric.buildActivity(
				CustomerFollowRemindActivity.class, reminders.getIntent()).setup();
		ListView list = (ListView) again.get().findViewById(R.id.lvRemind);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(texts(row).contains("回访周涛"));
		list.performItemClick(row, 0, 0);
		CustomerFollowRemindDetailsActivity detail = open(CustomerFollowRemindDetailsActivity.class,
				waitForStarted(again.get(), CustomerFollowRemindDetailsActivity.class));
		assertEquals("华信贸易有限公司", text(detail, R.id.btnCustomerName));
		assertEquals("取消提醒", text(detail, R.id.btn_commit));
		detail.findViewById(R.id.btn_commit).performClick();
		assertEquals("提醒成功取消并且已删除！", toast());
		// Cancelling also removes the scheduled alarm.
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		// pause and resume reload the list, which is now empty.
		again.pause().resume();
		assertEquals(0, list.getAdapter().getCount());
	}

	/** A picture attached to a follow-up: the grid's cell opens it large (ViewPictureActivity), whose 删除 removes it. */
	@Test
	public void pictureOfAFollowUpIsViewedAndRemoved() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CustomerDynamicActivity page = page("leader", 1);
		page.findViewById(R.id.right).performClick();
		ViewPager pager = (ViewPager) latestPopup().getContentView().findViewById(R.id.viewpager);
		((GridView) pager.getAdapter().instantiateItem(pager, 0)).performItemClick(null, 0, 0);
		SkillActivity skill = open(SkillActivity.class, waitForStarted(page, SkillActivity.class));
		GridView files = (GridView) skill.findViewById(R.id.gv_files);
		// Cell 0 is the add cell while there are no pictures; the second dialog item starts a
		// picker.
		files.getAdapter().getView(0, null, files).findViewById(R.id.iv_content).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent choose = shadowOf(skill).getNextStartedActivity();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "门店照片.png");
		// The picture's bytes come from a file held in the store.
		Files.write(photo.toPath(), server.store().file("A0000000-0000-4000-8000-000000000001"));
		shadowOf(skill).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Two cells: the picture and the add cell.
		waitFor("the picture to be uploaded", () -> files.getAdapter().getCount() == 2);

		// The uploaded picture now takes cell 0, ahead of the add cell.
		files.getAdapter().getView(0, null, files).findViewById(R.id.iv_content).performClick();
		Intent show = waitForStarted(skill, ViewPictureActivity.class);
		ViewPictureActivity picture = open(ViewPictureActivity.class, show);
		assertEquals("查看图片", text(picture, R.id.crm_title));
		// Current page and page count, read as "1" and "/1".
		assertEquals("1/1", text(picture, R.id.tv_currentPager) + text(picture, R.id.tv_pagerNum));
		assertEquals(1, ((ViewPager) picture.findViewById(R.id.viewPager)).getChildCount());
		assertEquals("删除", text(picture, R.id.crm_title_right_tv));
		picture.findViewById(R.id.crm_title_right_tv).performClick();
		// The delete result goes back to the skill screen, which drops the cell and its stored
		// attachment.
		shadowOf(skill).receiveResult(show, Activity.RESULT_OK, shadowOf(picture).getResultIntent());
		waitFor("the picture to be removed", () -> files.getAdapter().getCount() == 1);
		assertEquals(null, server.store().first("attachments", "Name", "门店照片.png"));
	}

	@Test
	public void giveUpACustomerToThePublicPool() {
		CustomerDynamicActivity page = page("leader", 3);
		GiveUpCustomerActivity giveUp = menu(page, R.id.giveup_tv, GiveUpCustomerActivity.class);
		giveUp.findViewById(R.id.publicPeople).performClick();
		giveUp.findViewById(R.id.submit).performClick();
		// A give-up reason is required.
		assertEquals("请填写放弃原因！", toast());
		type(giveUp, R.id.etDescription, "客户已选用其他厂商");
		giveUp.findViewById(R.id.submit).performClick();
		positive();
		waitForStarted(giveUp, MyCustomerActivity.class);
		assertEquals("已放弃跟进", toast());
		JSONObject c = server.store().find("customers", 3);
		assertEquals("Public", c.getString("CustomerStatu"));
		// A public customer has no follower, so the ID is 0.
		assertEquals(0, c.getIntValue("FollowUserID"));
		assertEquals("客户已选用其他厂商", last("crmGiveUps").getString("Reason"));
	}

	@Test
	public void askToTransferACustomer() throws Exception {
		giveCustomer2ToZhangwei();
		CustomerDynamicActivity page = page("zhangwei", 2);
		TransferActivity transfer = menu(page, R.id.tvCustomertransfer, TransferActivity.class);
		transfer.findViewById(R.id.btnTransferToUserID).performClick();
		Intent pick = waitForStarted(transfer, ChoicePeopleActivity.class);
		ChoicePeopleActivity people = open(ChoicePeopleActivity.class, pick);
		ListView list = (ListView) people.findViewById(R.id.product_list);
		// The asker is not offered as a target.
		assertFalse(listText(list).contains("张伟"));
		list.performItemClick(null, indexOf(list, "刘洋"), 0);
		shadowOf(transfer).receiveResult(pick, Activity.RESULT_OK, shadowOf(people).getResultIntent());
		type(transfer, R.id.etDescription, "刘洋负责华东区");
		transfer.findViewById(R.id.btn_commit).performClick();
		positive();
		settle();
		assertTrue(transfer.isFinishing());
		assertEquals("提交成功，等待审核", toast());
		// The approver, liming, finds the request first in his approval list.
		String waiting = callJson("liming", "GET", "api/CommonApproval/GetGeneralApprovals?BusinessType=0&page=1&rows=20", null)
				.getJSONArray("rows").getJSONObject(0).getString("TitleName");
		assertEquals("张伟申请将客户东方电子科技有限公司转移给刘洋", waiting);
		// The request shows on the customer's timeline, its "more" opening the transfer's detail.
		ListView rows = listOf(page);
		// The newest timeline row is the request itself.
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.ll_more).performClick();
		TransferApproveActivity detail = open(TransferApproveActivity.class, waitForStarted(page, TransferApproveActivity.class));
		assertEquals("刘洋", text(detail, R.id.tvToUserName));
		assertEquals("审批中", text(detail, R.id.tv_approval_status));
	}

	@Test
	public void approveATransferFromTheToDoMessage() throws Exception {
		giveCustomer2ToZhangwei();
		callJson("zhangwei", "POST", "api/CustomerTransfer/SaveSubmit", "{\"CustomerID\":2,\"ToUserID\":4,\"TransferDescription\":\"调岗\"}");
		// The first row of the to-do list is the transfer request.
		MainActivity main = login("liming");
		((ListView) main.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		TransferApproveActivity approve = open(TransferApproveActivity.class, waitForStarted(main, TransferApproveActivity.class));
		assertEquals("张伟", text(approve, R.id.tvFromUserName));
		assertEquals("东方电子科技有限公司", text(approve, R.id.btnCustomerName));
		approve.findViewById(R.id.btn_commit).performClick();
		settle();
		assertTrue(approve.isFinishing());
		// The customer now belongs to user 4, who gets a type 19 message.
		assertEquals(4, server.store().find("customers", 2).getIntValue("FollowUserID"));
		assertEquals("已同意", server.store().first("commonApprovals", "BusinessType", "Transfer").getString("StateString"));
		assertEquals(1, server.store().where("messages", m -> m.getIntValue("MessageType") == 19 && m.getIntValue("UserID") == 4).size());
	}

	@Test
	public void askToMoveACustomerToTheNextStage() throws Exception {
		giveCustomer2ToZhangwei();
		CustomerDynamicActivity page = page("zhangwei", 2);
		PushToNextActivity push = menu(page, R.id.tvNext, PushToNextActivity.class);
		ListView standards = (ListView) push.findViewById(R.id.lvStandard);
		assertEquals("客户确认需求清单\n", texts(standards.getAdapter().getView(0, null, standards)));
		push.findViewById(R.id.btn_commit).performClick();
		// At least one standard must be ticked.
		assertEquals("请勾选已完成的推进标准！", toast());
		tick(standards, 0);
		type(push, R.id.etDescription, "需求清单已签字确认");
		push.findViewById(R.id.btn_commit).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// User 3 has a superior, so the move needs approval.
		assertEquals("推进一步需要审核，确定提交申请？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(push.isFinishing());
		// The customer stays in stage 2 until the request is approved; the request targets stage
		// 3.
		assertEquals("2", server.store().find("customers", 2).getString("FollowProcessCode"));
		JSONObject p = last("crmPushes");
		assertEquals("3", p.getString("NextProcessCode"));
		// The type 21 message goes to the approver, user 2.
		assertEquals(1, server.store().where("messages", m -> m.getIntValue("MessageType") == 21 && m.getIntValue("UserID") == 2).size());
	}

	/** MainActivity's message 21 opens the approval with its id (mended key). */
	@Test
	public void approveAStageMoveFromTheToDoMessage() throws Exception {
		giveCustomer2ToZhangwei();
		callJson("zhangwei", "POST", "api/PushToNext/Submit", "{\"CustomerID\":2,\"Description\":\"预算已批\",\"SelectStandard\":[\"201\",\"202\"]}");
		MainActivity main = login("liming");
		((ListView) main.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		PushToNextApproveActivity approve = open(PushToNextApproveActivity.class, waitForStarted(main, PushToNextApproveActivity.class));
		assertEquals("需求确认", text(approve, R.id.tv_CurrentProcessCodeName));
		assertEquals("方案报价", text(approve, R.id.tv_NextProcessCodeName));
		assertEquals("预算已批", text(approve, R.id.etDescription));
		approve.findViewById(R.id.btn_commit).performClick();
		settle();
		assertTrue(approve.isFinishing());
		// Approval moves the customer from stage 2 to stage 3.
		assertEquals("3", server.store().find("customers", 2).getString("FollowProcessCode"));
		// The asker's result notice (39) opens the request read-only.
		JSONObject notice = server.store().first("messages", m -> m.getIntValue("MessageType") == 39);
		// The result notice goes to user 3, who asked.
		assertEquals(3, notice.getIntValue("UserID"));
		MainActivity asker = login("zhangwei");
		((ListView) asker.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		PushToNextApproveActivity result = open(PushToNextApproveActivity.class, waitForStarted(asker, PushToNextApproveActivity.class));
		assertEquals("推进一步详情", text(result, R.id.tv_title));
		// Read-only: the approve buttons are hidden.
		assertEquals(View.GONE, result.findViewById(R.id.ll_bottom).getVisibility());
	}

	@Test
	public void shareACustomerWithColleagues() {
		server.store().insert("crmShares", JSON.parseObject("{\"CustomerID\":1,\"UserID\":4,\"CreateTime\":\"2024-03-01 09:00:00\"}"));
		CustomerDynamicActivity page = page("leader", 1);
		CustomerShareByCustomerIDActivity share = menu(page, R.id.share_tv, CustomerShareByCustomerIDActivity.class);
		ListView list = (ListView) share.findViewById(R.id.customershares_list);
		View liuyang = list.getAdapter().getView(indexOf(list, "刘洋"), null, list);
		// Existing shares come back pre-checked.
		assertTrue(((CheckBox) liuyang.findViewById(R.id.cb)).isChecked());
		// tick toggles: 李明 turns on and 刘洋 turns off, leaving only user 2.
		tick(list, indexOf(list, "李明"));
		tick(list, indexOf(list, "刘洋"));
		share.findViewById(R.id.crm_title_right_tv).performClick();
		settle();
		assertTrue(share.isFinishing());
		assertEquals("分享成功", toast());
		// The saved shares replace the old ones: one row, for user 2.
		assertEquals(1, server.store().where("crmShares", "CustomerID", 1).size());
		assertEquals(2, server.store().first("crmShares", "CustomerID", 1).getIntValue("UserID"));
	}

	@Test
	public void addAnIntentionProduct() {
		CustomerDynamicActivity page = page("leader", 1);
		// Built through a controller so pause and resume can reload it after the add.
		ActivityController<IntentionProductActivity> products = Robolectric.buildActivity(IntentionProductActivity.class,
				menuIntent(page, R.id.intentionproduct_tv, IntentionProductActivity.class)).setup();
		settle();
		products.get().findViewById(R.id.crm_title_right_tv).performClick();
		AddIntentionProductActivity add = open(AddIntentionProductActivity.class,
				waitForStarted(products.get(), AddIntentionProductActivity.class));
		add.findViewById(R.id.choice_product).performClick();
		Intent pick = waitForStarted(add, ChoiceProductActivity.class);
		ChoiceProductActivity choice = open(ChoiceProductActivity.class, pick);
		ListView list = (ListView) choice.findViewById(R.id.product_list);
		list.performItemClick(null, indexOf(list, "EVE专业版"), 0);
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
		type(add, R.id.quote_edit, "18800");
		type(add, R.id.num_edit, "2");
		add.findViewById(R.id.submit).performClick();
		waitFor("the product to be saved", add::isFinishing);
		assertEquals("添加成功", toast());
		products.pause().resume();
		settle();
		String shown = listText(listOf(products.get()));
		assertTrue(shown, shown.contains("EVE专业版") && shown.contains("¥19800") && shown.contains("2"));
	}

	// ---- the rules these jobs rest on ----

	/** The people picked for a coordination come back pre-checked (CheckedID) and get the request. */
	@Test
	public void coordinationPeopleArePreCheckedAndAsked() {
		crmTab("leader");
		// Opened directly with the extras the skill grid passes.
		SkillActivity skill = open(SkillActivity.class, new Intent(main, SkillActivity.class).putExtra("CustomerID", 1)
				.putExtra("ProcessSkillCode", "204").putExtra("title", "上门拜访"));
		skill.findViewById(R.id.ll_coordination).performClick();
		Intent coord = waitForStarted(skill, CrmCoordinationActivity.class);
		CrmCoordinationActivity editor = open(CrmCoordinationActivity.class, coord);
		ListView rows = (ListView) editor.findViewById(R.id.lv_list);
		// Row 0's user button opens the multi-person picker.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.btncoordinationoUserID).performClick();
		Intent pick = waitForStarted(editor, ChoiceManyPeopleActivity.class);
		ChoiceManyPeopleActivity people = open(ChoiceManyPeopleActivity.class, pick);
		ListView list = (ListView) people.findViewById(R.id.customershares_list);
		tick(list, indexOf(list, "李明"));
		tick(list, indexOf(list, "刘洋"));
		people.findViewById(R.id.crm_title_right_tv).performClick();
		// Checked IDs are joined with ";": 2 for 李明 and 4 for 刘洋.
		assertEquals("2;4", shadowOf(people).getResultIntent().getStringExtra("CheckedID"));
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(people).getResultIntent());

		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("李明;刘洋", text(row, R.id.btncoordinationoUserID));
		row.findViewById(R.id.btncoordinationoUserID).performClick();
		people = open(ChoiceManyPeopleActivity.class, waitForStarted(editor, ChoiceManyPeopleActivity.class));
		list = (ListView) people.findViewById(R.id.customershares_list);
		// Reopening pre-checks the picker from the row's CheckedID.
		assertTrue(((CheckBox) list.getAdapter().getView(indexOf(list, "刘洋"), null, list).findViewById(R.id.cb)).isChecked());
		assertFalse(((CheckBox) list.getAdapter().getView(indexOf(list, "张伟"), null, list).findViewById(R.id.cb)).isChecked());
		// Confirmed before its list arrives, the picker closes and leaves the choice as it was.
		row.findViewById(R.id.btncoordinationoUserID).performClick();
		// With only create(), the list has not loaded, so confirming returns RESULT_CANCELED and
		// the row keeps its choice.
		ChoiceManyPeopleActivity early = Robolectric.buildActivity(ChoiceManyPeopleActivity.class,
				waitForStarted(editor, ChoiceManyPeopleActivity.class)).create().get();
		early.findViewById(R.id.crm_title_right_tv).performClick();
		assertTrue(early.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(early).getResultCode());
		settle();

		editor.findViewById(R.id.crm_title_right_tv).performClick();
		// Neither a description nor a voice note, so the coordination is refused.
		assertEquals("说明和语音必须填一个", toast());
		((EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.etDescription)).setText("请发产品资料");
		editor.findViewById(R.id.crm_title_right_tv).performClick();
		shadowOf(skill).receiveResult(coord, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		((TextView) skill.findViewById(R.id.date)).setText("0.5小时");
		// The duration text 0.5小时 set above is stored as 1800 seconds.
		type(skill, R.id.etDescription, "约好周五演示");
		skill.findViewById(R.id.submit).performClick();
		settle();
		assertTrue(skill.isFinishing());
		JSONObject k = last("crmCoordinations");
		assertEquals("2;4", k.getString("UserIDs"));
		assertEquals("请发产品资料", k.getString("Word"));
		assertEquals(1800, last("crmActivities").getIntValue("WorkDuration"));
		// The coordination sends a type 23 message to user 4.
		assertEquals(1, server.store().where("messages", m -> m.getIntValue("MessageType") == 23 && m.getIntValue("UserID") == 4).size());
	}

	/** Only the approver decides, once; a second request waits for the first; the owner must still own it. */
	@Test
	public void transferApprovalRules() throws Exception {
		giveCustomer2ToZhangwei();
		String submit = "{\"CustomerID\":2,\"ToUserID\":4,\"TransferDescription\":\"调岗\"}";
		callJson("zhangwei", "POST", "api/CustomerTransfer/SaveSubmit", submit);
		// A second identical submit is refused while the first waits.
		assertEquals("该客户已经提交转移申请，请等待审核！", callJson("zhangwei", "POST", "api/CustomerTransfer/SaveSubmit", submit).getString("Message"));
		CustomerDynamicActivity page = page("zhangwei", 2);
		TransferActivity again = menu(page, R.id.tvCustomertransfer, TransferActivity.class);
		// The transfer screen checks for a pending request when it opens, and closes.
		assertTrue(again.isFinishing());
		assertEquals("该客户已经提交转移申请，请等待审核！", toast());

		int id = last("crmTransfers").getIntValue("ID");
		// leader is not this request's approver.
		assertEquals("无权审批该申请", callJson("leader", "POST", "api/CustomerTransfer/Approval?approvalID=" + id + "&IsApproved=True", "{}")
				.getString("Message"));
		// The owner gives the customer up before the decision: it can no longer be handed on.
		callJson("zhangwei", "POST", "api/Customer/GiveUp", "{\"CustomerID\":2,\"Reason\":\"不跟了\"}");
		// After the give-up, approving is refused.
		assertEquals("客户已不由申请人跟进", callJson("liming", "POST", "api/CustomerTransfer/Approval?approvalID=" + id + "&IsApproved=True", "{}")
				.getString("Message"));
		// Rejecting is still accepted and returns Code "200".
		assertEquals("200", callJson("liming", "POST", "api/CustomerTransfer/Approval?approvalID=" + id + "&IsApproved=False", "{}").getString("Code"));
		// A decided request cannot be decided again.
		assertEquals("该申请已审批", callJson("liming", "POST", "api/CustomerTransfer/Approval?approvalID=" + id + "&IsApproved=False", "{}")
				.getString("Message"));
		assertEquals("已驳回", server.store().first("commonApprovals", "BusinessType", "Transfer").getString("StateString"));
		// The follower is still 0 from the give-up.
		assertEquals(0, server.store().find("customers", 2).getIntValue("FollowUserID"));
	}

	/** Without a superior the move is at once; at the last stage, or while one waits, the screen closes. */
	@Test
	public void stageMoveRules() throws Exception {
		CustomerDynamicActivity page = page("leader", 1);
		PushToNextActivity push = menu(page, R.id.tvNext, PushToNextActivity.class);
		tick((ListView) push.findViewById(R.id.lvStandard), 1);
		type(push, R.id.etDescription, "已见到采购经理");
		push.findViewById(R.id.btn_commit).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// With no superior, the move only needs the user's confirmation.
		assertEquals("确定推进一步？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("推进成功", toast());
		assertEquals("2", server.store().find("customers", 1).getString("FollowProcessCode"));
		// No approval row is created.
		assertEquals(0, server.store().where("commonApprovals", "BusinessType", "PushToNext").size());

		// Stage 5 is the last stage.
		server.store().find("customers", 3).put("FollowProcessCode", "5");
		push = menu(page("leader", 3), R.id.tvNext, PushToNextActivity.class);
		assertTrue(push.isFinishing());
		// The screen shows this toast at the last stage too.
		assertEquals("已提交过推进一步申请，请返回", toast());
		// The server gives its own reason for the last stage.
		assertEquals("客户已在最后阶段", callJson("leader", "POST", "api/PushToNext/Submit",
				"{\"CustomerID\":3,\"Description\":\"x\",\"SelectStandard\":[\"401\"]}").getString("Message"));

		// A request whose customer moved meanwhile can no longer be agreed to.
		giveCustomer2ToZhangwei();
		callJson("zhangwei", "POST", "api/PushToNext/Submit", "{\"CustomerID\":2,\"Description\":\"ok\",\"SelectStandard\":[\"201\"]}");
		assertEquals("已提交过推进一步申请，请返回", callJson("zhangwei", "POST", "api/PushToNext/Submit",
				"{\"CustomerID\":2,\"Description\":\"ok\",\"SelectStandard\":[\"201\"]}").getString("Message"));
		// The customer's stage changes behind the pending request.
		server.store().find("customers", 2).put("FollowProcessCode", "3");
		int id = last("crmPushes").getIntValue("ID");
		assertEquals("客户已不在需求确认阶段", callJson("liming", "POST", "api/PushToNext/Approval?approvalID=" + id + "&ActionType=Approval", "{}")
				.getString("Message"));
		// The refused approval leaves the request's State at 0.
		assertEquals(0, last("crmPushes").getIntValue("State"));
	}

	/** A discard waits for approval and blocks the give-up screen until decided. */
	@Test
	public void discardRequestWaitsForApproval() throws Exception {
		giveCustomer2ToZhangwei();
		GiveUpCustomerActivity giveUp = menu(page("zhangwei", 2), R.id.giveup_tv, GiveUpCustomerActivity.class);
		giveUp.findViewById(R.id.scrapPeople).performClick();
		type(giveUp, R.id.etDescription, "公司已注销");
		giveUp.findViewById(R.id.submit).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("移动到废弃库需要审批，确定移动？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForStarted(giveUp, MyCustomerActivity.class);
		JSONObject bin = last("crmRecycleBins");
		JSONObject row = server.store().first("commonApprovals", "BusinessType", "RecycleBinCustomer");
		assertEquals(bin.get("ID"), row.get("DataID"));
		// The discard goes to user 2 for approval.
		assertEquals(2, row.getIntValue("ApproverID"));
		// The customer stays Private until the discard is decided.
		assertEquals("Private", server.store().find("customers", 2).getString("CustomerStatu"));
		// A type 38 message points at the recycle-bin row.
		assertEquals(bin.getString("ID"), server.store().first("messages", m -> m.getIntValue("MessageType") == 38).getString("DataID"));

		giveUp = menu(page("zhangwei", 2), R.id.giveup_tv, GiveUpCustomerActivity.class);
		// A pending discard closes the give-up screen when it opens.
		assertTrue(giveUp.isFinishing());
		assertEquals("已提交过废弃客户申请", toast());
	}

	/** Follow-ups and intention products belong to the customer's follower; the form's checks hold on the server. */
	@Test
	public void followUpAndIntentionRefusals() throws Exception {
		// No WorkDuration, so the server returns the same message as the form.
		assertEquals("用时不能为空", callJson("leader", "POST", "api/CustomerActivity/SaveGeneral",
				"{\"CustomerID\":1,\"ProcessSkillCode\":\"204\"}").getString("Message"));
		// Workflow "7" is not among this skill's workflows.
		assertEquals("流程不存在", callJson("leader", "POST", "api/CustomerActivity/SaveGeneral",
				"{\"CustomerID\":1,\"ProcessSkillCode\":\"204\",\"WorkDuration\":60,\"checkedWorkflows\":[\"7\"]}").getString("Message"));
		// zhangwei does not follow customer 1.
		assertEquals("只有客户的跟进人可以记录跟进", callJson("zhangwei", "POST", "api/CustomerActivity/SaveGeneral",
				"{\"CustomerID\":1,\"ProcessSkillCode\":\"201\"}").getString("Message"));
		assertEquals("只有客户的跟进人可以添加意向产品", callJson("zhangwei", "POST", "api/ProductIntent",
				"{\"CustomerID\":1,\"ProductID\":1,\"Quantity\":1,\"QuotedPrice\":\"1\"}").getString("Message"));

		// Product 1 is stored as main, product 3 as a second intention.
		callJson("leader", "POST", "api/ProductIntent", "{\"CustomerID\":1,\"ProductID\":1,\"Quantity\":1,\"QuotedPrice\":\"9000\",\"IsMain\":true}");
		callJson("leader", "POST", "api/ProductIntent", "{\"CustomerID\":1,\"ProductID\":3,\"Quantity\":5,\"QuotedPrice\":\"6000\"}");
		CustomerDynamicActivity page = page("leader", 1);
		ActivityController<IntentionProductActivity> products = Robolectric.buildActivity(IntentionProductActivity.class,
				menuIntent(page, R.id.intentionproduct_tv, IntentionProductActivity.class)).setup();
		settle();
		ListView list = listOf(products.get());
		products.get().findViewById(R.id.crm_title_right_tv).performClick();
		AddIntentionProductActivity add = open(AddIntentionProductActivity.class,
				waitForStarted(products.get(), AddIntentionProductActivity.class));
		add.findViewById(R.id.choice_product).performClick();
		// The picker's result is built by hand with product 1's fields, which makes it a
		// duplicate.
		shadowOf(add).receiveResult(waitForStarted(add, ChoiceProductActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("Name", "EVE标准版").putExtra("ID", 1).putExtra("CompanyID", 1));
		type(add, R.id.quote_edit, "9500");
		type(add, R.id.num_edit, "1");
		add.findViewById(R.id.submit).performClick();
		waitFor("the refusal", () -> "该产品已是意向产品".equals(toast()));
		assertFalse(add.isFinishing());

		// Long press: 主产品 makes the second one main; 取消 removes it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		// Position 2 is product 3, after the header and main product 1; item 0 makes it main.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor("the main product", () -> "已设为主产品".equals(toast()));
		settle();
		assertTrue(Store.flag(server.store().first("crmIntentProducts", "ProductID", 3), "IsMain"));
		assertFalse(Store.flag(server.store().first("crmIntentProducts", "ProductID", 1), "IsMain"));
		// The main product is listed first, so the list now starts with product 3.
		assertTrue(listText(listOf(products.get())).startsWith("CRM模块"));
		list = listOf(products.get());
		// Product 3 is now at position 1; item 1 removes it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor("the product to go", () -> server.store().first("crmIntentProducts", "ProductID", 3) == null);
		settle();
		assertFalse(listText(listOf(products.get())).contains("CRM模块"));
	}

	// ---- helpers ----

	private View crmTab(String login) {
		main = tab(login, 3);
		loggedIn = login;
		return main.crmFragment.getView();
	}

	private CustomerDynamicActivity page(String login, int customerId) {
		// Logs in again only when no session exists or another login is asked for.
		if (main == null || !login.equals(loggedIn)) {
			crmTab(login);
		}
		return open(CustomerDynamicActivity.class,
				new Intent(main, CustomerDynamicActivity.class).putExtra("CustomerID", String.valueOf(customerId)));
	}

	/** The intent an item of the customer page's menu starts. */
	private Intent menuIntent(CustomerDynamicActivity page, int item, Class<? extends Activity> screen) {
		page.findViewById(R.id.imgbtn_right).performClick();
		latestPopup().getContentView().findViewById(item).performClick();
		return waitForStarted(page, screen);
	}

	private <T extends Activity> T menu(CustomerDynamicActivity page, int item, Class<T> screen) {
		return open(screen, menuIntent(page, item, screen));
	}

	private void giveCustomer2ToZhangwei() {
		// User 3 is zhangwei, whose superior liming, user 2, approves.
		server.store().find("customers", 2).put("FollowUserID", 3);
	}

	private JSONObject last(String table) {
		java.util.List<JSONObject> rows = server.store().table(table);
		// Tables keep insertion order, so this is the newest row; an empty table throws
		// IndexOutOfBoundsException.
		return rows.get(rows.size() - 1);
	}

	private String timeline(CustomerDynamicActivity page) {
		return listText(listOf(page));
	}

	private void positive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	private static int yearOf(long millis) {
		// Uses the default time zone, so the year matches the picked date.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c.get(Calendar.YEAR);
	}

	private static ListView listOf(Activity a) {
		View v = a.findViewById(R.id.list);
		if (v == null) {
			// Screens such as the intention-product list use product_list instead of list.
			v = a.findViewById(R.id.product_list);
		}
		return ((PullToRefreshListView) v).getRefreshableView();
	}

	/** Taps a row as a user does (the row's listeners read its view). */
	private static void tick(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
	}
}
