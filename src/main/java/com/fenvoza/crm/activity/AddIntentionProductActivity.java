/*
 * Screen for adding an intended product to the customer given by the "customerID" extra. The
 * choose-product button opens ChoiceProductActivity, whose result sets the product name, ID and
 * CompanyID. Submit checks the name, quote and quantity, builds a SaveIntentionProductBean with
 * IsMain taken from the switch, and posts it as JSON to api/ProductIntent. The screen closes only
 * when the server replies with Code "200".
 */
package com.fenvoza.crm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenvoza.crm.model.ResultBean;
import com.fenvoza.crm.model.SaveIntentionProductBean;
import com.fenvoza.crm.view.UISwitchButton;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.DialogUtils;
import com.fenvoza.eve.utils.UrlUtil;

import org.apache.http.entity.StringEntity;

@SuppressLint("ShowToast")
public class AddIntentionProductActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private UISwitchButton switchbutton;
	/**
	 * Used both to start the picker and to match its result in onActivityResult.
	 */
	private int REQUESTCODE = 1;
	private Intent intent;
	private int customerID;

	/**
	 * ID and CompanyID stay 0 until a product is picked; submit only checks that the name field is
	 * non-empty.
	 */
	private int ID;
	private int CompanyID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addintentionproduct);
		intent = getIntent();
		if (intent != null) {
			// Defaults to 0 when the caller passes no customer.
			customerID = intent.getIntExtra("customerID", 0);
		}
		initView();
	}

	/**
	 * @category 初始化View
	 */

	private void initView() {
		setValue(R.id.crm_title, "添加意向产品");
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);

		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.choice_product).setOnClickListener(this);
		switchbutton = (UISwitchButton) findViewById(R.id.switchbutton);
		// Starts unchecked, so IsMain is false unless the user toggles it.
		switchbutton.setChecked(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.choice_product:
			Intent choiceIntent = new Intent(this,
					ChoiceProductActivity.class);
			startActivityForResult(choiceIntent, REQUESTCODE);
			break;

		case R.id.submit:
			SaveIntentionProductBean bean=new SaveIntentionProductBean();
			bean.ProductID=ID;
			bean.CompanyID=CompanyID;
			bean.CustomerID=customerID;
			if(TextUtils.isEmpty(getValue(R.id.product_name))){
				Toast.makeText(this, "请选择产品", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(getValue(R.id.quote_edit))){
				Toast.makeText(this, "请填写报价", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(getValue(R.id.num_edit))){
				Toast.makeText(this, "请填写数量", Toast.LENGTH_SHORT).show();
				return;
			}
			bean.QuotedPrice=getValue(R.id.quote_edit);
			// Quantity text that is not an integer makes parseInt throw NumberFormatException.
			bean.Quantity=Integer.parseInt(getValue(R.id.num_edit));
			bean.IsMain=switchbutton.isChecked();
 			// true makes the request show the loading dialog.
 			SaveItentionProduct(JSON.toJSONString(bean), true);
			break;

		default:
			break;
		}
	}

	/**
	 * @category 保存意向产品
	 */
	private void SaveItentionProduct(String json, boolean isNeedFresh) {
		RequestParams params = new RequestParams();
		try {
			// If building the request fails, the exception is only printed and the request is
			// still sent with whatever parts were set.
			params.addHeader("Content-Type", "application/json;charset=utf-8");
			// The token header comes from EveApplication.getToken_2 and is sent with each request.
			params.addHeader("token", EveApplication.getToken_2(this));
			params.setBodyEntity(new StringEntity(json, "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isNeedFresh) {
			DialogUtils.showLoading(this);
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtil.getUrl("api/ProductIntent", this),
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Both callbacks hide the loading dialog, matching the showLoading call
						// above.
						DialogUtils.hideLoading();
                        // The body is parsed as a ResultBean; its Message is always shown, and the
                        // screen finishes only when Code equals the string "200".
                        ResultBean bean=JSON.parseObject(responseInfo.result.toString(),ResultBean.class);
                        Toast.makeText(AddIntentionProductActivity.this, bean.Message, Toast.LENGTH_SHORT).show();
                        if(TextUtils.equals("200", bean.Code)){
                        	finish();
                        }
						System.out.println("===========-" + responseInfo.result.toString());
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogUtils.hideLoading();
						// The toast shows the exception code with the message text appended
						// directly after it.
						Toast.makeText(AddIntentionProductActivity.this,
								error.getExceptionCode() + msg, Toast.LENGTH_SHORT).show();
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unlike a cancelled pick, only RESULT_OK with data updates the name, ID and CompanyID.
		if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK && data != null) {
			setValue(R.id.product_name, data.getStringExtra("Name"));
			ID=data.getIntExtra("ID", 0);
			CompanyID=data.getIntExtra("CompanyID", 0);
			
		}

	}
}
