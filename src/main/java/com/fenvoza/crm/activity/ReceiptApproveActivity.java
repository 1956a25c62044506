/*
 * Shows one receipt approval, loaded by the int extra "ApproveID", and lets the user act on it.
 * onCreate requests the receipt (tag 100). Its callback fills the labels and the invoice section,
 * decides which action buttons show, and keeps the customer and order IDs for the link buttons.
 * Each action button posts an action name for the same approval ID. Once that post finishes, the
 * screen returns RESULT_OK and closes.
 */
package com.fenvoza.crm.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.fenvoza.crm.model.ReceiptApproveModel;
import com.fenvoza.crm.view.UISwitchButton;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

public class ReceiptApproveActivity extends BaseActivity {
	private int ApproveID;
	private String from;
	private int OrderID;
	private int CustomerID;
	/**
	 * Values of the model's Status field; only Arrival and NotArrival are compared in this class.
	 */
	public static final int New = 0;
	public static final int Submited = 1;
	public static final int Arrival = 2;
	public static final int NotArrival = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receipt_approve);
		
		// The caller's "from" tag is forwarded to OrderDetails; without one, this screen's own
		// name is used.
		if (TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
			from = "ReceiptApproveActivity";
		}else {
			from = getIntent().getStringExtra("from");
		}
		
		setValue(R.id.tv_title, "到帐审批");
		// Defaults to 0 when the extra is absent, and the request is still sent with that value.
		ApproveID = getIntent().getIntExtra("ApproveID", 0);
		
		AjaxParams params = new AjaxParams();
		params.put("ApprovalID", ApproveID+"");
		HttpUtils.getData(100, this, UrlUtil.getUrl("api/Receipt/GetReceiptByApprovalID", this),
				params, new OnRequstFinishInterface() {
			
			@TargetApi(14)
			@Override
			public void finished(int tag, String jsonString) {
				ReceiptApproveModel model = JSON.parseObject(jsonString, ReceiptApproveModel.class);
				if (model != null) {
					setValue(R.id.tvFromUserName, model.SubmitUserName);
					setValue(R.id.tvAmount, "¥" + model.DocumentAmout);
					setValue(R.id.btnCustomerName, model.CustomerName);
					setValue(R.id.btnOrderDetails, model.OrderName);
					setValue(R.id.tv_approval_status, model.StateString);
					setValue(R.id.tv_approval_people, model.ApprovalUserName);
					// Kept for onClick, whose link buttons do nothing while these are still 0, as
					// they are before the reply arrives.
					CustomerID = model.CustomerID;
					OrderID = model.OrderID;
					
					UISwitchButton swIsInvoice = (UISwitchButton) findViewById(R.id.swIsInvoice);
					// The switch only reflects the model and cannot be toggled by the user.
					swIsInvoice.setEnabled(false);
					if(model.OrderIsInvoice) {
						if (model.IsInvoice) {
							swIsInvoice.setChecked(true);
						} else {
							swIsInvoice.setChecked(false);
						}
						
						setValue(R.id.tvInvoiceName, model.InvoiceName);
					} else {
						// The order takes no invoice, so the divider, the switch row and the
						// invoice name row are all hidden.
						setViewVisibility(R.id.view1, View.GONE);
						setViewVisibility(R.id.ll_OrderIsInvoice, View.GONE);
						setViewVisibility(R.id.llInvoiceName, View.GONE);
						
					}
					
					
					// For example, Status 3 hides the bar outright, while Status 2 hides it unless
					// the invoice button is offered.
					if (model.Status == NotArrival || (model.Status == Arrival && model.IsShowInvoiceButton == false)) {
						setViewVisibility(R.id.ll_operate, View.GONE);
					} else {
						setViewVisibility(R.id.ll_operate, View.VISIBLE);
					}
					setViewVisibility(R.id.btnTitle, model.IsShowInvoiceButton ? View.VISIBLE : View.GONE);
					setViewVisibility(R.id.btnApprove, model.IsShowArrivalButton ? View.VISIBLE : View.GONE);
					setViewVisibility(R.id.btnReject, model.IsShowNotArrivalButton ? View.VISIBLE : View.GONE);
					
					// Even when the status allows the bar, it is hidden if none of its three
					// buttons would be visible.
					if (model.IsShowInvoiceButton == false && model.IsShowArrivalButton == false && model.IsShowNotArrivalButton==false) {
						setViewVisibility(R.id.ll_operate, View.GONE);
					}
				}
			}
	
			@Override
			public void failure() {
				
			}
		}, true);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btnCustomerName:
			if( CustomerID > 0 ) {
				intent = new Intent(ReceiptApproveActivity.this, CustomerDynamicActivity.class);
				intent.putExtra("CustomerID", CustomerID + "");
				startActivity(intent);
			}
			break;
		case R.id.btnOrderDetails:
			if( OrderID > 0 ) {
				intent = new Intent(ReceiptApproveActivity.this, OrderDetails.class);
				intent.putExtra("ID", OrderID);
				intent.putExtra("from", from);
				startActivity(intent);
			}
			break;
		case R.id.btnReject:
			// Each button maps to an action string that the server receives as ActionType.
			Approve("NotArrival");
			break;
		case R.id.btnApprove:
			Approve("Arrival");
			break;
		case R.id.btnTitle:
			Approve("Invoicing");
			break;
		default:
			break;
		}
	}
	
	private void Approve(String actionType) {
		AjaxParams params = new AjaxParams();
		params.put("ApprovalID", ApproveID + "");
		params.put("ActionType", actionType);
		// The parameters go in the query string and the body is null. Any finished reply counts as
		// done; on failure the screen stays open.
		HttpUtils.postData(101, this, UrlUtil.getUrl("api/Receipt/Approval", this) + "?" + params.getParamString(), null, new OnRequstFinishInterface() {
			
			@Override
			public void finished(int tag, String jsonString) {
				setResult(RESULT_OK);
				
				finish();
			}
			
			@Override
			public void failure() {
				
			}
		});
		
	}
}
