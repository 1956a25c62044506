/*
 * Edits a single receipt in one of two modes, chosen by the "from" extra. Coming from order
 * details ("修改" or "OrderDetails"), the fields are prefilled from plain extras, and submit posts a
 * SaveReceiptBean to the server, closing on a "200" reply. Otherwise submit builds a
 * ReceiptDetailModel and puts it into the SaveOrderBean from the Intent. It then returns that bean
 * under "收款bean" without any network call.
 */
package com.fenvoza.crm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fenvoza.crm.model.SaveOrderBean;
import com.fenvoza.crm.model.SaveReceiptBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

@SuppressLint("ShowToast") public class AddReceivablesActivity extends BaseActivity implements OnRequstFinishInterface{
	/**
	 * The caller's order copy, read here only to prefill the "添加订单" mode; submit reads its own
	 * copy from the Intent.
	 */
	private SaveOrderBean bean;
	/**
	 * The row being edited. It is assigned only in the "添加订单" branch and otherwise keeps its
	 * default of 0.
	 */
	private int position;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_addreceivables);
		bean=(SaveOrderBean) getIntent().getSerializableExtra("收款bean");
		initView();
	}

	private void initView() {
		if(TextUtils.equals("修改",getIntent().getStringExtra("from"))){//从订单明细页面点击过来的
			setValue(R.id.crm_title, "编辑收款");
			// This mode prefills from the DocumentDateTime and DocumentAmout string extras, not
			// from the bean.
			setValue(R.id.btn_time, getIntent().getStringExtra("DocumentDateTime"));
			setValue(R.id.et_amount, getIntent().getStringExtra("DocumentAmout"));
		}else if(TextUtils.equals("添加订单",getIntent().getStringExtra("from"))){//从添加订单页面点击过来的
			setValue(R.id.crm_title, "编辑收款");
			position=getIntent().getIntExtra("position", -1);
			// A missing position extra gives -1, which leaves both fields empty.
			if(position>-1){
				setValue(R.id.btn_time, bean.ReceiptList.get(position).DocumentDateTime);
				setValue(R.id.et_amount, bean.ReceiptList.get(position).DocumentAmout);
			}
		}else{
			setValue(R.id.crm_title, "添加收款");
		}
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		findViewById(R.id.btn_time).setOnClickListener(onClickListener);
		findViewById(R.id.submit).setOnClickListener(onClickListener);
	}

	private void SaveReceipt(){
		SaveReceiptBean bean=new SaveReceiptBean();
		// Each id comes from an Intent extra and defaults to 0 when absent. Amount and date are
		// sent as the raw text of the form fields.
		bean.OrderID=getIntent().getIntExtra("OrderID", 0);
		bean.CustomerID=getIntent().getIntExtra("CustomerID", 0);
		bean.ID=getIntent().getIntExtra("ID", 0);
		bean.DocumentAmout=getValue(R.id.et_amount);
		bean.DocumentDateTime=getValue(R.id.btn_time);
		HttpUtils.postData(549, this, UrlUtil.getUrl("api/Receipt/SaveReceipt", this), null, bean, this);
	}
	
	View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_time:
				showDateDialog(R.id.btn_time,null);
				break;
			case R.id.submit:
				// Both date and amount must be non-empty before either mode goes on.
				if (TextUtils.isEmpty(getValue(R.id.btn_time))||TextUtils.isEmpty(getValue(R.id.et_amount))) {
					Toast.makeText(AddReceivablesActivity.this, "请填写完整的信息", Toast.LENGTH_SHORT).show();
				} else {
					if(TextUtils.equals("OrderDetails",getIntent().getStringExtra("from"))||TextUtils.equals("修改",getIntent().getStringExtra("from"))){//从订单明细页面点击过来的
						SaveReceipt();
					}else {
						// A fresh bean is deserialized from the Intent, and the amount text is
						// parsed with Double.valueOf, so "250.5" becomes 250.5.
						SaveOrderBean bean=(SaveOrderBean) getIntent().getSerializableExtra("收款bean");
						SaveOrderBean.ReceiptDetailModel ReceiptDetailModel=new SaveOrderBean().new ReceiptDetailModel();
						ReceiptDetailModel.DocumentDateTime=getValue(R.id.btn_time);
						ReceiptDetailModel.DocumentAmout=Double.valueOf(getValue(R.id.et_amount));
						
						if(TextUtils.equals("添加订单",getIntent().getStringExtra("from"))){//从添加订单页面点击过来的
							// The old row is removed and the new one appended, so an edited
							// receipt moves to the end of ReceiptList.
							bean.ReceiptList.remove(position);
						}
						bean.ReceiptList.add(ReceiptDetailModel);
						Intent saveIntent=new Intent();
						saveIntent.putExtra("收款bean", bean);
						setResult(RESULT_OK, saveIntent);
						AddReceivablesActivity.this.finish();
					}
				}
				break;
			}
		}
	};
	
	@Override
	public void finished(int requestCode, String result) {
		// Only a reply body of exactly "200" closes the screen with RESULT_OK; any other reply
		// leaves it open.
		if(requestCode==549&&TextUtils.equals("200", result)){
			setResult(RESULT_OK);
			AddReceivablesActivity.this.finish();
		}
	}

	@Override
	public void failure() {
		
	}

}
