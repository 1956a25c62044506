/*
 * Lists the company's products. onCreate requests api/product/GetProductList with request code 527
 * and no parameters, finished parses the JSON array and binds it through setAdapter, and tapping a
 * row opens ProductDetailsActivity with that product's ID. An empty result or a failure leaves the
 * list unbound.
 */
package com.fenvoza.crm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.crm.adapter.ProductAdapter;
import com.fenvoza.crm.model.GetProductListBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 公司产品
 * 
 */
public class ProductActivity extends BaseActivity implements OnRequstFinishInterface{
	
	private ProductAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the follow-up reminder layout, whose lvRemind ListView holds the products.
		setContentView(R.layout.activity_customer_followremind);
		setValue(R.id.crm_title, "公司产品");
		setViewVisibility(R.id.more, View.GONE);
		
		AjaxParams params = new AjaxParams();
		HttpUtils.getData(527, this, UrlUtil.getUrl("api/product/GetProductList", this), params, 
				this, true);
	}
	
	private void setAdapter(final List<GetProductListBean> bean) {
		if(bean!=null){
			ListView listView = (ListView) findViewById(R.id.lvRemind);
			adapter = new ProductAdapter(this, bean);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long itemId) {
					Intent intent = new Intent(ProductActivity.this, ProductDetailsActivity.class);
					// This is a plain ListView with no header row, so position indexes bean
					// directly.
					intent.putExtra("id", bean.get(position).ID);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void finished(int requestCode, String result) {
		if (!TextUtils.isEmpty(result)) {
			List<GetProductListBean> listbean = JSON.parseArray(result,GetProductListBean.class);
			// An empty array binds no adapter, so the list stays blank.
			if (listbean.size() > 0) {
				setAdapter(listbean);
			}
		}
	}

	@Override
	public void failure() {}

}
