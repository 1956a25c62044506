/*
 * Shows a customer's intended products in a pull-to-refresh list. Every onResume and every
 * pull-down call getIntentionProduct (request code 529); finished() parses its JSON array into
 * listBean and binds a fresh adapter. The title-bar button opens AddIntentionProductActivity, and
 * the list reloads when this screen resumes. A long press opens a two-item menu: one item posts
 * SetMainProductIntent, the other sends a DELETE. Both calls use the xUtils client with a token
 * header, and they reload the list when the reply's Code is "200".
 */
package com.fenvoza.crm.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenvoza.crm.adapter.IntentionProductAdapter;
import com.fenvoza.crm.model.IntentionProductBean;
import com.fenvoza.crm.model.ResultBean;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

@SuppressLint("ShowToast")
public class IntentionProductActivity extends BaseActivity implements
		OnRequstFinishInterface, PullToRefreshBase.OnRefreshListener2<ListView> {

	private Intent intent;
	private ListView listView;
	private View view1, view2;
	/**
	 * Replaced as a whole by each successful load; the long-press handler indexes into it.
	 */
	private List<IntentionProductBean> listBean;
	private IntentionProductAdapter adapter;

	/**
	 * Stays 0 if the intent is null or has no "CustomerID" extra.
	 */
	private int customerID;

	PullToRefreshListView mPtrListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intentionproduct1);
		intent = getIntent();
		if (intent != null) {
			customerID = intent.getIntExtra("CustomerID", 0);
		}
		initView();
	}

	private void initView() {
		setValue(R.id.crm_title, "意向产品");
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		setValue(R.id.crm_title_right_tv, "添加");
		findViewById(R.id.crm_title_right_tv)
				.setBackgroundResource(R.drawable.edittextview_border_white);
		setViewVisibility(R.id.crm_title_right_tv, View.VISIBLE);

		mPtrListView = (PullToRefreshListView) findViewById(R.id.product_list);
		// Only pull-down is enabled, so onPullUpToRefresh is left empty.
		mPtrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPtrListView.setOnRefreshListener(this);

		listView = mPtrListView.getRefreshableView();
		findViewById(R.id.crm_title_right_tv).setOnClickListener(
				onClickListener);

		/**
		 * 长按事件
		 */
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// 列表头部占一个位置
				String id = listBean.get(position - 1).ID;

				// A long press on the first data row gives position 1 and reads listBean index 0;
				// the raw position, not the index, is passed on to the menu.
				Scanning(id, position);
				return true;
			}
		});
	}

	/**
	 * 添加
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.crm_title_right_tv:
				Intent intent = new Intent(IntentionProductActivity.this,
						AddIntentionProductActivity.class);
				// The extra key here is lowercase "customerID", unlike the "CustomerID" key this
				// screen reads.
				intent.putExtra("customerID", customerID);
				startActivity(intent);

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The list reloads on every resume, which includes the first start and returning from the
		// add screen.
		getIntentionProduct();
	};

	/**
	 * 意向产品操作菜单
	 */
	private void Scanning(final String id, final int positon) {
		// Item order sets which: 0 calls setMainProduct and 1 calls deleteIntentionProduct.
		String[] arrayFruit = new String[] { "主产品", "取消" };
		Dialog alertDialog = new AlertDialog.Builder(IntentionProductActivity.this)
				.setItems(arrayFruit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						case 0:
							setMainProduct(id);
							break;
						case 1:
							deleteIntentionProduct(id, positon);
							break;
						default:
							break;
						}
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * 获取意向产品列表
	 */
	private void getIntentionProduct() {
		AjaxParams params = new AjaxParams();
		params.put("customerID", customerID + "");

		// The reply is delivered to this activity's finished() and failure().
		HttpUtils.getData(529, IntentionProductActivity.this,
				UrlUtil.getUrl("api/ProductIntent/GetProductIntentList", this),
				params, this, true);
	}

	/**
	 * 删除意向产品
	 */
	private void deleteIntentionProduct(String id, final int positon) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		// The token from EveApplication.getToken_2 is sent as a header, and the product id goes in
		// the query string of a DELETE request.
		params.addHeader("token", EveApplication.getToken_2(this));
		com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
		http.send(HttpRequest.HttpMethod.DELETE,
				UrlUtil.getUrl("api/ProductIntent", this), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ResultBean result = JSON.parseObject(
								responseInfo.result.toString(),
								ResultBean.class);
						// Any other Code is ignored without a message, and the list is left as it
						// was.
						if (TextUtils.equals("200", result.Code)) {
							getIntentionProduct();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The toast joins the exception code and the message, e.g. 500 followed by
						// the server text.
						Toast.makeText(IntentionProductActivity.this,
								error.getExceptionCode() + msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 设置为主产品
	 */
	private void setMainProduct(String id) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		params.addHeader("token", EveApplication.getToken_2(this));
		com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				UrlUtil.getUrl("api/ProductIntent/SetMainProductIntent", this),
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ResultBean result = JSON.parseObject(
								responseInfo.result.toString(),
								ResultBean.class);

						 // Unlike delete, this shows the server's Message whatever the Code is.
						 Toast.makeText(IntentionProductActivity.this,
						 result.Message,
						 Toast.LENGTH_SHORT).show();

						if (TextUtils.equals("200", result.Code)) {
							getIntentionProduct();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(IntentionProductActivity.this,
								error.getExceptionCode() + msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 绑定数据
	 */
	private void setAdapter() {
		// Each load builds a new adapter over the new list instead of updating the old one.
		adapter = new IntentionProductAdapter(IntentionProductActivity.this, listBean);
		listView.setAdapter(adapter);
	}

	@Override
	public void finished(int requestCode, String result) {
		// Called first so the refresh indicator stops even when the result is empty.
		mPtrListView.onRefreshComplete();
		if (!TextUtils.isEmpty(result)) {
			mPtrListView.onRefreshComplete();
			listBean = JSON
					.parseObject(
							result,
							new TypeReference<ArrayList<IntentionProductBean>>() {
							});
			// If parsing yields null, the previous adapter and list stay on screen.
			if (listBean != null) {
				setAdapter();
			}
		}

	}

	@Override
	public void failure() {
		// A failed load only stops the refresh indicator and leaves the list unchanged.
		mPtrListView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down uses the same load path as onResume.
		getIntentionProduct();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
}
