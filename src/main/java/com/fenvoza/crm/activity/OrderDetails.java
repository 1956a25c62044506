/*
 * Displays one order loaded from the server by the ID extra and lets the user add or edit receipts
 * or ask to cancel the order. onCreate registers a broadcast receiver and builds the views, then
 * GetOrder sends the request whose answer arrives in finished, which parses it into bean and calls
 * setData to fill amounts, attachments, product rows and receipts. The bean and receivedTotal
 * fields are shared state that the click handlers check before opening AddReceivablesActivity or
 * DeleteOrderActivity. A RESULT_OK under request code 1, or an OK broadcast, calls GetOrder again
 * so the screen reloads.
 */
package com.fenvoza.crm.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.crm.adapter.FilesAdapter;
import com.fenvoza.crm.adapter.ReceiptAdapter;
import com.fenvoza.crm.model.AttachmentBean;
import com.fenvoza.crm.model.CustomerDynamicDetailShow;
import com.fenvoza.crm.model.OrderDetailsBean;
import com.fenvoza.crm.view.MyListView;
import com.fenvoza.crm.view.Utility;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.text.NumberFormat;

import net.tsz.afinal.http.AjaxParams;

@SuppressLint("InflateParams")
public class OrderDetails extends BaseActivity implements OnRequstFinishInterface {
	/**
	 * Latest parsed order; null until the first response arrives, and both title and receipt click
	 * handlers do nothing while it is null.
	 */
	private OrderDetailsBean bean;
	private FilesAdapter filesAdapter;
	/**
	 * Sum of DocumentAmout over the last loaded receipts, recomputed in setData and compared with
	 * TotalAmount before allowing a new receipt.
	 */
	private double receivedTotal = 0;
	private MyServiceReceiver mReceiver;
	/**
	 * Caller name from the from extra; four specific values make the screen view-only.
	 */
	private String from;
	/**
	 * Grouping is turned off, so 12345.5 is shown without a thousands separator.
	 */
	NumberFormat nfFormat;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_orderdatails);
		// Registered before the first load; onDestroy unregisters it.
		registeredServiceReceiver();
		from=getIntent().getStringExtra("from");
		initView();
	}
	private void registeredServiceReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("OK");
		mReceiver = new MyServiceReceiver();
		registerReceiver(mReceiver, mFilter);
	}
	private void initView() {
		nfFormat =  NumberFormat.getInstance();  
	      nfFormat.setGroupingUsed(false);
		setValue(R.id.crm_title, "订单详情");
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		setViewVisibility(R.id.crm_title_right_tv, View.VISIBLE);
		// The request is asynchronous, so the listeners below are set up before bean exists.
		GetOrder();

		// Starts with no data; setData replaces this adapter once attachment ids arrive.
		filesAdapter = new FilesAdapter(this, null, R.id.gv_files, true);
		findViewById(R.id.iv_addreceivables).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bean==null){
					return;
				}
				// Blocks another receipt once recorded receipts reach the order total, e.g. 500
				// received against a 500 total.
				if(receivedTotal>=bean.TotalAmount){
					MyToast.showshortToast(OrderDetails.this, "收款总额不能大于订单总额");
				}else{
					Intent intent = new Intent(OrderDetails.this, AddReceivablesActivity.class);
					intent.putExtra("CustomerID", bean.CustomerID);
					intent.putExtra("OrderID", getIntent().getIntExtra("ID", 0));
					intent.putExtra("from", "OrderDetails");
					// Request code 1 is the code onActivityResult reloads on.
					startActivityForResult(intent, 1);
				}

			}
		});

		// When opened from any of these four screens, the add-receipt button and the title action
		// are both hidden.
		if(TextUtils.equals("MainActivity", from)||TextUtils.equals("ReceiptApproveActivity", from)||TextUtils.equals("MyBacklogMessageActivity", from)||TextUtils.equals("DeleteOrderApproveActivity", from)){
			setViewVisibility(R.id.iv_addreceivables, View.GONE);
			setViewVisibility(R.id.crm_title_right_tv, View.GONE);
		}
		
		findViewById(R.id.crm_title_right_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bean!=null){
					Intent intent = new Intent(OrderDetails.this,DeleteOrderActivity.class);
					intent.putExtra("OrderId", bean.ID);
					intent.putExtra("OrderName", bean.OrderName);
					startActivityForResult(intent, 1);
				}
				
			}
		});
		
	}

	private void GetOrder() {
		AjaxParams params = new AjaxParams();
		// The order id comes from the ID extra, 0 if absent, sent as a string.
		params.put("id", getIntent().getIntExtra("ID", 0) + "");
		// 546 tags this request so finished routes its response to the parsing branch.
		HttpUtils.getData(546, OrderDetails.this, UrlUtil.getUrl("api/Order/GetOrder", OrderDetails.this), params, this, true);
	}

	@Override
	public void finished(int requestCode, String result) {
		// Empty responses are dropped, leaving the current display unchanged.
		if (!TextUtils.isEmpty(result)) {
			switch (requestCode) {
			case 546:
				bean = JSON.parseObject(result, OrderDetailsBean.class);
				setData(bean);
				break;
				
			case 556:
				// Closes the screen only when the body is exactly the text 200.
				if(TextUtils.equals("200", result)){
					finish();
				}
				break;
			}
		}
	}

	private void setData(OrderDetailsBean bean) {
		
		// DeleteButton picks the title action: missing or Delete shows the cancel text, Deleting
		// shows the pending text and disables both that action and adding receipts, CannotDelete
		// hides it; any other value leaves the text as it was.
		if(TextUtils.equals("Delete", bean.DeleteButton)||TextUtils.isEmpty(bean.DeleteButton)){
			setValue(R.id.crm_title_right_tv, "撤销订单");
		}else if(TextUtils.equals("Deleting", bean.DeleteButton)){
			setValue(R.id.crm_title_right_tv, "撤销中");
			findViewById(R.id.crm_title_right_tv).setClickable(false);
			setViewVisibility(R.id.iv_addreceivables, View.GONE);
		}else if(TextUtils.equals("CannotDelete", bean.DeleteButton)){
			setViewVisibility(R.id.crm_title_right_tv, View.GONE);
		}
		
		
		setValue(R.id.tv_standard, bean.OrderName);
		setValue(R.id.tv_ordernum, "¥" + nfFormat.format(bean.TotalAmount));
		setValue(R.id.tv_overduenum, "¥" + nfFormat.format(bean.OverdueAmount));
		setValue(R.id.tv_receivednum, "¥" + nfFormat.format(bean.PaidAmount));
		setValue(R.id.tv_uncollectednum,  "¥" +nfFormat.format(bean.BalanceAmount));
		setValue(R.id.tv_companyname, bean.InvoiceName);
		if (!TextUtils.isEmpty(bean.AttachmentGuids)) {
			// The ids are semicolon-separated; e.g. two ids give two attachments whose thumbnail
			// and full URL both point at api/Attachment/ plus the id on the base URL.
			String[] arrayStr = bean.AttachmentGuids.split(";");
			CustomerDynamicDetailShow showbean = new CustomerDynamicDetailShow();
			for (int i = 0; i < arrayStr.length; i++) {
				AttachmentBean mbean = new AttachmentBean();
				mbean.ThumbnailUrl = UrlUtil.BaseUrl + "api/Attachment/" + arrayStr[i];
				mbean.Url = UrlUtil.BaseUrl + "api/Attachment/" + arrayStr[i];
				mbean.Name = arrayStr[i];
				showbean.AttachmentInformations.add(mbean);
			}
			// Replaces the empty adapter from initView with one over the built attachment list.
			filesAdapter = new FilesAdapter(OrderDetails.this, showbean.AttachmentInformations, R.id.gv_files, true);
		} else {
			// With no attachment ids the whole attachments section is hidden.
			setViewVisibility(R.id.ll_enclosure, View.GONE);
		}
		if (bean.IsInvoice == false) {
			setViewVisibility(R.id.ll_Invoicecontent, View.GONE);
		}
		
		
		
		initOrderDetail(bean);
		initReceipt(bean);

		// Reset before summing so reloads do not pile up; e.g. receipts of 100 and 250 give 350.
		receivedTotal = 0;
		for (int i = 0; i < bean.ReceiptList.size(); i++) {
			receivedTotal += bean.ReceiptList.get(i).DocumentAmout;
		}

	}

	private void initOrderDetail(OrderDetailsBean bean) {

		if (bean.OrderDetailList.size() > 0) {
			LayoutInflater inflater = LayoutInflater.from(this);
			LinearLayout ll_orderdetails = (LinearLayout) findViewById(R.id.ll_orderdetails);
			// Rows are rebuilt from scratch on every load, so old rows are cleared first.
			ll_orderdetails.removeAllViews();
			for (OrderDetailsBean.OrderDetailLists OrderDetailList : bean.OrderDetailList) {
				LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_deal, null).findViewById(R.id.item_deal);
				ll_orderdetails.addView(layout);
				RelativeLayout rl_delete = (RelativeLayout) layout.findViewById(R.id.rl_delete);
				LinearLayout item_deal = (LinearLayout) layout.findViewById(R.id.item_deal);
				// The row's view id is set to the product id so the click handler can read it back
				// with v.getId(); ProductID must parse as an integer or parseInt throws.
				item_deal.setId(Integer.parseInt(OrderDetailList.ProductID));
				View line = (View) layout.findViewById(R.id.line);
				TextView tv_ordername = (TextView) layout.findViewById(R.id.tv_ordername);
				TextView tv_quotevalue = (TextView) layout.findViewById(R.id.tv_quotevalue);
				TextView tv_dealvalue = (TextView) layout.findViewById(R.id.tv_dealvalue);
				TextView tv_amountsvalue = (TextView) layout.findViewById(R.id.tv_amountsvalue);
				TextView tv_totalvalue = (TextView) layout.findViewById(R.id.tv_totalvalue);
				// Only the first row hides its separator line.
				if (bean.OrderDetailList.indexOf(OrderDetailList) == 0) {
					line.setVisibility(View.GONE);
				}
				// The delete control is hidden because rows are read-only here.
				rl_delete.setVisibility(View.GONE);
				tv_ordername.setText(OrderDetailList.ProductName);
				tv_quotevalue.setText("¥" +nfFormat.format(OrderDetailList.QuotedPrice));		 
				tv_dealvalue.setText("¥" + nfFormat.format(OrderDetailList.ContractPrice));
				tv_amountsvalue.setText(OrderDetailList.Amount + "");
				tv_totalvalue.setText("¥" + nfFormat.format(OrderDetailList.ContractTotalAmount));
				item_deal.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 产品详情页面
						Intent intent = new Intent(OrderDetails.this, ProductDetailsActivity.class);
						intent.putExtra("id", v.getId());
						startActivity(intent);
					}
				});
			}
		}
	}

	private void initReceipt(final OrderDetailsBean bean) {
		// With no receipts nothing is set on the list.
		if (bean.ReceiptList.size() > 0) {
			ReceiptAdapter adapter = new ReceiptAdapter(OrderDetails.this, bean.ReceiptList,from,bean.IsSubmitDelete);
			MyListView listView = (MyListView) findViewById(R.id.lv_receivables);
			listView.setAdapter(adapter);
			Utility.setListViewHeightBasedOnChildren(listView);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Receipts with Status 1 or 2, view-only callers, or an order already
					// submitted for deletion ignore taps; other receipts open
					// AddReceivablesActivity in edit mode, prefilled with date, amount, order and
					// receipt ids.
					if(bean.ReceiptList.get(arg2).Status== 1||bean.ReceiptList.get(arg2).Status== 2||TextUtils.equals("MainActivity", from)||TextUtils.equals("ReceiptApproveActivity", from)||TextUtils.equals("MyBacklogMessageActivity", from)||TextUtils.equals("DeleteOrderApproveActivity", from)||bean.IsSubmitDelete){
						
					}else{
						Intent intent = new Intent(OrderDetails.this, AddReceivablesActivity.class);
						String date=DateUtils.getDateTimeString(bean.ReceiptList.get(arg2).DocumentDateTime);
						intent.putExtra("DocumentDateTime", date);
						intent.putExtra("DocumentAmout", nfFormat.format(bean.ReceiptList.get(arg2).DocumentAmout));
						intent.putExtra("OrderID", bean.ReceiptList.get(arg2).OrderID);
						intent.putExtra("ID", bean.ReceiptList.get(arg2).ID);
						// CustomerID here comes from this screen's own intent, default 0, while
						// the add button uses bean.CustomerID.
						intent.putExtra("CustomerID", getIntent().getIntExtra("CustomerID", 0));
						intent.putExtra("from", "修改");
						startActivityForResult(intent, 1);
					}
				}
			});
		}
	}

	@Override
	public void failure() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The add, edit and delete screens all use request code 1, so any successful return
		// reloads the order.
		if (requestCode ==1&&resultCode == RESULT_OK) {
			GetOrder();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	public class MyServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the OK action reloads the order, matching the single action in the filter.
			if (intent.getAction().equals("OK")) {
				GetOrder();
			}
		}
	}

}
