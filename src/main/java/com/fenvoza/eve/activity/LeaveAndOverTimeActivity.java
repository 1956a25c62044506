/*
 * Shows a paged, pull-to-refresh list of workday approval records, with the title, the
 * right-button label and the request filter chosen by the integer "type" extra (1 leave, 2
 * overtime, 3 approval). getNetData sends the current page and type; finished appends the parsed
 * records to the list that backs the adapter, then shows either the list or the empty-state
 * layout. Pull-down, and a RESULT_OK return from the add/detail screen, clear the list and reset
 * page to 1 before reloading. Pull-up advances page, and failure steps it back. The left button
 * and the back key both set result 3 and may switch MainActivity's page.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.LeaveAdapter;
import com.fenvoza.eve.model.WorkdayApproval;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class LeaveAndOverTimeActivity extends BaseActivity implements OnRequstFinishInterface, PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mPtrListView;
	private LeaveAdapter leaveAndOverTimeAdapter;
	/**
	 * One-based page number sent with every request; each page asks for 20 rows.
	 */
	private int page = 1;
	private ArrayList<WorkdayApproval> workdayApprovals = new ArrayList<WorkdayApproval>();//上班回显数据
	private RelativeLayout Rl_nodate;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_overtime);
		Rl_nodate = (RelativeLayout) findViewById(R.id.Rl_nodate);
		init();
	}


	/**
	 * Read once from the intent; also passed to the adapter and used as the request code when
	 * opening the add/detail screen.
	 */
	private int type;

	private void init() {
		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			setCenterTitle("请假");
			setRightButtonText("申请请假");
		} else if (type == 2) {
			setCenterTitle("加班");
			setRightButtonText("申请加班");
		} else if (type == 3) {
			setCenterTitle("请假加班审批");
		}
		mPtrListView = (PullToRefreshListView) findViewById(R.id.ptr_LeaveAndOverTime);
		// BOTH enables pull-down (reload) and pull-up (next page) callbacks.
		mPtrListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPtrListView.setOnRefreshListener(this);
		ListView listView = mPtrListView.getRefreshableView();
		leaveAndOverTimeAdapter = new LeaveAdapter(this, workdayApprovals, type);
		listView.setAdapter(leaveAndOverTimeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LeaveAndOverTimeActivity.this, LeaveAndOverTimeAddActivity.class);
				// The position - 1 offset assumes one header row ahead of the records, so a tap at
				// position 1 opens record index 0.
				intent.putExtra("WorkdayApproval", workdayApprovals.get(position - 1));
				intent.putExtra("type", type);
				startActivityForResult(intent, type);
			}
		});

		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(3);

				// "pages" is -1 when absent; when present, MainActivity switches to that page
				// before this screen closes.
				int page = getIntent().getIntExtra("pages", -1);
				if (page != -1) {
					MainActivity.instance.ChangeMain(page);
				}
				finish();
			}
		});
		getNetData();
	}


	private void getNetData() {
		AjaxParams params = new AjaxParams();
		// Type 3 sends no ApproveDataType, so the request is not narrowed by that parameter.
		if (type == 1) {
			params.put("ApproveDataType", "Leave");
		} else if (type == 2) {
			params.put("ApproveDataType", "WorkOvertime");
		}
		params.put("page", page + "");
		params.put("rows", "20");

		HttpUtils.getData(1108, this, UrlUtil.getUrl("api/WorkdayApproval", this), params,
				this, true);

	}


	@Override
	public void finished(int requestCode, String result) {
		mPtrListView.onRefreshComplete();
		// A null parse result becomes an empty list so that the size check below still runs.
		ArrayList<WorkdayApproval> approvals = JSON.parseObject(result, new TypeReference<ArrayList<WorkdayApproval>>() {
		});
		if (approvals == null) {
			approvals = new ArrayList<WorkdayApproval>();
		}
		// Appends rather than replaces, so pull-up pages accumulate; reload paths clear the list
		// before requesting.
		workdayApprovals.addAll(approvals);
		leaveAndOverTimeAdapter.notifyDataSetChanged();
		// Any exception while switching views falls back to the empty-state layout.
		try {
			if (workdayApprovals.size() > 0) {
				mPtrListView.setVisibility(View.VISIBLE);
				Rl_nodate.setVisibility(View.GONE);
			} else {
				mPtrListView.setVisibility(View.GONE);
				Rl_nodate.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			mPtrListView.setVisibility(View.GONE);
			Rl_nodate.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void failure() {
		// Stops the refresh indicator and undoes a pull-up's page step; the list keeps what it had.
		mPtrListView.onRefreshComplete();
		if (page > 1) {
			page--;
		}
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Cleared and redrawn before the request so stale rows are not shown while page 1 loads.
		workdayApprovals.clear();
		leaveAndOverTimeAdapter.notifyDataSetChanged();
		page = 1;
		getNetData();
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request; failure() decrements it if the request fails.
		page++;
		getNetData();
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_right:
				Intent intent = new Intent(this, LeaveAndOverTimeAddActivity.class);
				intent.putExtra("type", type);
				startActivityForResult(intent, type);
				break;
			default:
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is ignored; any RESULT_OK reloads from page 1.
		if (resultCode == RESULT_OK) {
			workdayApprovals.clear();
			leaveAndOverTimeAdapter.notifyDataSetChanged();
			page = 1;
			getNetData();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean doneSuper = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Mirrors the left button, and returns true so the key is consumed here.
			setResult(3);

			int page = getIntent().getIntExtra("pages", -1);
			if (page == -1) {
				finish();
			} else {
				MainActivity.instance.ChangeMain(page);
				finish();
			}
			doneSuper = true;
		} else {
			doneSuper = super.onKeyDown(keyCode, event);
		}

		return doneSuper;
	}


}
