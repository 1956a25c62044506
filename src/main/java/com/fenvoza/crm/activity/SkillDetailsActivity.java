/*
 * Lists the customers who used a given skill, paged from the server and sortable by use count or
 * by last use. The intent extras type, id and ProcessSkillCode go into every request, and the
 * radio group switches orderType and restarts at page 1. Pull-down steps back one page and pull-up
 * steps forward, both through pageControl. finished replaces the adapter with the page it receives
 * and recalculates the total page count, and failure rolls the page back when a pull fails.
 */
package com.fenvoza.crm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.crm.adapter.SkillDetailsAdapter;
import com.fenvoza.crm.model.SkillDetailsBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.PageControl;
import com.fenvoza.eve.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

/**
 * 技巧详情
 * 
 */
public class SkillDetailsActivity extends BaseActivity implements
		OnRequstFinishInterface,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	public Intent intent;
	public ListView listView;
	/**
	 * from ("UseNum" or "LastUse") is passed to the adapter along with the data; orderType carries
	 * the matching sort key to the server.
	 */
	public String PoccessSkillName, from = "UseNum", ProcessSkillCode, type, id;
	public RadioButton rb_num, rb_last;
	public RadioGroup rb_group;
	public View line1, line2;
	public SkillDetailsAdapter adapter;
	/**
	 * The last non-empty page received; item clicks index into its Rows.
	 */
	public SkillDetailsBean bean;
	public PullToRefreshListView mPullToRefreshListView;
	private PageControl pageControl;//页码管理
    /**
     * Mirrors pageControl's page and is the value sent to the server; every change to pageControl
     * is copied here.
     */
    private int page = 1;//当前页码
    private int rows = 10;//一页条数
    private String orderType = "UseAmount";//排列方式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skilldetails);
		intent = getIntent();
		if (intent != null) {
			PoccessSkillName = intent.getStringExtra("PoccessSkillName");
			ProcessSkillCode = intent.getStringExtra("ProcessSkillCode");
			type = intent.getStringExtra("type");
			id = intent.getStringExtra("id");
		}
		initView();
	}

	private void initView() {
		pageControl = new PageControl();
		setViewVisibility(R.id.more, View.GONE);
		if (!TextUtils.isEmpty(PoccessSkillName)) {
			setValue(R.id.crm_title, PoccessSkillName + "技巧使用情况");
		}
		rb_num = (RadioButton) findViewById(R.id.rb_num);
		rb_last = (RadioButton) findViewById(R.id.rb_last);
		rb_group = (RadioGroup) findViewById(R.id.rb_group);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		listView = mPullToRefreshListView.getRefreshableView();
		rb_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_num.getId()) {
					from = "UseNum";
					line1.setBackgroundColor(Color.parseColor("#168afe"));
					line2.setBackgroundColor(getResources()
							.getColor(R.color.white));
					orderType = "UseAmount";
				} else {
					from = "LastUse";
					line1.setBackgroundColor(getResources().getColor(
							R.color.white));
					line2.setBackgroundColor(Color.parseColor("#168afe"));
					orderType = "LastUse";
				}
				// A fresh PageControl resets the paging state for the new sort order, in step with
				// page = 1 on the next line.
				pageControl = new PageControl();
				page = 1;
				GetCustomerListOfSkillToApp(orderType, page, rows);
			}
		});
		GetCustomerListOfSkillToApp(orderType, page, rows);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SkillDetailsActivity.this,
						CustomerDynamicActivity.class);
				intent.putExtra("CustomerID",
						bean.Rows.get(position - 1).ID + "");
				intent.putExtra("ProcessCode",
						bean.Rows.get(position - 1).FollowProcessCode + "");
				intent.putExtra("CustomerName", bean.Rows.get(position - 1).Name);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取技巧使用情况详情
	 * @param orderType 排列方式
	 * @param page 页码
	 * @param rows 每页条数
	 */
	private void GetCustomerListOfSkillToApp(String orderType,int page,int rows) {
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("id", id);
		params.put("page", page+"");
		params.put("rows", rows+"");
		params.put("ProcessSkillCode", ProcessSkillCode);// 技巧唯一标识
		params.put("orderType", orderType);
		// Request code 534 is the only one this screen sends, so finished does not check it.
		HttpUtils.getData(534, SkillDetailsActivity.this, UrlUtil.getUrl(
				"api/Customer/GetCustomerListOfSkillToApp",
				SkillDetailsActivity.this), params, SkillDetailsActivity.this,
				true);
	}

	private void setAdapter(SkillDetailsBean bean) {
		adapter = new SkillDetailsAdapter(SkillDetailsActivity.this, bean, from);
		listView.setAdapter(adapter);
	}

	@Override
	public void finished(int requestCode, String result) {
		if (!TextUtils.isEmpty(result)) {
			// Each response replaces the list with that page alone; pages are not appended.
			SkillDetailsBean data = JSON.parseObject(result, SkillDetailsBean.class);
			mPullToRefreshListView.onRefreshComplete();
			// An empty page keeps the earlier bean and adapter on screen.
			if (data.Rows.size() > 0) {
				bean = data;
				setAdapter(bean);
			}
			if(data.total>0&&data.total>10){
				// The divisor 10 matches rows. For example, total 25 gives 25/10 = 2, plus 1 for
				// the remainder 5, so 3 pages; any total of 10 or less gives 1 page.
				pageControl.setTotalPage((data.total/10)+(data.total%10>0?1:0));//设置总页码
			}else{
				pageControl.setTotalPage(1);//设置总页码
			}
		}
	}

	@Override
	public void failure() {
		// A failed pull leaves the page where it was before the pull.
		if (mPullToRefreshListView.isRefreshing()) {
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
	 * 刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down moves back only when not already on page 1; otherwise the spinner closes after
		// 500 ms and no request is sent.
		if(pageControl.getPage()>1){
			pageControl.reducePage();
			page=pageControl.getPage();
			GetCustomerListOfSkillToApp(orderType, page, rows);//刷新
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
	 * 加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up stops at the last page known from the previous response; past it, the user sees
		// a "no more data" toast after 500 ms.
		if(pageControl.getPage()<pageControl.getTotalPage()){
			pageControl.plusPage();
			page=pageControl.getPage();
			GetCustomerListOfSkillToApp(orderType, page, rows);//刷新
		}else{
			mPullToRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
					Toast.makeText(SkillDetailsActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
				}
			}, 500);
		}
	}
}
