/*
 * Screen for adding or editing one product line of a deal order carried as a SaveOrderBean under
 * the "成交bean" extra. When a "position" extra is given, the fields are prefilled from that entry.
 * The choose-product button opens ChoiceDealProductActivity with request code 1, and
 * onActivityResult fills in the name, ID, prices and quantity. The title-bar button checks four
 * fields, builds an OrderDetailModel, replaces or appends it in the list, and returns the whole
 * bean with result -1.
 */
package com.fenvoza.crm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvoza.crm.model.SaveOrderBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;

import java.text.NumberFormat;

@SuppressLint("ShowToast")
public class AddDealProductActivity extends BaseActivity {
	/**
	 * Product ID picked in ChoiceDealProductActivity; it stays 0 until a pick arrives, and then
	 * the edited entry's ProductID is reused instead.
	 */
	public int ID;
	private EditText et_deal, num_edit;
	private SaveOrderBean bean;
	/**
	 * Index into bean.OrderDetailList of the entry being edited, or -1 when no "position" extra
	 * was passed.
	 */
	private int position;
	public String ProductName;

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.crm_title_right_tv:
				// Product name, quote, deal price and quantity must all be non-empty, otherwise a
				// toast is shown and no result is returned.
				if (TextUtils.isEmpty(getValue(R.id.product_name))
						|| TextUtils.isEmpty(getValue(R.id.quote_edit))
						|| TextUtils.isEmpty(getValue(R.id.et_deal))
						|| TextUtils.isEmpty(getValue(R.id.num_edit))) {
					Toast.makeText(AddDealProductActivity.this, "请填写完整的信息", Toast.LENGTH_SHORT).show();
					return;
				}
				// OrderDetailModel is an inner class, so a new SaveOrderBean is created only to
				// serve as its outer instance.
				SaveOrderBean.OrderDetailModel model = new SaveOrderBean().new OrderDetailModel();
				model.ProductName = getValue(R.id.product_name);
				if (ID > 0) {
					model.ProductID = ID;
				} else {
					model.ProductID = bean.OrderDetailList
							.get(position).ProductID;
				}
				// Quantity text that is not an integer makes parseInt throw NumberFormatException.
				model.Amount = Integer.parseInt(getValue(R.id.num_edit));
				model.QuotedPrice = getValue(R.id.quote_edit);
				model.ContractPrice = getValue(R.id.et_deal);
				NumberFormat nf = NumberFormat.getInstance();
				nf.setGroupingUsed(false);
				// Total is quantity times deal price, for example 3 and "12.5" give 37.5; grouping
				// is off so large totals print without separators.
				model.ContractTotalAmount = Integer.parseInt(getValue(R.id.num_edit)) * Double.valueOf(getValue(R.id.et_deal));
				System.out.println("-----总价------"
						+ nf.format(model.ContractTotalAmount));
				// In modify mode the old entry is removed first and the new one is then appended,
				// so an edited item moves to the end of the list.
				if (TextUtils.equals("modify", getIntent()
						.getStringExtra("from"))) {
					bean.OrderDetailList.remove(position);
				}
				bean.OrderDetailList.add(model);
				Intent intent = new Intent();
				intent.putExtra("成交bean", bean);
				// -1 is the value of Activity.RESULT_OK.
				setResult(-1, intent);
				finish();
				break;
			case R.id.choice_product:
				Intent dealIntent = new Intent(AddDealProductActivity.this,
						ChoiceDealProductActivity.class);
				// Passes the customer through to the picker, defaulting to 0 when the extra is
				// absent.
				dealIntent.putExtra("customerID", getIntent().getIntExtra(
						"customerID", 0));
				startActivityForResult(dealIntent, 1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddealproduct);
		bean = (SaveOrderBean) getIntent().getSerializableExtra("成交bean");
		initView();
	}

	private void initView() {
		position = getIntent().getIntExtra("position", -1);
		if (position > -1) {
			setValue(R.id.product_name,
					bean.OrderDetailList.get(position).ProductName);
			setValue(R.id.quote_edit,
					bean.OrderDetailList.get(position).QuotedPrice);
			setValue(R.id.et_deal,
					bean.OrderDetailList.get(position).ContractPrice);
			setValue(R.id.num_edit,
					bean.OrderDetailList.get(position).Amount);
		}
		setValue(R.id.crm_title, "添加成交产品");
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		setViewVisibility(R.id.crm_title_right_tv, View.VISIBLE);
		setValue(R.id.crm_title_right_tv, "添加");
		findViewById(R.id.crm_title_right_tv).setBackgroundResource(
				R.drawable.edittextview_border_white);
		et_deal = (EditText) findViewById(R.id.et_deal);
		num_edit = (EditText) findViewById(R.id.num_edit);
		findViewById(R.id.crm_title_right_tv).setOnClickListener(
				onClickListener);
		findViewById(R.id.choice_product).setOnClickListener(onClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any returned Intent with request code 1 is applied.
		if (requestCode == 1 && data != null) {
			ID = data.getIntExtra("ID", 0);
			ProductName = data.getStringExtra("ProductName");
			setValue(R.id.product_name, ProductName);
			// getLongExtra defaults to 0, so a missing UnitPrice still passes this test, writes
			// "0" and locks the quote field; only a negative price skips it.
			if (data.getLongExtra("UnitPrice", 0) >= 0) {
				NumberFormat nf = NumberFormat.getInstance();
				nf.setGroupingUsed(false);
				setValue(R.id.quote_edit,
						nf.format(data.getLongExtra("UnitPrice", 0)));
				findViewById(R.id.quote_edit).setEnabled(false);
			}
			// The picker's QuotedPrice fills the deal price field; 0 or a missing value clears it
			// and shows a hint instead.
			if (data.getLongExtra("QuotedPrice", 0) != 0) {
				setValue(R.id.et_deal,
						"" + data.getLongExtra("QuotedPrice", 0));
			}else {
				et_deal.setText("");
				et_deal.setHint("¥请填写");
			}
			// A quantity of 0 or a missing one clears the field so the user must type it.
			if (data.getIntExtra("Quantity", 0) != 0) {
				setValue(R.id.num_edit, data.getIntExtra("Quantity", 0) + "");
			}else {
				num_edit.setText("");
				num_edit.setHint("请填写");
			}
		}
	}

}
