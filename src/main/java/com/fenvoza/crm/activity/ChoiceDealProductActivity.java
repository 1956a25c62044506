/*
 * Lists the products sold to a customer and returns the one tapped. onCreate reads customerID,
 * initView requests GetProductSold with request code 547, and finished parses the JSON array into
 * listbean and shows it. Tapping a stock-limited product with zero inventory shows a toast. Any
 * other tap puts name, ID, unit price, quoted price and quantity into the result Intent and closes
 * the screen.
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
import com.fenvoza.crm.adapter.ChoiceDealProductAdapter;
import com.fenvoza.crm.model.ChoiceDealProductBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class ChoiceDealProductActivity extends BaseActivity implements OnRequstFinishInterface{
	private Intent intent;
	private ListView listView;
	private ChoiceDealProductAdapter adapter;
	/**
	 * Filled only when the 547 reply arrives; the row taps read from it, and until then the list
	 * has no rows.
	 */
	private List<ChoiceDealProductBean> listbean;
	private int customerID;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_intentionproduct);
		intent=getIntent();
		if (intent!=null) {
			// Defaults to 0 when the extra is absent, and is sent to the server as a string
			// parameter.
			customerID=intent.getIntExtra("customerID", 0);
		}
		initView();
	}
	
	private void initView() {
		setViewVisibility(R.id.more, View.GONE);
		setValue(R.id.crm_title, "选择产品");
		listView=(ListView) findViewById(R.id.product_list);
		getDealProduct();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only limited products check stock, and only an Inventory of exactly 0 blocks the
				// pick. Unlimited products are returned whatever their inventory, with the same
				// five extras as the limited branch.
				if (listbean.get(position).IsLimit) {
					if (listbean.get(position).Inventory==0) {
						MyToast.showshortToast(ChoiceDealProductActivity.this, "已售完");
					}else {
						Intent intent=new Intent();
						intent.putExtra("ProductName", listbean.get(position).Name);
						intent.putExtra("ID", listbean.get(position).ID);
						intent.putExtra("UnitPrice", listbean.get(position).UnitPrice);
						intent.putExtra("QuotedPrice", listbean.get(position).QuotedPrice);
						intent.putExtra("Quantity", listbean.get(position).Quantity);
						setResult(RESULT_OK, intent);
						ChoiceDealProductActivity.this.finish();
					}
				}else {
					Intent intent=new Intent();
					intent.putExtra("ProductName", listbean.get(position).Name);
					intent.putExtra("ID", listbean.get(position).ID);
					intent.putExtra("UnitPrice", listbean.get(position).UnitPrice);
					intent.putExtra("QuotedPrice", listbean.get(position).QuotedPrice);
					intent.putExtra("Quantity", listbean.get(position).Quantity);
					setResult(RESULT_OK, intent);
					ChoiceDealProductActivity.this.finish();
				}
			}
		});
	}

	/**获取客户下成交产品*/
	private void getDealProduct(){
		AjaxParams params=new AjaxParams();
		params.put("customerID", customerID+"");
		HttpUtils.getData(547, ChoiceDealProductActivity.this, UrlUtil.getUrl("api/product/GetProductSold", ChoiceDealProductActivity.this), params, ChoiceDealProductActivity.this, true);
	}
	
	/**设置适配器*/
	private void setAdapter(List<ChoiceDealProductBean> bean){
		// Each call builds a new adapter over the given list.
		adapter=new ChoiceDealProductAdapter(ChoiceDealProductActivity.this, bean);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void finished(int requestCode, String result) {
		// An empty reply is ignored, so the list stays as it was.
		if(!TextUtils.isEmpty(result))
		switch (requestCode) {
		case 547://获取客户下成交产品
			// The anonymous TypeReference keeps the element type for fastjson, so each entry
			// becomes a ChoiceDealProductBean rather than a generic JSON object.
			listbean=JSON.parseObject(result, new TypeReference<ArrayList<ChoiceDealProductBean>>(){});
			setAdapter(listbean);
			break;
		}
	}
	
	@Override
	public void failure() {
		
	}
}
