/*
 * Exercises the CRM dashboard and customer screens as the user "leader" under Robolectric, and
 * checks both what the screens show and what the test server's store holds afterwards. Each test
 * enters through crmTab, which logs in and waits for the dashboard, then follows started intents
 * with waitForStarted and opens them with open. Picker results are not delivered by Robolectric,
 * so the tests pass them back with receiveResult. Store rows are seeded or changed before a screen
 * loads, because screens read them when they load. The helpers at the end find rows and form
 * fields by their visible labels, and they wait on list text instead of sleeping.
 */
package com.fenvoza.eve.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvoza.crm.activity.CustomerDynamicActivity;
import com.fenvoza.crm.activity.DeleteReasonActivity;
import com.fenvoza.crm.activity.MyCustomerActivity;
import com.fenvoza.crm.activity.NewCustomerActivity;
import com.fenvoza.crm.activity.OneLineWithIconActivity;
import com.fenvoza.crm.activity.ProcessDetailsActivity;
import com.fenvoza.crm.activity.SkillDetailsActivity;
import com.fenvoza.eve.AppTest;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.MainActivity;
import com.fenvoza.server.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** CRM dashboard and customers as the CRM user "leader" reaches them. */
public class CrmCustomerTest extends AppTest {

	/**
	 * Calendar.MONTH counts from 0, hence the +1: in March this gives "3月-", the prefix the
	 * dashboard title puts before the person or department shown.
	 */
	private static final String MONTH = (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月-";

	/**
	 * Reassigned on each crmTab call; later steps start screens from it and feed picker results
	 * back to it.
	 */
	private MainActivity main;

	// ---- one test a job ----

	@Test
	public void dashboardShowsThisMonthsFigures() {
		View crm = crmTab();
		assertEquals(MONTH + "王建国", text(crm, R.id.crm_title));
		String shown = texts(crm);
		assertTrue(shown, shown.contains("业绩目标:100000元") && shown.contains("已达成:0元"));
		// Each stage cell reads as name(followed/in stage) over new/target, as the later tests
		// show by changing the store. The seed data has one customer in each of these stages and
		// nothing done this month.
		assertTrue(shown, shown.contains("初步接触(0/1)\n0/5") && shown.contains("需求确认(0/1)\n0/3"));
		// Skill cells read uses this month over target; nothing has been recorded yet.
		assertTrue(shown, shown.contains("电话\n0/20") && shown.contains("上门拜访\n0/4"));
	}

	@Test
	public void switchToADepartment() {
		View crm = crmTab();
		tap(crm, R.id.title_ll);
		settle();
		Intent pick = waitForStarted(main, OneLineWithIconActivity.class);
		OneLineWithIconActivity picker = open(OneLineWithIconActivity.class, pick);
		assertEquals("选择查看对象", text(picker, R.id.crm_title));
		ListView people = (ListView) picker.findViewById(R.id.product_list);
		people.performItemClick(null, indexOf(people, "销售部"), 0);
		// The dashboard switches only once the picker's result intent is handed back to main.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(MONTH + "销售部", text(crm, R.id.crm_title));
		// The top block is hidden while a department is shown instead of a person.
		assertEquals(View.GONE, crm.findViewById(R.id.ll_top).getVisibility());
		// The department's figures: nobody there follows a customer; 李明's targets count.
		waitFor("the department's figures", () -> texts(crm).contains("业绩目标:50000元")
				&& texts(crm).contains("初步接触(0/0)\n0/3"));
	}

	@Test
	public void stageCustomersByFollowStatus() {
		View crm = crmTab();
		// Row 0 is the first stage; its left item opens that stage's customers by follow status.
		stageRow(crm, 0).findViewById(R.id.left_item).performClick();
		ProcessDetailsActivity list = open(ProcessDetailsActivity.class, waitForStarted(main, ProcessDetailsActivity.class));
		assertEquals("初步接触客户跟进情况", text(list, R.id.crm_title));
		assertEquals("1", text(list, R.id.Resource_count));
		shows(list, "华信贸易有限公司");
		// Position 0 is the pull-to-refresh header, so position 1 is the first customer. Its row
		// opens the customer page with the ID as a string extra.
		listOf(list).performItemClick(null, 1, 0);
		assertEquals("1", waitForStarted(list, CustomerDynamicActivity.class).getStringExtra("CustomerID"));
	}

	@Test
	public void customersByUseOfOneSkill() {
		// Two calls on 东方电子 and one on 华信 this month, as the follow-up screens store them.
		skillUse(2, "201");
		skillUse(2, "201");
		skillUse(1, "201");
		View crm = crmTab();
		// The three inserted uses of skill "201" make the phone cell read 3/20.
		assertTrue(texts(crm).contains("电话\n3/20"));
		skillRow(crm, "电话").findViewById(R.id.left_item).performClick();
		SkillDetailsActivity list = open(SkillDetailsActivity.class, waitForStarted(main, SkillDetailsActivity.class));
		assertEquals("电话技巧使用情况", text(list, R.id.crm_title));
		shows(list, "华信贸易有限公司");
		String shown = listText(listOf(list));
		// Rows are ordered by use count: 东方 with 2 uses comes before 华信 with 1.
		assertTrue(shown, shown.indexOf("东方电子科技有限公司") < shown.indexOf("华信贸易有限公司")
				&& shown.contains("使用次数：2"));
		listOf(list).performItemClick(null, 1, 0);
		// Position 1 is the first data row, 东方电子, whose ID is 2.
		assertEquals("2", waitForStarted(list, CustomerDynamicActivity.class).getStringExtra("CustomerID"));
	}

	@Test
	public void browseAndSearchCustomers() {
		MyCustomerActivity my = myCustomers();
		// The list opens on the first stage, where 华信 is the only customer.
		showsOnly(my, "华信贸易有限公司");
		RadioGroup stages = (RadioGroup) my.findViewById(R.id.rg_bottom);
		assertEquals(5, stages.getChildCount());
		// The second tab holds stage two, where only 东方电子 is.
		stages.getChildAt(1).performClick();
		showsOnly(my, "东方电子科技有限公司");
		EditText search = (EditText) my.findViewById(R.id.filter_edit);
		// The search stays within the selected stage, so 华信, a stage-one customer, finds nothing
		// here.
		search.setText("华信");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		showsOnly(my, "");
		// The search is expected to ignore spaces, so " 东 方 " still finds 东方电子.
		search.setText(" 东 方 ");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		showsOnly(my, "东方电子科技有限公司");
	}

	/**
	 * Past page 1, a new filter or search starts again at page 1; a pull the server can't answer
	 * ends; the closed screen leaves no receiver behind.
	 */
	@Test
	public void pageThroughCustomers() {
		// The eleven copies keep customer 1's follower and stage. With customer 1, the first stage
		// holds 12 customers: a page of 10, then 2 more after one pull-up.
		for (int i = 1; i <= 11; i++) {
			// The stored object is cloned so the original is not changed; removing ID lets insert
			// assign a new one.
			JSONObject c = (JSONObject) server.store().find("customers", 1).clone();
			c.remove("ID");
			c.put("Name", "客户" + i);
			server.store().insert("customers", c);
		}
		tap(crmTab(), R.id.btn_my_customer);
		// Built through a controller rather than open, so the test can destroy the screen at the
		// end and inspect its receivers.
		ActivityController<MyCustomerActivity> screen = Robolectric.buildActivity(MyCustomerActivity.class,
				waitForStarted(main, MyCustomerActivity.class)).setup();
		MyCustomerActivity my = screen.get();
		PullToRefreshListView pull = (PullToRefreshListView) my.findViewById(R.id.list);
		rows(my, 10);
		my.onPullUpToRefresh(pull);
		rows(my, 2);
		// Changing the filter while on page 2 must start again at page 1; the public pool holds
		// only 恒通.
		filter(my, R.id.public_customer);
		showsOnly(my, "恒通建材有限公司");
		filter(my, R.id.my_customer);
		// Back to own customers shows page 1 again: 10 rows, not the 12 loaded before.
		rows(my, 10);
		my.onPullUpToRefresh(pull);
		rows(my, 2);
		EditText search = (EditText) my.findViewById(R.id.filter_edit);
		search.setText("客户");
		// Only the 11 copies match "客户", giving 10 rows and then 1.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		rows(my, 10);
		my.onPullUpToRefresh(pull);
		rows(my, 1);

		// With the server stopped, setRefreshing starts a pull that can only fail. The test
		// expects the spinner to stop and the network toast to show.
		server.stop();
		pull.setRefreshing();
		waitFor("the failed pull to end", () -> !pull.isRefreshing());
		assertEquals("网络连接失败", toast());
		screen.destroy();
		// Any receiver for "finish" whose class is nested in MyCustomerActivity would be one the
		// screen registered and still holds after destroy.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("finish")).stream()
				.noneMatch(r -> r.getClass().getEnclosingClass() == MyCustomerActivity.class));
	}

	private void rows(Activity a, int count) {
		// Counts the lines of the trimmed list text, one per row; for example, 10 rows give 10
		// lines.
		waitFor(count + " rows", () -> listText(listOf(a)).trim().split("\n").length == count);
	}

	@Test
	public void claimFromThePublicPool() {
		MyCustomerActivity my = myCustomers();
		filter(my, R.id.public_customer);
		assertEquals("公海客户", text(my, R.id.crm_title));
		shows(my, "恒通建材有限公司");
		// The row built here carries the same add-icon listener as the row on screen.
		View row = firstRow(listOf(my));
		row.findViewById(R.id.add_iv).performClick();
		latestPopup().getContentView().findViewById(R.id.determine).performClick();
		Intent page = waitForStarted(my, CustomerDynamicActivity.class);
		assertEquals("领取成功", toast());
		assertEquals("4", page.getStringExtra("CustomerID"));
		// After the claim the public pool is empty.
		showsOnly(my, "");
		filter(my, R.id.my_customer);
		shows(my, "恒通建材有限公司");
		CustomerDynamicActivity dynamic = open(CustomerDynamicActivity.class, page);
		// The menu button appears now that leader follows customer 4; in
		// followAndUnfollowACustomer it is hidden for the same customer while it is public.
		assertEquals(View.VISIBLE, dynamic.findViewById(R.id.imgbtn_right).getVisibility());
	}

	@Test
	public void addACustomerByHand() {
		View crm = crmTab();
		tap(crm, R.id.more);
		NewCustomerActivity form = open(NewCustomerActivity.class, waitForStarted(main, NewCustomerActivity.class));
		assertEquals("新建客户", text(form, R.id.crm_title));
		fill(form, "名称", "远大机械有限公司");
		fill(form, "地址", "天津市河西区友谊路5号");
		fill(form, "姓名", "马超");
		fill(form, "手机", "13900000099");
		tap(form, R.id.crm_title_right_tv);
		toastShows("保存成功");
		assertTrue(form.isFinishing());
		JSONObject c = server.store().first("customers", "Name", "远大机械有限公司");
		// A customer added by hand starts in stage "1".
		assertEquals("1", c.getString("FollowProcessCode"));
		assertEquals("马超", server.store().first("contacts", "CustomerID", c.get("ID")).getString("Name"));
		// Calling onResume directly makes the fragment reload its figures without leaving the tab.
		main.crmFragment.onResume();
		// The counts go from 0/1 and 0/5 to 0/2 and 1/5: one more customer in the stage, and one
		// new this month.
		waitFor("the new customer counted", () -> texts(crm).contains("初步接触(0/2)\n1/5"));
	}

	@Test
	public void addACustomerFromABusinessCard() {
		View crm = crmTab();
		// Registers a handler for the card-recognition action so that the scan intent resolves.
		install("com.intsig.camcard", "com.intsig.camcard.Recognize", new Intent("com.intsig.openapilib.action.RECOGNIZE_CARD"));
		tap(crm, R.id.scanning_rl);
		latestPopup().getContentView().findViewById(R.id.tv_Photograph).performClick();
		Intent scan = startedForResult(main, "com.intsig.openapilib.action.RECOGNIZE_CARD");
		// The vCard below is the scan result that the form is filled from.
		Intent card = new Intent().putExtra("result_vcf", "BEGIN:VCARD\nVERSION:3.0\nN:刘;备\nFN:刘备\n"
				+ "ORG:蜀汉商贸有限公司\nTITLE:董事长\nTEL;TYPE=CELL:+86 139-0000-0088\nTEL;TYPE=WORK:028-66668888\n"
				+ "EMAIL:liubei@shuhan.example\nADR;TYPE=WORK:;;武侯祠大街1号;成都市;四川省;;\nEND:VCARD");
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, card);
		Intent next = waitForStarted(main, NewCustomerActivity.class);
		assertEquals("GetCard", next.getStringExtra("from"));
		NewCustomerActivity form = open(NewCustomerActivity.class, next);
		assertEquals("蜀汉商贸有限公司", value(form, "名称"));
		// "+86 139-0000-0088" becomes "13900000088": the country code and the dashes are dropped.
		assertEquals("13900000088", value(form, "手机"));
		tap(form, R.id.crm_title_right_tv);
		waitFor("the customer saved", () -> server.store().first("customers", "Name", "蜀汉商贸有限公司") != null);
		JSONObject c = server.store().first("customers", "Name", "蜀汉商贸有限公司");
		// The ADR parts (;;street;city;region) are joined as region, city, street: 四川省 + 成都市 +
		// 武侯祠大街1号.
		assertEquals("四川省成都市武侯祠大街1号", c.getString("Address"));
		assertEquals("名片", c.getString("CustomSource"));
		JSONObject k = server.store().first("contacts", "CustomerID", c.get("ID"));
		// The contact takes FN as name, TITLE, the WORK number as landline, and EMAIL.
		assertEquals("刘备 董事长 028-66668888 liubei@shuhan.example",
				k.getString("Name") + " " + k.getString("Title") + " " + k.getString("Tel") + " " + k.getString("Email"));
	}

	@Test
	public void openACustomersTimeline() {
		MyCustomerActivity my = myCustomers();
		listOf(my).performItemClick(null, 1, 0);
		CustomerDynamicActivity page = open(CustomerDynamicActivity.class, waitForStarted(my, CustomerDynamicActivity.class));
		assertEquals("华信贸易有限公司", text(page, R.id.name));
		ViewGroup stages = (ViewGroup) page.findViewById(R.id.txt_ll);
		// One header per stage, five in all.
		assertEquals(5, stages.getChildCount());
		shows(page, "客户有采购意向，下周约见采购经理。");
		// Tapping another stage's title shows that stage's entries only: none yet.
		stages.getChildAt(1).findViewById(R.id.tv_title).performClick();
		showsOnly(page, "");		// Tapping the selected stage again clears the filter: the whole timeline is back.
		stages.getChildAt(1).findViewById(R.id.tv_title).performClick();
		shows(page, "客户有采购意向，下周约见采购经理。");
	}

	@Test
	public void followAndUnfollowACustomer() {
		CustomerDynamicActivity page = dynamic("4");
		// Customer 4 is in the public pool, so no menu is offered.
		assertEquals(View.GONE, page.findViewById(R.id.imgbtn_right).getVisibility());
		assertEquals("关注", text(page, R.id.attention));
		tap(page, R.id.attention);
		toastShows("关注成功");
		// The label changes only after the server answers.
		waitFor("the label 已关注", () -> "已关注".equals(text(page, R.id.attention)));
		MyCustomerActivity my = myCustomers();
		filter(my, R.id.myattention_customer);
		shows(my, "恒通建材有限公司");
		// The page from before is still live, so tapping it again unfollows.
		tap(page, R.id.attention);
		toastShows("已取消关注");
		waitFor("the label 关注", () -> "关注".equals(text(page, R.id.attention)));
	}

	@Test
	public void viewProfileAndContacts() {
		NewCustomerActivity profile = profile("1");
		assertEquals("客户资料", text(profile, R.id.crm_title));
		String shown = listText((ListView) profile.findViewById(R.id.lv_control));
		// The profile list shows each label over its value, and both contacts are listed.
		assertTrue(shown, shown.contains("名称\n华信贸易有限公司") && shown.contains("传真\n010-80000002"));
		assertTrue(shown, shown.contains("姓名\n周涛") && shown.contains("姓名\n吴敏"));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.btnShowCustomDetails).getVisibility());
	}

	@Test
	public void editBasicDataKeepsContacts() {
		NewCustomerActivity profile = profile("1");
		tap(profile, R.id.crm_title_right_tv);
		NewCustomerActivity edit = open(NewCustomerActivity.class, waitForStarted(profile, NewCustomerActivity.class));
		assertEquals("修改客户资料", text(edit, R.id.crm_title));
		fill(edit, "地址", "北京市朝阳区建国路88号");
		tap(edit, R.id.crm_title_right_tv);
		waitFor("the screen to close", () -> edit.isFinishing());
		// Saving the basic data changes the address but leaves both contacts in place.
		assertEquals("北京市朝阳区建国路88号", server.store().find("customers", 1).getString("Address"));
		assertEquals(2, server.store().where("contacts", "CustomerID", 1).size());
		waitFor("the profile reloaded", () -> listText((ListView) profile.findViewById(R.id.lv_control))
				.contains("北京市朝阳区建国路88号"));
	}

	@Test
	public void viewAndEditCustomAttributes() {
		NewCustomerActivity profile = profile("1");
		tap(profile, R.id.btnShowCustomDetails);
		NewCustomerActivity details = open(NewCustomerActivity.class, waitForStarted(profile, NewCustomerActivity.class));
		ListView lv = (ListView) details.findViewById(R.id.lv_control);
		// Custom values are shown with their unit: 3000 as "3000万元".
		assertTrue(listText(lv).contains("所属行业\n贸易") && listText(lv).contains("年营业额\n3000万元"));
		tap(details, R.id.crm_title_right_tv);
		NewCustomerActivity edit = open(NewCustomerActivity.class, waitForStarted(details, NewCustomerActivity.class));
		// The value is entered as a bare number and comes back with the unit after the reload:
		// 4500 becomes "4500万元".
		fill(edit, "年营业额", "4500");
		fill(edit, "主营业务", "五金进出口");
		tap(edit, R.id.crm_title_right_tv);
		waitFor("the screen to close", () -> edit.isFinishing());
		waitFor("the details reloaded", () -> listText(lv).contains("年营业额\n4500万元")
				&& listText(lv).contains("主营业务\n五金进出口"));
	}

	@Test
	public void addAContact() {
		NewCustomerActivity profile = profile("2");
		tap(profile, R.id.btnGotoAddCustomer);
		NewCustomerActivity add = open(NewCustomerActivity.class, waitForStarted(profile, NewCustomerActivity.class));
		assertEquals("新增联系人", text(add, R.id.crm_title));
		fill(add, "姓名", "林峰");
		fill(add, "职务", "采购主管");
		fill(add, "座机", "021-60000009");
		tap(add, R.id.crm_title_right_tv);
		waitFor("the screen to close", () -> add.isFinishing());
		waitFor("the profile reloaded", () -> listText((ListView) profile.findViewById(R.id.lv_control))
				.contains("姓名\n林峰"));
	}

	@Test
	public void askToDeleteAContact() {
		NewCustomerActivity edit = editCustomer("1");
		// row() returns the first contact card, and its delete opens the reason screen for contact
		// 1.
		View card = row((ListView) edit.findViewById(R.id.lv_control), "联系人信息");
		card.findViewById(R.id.tvDelete).performClick();
		Intent ask = waitForStarted(edit, DeleteReasonActivity.class);
		assertEquals("1", ask.getStringExtra("ID"));
		DeleteReasonActivity reason = open(DeleteReasonActivity.class, ask);
		type(reason, R.id.etDescription, "已离职");
		tap(reason, R.id.crm_title_right_tv);
		waitFor("the screen to close", () -> reason.isFinishing());
		// Lets the server's reply be handled before the store is read.
		settle();
		JSONObject approval = server.store().first("commonApprovals", "BusinessType", "DeleteContacts");
		assertEquals("审批中", approval.getString("StateString"));
		// The request is sent for approval instead of deleting, so both contacts remain until it
		// is decided.
		assertEquals("1", approval.getString("ApproverID"));
		JSONObject request = server.store().find("crmContactDeletions", approval.get("DataID"));
		assertEquals("已离职", request.getString("Reason"));
		// A type 36 message points at the deletion request.
		assertNotNull(server.store().first("messages", m -> m.getIntValue("MessageType") == 36
				&& Store.same(m.get("DataID"), request.get("ID"))));
		assertEquals(2, server.store().where("contacts", "CustomerID", 1).size());
		// Asked again: the pending request is offered for a change of reason.
		card.findViewById(R.id.tvDelete).performClick();
		waitFor("the change dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "确定修改删除原因？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming reopens the reason screen with the pending reason filled in.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		DeleteReasonActivity again = open(DeleteReasonActivity.class, waitForStarted(edit, DeleteReasonActivity.class));
		assertEquals("已离职", text(again, R.id.etDescription));
	}

	@Test
	public void postANoteAndAVoiceMemo() {
		CustomerDynamicActivity page = dynamic("1");
		EditText edit = (EditText) page.findViewById(R.id.edit);
		edit.setText("报价单已发出");
		// IME_ACTION_SEND posts the note; the field clears once it is stored.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor("the note sent", () -> edit.getText().length() == 0);
		shows(page, "报价单已发出");
		// Switches the input bar to voice.
		tap(page, R.id.rl_left);
		View record = page.findViewById(R.id.btn_volume);
		long t = SystemClock.uptimeMillis();
		record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The 2000 ms held between the down and up events is the memo length that the timeline
		// shows as 2'.
		SystemClock.sleep(2000);
		record.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 5, 5, 0));
		waitFor("the memo stored", () -> server.store().first("crmActivities", a -> a.getIntValue("HasVoice") == 1) != null);
		JSONObject memo = server.store().first("crmActivities", a -> a.getIntValue("HasVoice") == 1);
		assertEquals("1", memo.getString("ProcessCode"));
		shows(page, "2'");
	}

	// ---- rules and error paths ----

	/**
	 * This month's orders, follow-ups and new customers drive the figures and the four stage tabs;
	 * earlier months' do not count.
	 */
	@Test
	public void dashboardFiguresComeFromWhatIsStored() {
		CustomerDynamicActivity page = dynamic("2");
		EditText edit = (EditText) page.findViewById(R.id.edit);
		edit.setText("电话确认了演示时间");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor("the note sent", () -> edit.getText().length() == 0);
		// Customer 3 moves into stage 2 and is created now, so 需求确认 holds two customers, one of
		// them new this month.
		server.store().find("customers", 3).put("FollowProcessCode", "2");
		server.store().find("customers", 3).put("CreateTime", now());
		JSONObject order = new JSONObject();
		order.put("CompanyID", 1);
		order.put("CustomerID", 2);
		order.put("UserID", 1);
		order.put("TotalAmount", 25000);
		order.put("CreateTime", now());
		server.store().insert("orders", order);
		View crm = crmTab();
		String shown = texts(crm);
		// 1/2 followed (customer 2's note) and 1/3 new; 25000 of the 100000 target gives 25.00%.
		assertTrue(shown, shown.contains("需求确认(1/2)\n1/3") && shown.contains("已达成:25000元\n25.00%"));
		// Row 1 is the second stage; its right item opens that stage's list.
		stageRow(crm, 1).findViewById(R.id.right_item).performClick();
		ProcessDetailsActivity list = open(ProcessDetailsActivity.class, waitForStarted(main, ProcessDetailsActivity.class));
		// The list shows 明达 without 东方; shows checks only the first excluded text.
		shows(list, "明达物流有限公司", "东方电子科技有限公司");
		tap(list, R.id.ll_follow);
		// The followed tab lists 东方, which got a note this month, and not 明达.
		shows(list, "东方电子科技有限公司", "明达物流有限公司");
		tap(list, R.id.ll_nofollow);
		showsOnly(list, "明达物流有限公司");
	}

	/** A customer claimed by someone else meanwhile is refused; nothing opens. */
	@Test
	public void claimingAGoneCustomerIsRefused() {
		MyCustomerActivity my = myCustomers();
		filter(my, R.id.public_customer);
		shows(my, "恒通建材有限公司");
		// The change is made behind the loaded list, so the row is out of date when it is claimed.
		server.store().find("customers", 4).put("CustomerStatu", "Private");
		server.store().find("customers", 4).put("FollowUserID", 2);
		firstRow(listOf(my)).findViewById(R.id.add_iv).performClick();
		latestPopup().getContentView().findViewById(R.id.determine).performClick();
		toastShows("客户恒通建材有限公司已不在公海中");
		settle();
		assertNull(shadowOf(my).getNextStartedActivity());
		// The owner stays 2; getString turns the stored number into "2".
		assertEquals("2", server.store().find("customers", 4).getString("FollowUserID"));
	}

	/** A second customer of the same name is refused and the form stays open. */
	@Test
	public void aDuplicateCustomerNameIsRefused() {
		View crm = crmTab();
		tap(crm, R.id.more);
		NewCustomerActivity form = open(NewCustomerActivity.class, waitForStarted(main, NewCustomerActivity.class));
		// This name is already used by customer 1.
		fill(form, "名称", "华信贸易有限公司");
		fill(form, "姓名", "马超");
		fill(form, "座机", "010-1234567");
		tap(form, R.id.crm_title_right_tv);
		toastShows("客户名称已存在");
		assertFalse(form.isFinishing());
		assertEquals(1, server.store().where("customers", "Name", "华信贸易有限公司").size());
	}

	/**
	 * The form checks each field by the ShowType of its rule (a mobile number here) and wants a
	 * phone for each contact; a customer nobody has closes the page.
	 */
	@Test
	public void formChecksAndUnknownCustomer() {
		NewCustomerActivity profile = profile("1");
		tap(profile, R.id.btnGotoAddCustomer);
		NewCustomerActivity add = open(NewCustomerActivity.class, waitForStarted(profile, NewCustomerActivity.class));
		fill(add, "姓名", "林峰");
		// Five digits fail the mobile-number rule for this field.
		fill(add, "手机", "12345");
		tap(add, R.id.crm_title_right_tv);
		settle();
		assertEquals("手机格式不正确", toast());
		// With no mobile and no landline, the contact-phone check refuses instead.
		fill(add, "手机", "");
		tap(add, R.id.crm_title_right_tv);
		settle();
		assertEquals("联系人手机或座机必须填写一个", toast());
		assertEquals(2, server.store().where("contacts", "CustomerID", 1).size());
		// The store has no customer 99.
		CustomerDynamicActivity gone = dynamic("99");
		assertEquals("客户不存在", toast());
		assertTrue(gone.isFinishing());
	}

	/** Someone else's customer: read-only page and profile, no edit or delete. */
	@Test
	public void anotherUsersCustomerIsReadOnly() {
		server.store().find("customers", 3).put("FollowUserID", 2);
		CustomerDynamicActivity page = dynamic("3");
		assertEquals(View.VISIBLE, page.findViewById(R.id.attention).getVisibility());
		tap(page, R.id.crm_title_right_tv);
		Intent open = waitForStarted(page, NewCustomerActivity.class);
		// The page passes IsFollow "0" to the profile, which then hides editing.
		assertEquals("0", open.getStringExtra("IsFollow"));
		NewCustomerActivity profile = open(NewCustomerActivity.class, open);
		assertEquals(View.GONE, profile.findViewById(R.id.crm_title_right_tv).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.btnGotoAddCustomer).getVisibility());
	}

	// ---- helpers ----

	/**
	 * Logs in as the CRM user and opens the CRM tab (its buttons work once GetHomeStatistics has
	 * answered).
	 */
	private View crmTab() {
		// Logs in through the base class and shows tab 3, whose fragment is crmFragment.
		main = tab("leader", 3);
		View crm = main.crmFragment.getView();
		// process_ll fills only after the statistics reply has arrived.
		waitFor("the dashboard", () -> ((ViewGroup) crm.findViewById(R.id.process_ll)).getChildCount() > 0);
		return crm;
	}

	private MyCustomerActivity myCustomers() {
		View crm = crmTab();
		tap(crm, R.id.btn_my_customer);
		return open(MyCustomerActivity.class, waitForStarted(main, MyCustomerActivity.class));
	}

	private CustomerDynamicActivity dynamic(String customerId) {
		// Logs in first so that main exists to build the intent from.
		crmTab();
		return open(CustomerDynamicActivity.class,
				new Intent(main, CustomerDynamicActivity.class).putExtra("CustomerID", customerId));
	}

	/** The profile reached from the customer page's menu (客户资料). */
	private NewCustomerActivity profile(String customerId) {
		CustomerDynamicActivity page = dynamic(customerId);
		// tap asserts that the button is shown, so profile() works only for customers whose page
		// shows the menu.
		tap(page, R.id.imgbtn_right);
		latestPopup().getContentView().findViewById(R.id.data_tv).performClick();
		return open(NewCustomerActivity.class, waitForStarted(page, NewCustomerActivity.class));
	}

	private NewCustomerActivity editCustomer(String customerId) {
		NewCustomerActivity profile = profile(customerId);
		tap(profile, R.id.crm_title_right_tv);
		return open(NewCustomerActivity.class, waitForStarted(profile, NewCustomerActivity.class));
	}

	private void filter(MyCustomerActivity my, int which) {
		tap(my, R.id.title_ll);
		// The popup holds the filter choices; settle lets the reload run.
		latestPopup().getContentView().findViewById(which).performClick();
		settle();
	}

	private void skillUse(int customerId, String skill) {
		JSONObject a = new JSONObject();
		a.put("CustomerID", customerId);
		// These rows are shaped like stored follow-ups: stage "1", user 1 and the current time, so
		// they count toward this month.
		a.put("ProcessCode", "1");
		a.put("ActivityType", 2);
		a.put("UserID", 1);
		a.put("ProcessSkillCode", skill);
		a.put("HasWord", 1);
		a.put("CreateTime", now());
		server.store().insert("crmActivities", a);
	}

	private static String now() {
		// Same pattern as stored CreateTime values, so the server can compare it with the current
		// month.
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** The screen the activity started for a result with this action. */
	private static Intent startedForResult(Activity from, String action) {
		// Each call pops one intent, so intents before the match are consumed; if none matches,
		// the test fails.
		for (ShadowActivity.IntentForResult i; (i = shadowOf(from).getNextStartedActivityForResult()) != null;) {
			if (action.equals(i.intent.getAction())) {
				return i.intent;
			}
		}
		throw new AssertionError("nothing started for " + action);
	}

	/** Clicks a view the screen shows (a hidden one would be a fault of the screen). */
	private void tap(Object root, int id) {
		// A missing id gives null and fails at getResources, not with the assertion message.
		View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		assertTrue("not shown: " + v.getResources().getResourceEntryName(id), v.isShown());
		v.performClick();
	}

	private View stageRow(View crm, int index) {
		return ((ViewGroup) crm.findViewById(R.id.process_ll)).getChildAt(index);
	}

	private View skillRow(View crm, String name) {
		ViewGroup skills = (ViewGroup) crm.findViewById(R.id.llSkill);
		for (int i = 0; i < skills.getChildCount(); i++) {
			// Matching name + "\n" keeps "电话" from matching a longer skill name that starts with
			// it.
			if (texts(skills.getChildAt(i)).startsWith(name + "\n")) {
				return skills.getChildAt(i);
			}
		}
		throw new AssertionError("no skill row " + name);
	}

	private void toastShows(String text) {
		waitFor("the toast " + text, () -> text.equals(toast()));
	}

	/** Waits until the screen's list shows a text (and not another, when given). */
	private void shows(Activity a, String text, String... not) {
		waitFor("the list to show " + text, () -> {
			String rows = listText(listOf(a));
			// Only the first excluded text is checked.
			return rows.contains(text) && (not.length == 0 || !rows.contains(not[0]));
		});
	}

	/** Waits until the screen's list shows exactly these rows. */
	private void showsOnly(Activity a, String rows) {
		// Trimming lets "" stand for an empty list.
		waitFor("the list to show only " + rows, () -> listText(listOf(a)).trim().equals(rows));
	}

	private static ListView listOf(Activity a) {
		// getRefreshableView returns the inner ListView, whose position 0 is the pull header.
		return ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
	}

	private static View firstRow(ListView lv) {
		// Starts after the headers; a row built fresh by the adapter gets the same listeners as
		// the row on screen.
		return lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
	}

	/** The first row of a form list whose label is the given text. */
	private static View row(ListView lv, String label) {
		return lv.getAdapter().getView(indexOf(lv, label), null, lv);
	}

	/** Types into the form field with this label (the row's watcher keeps the value). */
	private static void fill(Activity form, String label, String value) {
		ListView lv = (ListView) form.findViewById(R.id.lv_control);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			TextView name = (TextView) v.findViewById(R.id.txtName);
			// Rows with this label but no edit field are skipped, so only an input row is filled.
			if (name != null && label.equals(name.getText().toString()) && v.findViewById(R.id.edit) != null) {
				((EditText) v.findViewById(R.id.edit)).setText(value);
				return;
			}
		}
		throw new AssertionError("no field " + label);
	}

	private static String value(Activity form, String label) {
		ListView lv = (ListView) form.findViewById(R.id.lv_control);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			TextView name = (TextView) v.findViewById(R.id.txtName);
			if (name != null && label.equals(name.getText().toString())) {
				// Reads the row's edit view without checking that it exists, unlike fill.
				return ((TextView) v.findViewById(R.id.edit)).getText().toString();
			}
		}
		throw new AssertionError("no field " + label);
	}
}
