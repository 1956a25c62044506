/*
 * Fetches the product list and lets the user pick one product, returning its Name, ID and
 * CompanyID to the caller. getProduct sends request 527. finished parses the JSON array into
 * listbean and builds the adapter from it. A row click reads listbean at the clicked position,
 * sets the result and finishes.
 */
package com.fenvoza.crm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.crm.adapter.ChoiceProductAdapter;
import com.fenvoza.crm.model.GetProductListBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 选择产品
 *  
 */
public class ChoiceProductActivity extends BaseActivity implements OnRequstFinishInterface {
	
	private ChoiceProductAdapter adapter;
	private ListView listView;
	private List<GetProductListBean> listbean;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_intentionproduct);
		
		initView();
	}
	private void initView()
	{
		setViewVisibility(R.id.more, View.GONE);
		setValue(R.id.crm_title, "选择产品");
		listView = (ListView) findViewById(R.id.product_list);
		
		getProduct();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position indexes listbean, the same list the adapter was built from, so row and
				// bean stay aligned.
				intent.putExtra("Name", listbean.get(position).Name);
				intent.putExtra("ID", listbean.get(position).ID);
				// CompanyID is returned alongside the ID so the caller knows which company owns
				// the product.
				intent.putExtra("CompanyID", listbean.get(position).CompanyID);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	private void getProduct()
	{
        AjaxParams params = new AjaxParams();
        HttpUtils.getData(527,this, UrlUtil.getUrl("api/product/GetProductList", this),
                params,this, true);
	}
	
	private void setAdapter(final List<GetProductListBean> bean)
	{
		adapter = new ChoiceProductAdapter(this, bean);
		listView.setAdapter(adapter);
	}

	@Override
	public void finished(int requestCode, String result) {
		// An empty reply skips parsing, leaving listbean unchanged and no adapter bound.
		if (!TextUtils.isEmpty(result)) {
			switch (requestCode) {
			case 527:
				// Each non-empty reply replaces listbean and rebuilds the adapter.
				listbean=JSON.parseObject(result, new TypeReference<ArrayList<GetProductListBean>>(){});
				setAdapter(listbean);
				break;
			}
		}
	}

	@Override
	public void failure() {
		
	}
}
