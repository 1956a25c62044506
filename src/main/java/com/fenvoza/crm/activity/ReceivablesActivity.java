/*
 * Lists a customer's orders in pages of ten, using the int extra "CustomerID", with pull-down for
 * the previous page and pull-up for the next. Every load goes through GetReceivables and comes
 * back to finished (tag 545). finished replaces the adapter with that page's rows and recomputes
 * the page count in pageControl. Before a pull request is sent, pageControl's page is moved and
 * pullStep records the direction, so failure can step it back. A "RefreshDynamic" broadcast, or an
 * OK result with request code 1, reloads the current page. The receiver is unregistered in
 * onDestroy.
 */
package com.fenvoza.crm.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.crm.adapter.CollectionAdapter;
import com.fenvoza.crm.model.GetOrderListBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.PageControl;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 成交订单
 */
@SuppressLint("ShowToast")
public class ReceivablesActivity extends BaseActivity implements OnRequstFinishInterface,PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView listView;
	/**
	 * Pull paging moves pageControl's page, not this field. Only the initial load requests this
	 * page; broadcast and result reloads request pageControl's current page.
	 */
	private int page=1;
	// Page step of the pull request in flight: 1 up, -1 down, 0 none.
	private int pullStep=0;
	private int rows=10;
	/**
	 * Sent on the initial load and on reloads; pulls always send "Normal".
	 */
	private String SearchType="Normal";
	private BroadcastReceiver updateBroadcastReceiver;
	/**
	 * The latest parsed page; item clicks index into its rows.
	 */
	private GetOrderListBean bean;
	private PageControl pageControl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivables);
		initView();
	}
	
	private void initView() {
		pageControl = new PageControl();
		setValue(R.id.crm_title, "成交订单");
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		setViewVisibility(R.id.crm_title_right_tv, View.VISIBLE);
		setValue(R.id.crm_title_right_tv, "新增");
		
		findViewById(R.id.crm_title_right_tv).setBackgroundResource(R.drawable.edittextview_border_white);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_list);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		listView = mPullToRefreshListView.getRefreshableView();
		
		// The first load asks for page, which is 1.
		GetReceivables(SearchType, page, rows);
		findViewById(R.id.crm_title_right_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReceivablesActivity.this, AddOrderActivity.class);
				// The key here is "customerID", unlike the "CustomerID" extra read from this
				// screen's own intent.
				intent.putExtra("customerID", getIntent().getIntExtra("CustomerID", 0));
				intent.putExtra("CustomerName", getIntent().getStringExtra("CustomerName"));
				startActivity(intent);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ReceivablesActivity.this, OrderDetails.class);
				// position-1 skips the header row that the pull-to-refresh list adds at position
				// 0; bean holds the page now shown.
				intent.putExtra("ID", bean.rows.get(position-1).ID);
				startActivity(intent);
			}
		});
		
		registerUpdateIntentFilter();
	}
	
	private void registerUpdateIntentFilter() {
		IntentFilter updateIndentFilter = new IntentFilter();
		updateIndentFilter.addAction("RefreshDynamic");
		updateBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// 刷新列表
				if (intent.getAction().equals("RefreshDynamic")) {
					GetReceivables(SearchType, pageControl.getPage(), rows);
				}
			}
		};

		// Registered once in initView and released in onDestroy, so the list reloads whenever
		// another screen sends this action.
		registerReceiver(updateBroadcastReceiver, updateIndentFilter);
	}
	
	//获取订单列表(GET)
	private void GetReceivables(String SearchType,int page,int rows) {
		AjaxParams params = new AjaxParams();
		// A missing CustomerID extra is sent as 0.
		params.put("CustomerID", getIntent().getIntExtra("CustomerID", 0)+"");
		params.put("SearchType", SearchType);
		params.put("page", page+"");
		params.put("rows", rows+"");
		HttpUtils.getData(545, this,UrlUtil.getUrl("api/Order/GetOrderList", this), params, this ,true);
	}
	
	private void setAdapter(List<GetOrderListBean.row> rows2) {
		CollectionAdapter adapter = new CollectionAdapter(this, rows2, "Receivables");
		listView.setAdapter(adapter);
	}
	
	@Override
	public void failure() {
		// Undoes the page move of a failed pull so pageControl matches the page still shown; with
		// pullStep 0 the page is left alone.
		mPullToRefreshListView.onRefreshComplete();
		if (pullStep > 0) {
			pageControl.reducePage();
		} else if (pullStep < 0) {
			pageControl.plusPage();
		}
		pullStep = 0;
	}

	@Override
	public void finished(int tag, String jsonString) {
		// Cleared first, so a later failure of a non-pull reload does not move the page.
		pullStep = 0;
		if (!TextUtils.isEmpty(jsonString)) {
			bean=JSON.parseObject(jsonString, GetOrderListBean.class);
			if (bean!=null) {
				mPullToRefreshListView.onRefreshComplete();
				// Each reply replaces the whole list, so pages are shown one at a time, not
				// appended.
				setAdapter(bean.rows);
				
				if (bean.total > 0 && bean.total > 10) {
					// Rounds up. For example, total 25 gives 25/10 = 2, plus 1 for the remainder,
					// so 3 pages. Totals of 10 or less take the else branch and give 1.
					pageControl.setTotalPage(bean.total / 10 + (bean.total % 10 > 0 ? 1 : 0));
				} else {
					pageControl.setTotalPage(1);
				}
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1) {
			// Reloads whatever page pageControl is on, so the user stays on the same page after
			// returning.
			GetReceivables(SearchType, pageControl.getPage(), rows);
		}
	}

	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At page 1 there is no earlier page, so the refresh indicator is simply closed after 500
		// ms.
		if (pageControl.getPage() > 1) {
			pageControl.reducePage();
			pullStep = -1;
			GetReceivables("Normal", pageControl.getPage(), rows);
		} else {
			mPullToRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 500);
		}
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulls up only while pages remain; for example, on page 3 of 3 the no-more-data toast
		// shows instead.
		if (pageControl.getPage() < pageControl.getTotalPage()) {
			pageControl.plusPage();
			pullStep = 1;
			GetReceivables("Normal", pageControl.getPage(), rows);
		} else {
			mPullToRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
					Toast.makeText(ReceivablesActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
				}
			}, 500);
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guards against calling unregisterReceiver when registration never ran.
		if(updateBroadcastReceiver != null) {
			unregisterReceiver(updateBroadcastReceiver);
		}
	}

}
