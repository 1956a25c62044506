/*
 * Shows the user's backlog messages whose MessageState is 0 in a list, or an empty-state view when
 * there are none. onCreate sends a single request for page 1 with up to 200 rows. finished keeps
 * only the matching messages and then calls init, which builds the adapter over that list and
 * toggles the empty view. Pull-to-refresh is switched off in init, and its callbacks stay empty.
 */
package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MybacklogMessageAdapter;
import com.fenvoza.eve.model.MyBacklogMessage;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class MyEVEMessageActivity extends BaseActivity implements OnRequstFinishInterface, PullToRefreshBase.OnRefreshListener2<ListView> {

	private MybacklogMessageAdapter Adapter;
	private PullToRefreshListView mPtrListView;
	private RelativeLayout Rl_nodate;

	/**
	 * Filtered messages shown by the adapter; cleared and refilled on each 1029 answer.
	 */
	private ArrayList<MyBacklogMessage> LoadRaws = new ArrayList<MyBacklogMessage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achievements_manage);
		setCenterTitle("我的EVE消息");
		setViewVisibility(R.id.ll_top, View.GONE);

		mPtrListView = (PullToRefreshListView) findViewById(R.id.ptr_achievements);

		Rl_nodate = (RelativeLayout) findViewById(R.id.Rl_nodate);
		// The list is wired up only after the answer arrives, through init called from finished.
		getData();
	}

	/**
	 * Runs after each answer and creates a new adapter over LoadRaws every time; Rl_nodate is
	 * shown when the list is empty.
	 */
	private void init() {

		mPtrListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPtrListView.setOnRefreshListener(this);
		// ListView实例化
		ListView listView = mPtrListView.getRefreshableView();
		// ListView设置适配器

		Adapter = new MybacklogMessageAdapter(this, LoadRaws, 1029);
		listView.setAdapter(Adapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		try {
			if (LoadRaws.size() > 0) {
				Rl_nodate.setVisibility(View.GONE);
			} else {
				Rl_nodate.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Rl_nodate.setVisibility(View.VISIBLE);
		}
	}

	private void getData() {
		AjaxParams params = new AjaxParams();
		// 页数，和每页的条数
		params.put("page", "1");
		// One request fetches page 1 with up to 200 rows, and no further pages are requested.
		params.put("raws", "200");

		HttpUtils.getData(1029, this, UrlUtil.getUrl("api/BacklogMessage/GetHolidayBacklogMessageDetails", this), params, this, true);
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1029:
			ArrayList<MyBacklogMessage> Raws = JSON.parseObject(result, new TypeReference<ArrayList<MyBacklogMessage>>() {
			});
			LoadRaws.clear();
			// The null check in the loop condition lets a null parse result end up as an empty
			// list, which then shows the empty view.
			for (int i = 0; Raws != null && i < Raws.size(); i++) {
				if (Raws.get(i).MessageState == 0) {
					LoadRaws.add(Raws.get(i));
				}
			}
			init();
			break;

		default:
			break;
		}

	}

	@Override
	public void failure() {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

}
