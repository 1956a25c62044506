/*
 * Shows one of two customer lists on a single screen, chosen by the "from" intent extra read in
 * onCreate. initView sets the title and sends the matching GET request, tagged with request code
 * 517 or 518. The response comes back through finished, which uses that code to pick the bean type
 * for parsing and the adapter to bind to the list. Any other "from" value leaves the title
 * unchanged and sends no request, so the list stays empty.
 */
package com.fenvoza.crm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.crm.adapter.GetImportantCustomersAdapter;
import com.fenvoza.crm.adapter.GetShareToMeCustomersAdapter;
import com.fenvoza.crm.model.GetImportantCustomersBean;
import com.fenvoza.crm.model.GetShareToMeCustomersBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 分享给我客户&&重要客户
 * 
 */
public class ShareToMeCustomers extends BaseActivity implements
		OnRequstFinishInterface {
	private Intent intent;
	/**
	 * Holds the "from" extra; it stays null when the intent lacks it, and null matches neither
	 * branch in initView.
	 */
	private String from;
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharetomecustomers);
		intent = getIntent();
		if (intent != null) {
			from = intent.getStringExtra("from");
		}
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
		listview = (ListView) findViewById(R.id.listview);
		if (TextUtils.equals("ShareToMeCustomers", from)) {
			setValue(R.id.crm_title, "分享给我客户");
			GetShareToMeCustomers();
		} else if (TextUtils.equals("importantCustomers", from)) {
			setValue(R.id.crm_title, "重要客户");
			GetImportantCustomers();
		}
	}

	/**
	 * 获取分享给我的客户列表
	 */
	private void GetShareToMeCustomers() {
		AjaxParams params = new AjaxParams();
		// Request code 517 is the key that finished switches on; the params are empty, so the
		// server alone decides the list contents.
		HttpUtils.getData(517, ShareToMeCustomers.this, UrlUtil.getUrl(
				"api/customershare/ShareToMeCustomers",
				ShareToMeCustomers.this), params, ShareToMeCustomers.this, true);
	}

	/**
	 * 获取重要客户列表
	 */
	private void GetImportantCustomers() {
		AjaxParams params = new AjaxParams();
		// Request code 518 is routed to the important-customers parser in finished.
		HttpUtils.getData(518, ShareToMeCustomers.this, UrlUtil.getUrl(
				"api/Customer/GetImportantCustomers",
				ShareToMeCustomers.this), params, ShareToMeCustomers.this, true);
	}

	private void setImportantCustomereAdapter(
			List<GetImportantCustomersBean> importantCustomereBean) {
		GetImportantCustomersAdapter adapter = new GetImportantCustomersAdapter(
				ShareToMeCustomers.this, importantCustomereBean);
		listview.setAdapter(adapter);
	}

	private void setSharCustomereAdapter(
			List<GetShareToMeCustomersBean> sharCustomereBean) {
		GetShareToMeCustomersAdapter adapter = new GetShareToMeCustomersAdapter(
				ShareToMeCustomers.this, sharCustomereBean);
		listview.setAdapter(adapter);
	}

	@Override
	public void finished(int requestCode, String result) {
		// An empty or null body is ignored, so the list keeps whatever adapter it already had.
		if (!TextUtils.isEmpty(result)) {
			switch (requestCode) {
			case 517:// 分享给我的客户列表
				// The body must be a top-level JSON array; the TypeReference lets fastjson build
				// typed beans rather than generic maps.
				List<GetShareToMeCustomersBean> sharCustomereBean = JSON
						.parseObject(
								result,
								new TypeReference<ArrayList<GetShareToMeCustomersBean>>() {
								});
				setSharCustomereAdapter(sharCustomereBean);
				break;
			case 518:// 重要客户列表
				List<GetImportantCustomersBean> importantCustomereBean = JSON
						.parseObject(
								result,
								new TypeReference<ArrayList<GetImportantCustomersBean>>() {
								});
				setImportantCustomereAdapter(importantCustomereBean);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Failures are silent: no toast is shown and the list keeps its previous contents.
	 */
	@Override
	public void failure() {
	}
}
