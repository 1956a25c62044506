/*
 * Working replacement of the app's server, written for this project: the CRM orders and money
 * (orders, their payments (receipts) and their confirmation, the receipt statistics, products,
 * order cancellation), the approval screens of contact deletions, order cancellations and customer
 * discards, the public-pool and coordination notices, the sales report page, and the calls of the
 * CRM screens nothing in the app starts (public pool by stage, shared and important customers,
 * product quotes).
 */
package com.fenvoza.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tables (seed rows in data/crm_orders.json; times "yyyy-MM-dd HH:mm:ss", amounts numbers):
 * <ul>
 * <li>"orders": ID, CompanyID, CustomerID, UserID (who made it; the order counts as this
 * person's in the receivables figures), No, OrderName, IsInvoice, InvoiceName, AttachmentGuids
 * "a;b", TotalAmount (sum of its lines; CrmCustomerModule's dashboard reads it), CreateTime.</li>
 * <li>"orderDetails": OrderID, ProductID, ProductName, QuotedPrice, ContractPrice, Amount,
 * ContractTotalAmount (Amount × ContractPrice).</li>
 * <li>"receipts": the payments of an order, planned and received: OrderID, CustomerID, UserID,
 * DocumentAmout, DocumentDateTime (the planned date), Status (0 new, 1 submitted, 2 arrived,
 * 3 not arrived), IsInvoice (invoiced), SubmitUserID, ApproverID (who confirms it), SubmitTime,
 * TransactionDateTime (when it was confirmed as arrived), DueNoticed, CreateTime. A submitted
 * receipt is a "commonApprovals" row of BusinessType Receipt whose DataID is the receipt's ID (the
 * ApproveID of the confirmation screen; one row a submission).</li>
 * <li>"crmOrderDeletions": a request to cancel an order: OrderID, OrderName, CustomerID, UserID,
 * Reason, Voice {VoiceGuid,Duration}, AttachmentGuids, ApproverID, State (0 pending, 1 agreed,
 * 2 rejected), CreateTime, DecideTime; its "commonApprovals" row is BusinessType DeleteOrder with
 * DataID = this ID. An agreed cancellation deletes the order, its lines and its receipts.</li>
 * <li>"crmQuotes": CustomerID, ProductID, QuotedPrice, UserID, CreateTime (QuoteActivity).</li>
 * <li>"products" (seed): the seeded and saved order lines are counted into SoldAmount and
 * SalesVolume, and taken from Inventory when IsLimit.</li>
 * </ul>
 * Approvals decided here, each by the "commonApprovals" row that waits with StateString 审批中
 * (its ApproverID is the one who may decide; the row then reads 已同意 or 已驳回 and the request's
 * State follows): Receipt (receipts), DeleteOrder (crmOrderDeletions), DeleteContacts
 * (CrmCustomerModule's crmContactDeletions: an agreed one deletes the contact) and
 * RecycleBinCustomer (CrmFollowModule's crmRecycleBins: an agreed one moves the customer to the
 * recycle bin, CustomerStatu RecycleBin and FollowUserID 0). The approvalID the screens send is
 * the request's ID, the DataID of its row and of the approver's to-do message. The approver of a
 * request filed here is the maker's superior, the maker when there is none.
 * <p>
 * To-do messages filed here: 34 a receipt to confirm (to the approver), 22 a receipt decided (to
 * the submitter), 33 a receipt whose date has come (to the order's maker, once, when it is saved
 * with a date that is today or past), 30 an order fully paid (to its maker), 37 an order
 * cancellation to approve; 1 and 2 (agreed, rejected; DataID the row's ID) to the maker of a
 * decided contact deletion, order cancellation or discard.
 */
public class CrmOrderModule implements Module {

	static final int NEW = 0;
	static final int SUBMITTED = 1;
	static final int ARRIVED = 2;
	static final int NOT_ARRIVED = 3;

	@Override
	public void register(EveServer s) {
		Store store = s.store();
		for (JSONObject line : store.table("orderDetails")) {
			count(store, line, 1);
		}

		// G api/Order/GetOrderList (A: CustomerID; B: UserID or DepartmentID),
		// SearchType, page, rows -> {rows,total} (request 545 reads the whole body).
		s.route("GET", "api/Order/GetOrderList", r -> {
			JSONObject me = r.me();
			String type = r.param("SearchType", "Normal");
			List<JSONObject> orders;
			if (r.intParam("CustomerID", 0) > 0) {
				JSONObject c = CrmCustomerModule.customer(store, me, r.param("CustomerID"));
				orders = store.where("orders", "CustomerID", c.get("ID"));
			} else {
				orders = inScope(store, me, r.intParam("UserID", 0), r.intParam("DepartmentID", 0));
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : orders) {
				Figures f = figures(store, o);
				if ("Overdue".equals(type) && f.overdue.signum() <= 0 || "BalanceAmount".equals(type) && f.balance.signum() <= 0
						|| "PaidAmount".equals(type) && f.paid.signum() <= 0) {
					continue;
				}
				JSONObject row = new JSONObject(true);
				row.put("ID", o.getIntValue("ID"));
				row.put("CustomerID", o.getIntValue("CustomerID"));
				row.put("No", o.getString("No"));
				row.put("OrderName", o.getString("OrderName"));
				row.put("TotalAmount", amount(f.total));
				row.put("PaidAmount", amount(f.paid));
				row.put("BalanceAmount", amount(f.balance));
				row.put("OverdueAmount", plain(f.overdue));
				row.put("OverdueDays", f.overdueDays);
				row.put("ExpireDays", f.expireDays);
				row.put("CreateTimeString", o.getString("CreateTime").substring(0, 10));
				row.put("LastReceiptTimeString", f.lastReceipt);
				rows.add(row);
			}
			rows.sort(Comparator.comparing((JSONObject x) -> -x.getIntValue("ID")));
			return Reply.page(rows, r);
		});

		// G api/product/GetProductSold customerID -> the company's products, with the
		// customer's intention quote and quantity when there is one.
		s.route("GET", "api/product/GetProductSold", r -> {
			JSONObject me = r.me();
			JSONObject c = CrmCustomerModule.customer(store, me, r.param("customerID"));
			JSONArray out = new JSONArray();
			for (JSONObject p : store.where("products", "CompanyID", me.get("CompanyID"))) {
				JSONObject intent = store.first("crmIntentProducts",
						x -> Store.same(x.get("CustomerID"), c.get("ID")) && Store.same(x.get("ProductID"), p.get("ID")));
				JSONObject o = new JSONObject(true);
				o.put("ID", p.getIntValue("ID"));
				o.put("Name", p.getString("Name"));
				o.put("UnitPrice", p.getLongValue("UnitPrice"));
				o.put("QuotedPrice", intent == null ? 0 : money(intent.get("QuotedPrice")).longValue());
				o.put("Quantity", intent == null ? 0 : intent.getIntValue("Quantity"));
				o.put("IsLimit", Store.flag(p, "IsLimit"));
				o.put("Inventory", p.getIntValue("Inventory"));
				o.put("SaledAmount", p.getIntValue("SoldAmount"));
				o.put("CompanyID", p.getIntValue("CompanyID"));
				out.add(o);
			}
			return Reply.ok(out);
		});

		// P api/Order/Save SaveOrderBean -> Data {ID}.
		s.route("POST", "api/Order/Save", r -> {
			JSONObject me = r.me();
			JSONObject b = r.jsonBody();
			JSONObject c = CrmCustomerModule.customer(store, me, b.get("CustomerID"));
			if (!CrmCustomerModule.mine(c, me)) {
				throw new Failure("只有客户的跟进人可以添加订单");
			}
			JSONArray lines = b.getJSONArray("OrderDetailList");
			if (lines == null || lines.isEmpty()) {
				throw new Failure("请添加成交产品");
			}
			List<JSONObject> details = new ArrayList<JSONObject>();
			Map<Object, Integer> wanted = new LinkedHashMap<Object, Integer>();
			BigDecimal total = BigDecimal.ZERO;
			for (int i = 0; i < lines.size(); i++) {
				JSONObject l = lines.getJSONObject(i);
				JSONObject p = store.find("products", l.get("ProductID"));
				if (p == null || !Store.sameCompany(p, me)) {
					throw new Failure("产品不存在");
				}
				int n = l.getIntValue("Amount");
				if (n <= 0) {
					throw new Failure("数量必须大于0");
				}
				BigDecimal price = number(l.getString("ContractPrice"), "成交价必须是数字");
				wanted.merge(p.get("ID"), n, Integer::sum);
				if (Store.flag(p, "IsLimit") && p.getIntValue("Inventory") < wanted.get(p.get("ID"))) {
					throw new Failure(p.getString("Name") + "库存不足");
				}
				JSONObject d = new JSONObject(true);
				d.put("ProductID", p.getIntValue("ID"));
				d.put("ProductName", p.getString("Name"));
				d.put("QuotedPrice", amount(number(Store.text(l.getString("QuotedPrice")).isEmpty() ? "0" : l.getString("QuotedPrice"), "报价必须是数字")));
				d.put("ContractPrice", amount(price));
				d.put("Amount", n);
				d.put("ContractTotalAmount", amount(price.multiply(new BigDecimal(n))));
				total = total.add(price.multiply(new BigDecimal(n)));
				details.add(d);
			}
			List<JSONObject> planned = new ArrayList<JSONObject>();
			BigDecimal sum = BigDecimal.ZERO;
			JSONArray receipts = b.getJSONArray("ReceiptList");
			for (int i = 0; receipts != null && i < receipts.size(); i++) {
				JSONObject x = receipts.getJSONObject(i);
				BigDecimal a = positive(x.getString("DocumentAmout"));
				sum = sum.add(a);
				JSONObject row = new JSONObject(true);
				row.put("DocumentAmout", amount(a));
				row.put("DocumentDateTime", date(x.getString("DocumentDateTime")));
				planned.add(row);
			}
			if (sum.compareTo(total) > 0) {
				throw new Failure("收款总额不能大于订单总额");
			}
			String now = Store.now();
			String day = now.substring(0, 10).replace("-", "");
			int seq = store.where("orders", o -> o.getString("No").startsWith("DD" + day)).size() + 1;
			JSONObject o = new JSONObject(true);
			o.put("CompanyID", me.get("CompanyID"));
			o.put("CustomerID", c.get("ID"));
			o.put("UserID", me.get("ID"));
			o.put("No", "DD" + day + String.format("%03d", seq));
			o.put("OrderName", details.get(0).getString("ProductName") + (details.size() > 1 ? "等" + details.size() + "项" : ""));
			o.put("IsInvoice", b.getBooleanValue("IsInvoice"));
			o.put("InvoiceName", b.getBooleanValue("IsInvoice") ? Store.text(b.getString("InvoiceName")) : "");
			o.put("AttachmentGuids", Store.text(b.getString("AttachmentGuids")));
			o.put("TotalAmount", amount(total));
			o.put("CreateTime", now);
			store.insert("orders", o);
			for (JSONObject d : details) {
				d.put("OrderID", o.get("ID"));
				store.insert("orderDetails", d);
				count(store, d, 1);
			}
			for (JSONObject row : planned) {
				row.put("OrderID", o.get("ID"));
				row.put("CustomerID", c.get("ID"));
				row.put("UserID", me.get("ID"));
				row.put("Status", NEW);
				row.put("IsInvoice", false);
				row.put("CreateTime", now);
				store.insert("receipts", row);
				dueNotice(store, o, row);
			}
			JSONObject id = new JSONObject(true);
			id.put("ID", o.getIntValue("ID"));
			return Reply.ok(id, "保存成功");
		});

		// G api/Order/GetOrder id -> OrderDetailsBean.
		s.route("GET", "api/Order/GetOrder", r -> {
			JSONObject me = r.me();
			JSONObject o = order(store, me, r.param("id"));
			Figures f = figures(store, o);
			JSONObject c = store.find("customers", o.get("CustomerID"));
			JSONObject pending = pendingDeletion(store, o);
			JSONObject v = new JSONObject(true);
			v.put("ID", o.getIntValue("ID"));
			v.put("No", o.getString("No"));
			v.put("OrderName", o.getString("OrderName"));
			v.put("CustomerID", o.getIntValue("CustomerID"));
			v.put("CustomerName", c.getString("Name"));
			v.put("TotalAmount", amount(f.total));
			v.put("PaidAmount", amount(f.paid));
			v.put("BalanceAmount", amount(f.balance));
			v.put("OverdueAmount", amount(f.overdue));
			v.put("IsInvoice", Store.flag(o, "IsInvoice"));
			v.put("InvoiceName", Store.text(o.getString("InvoiceName")));
			v.put("AttachmentGuids", Store.text(o.getString("AttachmentGuids")));
			v.put("DeleteButton", pending != null ? "Deleting" : cancellable(store, me, o) ? "Delete" : "CannotDelete");
			v.put("IsSubmitDelete", pending != null);
			JSONArray lines = new JSONArray();
			for (JSONObject d : store.where("orderDetails", "OrderID", o.get("ID"))) {
				JSONObject l = new JSONObject(true);
				l.put("ID", d.getIntValue("ID"));
				l.put("OrderID", String.valueOf(o.get("ID")));
				l.put("CustomerID", o.getIntValue("CustomerID"));
				l.put("ProductID", String.valueOf(d.get("ProductID")));
				l.put("ProductName", d.getString("ProductName"));
				l.put("QuotedPrice", d.get("QuotedPrice"));
				l.put("ContractPrice", d.get("ContractPrice"));
				l.put("Amount", String.valueOf(d.get("Amount")));
				l.put("ContractTotalAmount", d.get("ContractTotalAmount"));
				lines.add(l);
			}
			v.put("OrderDetailList", lines);
			JSONArray receipts = new JSONArray();
			BigDecimal left = f.total;
			for (JSONObject x : receiptsOf(store, o)) {
				left = left.subtract(money(x.get("DocumentAmout")));
				JSONObject l = new JSONObject(true);
				l.put("ID", x.getIntValue("ID"));
				l.put("OrderID", o.getIntValue("ID"));
				l.put("CreateUserID", x.getIntValue("UserID"));
				l.put("No", o.getString("No"));
				l.put("OrderName", o.getString("OrderName"));
				l.put("CustomerID", String.valueOf(o.get("CustomerID")));
				l.put("CustomerName", c.getString("Name"));
				l.put("DocumentAmout", x.get("DocumentAmout"));
				l.put("DocumentDateTime", x.getString("DocumentDateTime"));
				l.put("IsInvoice", Store.flag(x, "IsInvoice"));
				l.put("InvoiceName", Store.text(o.getString("InvoiceName")));
				l.put("TransactionDateTime", Store.text(x.getString("TransactionDateTime")));
				l.put("BalanceAmount", plain(left));
				l.put("CompanyID", o.getIntValue("CompanyID"));
				l.put("Status", x.getIntValue("Status"));
				receipts.add(l);
			}
			v.put("ReceiptList", receipts);
			return Reply.ok(v);
		});

		// P api/Receipt/SaveReceipt SaveReceiptBean (ID 0 = new; request 549 reads the
		// Code "200"). The customer is the order's (an edit sends CustomerID 0).
		s.route("POST", "api/Receipt/SaveReceipt", r -> {
			JSONObject me = r.me();
			JSONObject b = r.jsonBody();
			JSONObject o = editable(store, me, b.get("OrderID"));
			BigDecimal a = positive(b.getString("DocumentAmout"));
			String when = date(b.getString("DocumentDateTime"));
			JSONObject x = null;
			if (b.getIntValue("ID") > 0) {
				x = store.find("receipts", b.get("ID"));
				if (x == null || !Store.same(x.get("OrderID"), o.get("ID"))) {
					throw new Failure("回款不存在");
				}
				if (x.getIntValue("Status") == SUBMITTED || x.getIntValue("Status") == ARRIVED) {
					throw new Failure("该回款已提交，不能修改");
				}
			}
			BigDecimal others = BigDecimal.ZERO;
			for (JSONObject y : receiptsOf(store, o)) {
				if (y != x) {
					others = others.add(money(y.get("DocumentAmout")));
				}
			}
			if (others.add(a).compareTo(figures(store, o).total) > 0) {
				throw new Failure("收款总额不能大于订单总额");
			}
			if (x == null) {
				x = new JSONObject(true);
				x.put("OrderID", o.get("ID"));
				x.put("CustomerID", o.get("CustomerID"));
				x.put("UserID", me.get("ID"));
				x.put("Status", NEW);
				x.put("IsInvoice", false);
				x.put("CreateTime", Store.now());
				store.insert("receipts", x);
			}
			x.put("DocumentAmout", amount(a));
			x.put("DocumentDateTime", when);
			dueNotice(store, o, x);
			return Reply.ok(null, "保存成功");
		});

		// P api/Receipt/Submit?id= (xUtils, raw {Code,Message}): the receipt goes for
		// arrival confirmation.
		s.route("POST", "api/Receipt/Submit", r -> {
			JSONObject me = r.me();
			JSONObject x = store.find("receipts", r.param("id"));
			if (x == null) {
				throw new Failure("回款不存在");
			}
			JSONObject o = editable(store, me, x.get("OrderID"));
			if (x.getIntValue("Status") == SUBMITTED || x.getIntValue("Status") == ARRIVED) {
				throw new Failure("该回款已提交");
			}
			Object approver = ApprovalModule.approver(me);
			String now = Store.now();
			x.put("Status", SUBMITTED);
			x.put("SubmitUserID", me.get("ID"));
			x.put("ApproverID", approver);
			x.put("SubmitTime", now);
			JSONObject c = store.find("customers", o.get("CustomerID"));
			String title = me.getString("UserName") + "提交了" + c.getString("Name") + "的回款¥" + plain(money(x.get("DocumentAmout")))
					+ "（" + o.getString("OrderName") + "）";
			ApprovalModule.file(store, "Receipt", title, me, approver, x.get("ID"), now);
			Backlog.message(store, approver, 34, x.get("ID"), title + "，请确认到账", me);
			return Reply.ok(null, "提交成功，等待确认到账");
		});

		// DELETE api/Receipt/{ID} (request 550 reads the Code "200"; its button is hidden).
		s.prefix("DELETE", "api/Receipt/", r -> {
			JSONObject me = r.me();
			JSONObject x = store.find("receipts", r.tail);
			if (x == null) {
				throw new Failure("回款不存在");
			}
			editable(store, me, x.get("OrderID"));
			if (x.getIntValue("Status") == SUBMITTED || x.getIntValue("Status") == ARRIVED) {
				throw new Failure("该回款已提交，不能删除");
			}
			store.delete("receipts", x.get("ID"));
			return Reply.ok(null, "删除成功");
		});

		// G api/Receipt/GetReceiptByApprovalID ApprovalID (= the receipt's ID) ->
		// ReceiptApproveModel with the buttons the user may use.
		s.route("GET", "api/Receipt/GetReceiptByApprovalID", r -> {
			JSONObject me = r.me();
			JSONObject x = receipt(store, me, r.param("ApprovalID"));
			JSONObject o = store.find("orders", x.get("OrderID"));
			JSONObject c = store.find("customers", o.get("CustomerID"));
			int status = x.getIntValue("Status");
			boolean approver = Store.same(x.get("ApproverID"), me.get("ID"));
			JSONObject v = new JSONObject(true);
			v.put("ID", x.getIntValue("ID"));
			v.put("No", o.getString("No"));
			v.put("OrderID", o.getIntValue("ID"));
			v.put("OrderName", o.getString("OrderName"));
			v.put("CustomerID", c.getIntValue("ID"));
			v.put("CustomerName", c.getString("Name"));
			v.put("DocumentAmout", x.get("DocumentAmout"));
			v.put("DocumentDateTime", x.getString("DocumentDateTime"));
			v.put("TransactionDateTime", Store.text(x.getString("TransactionDateTime")));
			v.put("CompanyID", o.getIntValue("CompanyID"));
			v.put("Status", status);
			v.put("StateString", new String[] { "未提交", "审批中", "已到账", "未到账" }[status]);
			v.put("SubmitUserName", AccountModule.userName(store, x.get(status == NEW ? "UserID" : "SubmitUserID")));
			v.put("ApprovalUserName", AccountModule.userName(store, status == NEW ? ApprovalModule.approver(store.find("users", x.get("UserID"))) : x.get("ApproverID")));
			v.put("CreateUserID", x.getIntValue("UserID"));
			v.put("CreateTime", x.getString("CreateTime"));
			v.put("IsInvoice", Store.flag(x, "IsInvoice"));
			v.put("OrderIsInvoice", Store.flag(o, "IsInvoice"));
			v.put("InvoiceName", Store.text(o.getString("InvoiceName")));
			v.put("IsShowArrivalButton", approver && status == SUBMITTED);
			v.put("IsShowNotArrivalButton", approver && status == SUBMITTED);
			v.put("IsShowInvoiceButton", invoiceable(o, x) && approver);
			return Reply.ok(v);
		});

		// P api/Receipt/Approval?ApprovalID=&ActionType=Arrival|NotArrival|Invoicing (no
		// body).
		s.route("POST", "api/Receipt/Approval", r -> {
			JSONObject me = r.me();
			JSONObject x = receipt(store, me, r.param("ApprovalID"));
			JSONObject o = store.find("orders", x.get("OrderID"));
			String action = r.param("ActionType", "");
			if (!Store.same(x.get("ApproverID"), me.get("ID"))) {
				throw new Failure("无权审批该回款");
			}
			if ("Invoicing".equals(action)) {
				if (!invoiceable(o, x)) {
					throw new Failure(Store.flag(x, "IsInvoice") ? "该回款已开票" : "该回款不能开票");
				}
				x.put("IsInvoice", true);
				return Reply.ok(null, "已开票");
			}
			if (!"Arrival".equals(action) && !"NotArrival".equals(action)) {
				throw new Failure("审批操作不正确");
			}
			if (x.getIntValue("Status") != SUBMITTED) {
				throw new Failure("该回款已审批");
			}
			boolean arrived = "Arrival".equals(action);
			JSONObject row = store.first("commonApprovals", a -> "Receipt".equals(a.getString("BusinessType"))
					&& Store.same(a.get("DataID"), x.get("ID")) && ApprovalModule.PENDING.equals(a.getString("StateString")));
			if (row != null) {
				row.put("StateString", arrived ? ApprovalModule.AGREED : ApprovalModule.REJECTED);
			}
			read(store, 34, x.get("ID"), me);
			x.put("Status", arrived ? ARRIVED : NOT_ARRIVED);
			if (arrived) {
				x.put("TransactionDateTime", Store.now());
			}
			JSONObject c = store.find("customers", o.get("CustomerID"));
			Backlog.message(store, x.get("SubmitUserID"), 22, x.get("ID"), c.getString("Name") + "的回款¥"
					+ plain(money(x.get("DocumentAmout"))) + (arrived ? "已确认到账" : "被确认未到账"), me);
			if (arrived && figures(store, o).balance.signum() <= 0) {
				Backlog.message(store, o.get("UserID"), 30, o.get("ID"), "订单" + o.getString("OrderName") + "（" + c.getString("Name")
						+ "）已全部付款", me);
			}
			return Reply.ok(null, arrived ? "已确认到账" : "已确认未到账");
		});

		// G api/Receipt/ReceiptStatistics type=Individual|Department, id -> the sums of
		// the orders in view, as text.
		s.route("GET", "api/Receipt/ReceiptStatistics", r -> {
			JSONObject me = r.me();
			boolean dept = "Department".equalsIgnoreCase(r.param("type"));
			Figures sum = new Figures();
			for (JSONObject o : inScope(store, me, dept ? 0 : r.intParam("id", 0), dept ? r.intParam("id", 0) : 0)) {
				Figures f = figures(store, o);
				sum.total = sum.total.add(f.total);
				sum.paid = sum.paid.add(f.paid);
				sum.balance = sum.balance.add(f.balance);
				sum.overdue = sum.overdue.add(f.overdue);
			}
			JSONObject v = new JSONObject(true);
			v.put("TotalAmount", plain(sum.total));
			v.put("PaidAmount", plain(sum.paid));
			v.put("BalanceAmount", plain(sum.balance));
			v.put("OverdueAmount", plain(sum.overdue));
			return Reply.ok(v);
		});

		// P api/Order RecycleBinCustomer{OrderID,Reason,Voice} (request 556 reads the Code
		// "200"): a request to cancel the order.
		s.route("POST", "api/Order", r -> {
			JSONObject me = r.me();
			JSONObject b = r.jsonBody();
			JSONObject o = order(store, me, b.get("OrderID"));
			if (pendingDeletion(store, o) != null) {
				throw new Failure("该订单已提交撤销申请");
			}
			if (!cancellable(store, me, o)) {
				throw new Failure(canEdit(store, me, o) ? "已有回款提交或到账的订单不能撤销" : "只有订单的创建人或客户的跟进人可以撤销订单");
			}
			JSONObject voice = CrmFollowModule.voice(b.getJSONObject("Voice"));
			String reason = Store.text(b.getString("Reason"));
			if (reason.trim().isEmpty() && !CrmFollowModule.hasVoice(voice)) {
				throw new Failure("语音和文字必须填一个");
			}
			String now = Store.now();
			JSONObject q = new JSONObject(true);
			q.put("OrderID", o.get("ID"));
			q.put("OrderName", o.getString("OrderName"));
			q.put("CustomerID", o.get("CustomerID"));
			q.put("UserID", me.get("ID"));
			q.put("Reason", reason);
			q.put("Voice", voice);
			q.put("AttachmentGuids", Store.text(b.getString("AttachmentGuids")));
			q.put("ApproverID", ApprovalModule.approver(me));
			q.put("State", 0);
			q.put("CreateTime", now);
			store.insert("crmOrderDeletions", q);
			JSONObject c = store.find("customers", o.get("CustomerID"));
			String title = me.getString("UserName") + "申请撤销" + c.getString("Name") + "的订单" + o.getString("OrderName");
			ApprovalModule.file(store, "DeleteOrder", title, me, q.get("ApproverID"), q.get("ID"), now);
			Backlog.message(store, q.get("ApproverID"), 37, q.get("ID"), title, me);
			return Reply.ok(null, "已提交撤销申请，等待审批");
		});

		// G api/Order/GetOrderApproval approvalID -> OrderApproval.
		s.route("GET", "api/Order/GetOrderApproval", r -> {
			JSONObject me = r.me();
			JSONObject q = CrmCustomerModule.request(store, me, "crmOrderDeletions", r.param("approvalID"));
			JSONObject v = view(store, me, "DeleteOrder", q);
			v.put("OrderID", store.find("orders", q.get("OrderID")) == null ? 0 : q.getIntValue("OrderID"));
			v.put("OrderName", q.getString("OrderName"));
			return Reply.ok(v);
		});

		// P api/Order/Approval?approvalID=&actionType=Approval|Reject (body {}; request
		// 560 reads the Code "200"). Agreed: the order, its lines and its receipts are deleted.
		s.route("POST", "api/Order/Approval", r -> {
			JSONObject me = r.me();
			JSONObject q = CrmCustomerModule.request(store, me, "crmOrderDeletions", r.param("approvalID"));
			boolean yes = decide(store, me, "DeleteOrder", 37, q, r.param("actionType"));
			JSONObject o = store.find("orders", q.get("OrderID"));
			if (yes && o != null) {
				for (JSONObject d : store.where("orderDetails", "OrderID", o.get("ID"))) {
					count(store, d, -1);
				}
				store.remove("orderDetails", d -> Store.same(d.get("OrderID"), o.get("ID")));
				store.remove("receipts", x -> Store.same(x.get("OrderID"), o.get("ID")));
				store.delete("orders", o.get("ID"));
			}
			return Reply.ok(null, yes ? "已同意" : "已驳回");
		});

		// G api/CustomerContacts/GetContactsByApprovalID approvalID -> the contact deletion.
		s.route("GET", "api/CustomerContacts/GetContactsByApprovalID", r -> {
			JSONObject me = r.me();
			JSONObject q = CrmCustomerModule.request(store, me, "crmContactDeletions", r.param("approvalID"));
			JSONObject k = store.find("contacts", q.get("ContactID"));
			if (k == null) {
				k = q.getJSONObject("Contact") == null ? new JSONObject() : q.getJSONObject("Contact");
			}
			JSONObject v = view(store, me, "DeleteContacts", q);
			v.put("ID", q.getIntValue("ID"));
			v.put("CompanyID", me.getIntValue("CompanyID"));
			for (String f : new String[] { "Name", "Title", "Phone", "Tel", "Email" }) {
				v.put(f, Store.text(k.getString(f)));
			}
			return Reply.ok(v);
		});

		// P api/CustomerContacts/Approval?approvalID=&actionType=Approval|Reject (request
		// 559 reads the Code "200"). Agreed: the contact is deleted.
		s.route("POST", "api/CustomerContacts/Approval", r -> {
			JSONObject me = r.me();
			JSONObject q = CrmCustomerModule.request(store, me, "crmContactDeletions", r.param("approvalID"));
			boolean yes = decide(store, me, "DeleteContacts", 36, q, r.param("actionType"));
			JSONObject k = store.find("contacts", q.get("ContactID"));
			if (yes && k != null) {
				JSONObject kept = new JSONObject(true);
				for (String f : new String[] { "Name", "Title", "Phone", "Tel", "Email" }) {
					kept.put(f, Store.text(k.getString(f)));
				}
				q.put("Contact", kept);
				store.delete("contacts", k.get("ID"));
			}
			return Reply.ok(null, yes ? "已同意" : "已驳回");
		});

		// G api/Customer/GetCustomerApproval approvalID -> CustomerApproval (discard).
		s.route("GET", "api/Customer/GetCustomerApproval", r -> {
			JSONObject me = r.me();
			JSONObject q = CrmCustomerModule.request(store, me, "crmRecycleBins", r.param("approvalID"));
			JSONObject v = view(store, me, "RecycleBinCustomer", q);
			v.put("RefID", q.getIntValue("ID"));
			v.put("AttachmentGuids", AttachmentModule.guids(q.getString("AttachmentGuids")));
			return Reply.ok(v);
		});

		// P api/Customer/RecycleBinApproval?approvalID=&actionType=Approval|Reject (request
		// 564 reads the Code "200"). Agreed: the customer goes to the recycle bin.
		s.route("POST", "api/Customer/RecycleBinApproval", r -> {
			JSONObject me = r.me();
			JSONObject q = CrmCustomerModule.request(store, me, "crmRecycleBins", r.param("approvalID"));
			boolean yes = decide(store, me, "RecycleBinCustomer", 38, q, r.param("actionType"));
			if (yes) {
				JSONObject c = store.find("customers", q.get("CustomerID"));
				c.put("CustomerStatu", "RecycleBin");
				c.put("FollowUserID", 0);
			}
			return Reply.ok(null, yes ? "已同意" : "已驳回");
		});

		// G api/Customer/GetGiveUpFollowDetails activityID (a crmGiveUps ID, the DataID of
		// to-do message 28) -> GiveUpFollow.
		s.route("GET", "api/Customer/GetGiveUpFollowDetails", r -> {
			JSONObject me = r.me();
			JSONObject g = CrmCustomerModule.request(store, me, "crmGiveUps", r.param("activityID"));
			JSONObject c = store.find("customers", g.get("CustomerID"));
			JSONObject v = new JSONObject(true);
			v.put("CustomerID", c.getIntValue("ID"));
			v.put("CustomerName", c.getString("Name"));
			v.put("Reason", Store.text(g.getString("Reason")));
			v.put("Voice", CrmFollowModule.voice(g.getJSONObject("Voice")));
			v.put("AttachmentGuids", AttachmentModule.guids(g.getString("AttachmentGuids")));
			return Reply.ok(v);
		});

		// G api/CustomerActivity/Coopetate ID (a crmCoordinations ID, the DataID of to-do
		// message 23) -> {Information, UserNames, CoordinationVoices}.
		s.route("GET", "api/CustomerActivity/Coopetate", r -> {
			JSONObject me = r.me();
			JSONObject k = CrmCustomerModule.request(store, me, "crmCoordinations", r.param("ID"));
			JSONObject v = new JSONObject(true);
			v.put("Information", Store.text(k.getString("Word")));
			v.put("UserNames", Store.text(k.getString("UserNames")).replace(";", ","));
			v.put("CoordinationVoices", CrmFollowModule.voice(k.getJSONObject("Voice")));
			return Reply.ok(v);
		});

		// G api/product/GetProduct id -> the product with its sales.
		s.route("GET", "api/product/GetProduct", r -> {
			JSONObject me = r.me();
			JSONObject p = store.find("products", r.param("id"));
			if (p == null || !Store.sameCompany(p, me)) {
				throw new Failure("产品不存在");
			}
			JSONObject v = new JSONObject(true);
			v.put("ID", p.getIntValue("ID"));
			v.put("Name", p.getString("Name"));
			v.put("Description", Store.text(p.getString("Description")));
			v.put("UnitPrice", p.getLongValue("UnitPrice"));
			v.put("Status", true);
			v.put("IsLimit", Store.flag(p, "IsLimit"));
			v.put("Inventory", p.getIntValue("Inventory"));
			v.put("IsLimitString", Store.flag(p, "IsLimit") ? "限量" : "不限量");
			v.put("InventoryString", Store.flag(p, "IsLimit") ? String.valueOf(p.get("Inventory")) : "不限量");
			v.put("SoldAmount", p.getIntValue("SoldAmount"));
			v.put("SalesVolume", money(p.get("SalesVolume")).longValue());
			v.put("CompanyID", p.getIntValue("CompanyID"));
			return Reply.ok(v);
		});

		// G api/ProcessSkill/Company -> the company's skills.
		s.route("GET", "api/ProcessSkill/Company", r -> {
			JSONObject me = r.me();
			JSONArray out = new JSONArray();
			for (JSONObject k : store.where("processSkills", "CompanyID", me.get("CompanyID"))) {
				JSONObject o = new JSONObject(true);
				o.put("Code", k.getString("Code"));
				o.put("Name", k.getString("Name"));
				o.put("Remark", Store.text(k.getString("Remark")));
				o.put("IsDefault", Store.flag(k, "IsDefault"));
				o.put("CompanyID", k.getIntValue("CompanyID"));
				o.put("CustomerView", String.valueOf(Store.flag(k, "CustomerView")));
				out.add(o);
			}
			return Reply.ok(out);
		});

		// G CRM/SaleReport/Index reportType, year, nodeType, nodeID, skillCode (WebView,
		// header token) -> the report as an HTML page.
		s.route("GET", "CRM/SaleReport/Index", r -> {
			String html = SaleReport.page(store, r.me(), r.param("reportType", "Sales"), r.intParam("year", LocalDate.now().getYear()),
					r.param("nodeType", "user"), r.param("nodeID", ""), r.param("skillCode", ""));
			return Reply.bytes(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
		});

		// U3 PublicCustomerActivity: G api/Customer/FollowProcessCustomer isPublic=true ->
		// [MyCustomerBean]: the public pool by stage.
		s.route("GET", "api/Customer/FollowProcessCustomer", r -> {
			JSONObject me = r.me();
			boolean pub = !"false".equalsIgnoreCase(r.param("isPublic"));
			JSONArray out = new JSONArray();
			for (JSONObject p : CrmCustomerModule.processes(store, me)) {
				JSONArray list = new JSONArray();
				for (JSONObject c : store.where("customers", c -> Store.sameCompany(c, me)
						&& Store.same(c.get("FollowProcessCode"), p.get("Code"))
						&& (pub ? "Public".equals(c.getString("CustomerStatu")) : CrmCustomerModule.mine(c, me)))) {
					JSONObject d = new JSONObject(true);
					d.put("CustomerID", String.valueOf(c.get("ID")));
					d.put("CustomerName", c.getString("Name"));
					d.put("CustomerStatu", c.getString("CustomerStatu"));
					list.add(d);
				}
				JSONObject g = new JSONObject(true);
				g.put("ID", p.getString("Code"));
				g.put("ProcessCode", p.getString("Code"));
				g.put("ProcessName", p.getString("Name"));
				g.put("CompanyID", p.getIntValue("CompanyID"));
				g.put("UserID", me.getIntValue("ID"));
				g.put("CustomerTotal", list.size());
				g.put("Customers", list.toJSONString());
				g.put("customersDisplay", list);
				out.add(g);
			}
			return Reply.ok(out);
		});

		// U4 ShareToMeCustomers: G api/customershare/ShareToMeCustomers -> the customers shared
		// with the user (the sharer is the customer's follower).
		s.route("GET", "api/customershare/ShareToMeCustomers", r -> {
			JSONObject me = r.me();
			JSONArray out = new JSONArray();
			for (JSONObject x : store.where("crmShares", "UserID", me.get("ID"))) {
				JSONObject c = store.find("customers", x.get("CustomerID"));
				if (c == null) {
					continue;
				}
				JSONObject o = new JSONObject(true);
				o.put("CustomerID", String.valueOf(c.get("ID")));
				o.put("CustomerName", c.getString("Name"));
				o.put("Customer", c.getString("Name"));
				o.put("ShareUserID", String.valueOf(c.get("FollowUserID")));
				o.put("ShareUser", AccountModule.userName(store, c.get("FollowUserID")));
				o.put("TargetUserID", String.valueOf(me.get("ID")));
				o.put("TargetUserName", me.getString("UserName"));
				o.put("TargetUser", me.getString("UserName"));
				o.put("CreateTime", Store.text(x.getString("CreateTime")));
				out.add(o);
			}
			return Reply.ok(out);
		});

		// U5 ShareToMeCustomers (importantCustomers): G api/Customer/GetImportantCustomers -> the
		// customers the user follows with 关注.
		s.route("GET", "api/Customer/GetImportantCustomers", r -> {
			JSONObject me = r.me();
			JSONArray out = new JSONArray();
			for (JSONObject a : store.where("crmAttentions", "UserID", me.get("ID"))) {
				JSONObject c = store.find("customers", a.get("CustomerID"));
				if (c != null) {
					JSONObject o = new JSONObject(true);
					o.put("CustomerID", String.valueOf(c.get("ID")));
					o.put("CustomerName", c.getString("Name"));
					o.put("tel", Store.text(c.getString("Tel")));
					out.add(o);
				}
			}
			return Reply.ok(out);
		});

		// U6 QuoteActivity: G api/product/GetCustomerProduct CustomerID -> the customer's latest
		// quote (Data null when there is none).
		s.route("GET", "api/product/GetCustomerProduct", r -> {
			JSONObject me = r.me();
			JSONObject c = CrmCustomerModule.customer(store, me, r.param("CustomerID"));
			List<JSONObject> quotes = store.where("crmQuotes", "CustomerID", c.get("ID"));
			if (quotes.isEmpty()) {
				return Reply.ok(null);
			}
			JSONObject q = quotes.get(quotes.size() - 1);
			JSONObject p = store.find("products", q.get("ProductID"));
			JSONObject v = new JSONObject(true);
			v.put("ID", String.valueOf(q.get("ID")));
			v.put("CustomerID", String.valueOf(c.get("ID")));
			v.put("CompanyID", String.valueOf(c.get("CompanyID")));
			v.put("ProcessCode", c.getString("FollowProcessCode"));
			v.put("ProductID", String.valueOf(p.get("ID")));
			v.put("ProductName", p.getString("Name"));
			v.put("UnitPrice", String.valueOf(p.get("UnitPrice")));
			v.put("QuotedPrice", plain(money(q.get("QuotedPrice"))));
			v.put("UserID", String.valueOf(q.get("UserID")));
			v.put("CreateTime", q.getString("CreateTime"));
			return Reply.ok(v);
		});

		// U7 QuoteActivity: P api/product/SaveCustomerProductEntity form ProductID, CustomerID,
		// QuotedPrice, CreateTime.
		s.route("POST", "api/product/SaveCustomerProductEntity", r -> {
			JSONObject me = r.me();
			JSONObject c = CrmCustomerModule.customer(store, me, r.param("CustomerID"));
			if (!CrmCustomerModule.mine(c, me)) {
				throw new Failure("只有客户的跟进人可以报价");
			}
			JSONObject p = store.find("products", r.param("ProductID"));
			if (p == null || !Store.sameCompany(p, me)) {
				throw new Failure("产品不存在");
			}
			BigDecimal price = number(r.param("QuotedPrice", ""), "报价必须是数字");
			JSONObject q = new JSONObject(true);
			q.put("CustomerID", c.get("ID"));
			q.put("ProductID", p.get("ID"));
			q.put("QuotedPrice", amount(price));
			q.put("UserID", me.get("ID"));
			q.put("CreateTime", r.param("CreateTime", Store.now()));
			store.insert("crmQuotes", q);
			return Reply.ok(null, "保存成功");
		});
	}

	// ---- orders and their figures ----

	/** The sums of an order computed from its lines and receipts. */
	static class Figures {
		BigDecimal total = BigDecimal.ZERO;
		BigDecimal paid = BigDecimal.ZERO;
		BigDecimal balance = BigDecimal.ZERO;
		/** Receipts not arrived whose date is before today. */
		BigDecimal overdue = BigDecimal.ZERO;
		/** Days since the oldest overdue receipt's date; days to the next receipt not arrived. */
		int overdueDays;
		int expireDays;
		String lastReceipt = "";
	}

	static Figures figures(Store store, JSONObject o) {
		Figures f = new Figures();
		for (JSONObject d : store.where("orderDetails", "OrderID", o.get("ID"))) {
			f.total = f.total.add(money(d.get("ContractTotalAmount")));
		}
		LocalDate today = LocalDate.now();
		for (JSONObject x : receiptsOf(store, o)) {
			BigDecimal a = money(x.get("DocumentAmout"));
			LocalDate due = LocalDate.parse(x.getString("DocumentDateTime").substring(0, 10));
			if (x.getIntValue("Status") == ARRIVED) {
				f.paid = f.paid.add(a);
				String when = Store.text(x.getString("TransactionDateTime"));
				if (when.length() >= 10 && when.substring(0, 10).compareTo(f.lastReceipt) > 0) {
					f.lastReceipt = when.substring(0, 10);
				}
			} else if (due.isBefore(today)) {
				f.overdue = f.overdue.add(a);
				f.overdueDays = Math.max(f.overdueDays, (int) ChronoUnit.DAYS.between(due, today));
			} else {
				int days = (int) ChronoUnit.DAYS.between(today, due);
				f.expireDays = f.expireDays == 0 ? days : Math.min(f.expireDays, days);
			}
		}
		f.balance = f.total.subtract(f.paid);
		return f;
	}

	/** The receipts of an order by planned date. */
	private static List<JSONObject> receiptsOf(Store store, JSONObject o) {
		List<JSONObject> list = store.where("receipts", "OrderID", o.get("ID"));
		list.sort(Comparator.comparing((JSONObject x) -> x.getString("DocumentDateTime")).thenComparing(x -> x.getIntValue("ID")));
		return list;
	}

	/**
	 * The orders made by the people in view: a department and the departments below it, else one
	 * person (the user when no one is given).
	 */
	private static List<JSONObject> inScope(Store store, JSONObject me, int userId, int departmentId) {
		Set<String> users = departmentId > 0 ? CrmCustomerModule.scope(store, me, "Department", String.valueOf(departmentId))
				: CrmCustomerModule.scope(store, me, "Individual", String.valueOf(userId > 0 ? userId : me.getIntValue("ID")));
		return store.where("orders", o -> Store.sameCompany(o, me)
				&& users.contains(String.valueOf(o.get("UserID"))));
	}

	/** An order of the user's company, or a failure. */
	private static JSONObject order(Store store, JSONObject me, Object id) {
		JSONObject o = id == null ? null : store.find("orders", id);
		if (o == null || !Store.sameCompany(o, me)) {
			throw new Failure("订单不存在");
		}
		return o;
	}

	/** The maker of the order and the customer's follower may work on its receipts. */
	private static boolean canEdit(Store store, JSONObject me, JSONObject o) {
		JSONObject c = store.find("customers", o.get("CustomerID"));
		return Store.same(o.get("UserID"), me.get("ID")) || c != null && CrmCustomerModule.mine(c, me);
	}

	/** An order whose receipts the user may change: not while its cancellation waits. */
	private static JSONObject editable(Store store, JSONObject me, Object id) {
		JSONObject o = order(store, me, id);
		if (!canEdit(store, me, o)) {
			throw new Failure("只有订单的创建人或客户的跟进人可以修改回款");
		}
		if (pendingDeletion(store, o) != null) {
			throw new Failure("订单撤销中，不能修改回款");
		}
		return o;
	}

	/** The user may ask to cancel an order no money of which has been submitted or received. */
	private static boolean cancellable(Store store, JSONObject me, JSONObject o) {
		return canEdit(store, me, o) && receiptsOf(store, o).stream()
				.noneMatch(x -> x.getIntValue("Status") == SUBMITTED || x.getIntValue("Status") == ARRIVED);
	}

	private static JSONObject pendingDeletion(Store store, JSONObject o) {
		return store.first("crmOrderDeletions", q -> Store.same(q.get("OrderID"), o.get("ID")) && q.getIntValue("State") == 0);
	}

	/** A receipt of the user's company by its ID, or a failure. */
	private static JSONObject receipt(Store store, JSONObject me, Object id) {
		JSONObject x = id == null ? null : store.find("receipts", id);
		if (x == null || store.find("orders", x.get("OrderID")) == null) {
			throw new Failure("回款不存在");
		}
		order(store, me, x.get("OrderID"));
		return x;
	}

	/** The approver may mark a submitted or arrived receipt of an order with an invoice as invoiced. */
	private static boolean invoiceable(JSONObject o, JSONObject x) {
		int status = x.getIntValue("Status");
		return Store.flag(o, "IsInvoice") && !Store.flag(x, "IsInvoice") && (status == SUBMITTED || status == ARRIVED);
	}

	/** Message 33 to the order's maker once the receipt's date has come and it is not yet submitted. */
	private static void dueNotice(Store store, JSONObject o, JSONObject x) {
		int status = x.getIntValue("Status");
		if (Store.flag(x, "DueNoticed") || status == SUBMITTED || status == ARRIVED
				|| LocalDate.parse(x.getString("DocumentDateTime").substring(0, 10)).isAfter(LocalDate.now())) {
			return;
		}
		x.put("DueNoticed", true);
		JSONObject c = store.find("customers", o.get("CustomerID"));
		Backlog.message(store, o.get("UserID"), 33, x.get("ID"), c.getString("Name") + "的回款¥" + plain(money(x.get("DocumentAmout")))
				+ "已到回款日期" + x.getString("DocumentDateTime").substring(0, 10) + "，请提交确认", null);
	}

	/** Adds (sign 1) or takes back (-1) an order line in its product's sales and stock. */
	private static void count(Store store, JSONObject line, int sign) {
		JSONObject p = store.find("products", line.get("ProductID"));
		if (p == null) {
			return;
		}
		int n = sign * line.getIntValue("Amount");
		p.put("SoldAmount", p.getIntValue("SoldAmount") + n);
		p.put("SalesVolume", amount(money(p.get("SalesVolume")).add(money(line.get("ContractTotalAmount")).multiply(new BigDecimal(sign)))));
		if (Store.flag(p, "IsLimit")) {
			p.put("Inventory", p.getIntValue("Inventory") - n);
		}
	}

	// ---- approvals ----

	/** The newest list row of a request. */
	private static JSONObject row(Store store, String type, JSONObject q) {
		List<JSONObject> rows = store.where("commonApprovals",
				a -> type.equals(a.getString("BusinessType")) && Store.same(a.get("DataID"), q.get("ID")));
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}

	/** The common part of the approval screens: who asked, why, the state and the buttons. */
	private static JSONObject view(Store store, JSONObject me, String type, JSONObject q) {
		JSONObject a = row(store, type, q);
		JSONObject c = store.find("customers", q.get("CustomerID"));
		boolean act = a != null && ApprovalModule.waitsFor(a, me);
		JSONObject v = new JSONObject(true);
		v.put("ApprovalID", a == null ? 0 : a.getIntValue("ID"));
		v.put("CustomerID", c.getIntValue("ID"));
		v.put("CustomerName", c.getString("Name"));
		v.put("Reason", Store.text(q.getString("Reason")));
		v.put("Voice", CrmFollowModule.voice(q.getJSONObject("Voice")));
		v.put("SubmitUserName", AccountModule.userName(store, q.get("UserID")));
		v.put("ApprovalUserName", a == null ? "" : AccountModule.userName(store, a.get("ApproverID")));
		v.put("StateString", a == null ? "" : a.getString("StateString"));
		v.put("IsShowApprovalButton", act);
		v.put("IsShowRejectButton", act);
		return v;
	}

	/**
	 * The approver agrees (actionType Approval) or rejects (Reject) a waiting request: its list row
	 * and State follow, the approver's to-do message is done, the maker gets message 1 or 2.
	 */
	private static boolean decide(Store store, JSONObject me, String type, int asked, JSONObject q, String action) {
		if (!"Approval".equals(action) && !"Reject".equals(action)) {
			throw new Failure("审批操作不正确");
		}
		JSONObject a = row(store, type, q);
		if (a == null || q.getIntValue("State") != 0 || !ApprovalModule.PENDING.equals(a.getString("StateString"))) {
			throw new Failure("该申请已审批");
		}
		if (!Store.same(a.get("ApproverID"), me.get("ID"))) {
			throw new Failure("无权审批该申请");
		}
		boolean yes = "Approval".equals(action);
		a.put("StateString", yes ? ApprovalModule.AGREED : ApprovalModule.REJECTED);
		q.put("State", yes ? 1 : 2);
		q.put("DecideTime", Store.now());
		read(store, asked, q.get("ID"), me);
		Backlog.message(store, q.get("UserID"), yes ? 1 : 2, a.get("ID"),
				"您的申请“" + a.getString("TitleName") + "”已被" + me.getString("UserName") + (yes ? "同意" : "驳回"), me);
		return yes;
	}

	/** Marks read the user's to-do messages of a type about one item. */
	private static void read(Store store, int type, Object dataId, JSONObject me) {
		for (JSONObject m : store.where("messages", m -> m.getIntValue("MessageType") == type
				&& Store.same(m.get("DataID"), dataId) && Store.same(m.get("UserID"), me.get("ID")))) {
			m.put("MessageState", 1);
		}
	}

	// ---- plain helpers ----

	static BigDecimal money(Object v) {
		return v == null || v.toString().isEmpty() ? BigDecimal.ZERO : new BigDecimal(v.toString());
	}

	/** A number as JSON writes it without exponent or trailing zeros (13500, 99.5). */
	static BigDecimal amount(BigDecimal v) {
		return new BigDecimal(plain(v));
	}

	static String plain(BigDecimal v) {
		return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
	}

	private static BigDecimal number(String v, String message) {
		try {
			return new BigDecimal(Store.text(v).trim());
		} catch (NumberFormatException e) {
			throw new Failure(message);
		}
	}

	/** A payment amount: a number above 0. */
	private static BigDecimal positive(String v) {
		BigDecimal a = number(v, "请填写正确的金额");
		if (a.signum() <= 0) {
			throw new Failure("回款金额必须大于0");
		}
		return a;
	}

	/** "yyyy-MM-dd" (a time after it is ignored) as "yyyy-MM-dd 00:00:00". */
	private static String date(String v) {
		try {
			return LocalDate.parse(Store.text(v).trim().substring(0, Math.min(10, Store.text(v).trim().length()))) + " 00:00:00";
		} catch (DateTimeParseException e) {
			throw new Failure("请选择回款日期");
		}
	}

	/**
	 * The sales report page: a table a month (a row a source for CustomSource) of the
	 * people in view in the year, and bars drawn from it by a script.
	 */
	static class SaleReport {

		static String page(Store store, JSONObject me, String type, int year, String nodeType, String nodeId, String skill) {
			boolean dept = "department".equalsIgnoreCase(nodeType);
			String id = nodeId.isEmpty() ? String.valueOf(me.get("ID")) : nodeId;
			Set<String> users = CrmCustomerModule.scope(store, me, dept ? "Department" : "Individual", id);
			JSONObject node = store.find(dept ? "departments" : "users", id);
			if (node == null || !Store.sameCompany(node, me)) {
				throw new Failure("统计对象不存在");
			}
			List<JSONObject> orders = store.where("orders", o -> Store.sameCompany(o, me)
					&& users.contains(String.valueOf(o.get("UserID"))));
			String[] head;
			List<String[]> rows = new ArrayList<String[]>();
			String title;
			if ("CustomSource".equals(type)) {
				title = "客户来源";
				head = new String[] { "客户来源", "新增客户", "成交金额" };
				Map<String, BigDecimal[]> bySource = new LinkedHashMap<String, BigDecimal[]>();
				for (JSONObject c : store.where("customers", c -> Store.sameCompany(c, me)
						&& users.contains(String.valueOf(c.get("FollowUserID"))) && Store.text(c.getString("CreateTime")).startsWith(year + "-"))) {
					BigDecimal[] v = bySource.computeIfAbsent(Store.text(c.getString("CustomSource")).isEmpty() ? "未填写" : c.getString("CustomSource"),
							k -> new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO });
					v[0] = v[0].add(BigDecimal.ONE);
					for (JSONObject o : store.where("orders", "CustomerID", c.get("ID"))) {
						if (o.getString("CreateTime").startsWith(year + "-")) {
							v[1] = v[1].add(figures(store, o).total);
						}
					}
				}
				for (Map.Entry<String, BigDecimal[]> e : bySource.entrySet()) {
					rows.add(new String[] { e.getKey(), plain(e.getValue()[0]), plain(e.getValue()[1]) });
				}
			} else if ("Skill".equals(type)) {
				JSONObject k = store.first("processSkills", x -> Store.sameCompany(x, me)
						&& Store.same(x.get("Code"), skill));
				if (k == null) {
					throw new Failure("技巧不存在");
				}
				title = k.getString("Name") + "使用";
				head = new String[] { "月份", "使用次数", "客户数" };
				for (int m = 1; m <= 12; m++) {
					String month = String.format("%d-%02d", year, m);
					List<JSONObject> uses = store.where("crmActivities", a -> a.getIntValue("ActivityType") == 2
							&& Store.same(a.get("ProcessSkillCode"), skill) && users.contains(String.valueOf(a.get("UserID")))
							&& Store.text(a.getString("CreateTime")).startsWith(month));
					rows.add(new String[] { m + "月", String.valueOf(uses.size()),
							String.valueOf(uses.stream().map(a -> String.valueOf(a.get("CustomerID"))).distinct().count()) });
				}
			} else if ("Achievement".equals(type)) {
				title = "业绩完成";
				head = new String[] { "月份", "业绩目标", "已达成", "完成率" };
				BigDecimal target = BigDecimal.ZERO;
				for (JSONObject t : store.table("crmTargets")) {
					if ("Achievement".equals(t.getString("Kind")) && users.contains(String.valueOf(t.get("UserID")))) {
						target = target.add(money(t.get("Amount")));
					}
				}
				for (int m = 1; m <= 12; m++) {
					BigDecimal done = sales(store, orders, String.format("%d-%02d", year, m));
					rows.add(new String[] { m + "月", plain(target), plain(done), target.signum() == 0 ? "-"
							: plain(done.multiply(new BigDecimal(100)).divide(target, 0, java.math.RoundingMode.HALF_UP)) + "%" });
				}
			} else {
				title = "销售统计";
				head = new String[] { "月份", "订单数", "成交金额", "回款金额" };
				for (int m = 1; m <= 12; m++) {
					String month = String.format("%d-%02d", year, m);
					BigDecimal received = BigDecimal.ZERO;
					for (JSONObject o : orders) {
						for (JSONObject x : receiptsOf(store, o)) {
							if (x.getIntValue("Status") == ARRIVED && Store.text(x.getString("TransactionDateTime")).startsWith(month)) {
								received = received.add(money(x.get("DocumentAmout")));
							}
						}
					}
					rows.add(new String[] { m + "月", String.valueOf(orders.stream().filter(o -> o.getString("CreateTime").startsWith(month)).count()),
							plain(sales(store, orders, month)), plain(received) });
				}
			}
			String name = dept ? node.getString("Name") : node.getString("UserName");
			StringBuilder h = new StringBuilder();
			h.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">")
					.append("<title>销售报表</title><style>body{font-family:sans-serif;font-size:14px;margin:8px}")
					.append("table{border-collapse:collapse;width:100%}th,td{border:1px solid #ddd;padding:4px;text-align:right}")
					.append("th:first-child,td:first-child{text-align:left}.bar{background:#2a8bd8;height:10px}</style></head><body>")
					.append("<h3>").append(escape(name)).append(" ").append(year).append("年").append(escape(title)).append("</h3>")
					.append("<table id=\"report\"><tr>");
			for (String c : head) {
				h.append("<th>").append(escape(c)).append("</th>");
			}
			h.append("</tr>");
			for (String[] row : rows) {
				h.append("<tr>");
				for (String c : row) {
					h.append("<td>").append(escape(c)).append("</td>");
				}
				h.append("</tr>");
			}
			if (rows.isEmpty()) {
				h.append("<tr><td colspan=\"").append(head.length).append("\">暂无数据</td></tr>");
			}
			h.append("</table><div id=\"chart\"></div><script>")
					.append("var rows=document.getElementById('report').rows,max=0,i;")
					.append("for(i=1;i<rows.length;i++){max=Math.max(max,parseFloat(rows[i].cells[rows[i].cells.length>2?2:1].innerHTML)||0);}")
					.append("for(i=1;i<rows.length;i++){var v=parseFloat(rows[i].cells[rows[i].cells.length>2?2:1].innerHTML)||0,")
					.append("d=document.createElement('div');d.className='bar';d.style.width=(max?100*v/max:0)+'%';")
					.append("d.title=rows[i].cells[0].innerHTML;document.getElementById('chart').appendChild(d);}")
					.append("</script></body></html>");
			return h.toString();
		}

		/** The order totals of a month ("yyyy-MM"). */
		private static BigDecimal sales(Store store, List<JSONObject> orders, String month) {
			BigDecimal sum = BigDecimal.ZERO;
			for (JSONObject o : orders) {
				if (o.getString("CreateTime").startsWith(month)) {
					sum = sum.add(figures(store, o).total);
				}
			}
			return sum;
		}

		private static String escape(String v) {
			return Store.text(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
	}
}
