/*
 * Lets the user pick a product and enter a quoted price for the customer whose ID arrives in the
 * intent extra "CustomerID". onCreate sends two GETs at once: the product list (tag 527) fills
 * listbean, and the customer's current product (tag 523) prefills the shown name and price. Both
 * replies come back through finished. The product chooser and the save check both read listbean,
 * so until the list arrives the chooser does nothing and save is refused. Saving maps the shown
 * product name back to its ID and posts it with the price and the current time.
 */
package com.fenvoza.crm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.crm.model.GetCustomerProductBean;
import com.fenvoza.crm.model.GetProductListBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class QuoteActivity extends BaseActivity implements OnRequstFinishInterface{

	/**
	 * Last ID found by getProductID; it stays 0 until a name matches, and the save check relies on
	 * that.
	 */
	public int ProductID;//产品的ID
	/**
	 * Filled alongside Name each time the chooser opens, index for index with listbean.
	 */
	int listProductID[];
	public String CustomerID;//客户的ID
	
	public String QuotedPrice;//填写的产品报价
	public Intent intent;
	public GetCustomerProductBean bean;
	String Name[];//接口返回的所有产品名称
	public List<GetProductListBean> listbean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quote);
		intent=getIntent();
		if (intent!=null) {
			CustomerID=intent.getStringExtra("CustomerID");
		}
		// The two requests are not chained, so the 523 reply may land before or after the 527
		// list.
		GetProductList();
		GetCustomerProduct();
		initView();
	}
	
	//初始化界面
	private void initView() {
		setViewVisibility(R.id.btn_left, View.VISIBLE);
		setViewVisibility(R.id.crm_title_right_tv, View.VISIBLE);
		setViewVisibility(R.id.value, View.VISIBLE);
		setValue(R.id.crm_title, "产品报价");
		setValue(R.id.crm_title_right_tv, "保存");
		findViewById(R.id.item).setOnClickListener(onClickListener);
		findViewById(R.id.crm_title_right_tv).setOnClickListener(onClickListener);
	}
	
	//获取客户产品(GET)
	private void GetCustomerProduct() {
		AjaxParams params = new AjaxParams();
		params.put("CustomerID", CustomerID);
		HttpUtils.getData(523, this,UrlUtil.getUrl("api/product/GetCustomerProduct", this), params, this ,true);	
	}
	
	//获取产品列表（GET）
	private void GetProductList() {
		AjaxParams params = new AjaxParams();
		HttpUtils.getData(527, this,UrlUtil.getUrl("api/product/GetProductList", this), params, this ,true);
	}
	
	//保存客户产品实体(POST)
	private void SaveCustomerProductEntity() {
		AjaxParams params=new AjaxParams();
		// The ID is looked up from the displayed product name here, not stored when a dialog item
		// is picked.
		params.put("ProductID", Integer.toString(getProductID(getValue(R.id.value))));
		params.put("CustomerID", CustomerID);
		params.put("QuotedPrice", getValue(R.id.edit));
		params.put("CreateTime", DateUtils.getDateToString(System.currentTimeMillis()));
		HttpUtils.postData(525, this, UrlUtil.getUrl("api/product/SaveCustomerProductEntity", this), params, this);
	}
	
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item://点击选择产品
				if (listbean == null) {
					break;
				}
				// k is the index of the product now shown; -1 opens the dialog with nothing
				// checked.
				int k=-1;
				Name=new String[listbean.size()];
				listProductID=new int[listbean.size()];
				for (int i = 0; i < listbean.size(); i++) {
					Name[i]=listbean.get(i).Name;
					listProductID[i]=listbean.get(i).ID;
					if (TextUtils.equals(getValue(R.id.value), listbean.get(i).Name)) {
						k=i;
					}
				}
				new AlertDialog.Builder(QuoteActivity.this).
						setTitle("选择产品").
						setSingleChoiceItems(Name, k, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								setValue(R.id.value, Name[which]);
								dialog.cancel();
							}
						}).show();
				break;
			case R.id.crm_title_right_tv://提交数据
				// Guards the post: the shown name must resolve to an ID above 0 and a price must
				// be typed.
				if (getProductID(getValue(R.id.value))>0 
						&& !TextUtils.isEmpty(getValue(R.id.edit))) {
					SaveCustomerProductEntity();
				} else {
					Toast.makeText(QuoteActivity.this, "产品和报价不能为空", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			
		}
	};
	
	//获得产品对应的ProductID
	private int getProductID(String name){
		if (listbean!=null) {
			for (int i = 0; i < listbean.size(); i++) {
				if (TextUtils.equals(name, listbean.get(i).Name)) {
					ProductID=listbean.get(i).ID;
				}
			}
		}
		return ProductID;
	}
	

	@Override
	public void failure() {
	}

	@Override
	public void finished(int tag, String jsonString) {
		if (!TextUtils.isEmpty(jsonString)) {
			// The save reply (tag 525) has no case and falls to default, so saving changes nothing
			// on screen.
			switch (tag) {
			case 523:
				bean=JSON.parseObject(jsonString, GetCustomerProductBean.class);
				if (bean!=null) {
					setValue(R.id.value, bean.ProductName);
					setValue(R.id.edit, bean.QuotedPrice);
				}
				break;
			case 527:
				// TypeReference keeps the generic element type so fastjson builds
				// GetProductListBean items rather than plain maps.
				listbean=JSON.parseObject(jsonString, new TypeReference<ArrayList<GetProductListBean>>(){});
				break;
			default:
				break;
			}
		}
		
	}

}
