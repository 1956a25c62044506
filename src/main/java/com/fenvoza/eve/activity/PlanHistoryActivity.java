/*
 * Lists the plans one chosen user has for a chosen day, grouped into titled sections. By default
 * that user is the signed-in one. The date button holds the day as text, and the right button
 * picks another user through SelectPeopleActivity. Every date change, pull, people pick or
 * returned result calls GetPlanManagementTodayPlans. Its reply, code 1026, is regrouped in
 * finished into planList, which backs the adapter. A tap opens an editor, detail or target screen,
 * depending on the plan's type, its state and whose plans are shown. A long press offers deletion
 * for plans that are still in an editable state.
 */
package com.fenvoza.eve.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.PlanCategoryAdapter;
import com.fenvoza.eve.model.Plan;
import com.fenvoza.eve.model.PlanCategory;
import com.fenvoza.eve.people.SortPeopleModel;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.http.AjaxParams;

public class PlanHistoryActivity extends BaseActivity implements OnRequstFinishInterface,PullToRefreshBase.OnRefreshListener2<ListView>,BaseActivity.DatePickerFinish{
	public PullToRefreshListView mPtrListView;
	private PlanCategoryAdapter planAdapter;
	private ArrayList<PlanCategory> planList = new ArrayList<PlanCategory>();
	private RelativeLayout Rl_nodate;
	/**
	 * The user whose plans are listed. It starts as the signed-in user and changes only after a
	 * people pick.
	 */
	private String LeaderID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achievedetails);
		mPtrListView = (PullToRefreshListView) findViewById(R.id.ptr_achievements);
		Rl_nodate = (RelativeLayout) findViewById(R.id.Rl_nodate);
		setCenterTitle("计划管理");
		LeaderID = EveApplication.getUserID(this);
		setRightButtonText(EveApplication.getUserName(this));
		Button Rlbtn_right = (Button) findViewById(R.id.btn_right);
		// Clears the drawables so the right button shows only the user's name.
		Rlbtn_right.setCompoundDrawables(null, null, null, null);

		// The date is stored as the button's text, and the query later reads it back from there.
		setValue(R.id.btn_time,DateUtils.getDateTimeString(new Date()));
		init();
	}

	private void init() {
		mPtrListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPtrListView.setOnRefreshListener(this);
		ListView listView = mPtrListView.getRefreshableView();

		planAdapter = new PlanCategoryAdapter(this, planList);
		listView.setAdapter(planAdapter);
		listView.setDivider(null);
		// Captured once, so comparing it with LeaderID tells whether the signed-in user is looking
		// at their own plans.
		final String userID = EveApplication.getUserID(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter index is position minus one, because the pull-to-refresh list puts
				// its header row at position 0.
				Plan plan = (Plan) planAdapter.getItem(position - 1);
				// Type 5 plans open the target detail screen whatever their state.
				if (plan.TodayPlanType==5) {
					Intent intent = new Intent(PlanHistoryActivity.this,TargetDetailActivity.class);
					intent.putExtra("plan", plan.ID);
					intent.putExtra("Type", "1");
					startActivityForResult(intent, 4);
				}else{
					if (TextUtils.equals(plan.StateTodayPlanString, "发布中") || TextUtils.equals(plan.StateTodayPlanString, "已驳回")) {
							// Only the owner may edit a plan in one of these two states. Anyone
							// else viewing those plans gets the read-only detail screen.
							if (TextUtils.equals(userID,LeaderID)) {
								Intent intent = new Intent(PlanHistoryActivity.this,PlanCreateActivity.class);
								intent.putExtra("plan", plan);
								startActivityForResult(intent, 4);
							}else{
							Intent intent = new Intent(PlanHistoryActivity.this,PlanDetailActivity.class);
							intent.putExtra("ID", plan.ID);
							startActivity(intent);
							}
					} else {
						Intent intent = new Intent(PlanHistoryActivity.this,PlanDetailActivity.class);
						intent.putExtra("ID", plan.ID);
						startActivity(intent);
					}
				}
				
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final String[] items={"删除"};
				// Uses the same minus-one offset as the click handler.
				final Plan plan = (Plan) planAdapter.getItem(position - 1);
				// Plans in other states get no menu, yet the press is still consumed.
				if (TextUtils.equals(plan.StateTodayPlanString, "发布中") || TextUtils.equals(plan.StateTodayPlanString, "已驳回")) {
				new AlertDialog.Builder(PlanHistoryActivity.this)
				.setTitle("请点击选择")
				.setItems(items, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which==0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(PlanHistoryActivity.this);
							builder.setTitle("提示");
							builder.setMessage("是否删除该记录？");
							builder.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												final DialogInterface dialog,
												int which) {
												
												// Sends a DELETE to api/Plan/{ID}. Any completed
												// reply reloads the list; a failed request changes
												// nothing.
												HttpUtils.deleteData(
												1066,
												PlanHistoryActivity.this,
												UrlUtil.getUrl("api/Plan",PlanHistoryActivity.this)+"/"+plan.ID,null,
												new OnRequstFinishInterface() {
												
												@Override
												public void failure() {
												}

												@Override
												public void finished(int requestCode, String json) {
													GetPlanManagementTodayPlans();
												}
											});
										}
									});
							builder.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
							builder.create().show();
						}
					}
				}).show();
				}
				// Returning true consumes the long press.
				return true;
			}
		});
		GetPlanManagementTodayPlans();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_toleft:
			// The arrows shift the stored date by one day and reload at once.
			setValue(R.id.btn_time, DateUtils.getSpecifiedDayBefore(getValue(R.id.btn_time)));
			GetPlanManagementTodayPlans();
			break;
		case R.id.btn_time:
			// The activity receives the picked date through hadSelectDate.
			showDateDialog(R.id.btn_time, this);
			break;
		case R.id.btn_toright:
			setValue(R.id.btn_time, DateUtils.getSpecifiedDayAfter(getValue(R.id.btn_time)));
			GetPlanManagementTodayPlans();
			break;
		case R.id.btn_right:
			Intent intent = new Intent(this,SelectPeopleActivity.class);
			intent.putExtra("selectType", 1085);
			startActivityForResult(intent, 1085);
			break;

		default:
			break;
		}
	}

	/**
	 * Any RESULT_OK reloads the list, including results from the edit and target screens (request
	 * 4). A people pick first replaces LeaderID: an ID of "user_42" becomes "42". A result code of
	 * 1 also reloads.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1085) {
				SortPeopleModel sortPeopleModel = (SortPeopleModel) data.getSerializableExtra("people");
				LeaderID = sortPeopleModel.ID.replace("user_", "");
				setValue(R.id.btn_right, sortPeopleModel.UserName);
			}
			planList.clear();
			GetPlanManagementTodayPlans();
		}else if (resultCode==1) {
			planList.clear();
			GetPlanManagementTodayPlans();
		}
	}

	/**
	 * 获取指定领导创建的今日计划
	 */
	private void GetPlanManagementTodayPlans() {
		// The server filters by this date and this user; the whole list is fetched each time.
		AjaxParams params = new AjaxParams();
		params.put("PlanDataTime", getValue(R.id.btn_time));
		params.put("UserID", LeaderID);
		HttpUtils.getData(1026, this,UrlUtil.getUrl("api/Plan/GetPlanManagementTodayPlans", this),params, this,true);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		GetPlanManagementTodayPlans();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		GetPlanManagementTodayPlans();
	}

	@Override
	public void finished(int requestCode, String json) {
		switch (requestCode) {
		case 1026:
			// Clears the old rows before parsing, so a reply with no plans leaves the list empty.
			planList.clear();
			mPtrListView.onRefreshComplete();
			ArrayList<Plan> plans = JSON.parseObject(json,new TypeReference<ArrayList<Plan>>(){});
			if (!plans.isEmpty()) {
				PlanCategory planCategory1 = new PlanCategory("已延期");
				PlanCategory planCategory2 = new PlanCategory("今日计划");
				PlanCategory planCategory3 = new PlanCategory("月度重点");
				PlanCategory planCategory4 = new PlanCategory("上级下派");
				for (int i = 0; i < plans.size(); i++) {
					Plan plan = plans.get(i);
					// The category order does not follow the type order: type 3 goes to the fourth
					// category and type 5 to the third. Plans of any other type are dropped.
					switch (plan.TodayPlanType) {
					case 1:// 已延期
						planCategory1.addItem(plan);
						break;
					case 2:// 今日计划
						planCategory2.addItem(plan);
						break;
					case 3:// 上级下派
						planCategory4.addItem(plan);
						break;
					case 5:// 月度重点
						planCategory3.addItem(plan);
						break;
					default:
						break;
					}
				}
				// A category is shown only when its item count is above one.
				if (planCategory1.getItemCount() > 1) {
					planList.add(planCategory1);
				}
				if (planCategory2.getItemCount() > 1) {
					planList.add(planCategory2);
				}
				// Sections appear in the order delayed, today, assigned from above, then monthly
				// key.
				if (planCategory4.getItemCount() > 1) {
					planList.add(planCategory4);
				}
				
				if (planCategory3.getItemCount() > 1) {
					planList.add(planCategory3);
				}
			}
			planAdapter.notifyDataSetChanged();
			
			// Shows the list when at least one section exists, and the no-data view otherwise.
			try {
				if (planList.size() > 0) {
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
			break;
		case 1059:
			try {
				// Shows the pending count as a badge only when it is above zero. A reply that is
				// not an integer is logged and the badge is left as it was.
				int AuditPlanCount = Integer.parseInt(json);
				if (AuditPlanCount>0) {
					setViewVisibility(R.id.tv_AuditPlanCount, View.VISIBLE);
					setValue(R.id.tv_AuditPlanCount, AuditPlanCount+"");
				}else{
					setViewVisibility(R.id.tv_AuditPlanCount, View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			default:break;
		}
	}

	@Override
	public void failure() {
		// Only stops the refresh indicator; the rows already shown are kept.
		mPtrListView.onRefreshComplete();
	}

	@Override
	public void hadSelectDate(int resourceViewId, String timeString) {
		GetPlanManagementTodayPlans();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//发送广播 停止播放录音
		Intent intent = new Intent("stop.playing.record.action");
		sendBroadcast(intent);
	}
}
