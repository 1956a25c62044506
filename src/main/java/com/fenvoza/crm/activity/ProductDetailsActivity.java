/*
 * Shows one product's details. onCreate calls initView, which requests api/product/GetProduct with
 * request code 528 and the id int extra, and finished parses the JSON object and fills the views
 * in setData. An empty response or a failure leaves the views unfilled.
 */
package com.fenvoza.crm.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.crm.model.productDetailsBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

/**
 * 产品详情
 * 
 */
@SuppressLint({ "InflateParams", "ShowToast" }) public class ProductDetailsActivity extends BaseActivity implements OnRequstFinishInterface {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productdetails);
		setValue(R.id.crm_title, "产品详情");
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		initView();
	}

	private void initView() {
		GetProductDetails();
	}

	/**
	 * 获取产品详情 api/product/GetProduct
	 */
	private void GetProductDetails() {
		AjaxParams params = new AjaxParams();
		// A missing id extra is sent as 0.
		params.put("id", getIntent().getIntExtra("id", 0)+ "");
		HttpUtils.getData(528, this, UrlUtil.getUrl("api/product/GetProduct", this), params, this, true);
	}

	/**
	 * 请求回调方法
	 */
	@Override
	public void finished(int requestCode, String result) {
		if (!TextUtils.isEmpty(result)) {
			productDetailsBean bean = JSON.parseObject(result, productDetailsBean.class);
			setData(bean);
		}
	}

	/**
	 * 填充数据到视图中
	 * */
	private void setData(productDetailsBean bean) {
		setValue(R.id.product, bean.Name);
		// Price and sales volume are shown with a ¥ prefix.
		setValue(R.id.quote, "¥" + bean.UnitPrice);
		// Limited products show the Inventory value; unlimited ones show 不限量 instead of a number.
		if (bean.IsLimit) {// 是否有限量
			setValue(R.id.stock, bean.Inventory);
		} else {
			setValue(R.id.stock, "不限量");
		}
		setValue(R.id.sold, bean.SoldAmount + "");
		setValue(R.id.sales, "¥" + bean.SalesVolume);
		// 描述html
		TextView txtDescription = (TextView) findViewById(R.id.description);
		// ScrollingMovementMethod lets a long description scroll inside the TextView.
		txtDescription.setMovementMethod(ScrollingMovementMethod.getInstance());  
		// Description holds HTML, so Html.fromHtml renders its markup as styled text instead of
		// raw tags.
		txtDescription.setText(Html.fromHtml(bean.Description));
	}

	@Override
	public void failure() {}
}
