/*
 * Lists the contacts of one customer. onCreate reads the "type" and "CustomerID" extras and
 * requests that customer's contacts with code 508. finished parses the reply and binds
 * CustomerDynamicMessageAdapter, which also receives CustomerID and type. This class sets no row
 * click handler, so what a row does is up to the adapter.
 */
package com.fenvoza.crm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.crm.adapter.CustomerDynamicMessageAdapter;
import com.fenvoza.crm.model.CustomerDynamicMessageBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 选择联系人
 * 
 *
 */
@SuppressLint({ "SimpleDateFormat", "InflateParams", "ShowToast" })
public class ContactsActivity extends BaseActivity implements OnRequstFinishInterface {

	private ListView listView;
	private CustomerDynamicMessageAdapter adapter;
	private List<CustomerDynamicMessageBean> listBean;
	private int CustomerID;
	private Intent intent;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customerdynamic_message);
		intent = getIntent();
		// If there is no intent, type stays null and CustomerID stays 0.
		if (intent != null) {
			type = intent.getStringExtra("type");
			// A missing extra gives 0.
			CustomerID = intent.getIntExtra("CustomerID", 0);
		}
		// The request starts before initView assigns listView; setAdapter needs listView set by
		// the time the reply is handled.
		GetCustomerContacts(true);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		setValue(R.id.crm_title, "选择联系人");
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		listView = (ListView) findViewById(R.id.customerdynamic_message_list);

	}

	/** 适配器 */
	private void setAdapter(List<CustomerDynamicMessageBean> list) {
		adapter = new CustomerDynamicMessageAdapter(this, list, CustomerID,
				type);
		listView.setAdapter(adapter);
	}

	/*** 联系人信息获取 */
	private void GetCustomerContacts(boolean flag) {		
        AjaxParams params = new AjaxParams();
        // Re-reads the extra instead of the field; the ID is sent as a decimal string, for example
        // 42 becomes "42".
        params.put("customerID", getIntent().getIntExtra("CustomerID", 0)+"");
		HttpUtils.getData(508,this, UrlUtil.getUrl("api/CustomerContacts/Uncomplicated", this), params,this, flag);
	}

	@Override
	public void finished(int requestCode, String result) {
		if (!TextUtils.isEmpty(result)) {
			switch (requestCode) {
			case 508:
				listBean = JSON.parseObject(result,
						new TypeReference<ArrayList<CustomerDynamicMessageBean>>() {
						});
				// Each non-empty reply builds a new adapter over the freshly parsed list.
				setAdapter(listBean);
				break;
			}
		}
	}

	@Override
	public void failure() {

	}

}
