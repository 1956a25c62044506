/*
 * Drives the app's CRM order, payment, approval and notice screens under Robolectric, and checks
 * both what each screen shows and the rows the test server's store holds afterwards. A test logs
 * in as a seed user, walks from a menu, list or drawer message to a screen, then taps and types
 * through it. Screens are opened by hand with open() on the intent a tap started, so a child
 * screen's result is handed back to its caller with receiveResult. callJson sets up state through
 * the server's API as another user, and refusal reads back the message of a refused call. The
 * private helpers below reach the CRM tab, a customer's order list, the collections screen and a
 * drawer message, and read list views, the report's HTML and the newest message of a user and
 * type.
 */
package com.fenvoza.eve.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvoza.crm.activity.AddDealProductActivity;
import com.fenvoza.crm.activity.AddOrderActivity;
import com.fenvoza.crm.activity.AddReceivablesActivity;
import com.fenvoza.crm.activity.ChoiceDealProductActivity;
import com.fenvoza.crm.activity.CoordinationDetailsActivity;
import com.fenvoza.crm.activity.CustomerDynamicActivity;
import com.fenvoza.crm.activity.CustomerDynamicMessageActivity;
import com.fenvoza.crm.activity.DeleteContactApproveActivity;
import com.fenvoza.crm.activity.DeleteOrderActivity;
import com.fenvoza.crm.activity.DeleteOrderApproveActivity;
import com.fenvoza.crm.activity.OneLineActivity;
import com.fenvoza.crm.activity.OneLineWithIconActivity;
import com.fenvoza.crm.activity.OrderDetails;
import com.fenvoza.crm.activity.ProductActivity;
import com.fenvoza.crm.activity.ProductDetailsActivity;
import com.fenvoza.crm.activity.PublicCustomerActivity;
import com.fenvoza.crm.activity.QuoteActivity;
import com.fenvoza.crm.activity.ReceiptApproveActivity;
import com.fenvoza.crm.activity.ReceivablesActivity;
import com.fenvoza.crm.activity.ReceivablesSituationActivity;
import com.fenvoza.crm.activity.RecycleBinCustomerApproveActivity;
import com.fenvoza.crm.activity.SaleReportActivity;
import com.fenvoza.crm.activity.SendWeiXinMessageActivity;
import com.fenvoza.crm.activity.ShareToMeCustomers;
import com.fenvoza.crm.activity.TwoLineActivity;
import com.fenvoza.crm.model.OneLineItemWithIcon;
import com.fenvoza.crm.model.TwoLineItem;
import com.fenvoza.eve.AppTest;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.EveApprovalActivity;
import com.fenvoza.eve.activity.EveApprovalListActivity;
import com.fenvoza.eve.activity.MainActivity;
import com.fenvoza.eve.activity.MyBacklogMessageActivity;
import com.fenvoza.server.Backlog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * CRM orders, money, approvals and notices and the CRM screens nothing in the app starts. Seed
 * (data/crm_orders.json): order 1 of 华信贸易 (leader's, ¥27000: ¥13500 arrived, ¥13500 overdue), order
 * 2 of 明达物流 (leader's, paid), order 3 of 东方电子 made by zhangwei (¥19000, nothing paid, ¥9500
 * overdue); zhangwei's superior is liming.
 */
public class CrmOrderTest extends AppTest {

	// ---- one test a job ----

	@Test
	public void seeACustomersOrders() {
		// Customer 1 has a single order row, so the whole list text is one row's text.
		ReceivablesActivity orders = orders("leader", 1);
		assertEquals("EVE专业版等2项\n订单金额:\n¥27000\n", listText(ptr(orders, R.id.lv_list)));
		// Position 1 is the first order row, because position 0 of the refreshable list is the
		// pull header.
		ptr(orders, R.id.lv_list).performItemClick(null, 1, 0);
		// The started intent carries the order id as an int extra named ID, here order 1.
		assertEquals(1, waitForStarted(orders, OrderDetails.class).getIntExtra("ID", 0));
	}

	/**
	 * Walks the whole new-order form: product choice, price and quantity, a planned payment, then
	 * saving, and finally checks the stock the server took off.
	 */
	@Test
	public void createAnOrderWithItsProductsAndPayments() {
		ReceivablesActivity orders = orders("leader", 1);
		// The title's right button on the order list starts the new-order form for the same
		// customer, so the company field comes prefilled.
		orders.findViewById(R.id.crm_title_right_tv).performClick();
		AddOrderActivity add = open(AddOrderActivity.class, waitForStarted(orders, AddOrderActivity.class));
		assertEquals("华信贸易有限公司", text(add, R.id.et_company));
		// Payments are refused until the order has at least one product line, and the form says so
		// in a toast.
		add.findViewById(R.id.iv_receivables).performClick();
		assertEquals("请添加成交产品", toast());

		// Each child screen below is started for a result, so its intent is kept to hand the
		// result back later.
		add.findViewById(R.id.iv_adddeal).performClick();
		Intent toDeal = waitForStarted(add, AddDealProductActivity.class);
		AddDealProductActivity deal = open(AddDealProductActivity.class, toDeal);
		deal.findViewById(R.id.choice_product).performClick();
		Intent toChoice = waitForStarted(deal, ChoiceDealProductActivity.class);
		ChoiceDealProductActivity choice = open(ChoiceDealProductActivity.class, toChoice);
		ListView products = (ListView) choice.findViewById(R.id.product_list);
		// The product picker lists the CRM module at its list price with nothing sold and 50 in
		// stock.
		assertTrue(listText(products).contains("CRM模块\n原价：¥6800\n已售: 0\n库存: 50"));
		// Position 2 is the CRM module row, as the 6800 quote shown next bears out.
		products.performItemClick(null, 2, 2);
		// The picker's result is delivered to the product screen by hand; without this, the quote
		// field would stay empty.
		shadowOf(deal).receiveResult(toChoice, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
		assertEquals("6800", text(deal, R.id.quote_edit));
		// The quote is the product's list price and cannot be edited; only the deal price and the
		// quantity can.
		assertFalse(deal.findViewById(R.id.quote_edit).isEnabled());
		type(deal, R.id.et_deal, "6500");
		type(deal, R.id.num_edit, "2");
		deal.findViewById(R.id.crm_title_right_tv).performClick();
		shadowOf(add).receiveResult(toDeal, Activity.RESULT_OK, shadowOf(deal).getResultIntent());
		// The total is deal price times quantity: 6500 × 2 = 13000.
		assertEquals("¥13000", text(add, R.id.tv_totalamount));

		add.findViewById(R.id.iv_receivables).performClick();
		Intent toPay = waitForStarted(add, AddReceivablesActivity.class);
		AddReceivablesActivity pay = open(AddReceivablesActivity.class, toPay);
		// pickDate sets the payment date through the date button, the way a user would pick it.
		pickDate(pay.findViewById(R.id.btn_time), "2030-01-31");
		type(pay, R.id.et_amount, "5000");
		pay.findViewById(R.id.submit).performClick();
		// The payment comes back to the order form as a result, like the product line did.
		shadowOf(add).receiveResult(toPay, Activity.RESULT_OK, shadowOf(pay).getResultIntent());

		add.findViewById(R.id.crm_title_right_tv).performClick();
		// Saving starts the new order's details screen and closes the form.
		OrderDetails order = open(OrderDetails.class, waitForStarted(add, OrderDetails.class));
		assertTrue(add.isFinishing());
		assertEquals("CRM模块", text(order, R.id.tv_standard));
		assertEquals("¥13000", text(order, R.id.tv_ordernum));
		// The planned ¥5000 payment is listed with its date, but it does not count as received.
		assertEquals("¥0", text(order, R.id.tv_receivednum));
		assertTrue(texts(receipts(order).getAdapter().getView(0, null, receipts(order))).contains("2030-01-31\n¥5000.00"));
		// Product 3 is the CRM module; saving the order took the quantity 2 off its stock and
		// added it to its sales: 50 − 2 = 48 left, 0 + 2 = 2 sold.
		JSONObject crm = server.store().find("products", 3);
		assertEquals(48, crm.getIntValue("Inventory"));
		assertEquals(2, crm.getIntValue("SoldAmount"));
	}

	/** A product line removed from a new order leaves the total of the others, cents included. */
	@Test
	public void removeAProductFromANewOrder() {
		// Both lines go through deal(), so each is one CRM module at the given price.
		ReceivablesActivity orders = orders("leader", 1);
		orders.findViewById(R.id.crm_title_right_tv).performClick();
		AddOrderActivity add = open(AddOrderActivity.class, waitForStarted(orders, AddOrderActivity.class));
		deal(add, "99.5");
		deal(add, "100");
		// 99.5 + 100 = 199.5; the total keeps the half unit rather than rounding it.
		assertEquals("¥199.5", text(add, R.id.tv_totalamount));
		ListView lines = (ListView) add.findViewById(R.id.lv_deal);
		// getView builds a fresh row for position 1, the ¥100 line; its delete control acts on the
		// adapter's item at that position.
		lines.getAdapter().getView(1, null, lines).findViewById(R.id.rl_delete).performClick();
		// Lets the posted list update and the recount run before the total is read.
		settle();
		// With the ¥100 line gone, only 99.5 remains.
		assertEquals("¥99.5", text(add, R.id.tv_totalamount));
	}

	/** Adds one of the CRM module at the price through the order's product screen. */
	private void deal(AddOrderActivity add, String price) {
		// Same steps as the full order test, with quantity 1, so each call adds exactly one line
		// whose subtotal is the price.
		add.findViewById(R.id.iv_adddeal).performClick();
		Intent toDeal = waitForStarted(add, AddDealProductActivity.class);
		AddDealProductActivity deal = open(AddDealProductActivity.class, toDeal);
		deal.findViewById(R.id.choice_product).performClick();
		Intent toChoice = waitForStarted(deal, ChoiceDealProductActivity.class);
		ChoiceDealProductActivity choice = open(ChoiceDealProductActivity.class, toChoice);
		((ListView) choice.findViewById(R.id.product_list)).performItemClick(null, 2, 2);
		shadowOf(deal).receiveResult(toChoice, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
		type(deal, R.id.et_deal, price);
		type(deal, R.id.num_edit, "1");
		deal.findViewById(R.id.crm_title_right_tv).performClick();
		shadowOf(add).receiveResult(toDeal, Activity.RESULT_OK, shadowOf(deal).getResultIntent());
	}

	/**
	 * Reads order 1 as the leader: its products, sums and customer, then opens one product's
	 * figures.
	 */
	@Test
	public void seeAnOrdersDetailsAndItsProducts() {
		// order() taps position 1 of customer 1's order list, which is order 1.
		OrderDetails order = order(orders("leader", 1), 1);
		assertEquals("EVE专业版等2项", text(order, R.id.tv_standard));
		assertEquals("¥27000", text(order, R.id.tv_ordernum));
		assertEquals("¥13500", text(order, R.id.tv_receivednum));
		// Order 1 has ¥13500 received and ¥13500 overdue, making up its ¥27000 total.
		assertEquals("¥13500", text(order, R.id.tv_overduenum));
		assertEquals("华信贸易有限公司", text(order, R.id.tv_companyname));
		// Money has arrived: the order can no longer be cancelled.
		assertEquals(View.GONE, order.findViewById(R.id.crm_title_right_tv).getVisibility());
		ViewGroup lines = (ViewGroup) order.findViewById(R.id.ll_orderdetails);
		// One child view per product line; order 1 has two.
		assertEquals(2, lines.getChildCount());
		// The second line's subtotal is 1800 × 5 = 9000, which leaves 27000 − 9000 = 18000 for the
		// first line.
		assertTrue(texts(lines.getChildAt(1)).contains("实施服务（人天）\n报价\n¥2000\n成交价\n¥1800\n数量\n5\n小计\n¥9000"));
		// Tapping a product line starts that product's details screen.
		lines.getChildAt(0).performClick();
		ProductDetailsActivity product = open(ProductDetailsActivity.class, waitForStarted(order, ProductDetailsActivity.class));
		assertEquals("EVE专业版", text(product, R.id.product));
		// This product shows an unlimited stock word instead of a count.
		assertEquals("不限量", text(product, R.id.stock));
		assertEquals("1", text(product, R.id.sold));
		// One unit sold at ¥18000, the first line of order 1.
		assertEquals("¥18000", text(product, R.id.sales));
	}

	/** The edit form opens with the payment's amount (mended extra), and the (+) adds one. */
	@Test
	public void editAndAddAPayment() {
		OrderDetails order = order(orders("leader", 1), 1);
		ListView pays = receipts(order);
		// Row 1 is the second receipt, the ¥13500 due 2024-06-15; this handler is given a real row
		// view rather than null.
		pays.performItemClick(pays.getAdapter().getView(1, null, pays), 1, 1);
		Intent toEdit = waitForStarted(order, AddReceivablesActivity.class);
		AddReceivablesActivity edit = open(AddReceivablesActivity.class, toEdit);
		// The same form is used for editing and adding, and its title tells which is open.
		assertEquals("编辑收款", text(edit, R.id.crm_title));
		assertEquals("13500", text(edit, R.id.et_amount));
		assertEquals("2024-06-15", text(edit, R.id.btn_time));
		// Lowers the second payment from 13500 to 12000, so the order's payments become 13500 +
		// 12000 = 25500.
		type(edit, R.id.et_amount, "12000");
		edit.findViewById(R.id.submit).performClick();
		settle();
		assertTrue(edit.isFinishing());
		// The details screen reloads on a result without data, so null is passed as the intent.
		shadowOf(order).receiveResult(toEdit, Activity.RESULT_OK, null);
		settle();
		// The receipt list shows amounts with two decimals.
		assertTrue(texts(receipts(order).getAdapter().getView(1, null, receipts(order))).contains("¥12000.00"));

		order.findViewById(R.id.iv_addreceivables).performClick();
		AddReceivablesActivity add = open(AddReceivablesActivity.class, waitForStarted(order, AddReceivablesActivity.class));
		assertEquals("添加收款", text(add, R.id.crm_title));
		// Adding ¥2000 would make 25500 + 2000 = 27500, over the ¥27000 total, so it is refused.
		pickDate(add.findViewById(R.id.btn_time), "2030-03-01");
		type(add, R.id.et_amount, "2000");
		add.findViewById(R.id.submit).performClick();
		settle();
		assertEquals("收款总额不能大于订单总额", toast());
		// 25500 + 1500 = 27000 equals the total and is accepted.
		type(add, R.id.et_amount, "1500");
		add.findViewById(R.id.submit).performClick();
		settle();
		assertTrue(add.isFinishing());
		// Two seed receipts plus the new one make three receipts on order 1.
		assertEquals(3, server.store().where("receipts", "OrderID", 1).size());
	}

	/**
	 * The order creator submits an unpaid receipt of his order so that his approver can confirm
	 * it.
	 */
	@Test
	public void submitAPaymentForConfirmation() {
		// In the order creator's collections list, position 1 is his ¥19000 order.
		OrderDetails order = order(situation("zhangwei"), 1);
		assertEquals("¥19000", text(order, R.id.tv_ordernum));
		View first = receipts(order).getAdapter().getView(0, null, receipts(order));
		// A receipt that has not been submitted shows a submit button on its row.
		assertEquals("提交", text(first, R.id.tv_launch));
		first.findViewById(R.id.tv_launch).performClick();
		settle();
		assertEquals("提交成功，等待确认到账", toast());
		// The row is rebuilt from the reloaded list and now shows the review state.
		assertEquals("审核中", text(receipts(order).getAdapter().getView(0, null, receipts(order)), R.id.tv_invoice));
		// The first receipt approval row: pending, assigned to user 2 and pointing at receipt 4.
		JSONObject row = server.store().first("commonApprovals", "BusinessType", "Receipt");
		assertEquals("审批中", row.getString("StateString"));
		assertEquals("2", row.getString("ApproverID"));
		assertEquals("4", row.getString("DataID"));
		// lastMessage throws if user 2 has no message of type 34, so this also proves the approver
		// was told, and about receipt 4.
		assertEquals("4", lastMessage(2, 34).getString("DataID"));
	}

	/**
	 * The order creator asks to cancel his order, which has nothing paid.
	 */
	@Test
	public void askToCancelAnOrder() {
		OrderDetails order = order(situation("zhangwei"), 1);
		// With no money submitted or arrived, the title's right button reads as a cancel action.
		assertEquals("撤销订单", text(order, R.id.crm_title_right_tv));
		order.findViewById(R.id.crm_title_right_tv).performClick();
		Intent toCancel = waitForStarted(order, DeleteOrderActivity.class);
		DeleteOrderActivity cancel = open(DeleteOrderActivity.class, toCancel);
		assertEquals("EVE标准版", text(cancel, R.id.ordername));
		// Submitting with neither voice nor text is refused with a toast, and the form stays open.
		cancel.findViewById(R.id.crm_title_right_tv).performClick();
		assertEquals("语音和文字必须填一个", toast());
		type(cancel, R.id.etDescription, "客户取消采购");
		cancel.findViewById(R.id.crm_title_right_tv).performClick();
		settle();
		assertTrue(cancel.isFinishing());
		// The result only reloads the order, so null is passed as the intent.
		shadowOf(order).receiveResult(toCancel, Activity.RESULT_OK, null);
		settle();
		// While the request is pending the title shows the pending state and the add-payment
		// button is hidden.
		assertEquals("撤销中", text(order, R.id.crm_title_right_tv));
		assertEquals(View.GONE, order.findViewById(R.id.iv_addreceivables).getVisibility());
		// DataID 1 is the cancellation request's id, the approvalID=1 that orderCancellationRules
		// acts on.
		assertEquals("1", lastMessage(2, 37).getString("DataID"));
	}

	/** From the approver's to-do message: arrived, then invoiced. */
	@Test
	public void confirmAPaymentAndMarkItInvoiced() throws Exception {
		// Submitted through the API first, so the approver's newest drawer message is about
		// receipt 4.
		callJson("zhangwei", "POST", "api/Receipt/Submit?id=4", null);
		ReceiptApproveActivity approve = fromDrawer(login("liming"), ReceiptApproveActivity.class);
		// This screen shows the amount with one decimal, unlike the details list's two.
		assertEquals("¥9500.0", text(approve, R.id.tvAmount));
		assertEquals("东方电子科技有限公司", text(approve, R.id.btnCustomerName));
		assertEquals("审批中", text(approve, R.id.tv_approval_status));
		// While pending, the approve, reject and invoice buttons are all shown.
		for (int b : new int[] { R.id.btnApprove, R.id.btnReject, R.id.btnTitle }) {
			assertEquals(View.VISIBLE, approve.findViewById(b).getVisibility());
		}
		approve.findViewById(R.id.btnApprove).performClick();
		settle();
		assertTrue(approve.isFinishing());
		JSONObject receipt = server.store().find("receipts", 4);
		// Confirming sets receipt 4's Status to 2 and the approval row to agreed.
		assertEquals(2, receipt.getIntValue("Status"));
		assertEquals("已同意", server.store().first("commonApprovals", "BusinessType", "Receipt").getString("StateString"));
		// User 3, who submitted, gets a type 22 message about receipt 4.
		assertEquals("4", lastMessage(3, 22).getString("DataID"));

		// Reopened straight from its approval id, the way a list would open it.
		approve = open(ReceiptApproveActivity.class, new Intent(approve, ReceiptApproveActivity.class).putExtra("ApproveID", 4));
		assertEquals("已到账", text(approve, R.id.tv_approval_status));
		// Once the money has arrived the approve button is hidden, but the invoice button still
		// works.
		assertEquals(View.GONE, approve.findViewById(R.id.btnApprove).getVisibility());
		approve.findViewById(R.id.btnTitle).performClick();
		settle();
		assertTrue(receipt.getBooleanValue("IsInvoice"));
	}

	@Test
	public void approveAContactDeletion() throws Exception {
		// Makes user 3, the login that files the request, the follower of customer 2 first.
		server.store().find("customers", 2).put("FollowUserID", 3);
		// Contact 3 belongs to customer 2; the request goes to the approver of user 3.
		callJson("zhangwei", "POST", "api/CustomerContacts/DeleteContactsReason", "{\"ContactID\":3,\"Reason\":\"已离职\"}");
		DeleteContactApproveActivity approve = fromDrawer(login("liming"), DeleteContactApproveActivity.class);
		assertEquals("郑凯", text(approve, R.id.tv_name));
		assertEquals("已离职", text(approve, R.id.etDescription));
		assertEquals("东方电子科技有限公司", text(approve, R.id.tv_customer));
		assertEquals("审批中", text(approve, R.id.tv_approval_status));
		approve.findViewById(R.id.btnApprove_deletecontact).performClick();
		settle();
		assertTrue(approve.isFinishing());
		// Approving deletes the contact, and customer 2 then has no contacts left.
		assertTrue(server.store().where("contacts", "CustomerID", 2).isEmpty());
		// In this file approvals leave user 3 a message of type 1, and rejections one of type 2.
		assertEquals(1, lastMessage(3, 1).getIntValue("MessageType"));
		// Still readable after the contact is gone, without buttons.
		approve = open(DeleteContactApproveActivity.class, new Intent(approve, DeleteContactApproveActivity.class).putExtra("ApproveID", 1));
		assertEquals("郑凯", text(approve, R.id.tv_name));
		assertEquals("已同意", text(approve, R.id.tv_approval_status));
		assertEquals(View.GONE, approve.findViewById(R.id.ll_bottom).getVisibility());
	}

	/**
	 * Cancelling order 3 through its approver: the order and its receipts are removed.
	 */
	@Test
	public void approveAnOrderCancellation() throws Exception {
		// A zero-length voice note means the reason is the text alone.
		callJson("zhangwei", "POST", "api/Order", "{\"OrderID\":3,\"Reason\":\"客户取消采购\",\"Voice\":{\"Duration\":0}}");
		DeleteOrderApproveActivity approve = fromDrawer(login("liming"), DeleteOrderApproveActivity.class);
		assertEquals("EVE标准版", text(approve, R.id.tv_order));
		assertEquals("东方电子科技有限公司", text(approve, R.id.tv_name));
		assertEquals("客户取消采购", text(approve, R.id.etDescription));
		approve.findViewById(R.id.tv_order).performClick();
		// The order link opens the details screen and tells it which screen it came from.
		assertEquals("DeleteOrderApproveActivity", waitForStarted(approve, OrderDetails.class).getStringExtra("from"));
		approve.findViewById(R.id.btnApprove).performClick();
		settle();
		assertTrue(approve.isFinishing());
		// find returns null once order 3 is gone, and no receipts of order 3 remain.
		assertEquals(null, server.store().find("orders", 3));
		assertTrue(server.store().where("receipts", "OrderID", 3).isEmpty());
		assertEquals("已同意", server.store().first("commonApprovals", "BusinessType", "DeleteOrder").getString("StateString"));
		assertEquals(1, lastMessage(3, 1).getIntValue("MessageType"));
	}

	/** From the approver's list 我审批的; rejected, the customer stays. */
	@Test
	public void rejectDiscardingACustomer() throws Exception {
		// Customer 2 is again given to user 3, who asks to discard it.
		server.store().find("customers", 2).put("FollowUserID", 3);
		callJson("zhangwei", "POST", "api/Customer/RecycleBinCustomer", "{\"CustomerID\":2,\"Reason\":\"公司已注销\"}");
		// This time the screen is reached through the approval hub and its list of approvals for
		// me, not through the drawer.
		MainActivity main = login("liming");
		main.findViewById(R.id.tv_approvalprocess).performClick();
		EveApprovalActivity hub = open(EveApprovalActivity.class, waitForStarted(main, EveApprovalActivity.class));
		hub.findViewById(R.id.tv_app).performClick();
		EveApprovalListActivity lists = open(EveApprovalListActivity.class, waitForStarted(hub, EveApprovalListActivity.class));
		((PullToRefreshListView) ((ViewGroup) lists.e1.getView()).getChildAt(0)).getRefreshableView().performItemClick(null, 1, 1);
		// Position 1 of that refreshable list is its first row, the discard request.
		RecycleBinCustomerApproveActivity approve = open(RecycleBinCustomerApproveActivity.class,
				waitForStarted(lists, RecycleBinCustomerApproveActivity.class));
		assertEquals("废弃客户审批", text(approve, R.id.crm_title));
		assertEquals("东方电子科技有限公司", text(approve, R.id.tvRecycleBinCustomer));
		assertEquals("公司已注销", text(approve, R.id.etDescription));
		approve.findViewById(R.id.btnReject).performClick();
		settle();
		assertTrue(approve.isFinishing());
		// After the rejection the customer stays private and its recycle bin row has State 2.
		assertEquals("Private", server.store().find("customers", 2).getString("CustomerStatu"));
		assertEquals(2, server.store().first("crmRecycleBins", "CustomerID", 2).getIntValue("State"));
		assertEquals("已驳回", server.store().first("commonApprovals", "BusinessType", "RecycleBinCustomer").getString("StateString"));
		// A rejection leaves user 3 a message of type 2.
		assertEquals(2, lastMessage(3, 2).getIntValue("MessageType"));
	}

	/**
	 * Giving up a customer sends the superior a notice on the discard screen, with nothing to
	 * decide.
	 */
	@Test
	public void readAMovedToPublicPoolNotice() throws Exception {
		server.store().find("customers", 2).put("FollowUserID", 3);
		callJson("zhangwei", "POST", "api/Customer/GiveUp", "{\"CustomerID\":2,\"Reason\":\"预算取消\"}");
		RecycleBinCustomerApproveActivity notice = fromDrawer(login("liming"), RecycleBinCustomerApproveActivity.class);
		// The same screen shows a different title for this notice.
		assertEquals("移动到公海", text(notice, R.id.crm_title));
		assertEquals("东方电子科技有限公司", text(notice, R.id.tvRecycleBinCustomer));
		assertEquals("预算取消", text(notice, R.id.etDescription));
		String shown = screenText(notice);
		// screenText gathers all visible text; no approve, reject or applicant wording may be on
		// it.
		assertFalse(shown, shown.contains("同意") || shown.contains("驳回") || shown.contains("申请人"));
	}

	/**
	 * A coordination request saved with a customer activity reaches users 2 and 3.
	 */
	@Test
	public void readACoordinationRequest() throws Exception {
		// UserIDs and UserNames are semicolon-separated lists in matching order.
		callJson("leader", "POST", "api/CustomerActivity/SaveGeneral", "{\"CustomerID\":1,\"ProcessCode\":\"1\",\"ProcessSkillCode\":\"204\","
				+ "\"WorkDuration\":3600,\"ProcessSkillCoordinations\":[{\"UserIDs\":\"2;3\",\"UserNames\":\"李明;张伟\",\"Word\":\"请准备报价\"}]}");
		CoordinationDetailsActivity detail = fromDrawer(login("liming"), CoordinationDetailsActivity.class);
		assertEquals("协同信息", text(detail, R.id.crm_title));
		// The names come out joined by commas.
		assertEquals("李明,张伟", text(detail, R.id.btncoordinationoUserID));
		assertEquals("请准备报价", text(detail, R.id.etDescription));
		// The request text is shown read-only.
		assertFalse(detail.findViewById(R.id.etDescription).isEnabled());
	}

	/** Overdue, received, then a department's figures. */
	@Test
	public void reviewCollections() {
		// The leader's collections: overdue first, then received, then a department's figures.
		ReceivablesSituationActivity money = situation("leader");
		assertEquals("王建国-收款情况", text(money, R.id.crm_title));
		assertEquals("¥13500", text(money, R.id.tv_ReceiptStatisticsValue));
		// The overdue days are counted from 2024-06-15 to today, so the expected text follows the
		// clock.
		String overdue = "逾期" + java.time.temporal.ChronoUnit.DAYS.between(LocalDate.parse("2024-06-15"), LocalDate.now()) + "天";
		assertEquals("EVE专业版等2项\n逾期:\n¥13500\n" + overdue + "\n", listText(ptr(money, R.id.lv_list)));
		((RadioButton) money.findViewById(R.id.rb_received)).setChecked(true);
		// Checking the radio button reloads the figures and the list.
		settle();
		assertEquals("已收总额：", text(money, R.id.tv_ReceiptStatistics));
		// The received total is the sum of the two rows below it: 9800 + 13500 = 23300.
		assertEquals("¥23300", text(money, R.id.tv_ReceiptStatisticsValue));
		assertEquals("EVE标准版\n已收:\n¥9800\n成交时间:2024-04-10\nEVE专业版等2项\n已收:\n¥13500\n成交时间:2024-03-06\n",
				listText(ptr(money, R.id.lv_list)));

		// Tapping the title starts a department picker whose items travel as a serializable list
		// extra.
		money.findViewById(R.id.title_ll).performClick();
		Intent toPick = waitForStarted(money, OneLineWithIconActivity.class);
		@SuppressWarnings("unchecked")
		List<OneLineItemWithIcon> items = (List<OneLineItemWithIcon>) toPick.getSerializableExtra("Items");
		int sales = 0;
		// Finds the department's index by its text; if it is absent, get throws and the test
		// fails.
		while (!"销售部".equals(items.get(sales).Text)) {
			sales++;
		}
		// The picker has no header row, so the list position equals the item's index.
		OneLineWithIconActivity pick = open(OneLineWithIconActivity.class, toPick);
		((ListView) pick.findViewById(R.id.product_list)).performItemClick(null, sales, sales);
		// The picker's result is delivered by hand, switching the screen to that department.
		shadowOf(money).receiveResult(toPick, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		settle();
		assertEquals("销售部-收款情况", text(money, R.id.crm_title));
		// The department has received nothing, while its receivables are the order creator's
		// ¥19000 order.
		assertEquals("¥0", text(money, R.id.tv_ReceiptStatisticsValue));
		((RadioButton) money.findViewById(R.id.rb_receivables)).setChecked(true);
		settle();
		assertEquals("¥19000", text(money, R.id.tv_ReceiptStatisticsValue));
		assertTrue(listText(ptr(money, R.id.lv_list)).startsWith("EVE标准版\n应收:\n¥19000\n"));
	}

	/**
	 * The collections screen's title button lists the company's products; the first is the
	 * standard edition.
	 */
	@Test
	public void browseCompanyProducts() {
		ReceivablesSituationActivity money = situation("leader");
		money.findViewById(R.id.crm_title_right_tv).performClick();
		ProductActivity products = open(ProductActivity.class, waitForStarted(money, ProductActivity.class));
		ListView list = (ListView) products.findViewById(R.id.lvRemind);
		// The list holds four products.
		assertEquals(4, list.getCount());
		list.performItemClick(null, 0, 0);
		ProductDetailsActivity detail = open(ProductDetailsActivity.class, waitForStarted(products, ProductDetailsActivity.class));
		assertEquals("EVE标准版", text(detail, R.id.product));
		assertEquals("¥9800", text(detail, R.id.quote));
		assertEquals("3", text(detail, R.id.sold));
		// Its two orders, ¥9800 and ¥19000, sum to 9800 + 19000 = 28800.
		assertEquals("¥28800", text(detail, R.id.sales));
		assertTrue(text(detail, R.id.description).contains("50用户以内"));
	}

	/** The page is the server's HTML, computed from the orders; the filters reload it. */
	@Test
	public void openTheSalesReport() throws Exception {
		// A new order for customer 3: product 4 at 2000 × 3 = 6000, nothing received.
		callJson("leader", "POST", "api/Order/Save", "{\"CustomerID\":3,\"OrderDetailList\":[{\"ProductID\":4,\"ContractPrice\":\"2000\",\"Amount\":3}]}");
		View crm = crm("leader");
		crm.findViewById(R.id.saledeals_ll).performClick();
		// The report is started from the CRM tab's activity, which owns the tab's view.
		SaleReportActivity report = open(SaleReportActivity.class, waitForStarted((Activity) crm.getContext(), SaleReportActivity.class));
		// The report covers the current year and shows this month's row.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String month = LocalDate.now().getMonthValue() + "月";
		String page = page(report);
		assertTrue(page, page.contains("王建国 " + year + "年销售统计"));
		// This month's row: one order, 6000 sold, 0 received.
		assertTrue(page, page.contains("<td>" + month + "</td><td>1</td><td>6000</td><td>0</td>"));
		// A filter changes while the page is still loading: no loading dialog stays once the new page is in.
		WebView web = web(report);
		shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		((RadioButton) report.findViewById(R.id.rbAchievement)).setChecked(true);
		shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		// Every dialog shown so far must be closed once the last page has finished.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// The achievement view shows a target of 100000 and 6000 reached: 6000 / 100000 = 6%.
		assertTrue(page(report).contains("<td>" + month + "</td><td>100000</td><td>6000</td><td>6%</td>"));
		((RadioButton) report.findViewById(R.id.rbSkill)).setChecked(true);
		// Switching to the skill filter picks the first skill and reloads the page with its code.
		settle();
		assertEquals("电话", text(report, R.id.btn_condition_skill));
		assertTrue(shadowOf(web(report)).getLastLoadedUrl().endsWith("skillCode=201"));
		assertTrue(page(report).contains("电话使用"));
		report.findViewById(R.id.btn_condition_skill).performClick();
		// The skill button opens a one-line picker titled for choosing a skill.
		assertEquals("选择技巧", waitForStarted(report, OneLineActivity.class).getStringExtra("Title"));
	}

	/** The to-do list (我的 → 待办消息): a receipt due, and an order fully paid (read-only). */
	@Test
	public void openCrmItemsFromPendingMessages() throws Exception {
		// Saving receipt 2 again puts a receipt message at the top of the leader's drawer; it is
		// unsubmitted, so no operate row is shown.
		callJson("leader", "POST", "api/Receipt/SaveReceipt", "{\"ID\":2,\"OrderID\":1,\"DocumentAmout\":\"13500\",\"DocumentDateTime\":\"2024-06-15\"}");
		ReceiptApproveActivity due = fromDrawer(login("leader"), ReceiptApproveActivity.class);
		assertEquals("未提交", text(due, R.id.tv_approval_status));
		assertEquals(View.GONE, due.findViewById(R.id.ll_operate).getVisibility());

		// Receipts 4 and 5 are each submitted and confirmed, so order 3 is fully received: 9500 +
		// 9500 = 19000.
		for (String id : new String[] { "4", "5" }) {
			callJson("zhangwei", "POST", "api/Receipt/Submit?id=" + id, null);
			callJson("liming", "POST", "api/Receipt/Approval?ApprovalID=" + id + "&ActionType=Arrival", null);
		}
		// Tab index 4 holds the to-do button for the order creator.
		MainActivity main = tab("zhangwei", 4);
		main.findViewById(R.id.btn_todo).performClick();
		MyBacklogMessageActivity todo = open(MyBacklogMessageActivity.class, waitForStarted(main, MyBacklogMessageActivity.class));
		ListView list = ((PullToRefreshListView) todo.mUnreadNoticesFragment.mainView.findViewById(R.id.ptr_achievements)).getRefreshableView();
		// Position 1 is the first message below the pull header, and it opens order 3.
		list.performItemClick(null, 1, 0);
		Intent toOrder = waitForStarted(todo, OrderDetails.class);
		assertEquals(3, toOrder.getIntExtra("ID", 0));
		OrderDetails order = open(OrderDetails.class, toOrder);
		assertEquals("¥19000", text(order, R.id.tv_receivednum));
		// A fully paid order offers neither a new payment nor a cancellation.
		assertEquals(View.GONE, order.findViewById(R.id.iv_addreceivables).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.crm_title_right_tv).getVisibility());
	}

	// ---- the CRM screens nothing in the app starts ----

	/** A text to a contact: sent by the phone, then recorded on the customer's timeline. */
	@Test
	public void textAContactAndRecordIt() {
		// The SMS screen is opened by hand with the extras that name the customer, the stage, the
		// skill and the labels.
		MainActivity main = login("leader");
		CustomerDynamicMessageActivity sms = open(CustomerDynamicMessageActivity.class, new Intent(main, CustomerDynamicMessageActivity.class)
				.putExtra("type", "message").putExtra("CustomerID", 1).putExtra("ProcessCode", "1").putExtra("ProcessSkillCode", "202")
				.putExtra("msg_NameCode", "姓名").putExtra("msg_PhoneCode", "电话").putExtra("msg_ContentCode", "内容"));
		ListView contacts = (ListView) sms.findViewById(R.id.customerdynamic_message_list);
		assertTrue(listText(contacts).contains("周涛"));
		// Tapping a contact opens a popup where the text is typed.
		contacts.performItemClick(null, 0, 0);
		View popup = latestPopup().getContentView();
		((TextView) popup.findViewById(R.id.edit)).setText("报价单已发您邮箱");
		popup.findViewById(R.id.finish).performClick();
		// The shadow SmsManager records the last text sent instead of sending it.
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("010-80000003", sent.getDestinationAddress());
		assertEquals("报价单已发您邮箱", sent.getText());
		// The phone reports the text as sent.
		sms.sendOrderedBroadcast(shadowOf(sent.getSentIntent()).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
		settle();
		// The newest activity row holds the contact's name, number and text, joined by spaces.
		JSONObject note = server.store().table("crmActivities").get(server.store().table("crmActivities").size() - 1);
		assertEquals("周涛 010-80000003 报价单已发您邮箱", note.getString("Words"));
		assertEquals(1, note.getIntValue("CustomerID"));
	}

	/**
	 * The public pool groups customers by stage; the first stage has one customer.
	 */
	@Test
	public void publicCustomersByStage() {
		MainActivity main = login("leader");
		PublicCustomerActivity pool = open(PublicCustomerActivity.class, new Intent(main, PublicCustomerActivity.class));
		assertEquals("公海客户", text(pool, R.id.crm_title));
		// The filter spinner's first item is its placeholder word.
		assertEquals("筛选", ((Spinner) pool.findViewById(R.id.sp2)).getAdapter().getItem(0));
		assertEquals("初步接触", pool.list.get(0).ProcessName);
		assertEquals(1, pool.list.get(0).CustomerTotal);
		assertEquals("恒通建材有限公司", pool.list.get(0).customersDisplay.get(0).CustomerName);
	}

	@Test
	public void quoteAProductToACustomer() {
		MainActivity main = login("leader");
		// The customer id travels as a string extra; the same intent is reused below to reopen the
		// screen.
		Intent start = new Intent(main, QuoteActivity.class).putExtra("CustomerID", "1");
		QuoteActivity quote = open(QuoteActivity.class, start);
		quote.findViewById(R.id.item).performClick();
		// Item 1 of the product dialog is the professional edition.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("EVE专业版", text(quote, R.id.value));
		type(quote, R.id.edit, "18800");
		quote.findViewById(R.id.crm_title_right_tv).performClick();
		settle();
		assertEquals("保存成功", toast());
		// A fresh screen reloads the saved quote, so both the product and the price persist.
		quote = open(QuoteActivity.class, start);
		assertEquals("EVE专业版", text(quote, R.id.value));
		assertEquals("18800", text(quote, R.id.edit));
	}

	@Test
	public void customersSharedWithMeAndImportantOnes() throws Exception {
		// The leader shares customer 1 with user 3, and user 3 marks customer 3 as important.
		callJson("leader", "POST", "api/customershare/CustomerShare?CustomerID=1&targetUserIDs[0]=3", null);
		callJson("zhangwei", "POST", "api/Customer/AttentionCustomer?CustomerID=3", null);
		MainActivity main = login("zhangwei");
		// The from extra chooses which list and title the screen shows.
		ShareToMeCustomers shared = open(ShareToMeCustomers.class, new Intent(main, ShareToMeCustomers.class).putExtra("from", "ShareToMeCustomers"));
		assertEquals("分享给我客户", text(shared, R.id.crm_title));
		String shown = listText((ListView) shared.findViewById(R.id.listview));
		assertTrue(shown, shown.contains("华信贸易有限公司") && shown.contains("王建国"));
		ShareToMeCustomers important = open(ShareToMeCustomers.class, new Intent(main, ShareToMeCustomers.class).putExtra("from", "importantCustomers"));
		assertEquals("重要客户", text(important, R.id.crm_title));
		assertTrue(listText((ListView) important.findViewById(R.id.listview)).contains("明达物流有限公司"));
	}

	@Test
	public void sendAWeChatMessage() {
		// Registers an activity in that package that answers text shares, so the send can start
		// it.
		install("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", new Intent(Intent.ACTION_SEND).setType("text/plain"));
		MainActivity main = login("leader");
		SendWeiXinMessageActivity send = open(SendWeiXinMessageActivity.class, new Intent(main, SendWeiXinMessageActivity.class));
		type(send, R.id.edit, "您好，报价单已发送");
		send.findViewById(R.id.finish).performClick();
		// Sending closes the screen after starting the share.
		assertTrue(send.isFinishing());
		Intent sent;
		// Skips the intents started earlier until one for that package; if none is left,
		// getNextStartedActivity returns null and the loop throws.
		while (!"com.tencent.mm".equals((sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).getPackage())) {
			// the screens started before
		}
		assertEquals("您好，报价单已发送", sent.getStringExtra(Intent.EXTRA_TEXT));
		// The scene extra is sent as 0.
		assertEquals(0, sent.getIntExtra("scene", -1));
	}

	/**
	 * The two-line picker shows the items it is given and returns the tapped one.
	 */
	@Test
	public void pickFromATwoLineList() {
		ArrayList<TwoLineItem> items = new ArrayList<TwoLineItem>();
		for (String name : new String[] { "华信贸易有限公司", "明达物流有限公司" }) {
			TwoLineItem item = new TwoLineItem();
			// IDs are 1 and 2 in list order.
			item.ID = String.valueOf(items.size() + 1);
			item.Text = name;
			item.SubText = "客户";
			items.add(item);
		}
		MainActivity main = login("leader");
		TwoLineActivity pick = open(TwoLineActivity.class, new Intent(main, TwoLineActivity.class).putExtra("Items", items));
		assertEquals("选择", text(pick, R.id.crm_title));
		ListView list = (ListView) pick.findViewById(R.id.list);
		assertTrue(listText(list).contains("明达物流有限公司\n客户"));
		// This list has no header, so position 1 is the second item, and tapping it finishes the
		// picker at once.
		list.performItemClick(null, 1, 1);
		assertTrue(pick.isFinishing());
		// The chosen item comes back whole as a serializable extra.
		assertEquals("2", ((TwoLineItem) shadowOf(pick).getResultIntent().getSerializableExtra("SelectItem")).ID);
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void orderAndPaymentRefusals() throws Exception {
		// Only a customer's follower may order for it; the leader does not follow customer 4.
		assertEquals("只有客户的跟进人可以添加订单", refusal("leader", "POST", "api/Order/Save",
				"{\"CustomerID\":4,\"OrderDetailList\":[{\"ProductID\":1,\"ContractPrice\":\"1\",\"Amount\":1}]}"));
		// Product 3 has 50 in stock, so 51 units are refused.
		assertEquals("CRM模块库存不足", refusal("leader", "POST", "api/Order/Save",
				"{\"CustomerID\":1,\"OrderDetailList\":[{\"ProductID\":3,\"ContractPrice\":\"6000\",\"Amount\":51}]}"));
		// A ¥101 payment on a ¥100 order is over the total.
		assertEquals("收款总额不能大于订单总额", refusal("leader", "POST", "api/Order/Save", "{\"CustomerID\":1,\"OrderDetailList\":"
				+ "[{\"ProductID\":1,\"ContractPrice\":\"100\",\"Amount\":1}],\"ReceiptList\":[{\"DocumentAmout\":101,\"DocumentDateTime\":\"2030-01-01\"}]}"));
		assertEquals("回款金额必须大于0", refusal("leader", "POST", "api/Receipt/SaveReceipt",
				"{\"OrderID\":1,\"DocumentAmout\":\"0\",\"DocumentDateTime\":\"2030-01-01\"}"));
		// The approver login neither made order 1 nor follows its customer.
		assertEquals("只有订单的创建人或客户的跟进人可以修改回款", refusal("liming", "POST", "api/Receipt/SaveReceipt",
				"{\"OrderID\":1,\"DocumentAmout\":\"1\",\"DocumentDateTime\":\"2030-01-01\"}"));
		// Receipt 1 has been submitted and can no longer be edited.
		assertEquals("该回款已提交，不能修改", refusal("leader", "POST", "api/Receipt/SaveReceipt",
				"{\"ID\":1,\"OrderID\":1,\"DocumentAmout\":\"1\",\"DocumentDateTime\":\"2030-01-01\"}"));
		// Receipt 3 has already been submitted, so submitting it again is refused.
		assertEquals("该回款已提交", refusal("leader", "POST", "api/Receipt/Submit?id=3", null));
		// The refused calls changed nothing: order 2 keeps its total, and product 3 sold none.
		assertEquals(9800, server.store().find("orders", 2).getIntValue("TotalAmount"));
		assertEquals(0, server.store().find("products", 3).getIntValue("SoldAmount"));
	}

	/** Not arrived, then resubmitted and confirmed: who may act, the list rows, the badge, the sums. */
	@Test
	public void paymentConfirmationStates() throws Exception {
		// Submitting puts one item on the approver's approvals badge.
		callJson("zhangwei", "POST", "api/Receipt/Submit?id=4", null);
		assertEquals(1, badge("liming", Backlog.APPROVALS));
		// Only the assigned approver may decide; the leader is refused.
		assertEquals("无权审批该回款", refusal("leader", "POST", "api/Receipt/Approval?ApprovalID=4&ActionType=Arrival", null));
		// A not-arrived verdict clears the badge and sets receipt 4's Status to 3; a second
		// verdict on that approval is refused.
		callJson("liming", "POST", "api/Receipt/Approval?ApprovalID=4&ActionType=NotArrival", null);
		assertEquals(0, badge("liming", Backlog.APPROVALS));
		assertEquals("该回款已审批", refusal("liming", "POST", "api/Receipt/Approval?ApprovalID=4&ActionType=Arrival", null));
		assertEquals(3, server.store().find("receipts", 4).getIntValue("Status"));
		// Resubmitting creates a new approval for receipt 4, which is then confirmed.
		callJson("zhangwei", "POST", "api/Receipt/Submit?id=4", null);
		callJson("liming", "POST", "api/Receipt/Approval?ApprovalID=4&ActionType=Arrival", null);
		List<String> states = new ArrayList<String>();
		for (Object row : callJson("zhangwei", "GET", "api/CommonApproval/GetGeneralApprovals?BusinessType=2", null).getJSONArray("rows")) {
			states.add(((JSONObject) row).getString("ID") + ((JSONObject) row).getString("StateString"));
		}
		// Both approval rows for receipt 4 are listed, the confirmed one ahead of the rejected
		// one.
		assertEquals("[4已同意, 4已驳回]", states.toString());
		// Once 9500 of the ¥19000 has arrived: 9500 paid, 19000 − 9500 = 9500 still due, and
		// nothing overdue.
		JSONObject sums = callJson("zhangwei", "GET", "api/Receipt/ReceiptStatistics?type=Individual&id=3", null).getJSONObject("Data");
		assertEquals("9500", sums.getString("PaidAmount"));
		assertEquals("9500", sums.getString("BalanceAmount"));
		assertEquals("0", sums.getString("OverdueAmount"));
		// Receipt 3 cannot be invoiced, so the invoicing action is refused.
		assertEquals("该回款不能开票", refusal("leader", "POST", "api/Receipt/Approval?ApprovalID=3&ActionType=Invoicing", null));
	}

	/** Cancellation: refused with money in, locks the receipts while pending, rejected restores. */
	@Test
	public void orderCancellationRules() throws Exception {
		// Order 1 has money arrived, so its delete button state forbids cancelling.
		assertEquals("CannotDelete", callJson("leader", "GET", "api/Order/GetOrder?id=1", null).getJSONObject("Data").getString("DeleteButton"));
		assertEquals("已有回款提交或到账的订单不能撤销", refusal("leader", "POST", "api/Order", "{\"OrderID\":1,\"Reason\":\"x\"}"));
		// The first request on order 3 is accepted, and a second one is refused while it is
		// pending.
		callJson("zhangwei", "POST", "api/Order", "{\"OrderID\":3,\"Reason\":\"客户取消采购\"}");
		assertEquals("该订单已提交撤销申请", refusal("zhangwei", "POST", "api/Order", "{\"OrderID\":3,\"Reason\":\"再次\"}"));
		// A pending cancellation locks order 3's receipts against submission.
		assertEquals("订单撤销中，不能修改回款", refusal("zhangwei", "POST", "api/Receipt/Submit?id=4", null));
		assertEquals("无权审批该申请", refusal("leader", "POST", "api/Order/Approval?approvalID=1&actionType=Approval", "{}"));
		// The approver rejects the request; deciding it again is refused.
		callJson("liming", "POST", "api/Order/Approval?approvalID=1&actionType=Reject", "{}");
		assertEquals("该申请已审批", refusal("liming", "POST", "api/Order/Approval?approvalID=1&actionType=Approval", "{}"));
		JSONObject order = callJson("zhangwei", "GET", "api/Order/GetOrder?id=3", null).getJSONObject("Data");
		// After the rejection order 3 can be cancelled again and is no longer marked as pending.
		assertEquals("Delete", order.getString("DeleteButton"));
		assertFalse(order.getBooleanValue("IsSubmitDelete"));
		assertEquals(2, lastMessage(3, 2).getIntValue("MessageType"));
	}

	// ---- helpers ----

	/** The CRM tab (zhangwei is made a CRM user for the orders he made). */
	private View crm(String login) {
		// Sets the CRM flag on every login's user row, the leader's included, before tab() opens
		// tab index 3.
		server.store().first("users", "LoginName", login).put("HasCRM", true);
		MainActivity main = tab(login, 3);
		// The returned view is the CRM fragment's, and its context is MainActivity.
		return main.crmFragment.getView();
	}

	/** The customer page's menu 回款. */
	private ReceivablesActivity orders(String login, int customerId) {
		// Opens the customer page by hand, with the customer id sent as a string extra.
		View crm = crm(login);
		CustomerDynamicActivity page = open(CustomerDynamicActivity.class,
				new Intent(crm.getContext(), CustomerDynamicActivity.class).putExtra("CustomerID", String.valueOf(customerId)));
		// The right image button opens a popup menu, and its receivables item starts the order
		// list.
		page.findViewById(R.id.imgbtn_right).performClick();
		latestPopup().getContentView().findViewById(R.id.receivables).performClick();
		return open(ReceivablesActivity.class, waitForStarted(page, ReceivablesActivity.class));
	}

	/** CrmFragment's 收款情况. */
	private ReceivablesSituationActivity situation(String login) {
		// The collections button on the CRM tab starts the collections screen for the logged-in
		// user.
		View crm = crm(login);
		crm.findViewById(R.id.btn_receivables_situation).performClick();
		return open(ReceivablesSituationActivity.class, waitForStarted((Activity) crm.getContext(), ReceivablesSituationActivity.class));
	}

	/** Taps an order row (rows start at 1 below the pull header) and opens its details. */
	private OrderDetails order(Activity list, int position) {
		// The id argument 0 is passed as is; only the position selects the row.
		ptr(list, R.id.lv_list).performItemClick(null, position, 0);
		return open(OrderDetails.class, waitForStarted(list, OrderDetails.class));
	}

	/** Taps the newest row of MainActivity's to-do drawer and opens the screen it starts. */
	private <T extends Activity> T fromDrawer(MainActivity main, Class<T> screen) {
		((ListView) main.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		// Callers must make the wanted message the newest before login, since only row 0 is
		// tapped.
		return open(screen, waitForStarted(main, screen));
	}

	/**
	 * Pull-to-refresh lists wrap a ListView whose position 0 is the header, so data rows start at
	 * 1.
	 */
	private static ListView ptr(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static ListView receipts(OrderDetails order) {
		// The order's receipts list, rebuilt on each reload; callers fetch it again after a
		// change.
		return (ListView) order.findViewById(R.id.lv_receivables);
	}

	private static WebView web(SaleReportActivity report) {
		return (WebView) report.findViewById(R.id.wvSaleReport);
	}

	/** The page the report's WebView loaded, fetched with the headers it sent. */
	private String page(SaleReportActivity report) throws Exception {
		// Fetches over HTTP the URL the WebView was last asked to load, since the shadow WebView
		// does not render pages.
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web(report)).getLastLoadedUrl()).openConnection();
		// Copies the extra headers the WebView was given, so the server answers this request as it
		// would the WebView's.
		for (Map.Entry<String, String> h : shadowOf(web(report)).getLastAdditionalHttpHeaders().entrySet()) {
			c.setRequestProperty(h.getKey(), h.getValue());
		}
		// The stream is closed after reading, and the body is decoded as UTF-8.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private JSONObject lastMessage(int userId, int type) {
		// Filters the messages table by recipient and type.
		List<JSONObject> list = server.store().where("messages",
				m -> m.getIntValue("UserID") == userId && m.getIntValue("MessageType") == type);
		// The last match is taken as the newest; with no match, get(-1) throws and the calling
		// test fails.
		return list.get(list.size() - 1);
	}

	/** The Message of a refused request. */
	private String refusal(String login, String method, String path, String json) throws Exception {
		// Calls the API as the given login and passes the response to the single-argument refusal.
		return refusal(callJson(login, method, path, json));
	}
}
