/*
 * Builds a new order on one screen. Deal products and receipts are added or edited in child
 * screens; each child gets the whole SaveOrderBean and hands back an updated copy, which replaces
 * the field and is redrawn by setData. The invoice switch decides whether the company text is used
 * as the invoice name. Saving checks that at least one product exists and, with invoicing on, that
 * a company name is filled, collects attachment guids, then posts the bean. A positive ID in the
 * reply broadcasts a refresh, opens the order details and closes this screen, while a receiver for
 * the "OK" action refreshes the shown total until onDestroy removes it.
 */
package com.fenvoza.crm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.fenvoza.crm.adapter.AddOrderDealAdapter;
import com.fenvoza.crm.adapter.AddOrderReceiptAdapter;
import com.fenvoza.crm.adapter.FilesAdapter;
import com.fenvoza.crm.model.AttachmentBean;
import com.fenvoza.crm.model.SaveOrderBean;
import com.fenvoza.crm.view.MyListView;
import com.fenvoza.crm.view.UISwitchButton;
import com.fenvoza.crm.view.Utility;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOrderActivity extends BaseActivity implements OnRequstFinishInterface{
	/**
	 * Holds the whole order being built. It is replaced, not mutated, whenever a child screen
	 * returns its serialized copy in onActivityResult, so a reference taken earlier no longer
	 * points at the current order.
	 */
	private SaveOrderBean bean=new SaveOrderBean();
	private MyListView dealListView,receivablesListView;
	/**
	 * Created with null data. Its dataList supplies the attachment guids on save, and every
	 * request code other than 1001 and 1002 is forwarded to it.
	 */
	FilesAdapter filesAdapter;//附件
	private UISwitchButton switchbutton;
	/**
	 * Sum of ContractTotalAmount over OrderDetailList, recomputed by setData and on "OK". A
	 * receipt can only be added while it is positive.
	 */
	private double ContractTotalAmount=0;//订单总额
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_addorder);
		// Registered before the views are set up, so the total can be refreshed for the activity's
		// whole life; onDestroy unregisters it.
		registeredServiceReceiver();
		initView();
	}

	private void initView() {
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		setValue(R.id.crm_title, "添加订单");
		setViewVisibility(R.id.crm_title_right_tv, View.VISIBLE);
		setValue(R.id.crm_title_right_tv, "保存");
		findViewById(R.id.crm_title_right_tv).setBackgroundResource(R.drawable.edittextview_border_white);
		
		setValue(R.id.et_company, getIntent().getStringExtra("CustomerName"));
		
		filesAdapter=new FilesAdapter(this, null, R.id.gv_files, false);
		
		dealListView=(MyListView) findViewById(R.id.lv_deal);
		receivablesListView=(MyListView) findViewById(R.id.lv_receivables);
		
		switchbutton=(UISwitchButton) findViewById(R.id.switchbutton);
		// The listener is attached after this call, so the initial check does not fire it;
		// saveData sets IsInvoice from the switch again anyway.
		switchbutton.setChecked(true);
		switchbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					bean.IsInvoice=true;
					setValue(R.id.et_company,getIntent().getStringExtra("CustomerName"));
					findViewById(R.id.et_company).setEnabled(true);
				}else{
					// Turning invoicing off overwrites the company field with a placeholder and
					// disables it. Turning it on again restores the name from the Intent, so any
					// manual edit is lost.
					setValue(R.id.et_company,"无发票信息");
					bean.IsInvoice=false;
					findViewById(R.id.et_company).setEnabled(false);
				}
			}
		});
		
		findViewById(R.id.iv_adddeal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AddOrderActivity.this,AddDealProductActivity.class);
				// The deal screen gets the current bean under request code 1001, and whatever bean
				// it returns replaces this one.
				intent.putExtra("customerID", getIntent().getIntExtra("customerID", 0));
				intent.putExtra("成交bean", bean);
				startActivityForResult(intent, 1001);
			}
		});
		
		findViewById(R.id.iv_receivables).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("------sdjkaj---"+ContractTotalAmount+"====="+new Double(0));
				// A receipt can only be added once the products give a total above zero.
				if (ContractTotalAmount<=new Double(0)) {
					MyToast.showshortToast(AddOrderActivity.this, "请添加成交产品");
				}else {
					double b=0;
					for (int i = 0; i < bean.ReceiptList.size(); i++) {
						b+=bean.ReceiptList.get(i).DocumentAmout;
					}
					// Example: products summing to 1000 with receipts of 600 and 400 give b =
					// 1000, which meets this check and is refused; with only the 600 receipt the
					// add screen opens.
					if (b>=ContractTotalAmount) {
						MyToast.showshortToast(AddOrderActivity.this, "收款总额不能大于订单总额");
					} else {
						Intent intent=new Intent(AddOrderActivity.this,AddReceivablesActivity.class);
						intent.putExtra("customerID", getIntent().getIntExtra("customerID", 0));
						intent.putExtra("收款bean", bean);
						startActivityForResult(intent, 1002);
					}
				}
			}
		});
		
		findViewById(R.id.crm_title_right_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData();//保存数据
			}
		});
		
		dealListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(AddOrderActivity.this,AddDealProductActivity.class);
				intent.putExtra("customerID", getIntent().getIntExtra("customerID", 0));
				// Editing passes "modify" and the tapped row's position. Request code 1001 is
				// reused, so the result follows the same path as adding.
				intent.putExtra("from", "modify");
				intent.putExtra("position", position);
				intent.putExtra("成交bean", bean);
				startActivityForResult(intent, 1001);
			}
		});
		receivablesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(AddOrderActivity.this,AddReceivablesActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("收款bean", bean);
				// The "添加订单" marker makes the receipt screen prefill from ReceiptList at this
				// position and replace that entry on submit.
				intent.putExtra("from", "添加订单");
				startActivityForResult(intent, 1002);
			}
		});
		
	}

	/**保存数据*/
	private void saveData() {
		// Checks run in order, products first and then the company name only when invoicing is on;
		// either failure shows a toast and posts nothing.
		if (bean.OrderDetailList.size()<=0) {
			MyToast.showshortToast(AddOrderActivity.this, "请添加成交产品");
		} else {
			bean.CustomerID=getIntent().getIntExtra("customerID", 0);
			bean.IsInvoice=switchbutton.isChecked();
			if (switchbutton.isChecked()&&TextUtils.isEmpty(getValue(R.id.et_company))) {
				MyToast.showshortToast(AddOrderActivity.this, "请填写公司");
			} else {
				bean.InvoiceName=getValue(R.id.et_company);
				List<String> guids=new ArrayList<String>();
				if (filesAdapter!=null&&filesAdapter.dataList!=null&&filesAdapter.dataList.size()>0) {
					for (AttachmentBean attachmentBean:filesAdapter.dataList) {
						guids.add(attachmentBean.Guid);
					}
					// Guids are joined with ";", so attachments a and b give "a;b". With no
					// attachments the field keeps whatever value the bean already had.
					bean.AttachmentGuids=TextUtils.join(";", guids);
				}
				// Request code 548 routes the server reply to finished, with this activity as both
				// context and callback.
				HttpUtils.postData(548, this, UrlUtil.getUrl("api/Order/Save", this), null, bean, this);
			}
		}
	}

	private void setData(SaveOrderBean bean){
		// Reset before summing so repeated calls don't accumulate. Example: details of 300 and
		// 450.5 give 750.5, shown as "¥750.5" in the default locale's format with no thousands
		// separator.
		ContractTotalAmount=0;
		for (int i = 0; i < bean.OrderDetailList.size(); i++) {
			ContractTotalAmount+=bean.OrderDetailList.get(i).ContractTotalAmount;
		}
		NumberFormat nfFormat=NumberFormat.getInstance();
		nfFormat.setGroupingUsed(false);
		setValue(R.id.tv_totalamount, "¥"+nfFormat.format(ContractTotalAmount));
		// Each non-empty list gets a fresh adapter over the bean's list, and Utility then sizes
		// the list view from its children.
		if(bean.OrderDetailList.size()>0){
			dealListView.setAdapter(new AddOrderDealAdapter(this, bean.OrderDetailList));
			Utility.setListViewHeightBasedOnChildren(dealListView);
		}
		if(bean.ReceiptList.size()>0){
			receivablesListView.setAdapter(new AddOrderReceiptAdapter(this, bean.ReceiptList));
			Utility.setListViewHeightBasedOnChildren(receivablesListView);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked here. Any return carrying data replaces bean, and a return
		// with null data leaves it unchanged.
		switch (requestCode) {
		case 1001:
			if(data!=null){
				bean=(SaveOrderBean) data.getSerializableExtra("成交bean");
				setData(bean);
			}
			break;
		case 1002:
			if(data!=null){
				bean=(SaveOrderBean) data.getSerializableExtra("收款bean");
				setData(bean);
			}
			break;
		default:
			// Any other request code is handed to filesAdapter with the "AddOrder" tag.
			filesAdapter.fileResult(requestCode, resultCode, data, "AddOrder");
			break;
		}
	}
	
	private MyServiceReceiver mReceiver;
	private void registeredServiceReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("OK"); 
		mReceiver = new MyServiceReceiver();
		registerReceiver(mReceiver, mFilter);  
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mReceiver!=null){
			unregisterReceiver(mReceiver);
		}
		
	}
	/**
	 * An inner class, so it reads the activity's current bean. It only updates the total text and
	 * does not redraw the lists.
	 */
	public class MyServiceReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("OK")){
				// Recomputes the field and shows it as setData does.
				ContractTotalAmount=0;
				for (int i = 0; i < bean.OrderDetailList.size(); i++) {
					ContractTotalAmount+=bean.OrderDetailList.get(i).ContractTotalAmount;
				}
				NumberFormat nfFormat=NumberFormat.getInstance();
				nfFormat.setGroupingUsed(false);
				setValue(R.id.tv_totalamount, "¥"+nfFormat.format(ContractTotalAmount));
			}
		}
	
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 548:
			try {
				// The reply must be JSON with an integer ID. A missing or non-numeric field ends
				// in the catch and nothing else happens, as does an ID of zero or less.
				int ID=new JSONObject(result).getInt("ID");
				if(ID>0){
					setResult(RESULT_OK);
					// One Intent is first broadcast with action "RefreshDynamic", then given the
					// ID and an explicit class and used to start OrderDetails.
					Intent intent=new Intent();
					intent.setAction("RefreshDynamic");
			        sendBroadcast(intent);
					intent.putExtra("ID",ID);
					intent.setClass(AddOrderActivity.this, OrderDetails.class);
					startActivity(intent);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		
	}

	@Override
	public void failure() {
		
	}

}
