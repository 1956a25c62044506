/*
 * Shows one follow-up process's customers as a paged list split into four tabs (Normal, New,
 * Following, UnFollow), loaded with request code 533 from
 * api/Customer/GetCustomerListOfFollowToApp. The launching intent supplies the process name, code,
 * type, id, the four tab counts and a from value that picks the opening tab. Tab clicks set
 * searchType and restart paging, while pull down and pull up step pageControl back or forward and
 * request that page. finished replaces the adapter with the returned page and recomputes the total
 * page count, and failure undoes the page step of a pull. A broadcast with action finish closes
 * the screen.
 */
package com.fenvoza.crm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.crm.adapter.ProcessDetailsAdapter;
import com.fenvoza.crm.model.ProcessDetailsBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.PageControl;
import com.fenvoza.eve.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

/**
 * 流程详情
 * 
 */
public class ProcessDetailsActivity extends BaseActivity implements
		OnRequstFinishInterface, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Last parsed response; finished replaces it and the item click listener reads its Rows, so a
	 * click maps to the page currently shown.
	 */
	public ProcessDetailsBean bean;
	public View line1, line2, line3, line4;
	public TextView tv_Resource, tv_newadd, tv_follow, tv_nofollow;
	/**
	 * Page number sent with each request; copied from pageControl after each pull step or failed
	 * pull, and set to 1 on a tab change.
	 */
	private int page = 1;
	/**
	 * Page size sent to the server; the page count in finished divides by 10, the same value.
	 */
	private int rows = 10;
	public String ProcessName, ProcessCode, type,id;
	public Intent intent;
	public ListView listView;
	public ProcessDetailsAdapter adapter;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Tab filter sent as searchType (Normal, New, Following or UnFollow) and also passed to the
	 * adapter.
	 */
	private String searchType;
	/**
	 * Tracks the current and total page for pulling; replaced by a new instance on each tab click.
	 */
	private PageControl pageControl;
	private MyBroadcastReciver mReceiver;

	@Override
	protected void onResume() {
		super.onResume();
		// Requests the current tab and page each time the screen comes to the foreground,
		// including the first start right after onCreate, so the list also reloads on return from
		// a customer's screen.
		GetCustomerListOfFollowToApp(searchType, page, rows);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_processdetails);
		intent = getIntent();
		// These extras are sent with every list request; when the intent lacks them they stay
		// null.
		if (intent != null) {
			ProcessName = intent.getStringExtra("ProcessName");
			ProcessCode = intent.getStringExtra("ProcessCode");
			type = intent.getStringExtra("type");
			id = intent.getStringExtra("id");
		}
		initView();
		// Lets another screen close this one by broadcasting action finish; the receiver is
		// unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finish");
		mReceiver = new MyBroadcastReciver();
		registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	/**
	 * 初始化视图以及控件事件
	 * */
	private void initView() {
		pageControl = new PageControl();
		setViewVisibility(R.id.more, View.GONE);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
		// BOTH enables pull down, which moves to the previous page, and pull up, which moves to
		// the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		// The inner ListView receives the adapter and item clicks.
		listView = mPullToRefreshListView.getRefreshableView();
		findViewById(R.id.ll_Resource).setOnClickListener(onClickListener);
		findViewById(R.id.ll_newadd).setOnClickListener(onClickListener);
		findViewById(R.id.ll_follow).setOnClickListener(onClickListener);
		findViewById(R.id.ll_nofollow).setOnClickListener(onClickListener);
		tv_Resource = (TextView) findViewById(R.id.tv_Resource);
		tv_newadd = (TextView) findViewById(R.id.tv_newadd);
		tv_follow = (TextView) findViewById(R.id.tv_follow);
		tv_nofollow = (TextView) findViewById(R.id.tv_nofollow);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		line3 = findViewById(R.id.line3);
		line4 = findViewById(R.id.line4);
		// Titles use the process name only when it was passed.
		if (!TextUtils.isEmpty(ProcessName)) {
			setValue(R.id.crm_title, ProcessName+"客户跟进情况" );
			setValue(R.id.tv_Resource, ProcessName+"客户");
		}
		// 客户跟进
		if (getIntent().getIntExtra("CustomerAmount", 0) > 9999) {
			setValue(R.id.Resource_count, "9999+");
		} else {
			setValue(R.id.Resource_count, getIntent().getIntExtra("CustomerAmount", 0)+ "");
		}
		// new
		if (getIntent().getIntExtra("NewAmount", 0) > 9999) {
			setValue(R.id.newadd_count, "9999+");
		} else {
			setValue(R.id.newadd_count, getIntent().getIntExtra("NewAmount", 0)+ "");
		}
		// 已跟进
		if (getIntent().getIntExtra("FollowAmount", 0) > 9999) {
			setValue(R.id.follow_count, "9999+");
		} else {
			setValue(R.id.follow_count, getIntent().getIntExtra("FollowAmount", 0)+ "");
		}
		// 未跟进
		if (getIntent().getIntExtra("UnFollowAmount", 0) > 9999) {
			setValue(R.id.nofollow_count, "9999+");
		} else {
			setValue(R.id.nofollow_count, getIntent().getIntExtra("UnFollowAmount", 0)+ "");
		}
		// 根据传入的 from 选中对应的标签页并加载列表
		if (TextUtils.equals("process_left", getIntent().getStringExtra("from"))) {
			setColor(R.id.line1, getResources().getColor(R.color.title_bg));
			setColor(R.id.line2, getResources().getColor(R.color.white));
			setColor(R.id.line3, getResources().getColor(R.color.white));
			setColor(R.id.line4, getResources().getColor(R.color.white));
			tv_Resource.setTextColor(Color.parseColor("#168afe"));
			tv_newadd.setTextColor(Color.parseColor("#b6b6b6"));
			tv_follow.setTextColor(Color.parseColor("#b6b6b6"));
			tv_nofollow.setTextColor(Color.parseColor("#b6b6b6"));
			searchType = "Normal";
			GetCustomerListOfFollowToApp(searchType, page, rows);
			// On this path the first indicator ends in the #168afe blue rather than title_bg,
			// because the last setColor on it wins.
			setColor(R.id.line1, Color.parseColor("#168afe"));
		} else if (TextUtils.equals("process_right", getIntent().getStringExtra("from"))) {
			setColor(R.id.line1, getResources().getColor(R.color.white));
			setColor(R.id.line2, getResources().getColor(R.color.title_bg));
			setColor(R.id.line3, getResources().getColor(R.color.white));
			setColor(R.id.line4, getResources().getColor(R.color.white));
			tv_Resource.setTextColor(Color.parseColor("#b6b6b6"));
			tv_newadd.setTextColor(Color.parseColor("#168afe"));
			tv_follow.setTextColor(Color.parseColor("#b6b6b6"));
			tv_nofollow.setTextColor(Color.parseColor("#b6b6b6"));
			searchType = "New";
			GetCustomerListOfFollowToApp(searchType, page, rows);
		}
		 
		// listview item点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				Intent intent = new Intent(ProcessDetailsActivity.this,
						CustomerDynamicActivity.class);
				// position counts the header row that the pull-to-refresh list adds to its
				// ListView, so position - 1 indexes bean.Rows; the customer's id, name and process
				// code are passed to CustomerDynamicActivity.
				intent.putExtra("CustomerID", bean.Rows.get(position - 1).ID);
				intent.putExtra("CustomerName", bean.Rows.get(position - 1).Name);
				intent.putExtra("ProcessCode", bean.Rows.get(position - 1).FollowProcessCode);
				startActivity(intent);
			}
		});
	}
	/**
	 * 获取流程客户列表（跟进情况）
	 */
	private void GetCustomerListOfFollowToApp(String searchType, int page,int rows) {
		// type, id and processCode come from the launching intent; page and rows are sent as
		// strings.
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("id", id);
		params.put("page", page + "");
		params.put("rows", rows + "");
		params.put("processCode", ProcessCode);
		params.put("searchType", searchType);
		// 533 is the request code that finished matches; the outcome comes back to this activity
		// through finished or failure.
		HttpUtils.getData(533, this, UrlUtil.getUrl(
				"api/Customer/GetCustomerListOfFollowToApp", this), params,
				this, true);
	}

	/**
	 * 设置适配器
	 */
	private void setAdapter(ProcessDetailsBean bean) {
		// A new adapter over just this page replaces the old one, so the list shows one page at a
		// time instead of appending.
		adapter = new ProcessDetailsAdapter(this, bean, searchType);
		listView.setAdapter(adapter);
	}
	/**
	 * 网络请求回调的方法
	 */
	@Override
	public void finished(int requestCode, String result) {
		// Empty responses leave the list, bean and page count untouched.
		if (!TextUtils.isEmpty(result)) {
			switch (requestCode) {
			case 533:
				bean = null;
				bean = JSON.parseObject(result, ProcessDetailsBean.class);
				// Closes the pull indicator that started this request.
				mPullToRefreshListView.onRefreshComplete();
				setAdapter(bean);
				// The total page count is the ceiling of total / 10. For total 25 that is 25 / 10
				// = 2, plus 1 for the remainder 5, giving 3 pages; a total of 0, or of up to 10,
				// gives 1.
				if (bean.total > 0) {
					if (bean.total <= 10) {
						pageControl.setTotalPage(1);
					} else {
						pageControl.setTotalPage(bean.total / 10 + (bean.total % 10 > 0 ? 1 : 0));
					}
				} else {
					pageControl.setTotalPage(1);
				}
				break;
			}
		}
	}

	@Override
	public void failure() {
		// A failed pull leaves the page where it was before the pull.
		if (mPullToRefreshListView.isRefreshing()) {
			// A pull down had stepped the page back, so it is stepped forward again, and a pull up
			// is stepped back; for example, a failed pull up from page 3 to 4 returns to 3.
			if (mPullToRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				pageControl.plusPage();
			} else {
				pageControl.reducePage();
			}
			page = pageControl.getPage();
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Each tab highlights its indicator and label, sets searchType, and restarts at page 1 with a
	 * fresh PageControl before requesting.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_Resource:
				setColor(R.id.line1,
						ProcessDetailsActivity.this.getResources().getColor(R.color.title_bg));
				setColor(R.id.line2,
						ProcessDetailsActivity.this.getResources().getColor(R.color.white));
				setColor(R.id.line3,
						ProcessDetailsActivity.this.getResources().getColor(R.color.white));
				setColor(R.id.line4,
						ProcessDetailsActivity.this.getResources().getColor(R.color.white));
				tv_Resource.setTextColor(Color.parseColor("#168afe"));
				tv_newadd.setTextColor(Color.parseColor("#b6b6b6"));
				tv_follow.setTextColor(Color.parseColor("#b6b6b6"));
				tv_nofollow.setTextColor(Color.parseColor("#b6b6b6"));
				searchType = "Normal";
				page = 1;
				// A new PageControl drops the previous tab's page and total, so pulls start over
				// for this tab.
				pageControl = new PageControl();
				GetCustomerListOfFollowToApp(searchType, page, rows);
				break;
			
			case R.id.ll_newadd:
				setColor(R.id.line1,
						ProcessDetailsActivity.this.getResources().getColor(R.color.white));
				setColor(R.id.line2,
						ProcessDetailsActivity.this.getResources().getColor(R.color.title_bg));
				setColor(R.id.line3,
						ProcessDetailsActivity.this.getResources().getColor(R.color.white));
				setColor(R.id.line4,
						ProcessDetailsActivity.this.getResources().getColor(R.color.white));
				tv_Resource.setTextColor(Color.parseColor("#b6b6b6"));
				tv_newadd.setTextColor(Color.parseColor("#168afe"));
				tv_follow.setTextColor(Color.parseColor("#b6b6b6"));
				tv_nofollow.setTextColor(Color.parseColor("#b6b6b6"));
				searchType = "New";
				page = 1;
				pageControl = new PageControl();
				GetCustomerListOfFollowToApp(searchType, page, rows);
				break;
			
			case R.id.ll_follow:
				setColor(R.id.line1,
						ProcessDetailsActivity.this.getResources().getColor(R.color.white));
				setColor(R.id.line2,
						ProcessDetailsActivity.this.getResources().getColor(R.color.white));
				setColor(R.id.line3,
						ProcessDetailsActivity.this.getResources().getColor(R.color.title_bg));
				setColor(R.id.line4,
						ProcessDetailsActivity.this.getResources().getColor(R.color.white));
				tv_Resource.setTextColor(Color.parseColor("#b6b6b6"));
				tv_newadd.setTextColor(Color.parseColor("#b6b6b6"));
				tv_follow.setTextColor(Color.parseColor("#168afe"));
				tv_nofollow.setTextColor(Color.parseColor("#b6b6b6"));
				searchType = "Following";
				page = 1;
				pageControl = new PageControl();
				GetCustomerListOfFollowToApp(searchType, page, rows);
				break;
				
			case R.id.ll_nofollow:
				setColor(R.id.line1,
						ProcessDetailsActivity.this.getResources().getColor(R.color.white));
				setColor(R.id.line2,
						ProcessDetailsActivity.this.getResources().getColor(R.color.white));
				setColor(R.id.line3,
						ProcessDetailsActivity.this.getResources().getColor(R.color.white));
				setColor(R.id.line4,
						ProcessDetailsActivity.this.getResources().getColor(R.color.title_bg));
				tv_Resource.setTextColor(Color.parseColor("#b6b6b6"));
				tv_newadd.setTextColor(Color.parseColor("#b6b6b6"));
				tv_follow.setTextColor(Color.parseColor("#b6b6b6"));
				tv_nofollow.setTextColor(Color.parseColor("#168afe"));
				searchType = "UnFollow";
				page = 1;
				pageControl = new PageControl();
				GetCustomerListOfFollowToApp(searchType, page, rows);
				break;
			}
		}
	};
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Steps back one page and loads it; on page 1 there is nothing earlier, so the indicator
		// is only closed after 500 ms.
		if(pageControl.getPage()>1){
			pageControl.reducePage();
			page=pageControl.getPage();
			GetCustomerListOfFollowToApp(searchType, page, rows);
		}else{
			mPullToRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 500);
		}
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads the next page only while below the total set in finished; otherwise it closes the
		// indicator after 500 ms and shows a no-more-data toast.
		if (pageControl.getPage() < pageControl.getTotalPage()) {
			pageControl.plusPage();
			page = pageControl.getPage();
			GetCustomerListOfFollowToApp(searchType, page, rows);
		} else {
			mPullToRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
					Toast.makeText(ProcessDetailsActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
				}
			}, 500);
		}
	}
	
	/**
	 * Closes this activity when a broadcast with action finish arrives, through the registration
	 * made in onCreate.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("finish")) {
				finish();
			}
		}
	}
}
