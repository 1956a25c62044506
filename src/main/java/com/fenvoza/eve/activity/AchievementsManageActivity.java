/*
 * Shows a per-person summary of items awaiting approval in one of three modes picked by the Type
 * extra: ordinary work (1073 or any other value), monthly key items (1070) or plans (1074). init
 * sets the title, the year and month labels and the list, then fires the one request for that
 * mode. finished parses the JSON reply and groups or filters it into a single category held in
 * resultList, which the shared adapter displays. Tapping a person opens a detail screen, and
 * coming back from it can repeat the request so the counts refresh. The raw 1070 and 1074 lists
 * stay in fields because the tap handler filters them again for each person.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.fenvoza.eve.adpter.ResultCategoryAdapter;
import com.fenvoza.eve.model.ResultCategory;
import com.fenvoza.eve.model.ResultManageStatisticsGrid;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

/**
 * 功能： 工作审批界面 1、查看普通工作 2、查看月重点 3、查看计划
 */
public class AchievementsManageActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, OnRequstFinishInterface {

	private PullToRefreshListView mPtrListView;// 下拉刷新控件
	private ResultCategoryAdapter achievementsAdapter;// 总适配器

	private ArrayList<ResultManageStatisticsGrid> achievementsList = new ArrayList<ResultManageStatisticsGrid>();// 工作列表
	private ArrayList<ResultCategory> resultList = new ArrayList<ResultCategory>();// 分类列表
	private String year, month;
	/**
	 * Overwritten in init from the Type extra; any value other than 1070 or 1074 takes the
	 * ordinary-work path in init, the tap handler and the request choice.
	 */
	private int Type = 1073;// 展示类型 1073为工作审批、1070月度重点、1074计划
	private RelativeLayout Rl_nodate;
	/**
	 * Raw reply of the 1070 request, kept so a tap can pick out the records whose LeaderID equals
	 * the tapped row's UserID.
	 */
	private ArrayList<ResultManageStatisticsGrid> planMonthImportants = new ArrayList<ResultManageStatisticsGrid>();// 重点
	/**
	 * Raw reply of the 1074 request, filtered on each tap by UserID.
	 */
	private ArrayList<ResultManageStatisticsGrid> plans = new ArrayList<ResultManageStatisticsGrid>();// 计划

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achievements_manage);
		setViewVisibility(R.id.ll_top, View.GONE);
		init();
	}

	private void init() {
		Rl_nodate = (RelativeLayout) findViewById(R.id.Rl_nodate);
		Type = getIntent().getIntExtra("Type", 1073);
		if (Type == 1070) {
			setCenterTitle("月度重点审批");
		} else if (Type == 1074) {
			setCenterTitle("计划审批");
		} else {
			setCenterTitle("工作审批");
		}
		String timeString = DateUtils.getCurrentDate();
		// The year is the first four characters of the current date, the month the two after the
		// dash without a leading zero. These strings feed both the request and the button labels.
		year = timeString.substring(0, 4);
		month = String.valueOf(Integer.parseInt(timeString.substring(5, 7)));
		System.out.println(year + "年" + month + "月");
		setValue(R.id.button2, month + "月");
		setValue(R.id.button1, year + "年");
		mPtrListView = (PullToRefreshListView) findViewById(R.id.ptr_achievements);
		// Pull gestures are disabled and both refresh callbacks are empty, so each request fetches
		// only its first page: 20 rows for work and 50 for key items.
		mPtrListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPtrListView.setOnRefreshListener(this);
		ListView listView = mPtrListView.getRefreshableView();
		achievementsAdapter = new ResultCategoryAdapter(this, resultList);
		listView.setAdapter(achievementsAdapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is shifted down by one before the adapter lookup, so the list's
				// index counts one leading row ahead of the adapter's items.
				ResultManageStatisticsGrid result = (ResultManageStatisticsGrid) achievementsAdapter
						.getItem(position - 1);
				if (Type == 1070) {
					Intent intent = new Intent(AchievementsManageActivity.this,
							ApprovalPlanMonthImportantsListActivity.class);
					ArrayList<ResultManageStatisticsGrid> planMonthImportantsList = new ArrayList<ResultManageStatisticsGrid>();
					for (int i = 0; i < planMonthImportants.size(); i++) {
						// Grouped rows for mode 1070 store the leader's ID in UserID, so matching
						// on LeaderID here gathers every raw record of that leader.
						if (planMonthImportants.get(i).LeaderID == result.UserID) {
							planMonthImportantsList
									.add(planMonthImportants.get(i));
						}
					}
					intent.putExtra("Name", result.UserName + "的月度重点");
					intent.putExtra("planMonthImportantsList",
							planMonthImportantsList);
					intent.putExtra("Type", 1070);
					// The request code equals the mode, so onActivityResult knows which list to
					// reload.
					startActivityForResult(intent, 1070);
				} else if (Type == 1074) {
					Intent intent = new Intent(AchievementsManageActivity.this,
							ApprovalPlanMonthImportantsListActivity.class);
					ArrayList<ResultManageStatisticsGrid> planMonthImportantsList = new ArrayList<ResultManageStatisticsGrid>();
					for (int i = 0; i < plans.size(); i++) {
						if (plans.get(i).UserID == result.UserID) {
							planMonthImportantsList.add(plans.get(i));
						}
					}
					intent.putExtra("Name", result.UserName + "的计划");
					intent.putExtra("planMonthImportantsList",
							planMonthImportantsList);
					intent.putExtra("Type", 1074);
					startActivityForResult(intent, 1074);
				} else {
					Intent intent = new Intent(AchievementsManageActivity.this,
							AchievementsListActivity.class);
					intent.putExtra("achievements", result);
					// Returning from the work detail screen reloads the list whatever result code
					// it gives.
					startActivityForResult(intent, 1082);
				}
			}
		});
		findViewById(R.id.btn_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without a pages extra the screen just closes. With one, the main screen
						// first switches to that page through its static instance. Result 1054 is
						// set either way, as in the back key handler.
						int page = getIntent().getIntExtra("pages", -1);
						setResult(1054);
						if (page == -1) {
							finish();
						} else {
							MainActivity.instance.ChangeMain(page);
							finish();
						}
					}
				});
		if (Type == 1070) {
			GetApprovalPlanMonthImportants();
		} else if (Type == 1074) {
			GetApprovedPlans();
		} else {
			getData();
		}

	}

	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("Year", year);
		params.put("Month", month);
		params.put("SearchScope", "1");
		params.put("page", "1");
		params.put("rows", "20");
		// Request code 1069 routes the reply to the ordinary-work branch of finished.
		HttpUtils.getData(1069, this, UrlUtil.getUrl("api/Result/ResultManageStatisticsGrid", this), params, this, true);// 查看列表
	}

	private void GetApprovalPlanMonthImportants() {
		AjaxParams params = new AjaxParams();
		params.put("page", "1");
		params.put("rows", "50");
		HttpUtils.getData(1070, this,
				UrlUtil.getUrl("api/PlanMonthImportant/GetApprovalPlanMonthImportants", this),
				params, this, true);// 查看列表
	}

	private void GetApprovedPlans() {
		AjaxParams params = new AjaxParams();
		// No paging, year or month parameters are sent for plans.
		HttpUtils.getData(1074, this, UrlUtil.getUrl("api/Plan/GetApprovedPlans", this),
				params, this, true);// 查看列表
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button1:// 选择年
			gotoChoiceActivity(1129);
			break;
		case R.id.button2:// 选择月
			gotoChoiceActivity(1130);
			break;
		case R.id.button3:// 查询
			// Only this button reloads; picking a year or month just updates the field and its
			// label. It always sends the ordinary-work request, whatever the mode.
			getData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	private void gotoChoiceActivity(int requestCode) {
		Intent intent = new Intent(this, SingleChoiceActivity.class);
		// The same code goes out as the tyeyId extra and as the request code, so the reply lands
		// in the matching case of onActivityResult.
		intent.putExtra("tyeyId", requestCode);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1129:
			if (resultCode == RESULT_OK) {
				String title = data.getStringExtra("year");
				// Any 年 suffix in the returned text is stripped before it is stored and sent as
				// Year, then added back for the label.
				year = title.replace("年", "");
				setValue(R.id.button1, year + "年");
			}
			break;
		case 1130:
			if (resultCode == RESULT_OK) {
				String title = data.getStringExtra("month");
				month = title.replace("月", "");
				setValue(R.id.button2, month + "月");
			}
			break;
		case 1082:
			getData();
			break;
		case 1070:
			// Key-item and plan lists reload only on RESULT_OK, unlike the work detail case.
			if (resultCode == RESULT_OK) {
				GetApprovalPlanMonthImportants();
			}
			break;
		case 1074:
			if (resultCode == RESULT_OK) {
				GetApprovedPlans();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void finished(int requestCode, String result) {
		// An empty reply is ignored entirely: the lists, the adapter, the refresh indicator and
		// the no-data panel keep their previous state.
		if (!TextUtils.isEmpty(result)) {
			switch (requestCode) {
			case 1069: {
				mPtrListView.onRefreshComplete();
				achievementsList.clear();
				// The reply must be a JSON array of grid rows; the parsed rows replace the
				// previous list.
				achievementsList
						.addAll(JSON
								.parseObject(
										result,
										new TypeReference<ArrayList<ResultManageStatisticsGrid>>() {
										}));

				resultList.clear();
				// Only people with at least one unapproved item join the single category.
				if (!achievementsList.isEmpty()) {
					// 需审核类别
					ResultCategory delayCategory = new ResultCategory(
							"需审核工作");
					for (int i = 0; i < achievementsList.size(); i++) {
						if (achievementsList.get(i).UnApprovedCount > 0) {
							delayCategory.addItem(achievementsList.get(i));
						}
					}
					// The category is added only when getItemCount exceeds one; otherwise
					// resultList stays empty and the no-data panel shows.
					if (delayCategory.getItemCount() > 1) {
						resultList.add(delayCategory);
					}
				}
				achievementsAdapter.notifyDataSetChanged();
				break;
			}
			case 1070: {

				planMonthImportants.clear();
				// The field is replaced by the newly parsed list, which the tap handler later
				// filters.
				planMonthImportants = JSON
						.parseObject(
								result,
								new TypeReference<ArrayList<ResultManageStatisticsGrid>>() {
								});
				ArrayList<ResultManageStatisticsGrid> planMonthImportantsList = new ArrayList<ResultManageStatisticsGrid>();
				try {
					if (planMonthImportants.size() > 0) {
						// Collapses the raw records into one row per leader and counts that
						// leader's records in UnApprovedCount. For leaders X, Y, X the rows are X
						// with 2 and Y with 1. The first record needs no lookup because the list
						// starts empty.
						for (int i = 0; i < planMonthImportants.size(); i++) {
							if (i == 0) {
								ResultManageStatisticsGrid Result = new ResultManageStatisticsGrid();
								Result.UserName = planMonthImportants.get(i).LeaderString;
								Result.UnApprovedCount = 1;
								Result.UserID = planMonthImportants.get(i).LeaderID;
								// The Files value of the first record seen for a leader becomes
								// that row's photo URL.
								Result.UserPhotoUrl = planMonthImportants
										.get(i).Files;
								planMonthImportantsList.add(Result);
							} else {
								// IsEquals searches by UserID, which here holds the LeaderID
								// copied in when the row was created.
								int item = IsEquals(planMonthImportantsList,
										planMonthImportants.get(i).LeaderID);
								if (item == -1) {
									ResultManageStatisticsGrid Result = new ResultManageStatisticsGrid();
									Result.UserName = planMonthImportants
											.get(i).LeaderString;
									Result.UnApprovedCount = 1;
									Result.UserID = planMonthImportants
											.get(i).LeaderID;
									Result.UserPhotoUrl = planMonthImportants
											.get(i).Files;
									planMonthImportantsList.add(Result);
								} else {
									int Count = planMonthImportantsList
											.get(item).UnApprovedCount;
									planMonthImportantsList.get(item).UnApprovedCount = Count + 1;
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				resultList.clear();
				if (!planMonthImportantsList.isEmpty()) {
					// 需审核类别
					ResultCategory delayCategory = new ResultCategory(
							"需审核月度重点");
					for (int i = 0; i < planMonthImportantsList.size(); i++) {
						if (planMonthImportantsList.get(i).UnApprovedCount > 0) {
							delayCategory.addItem(planMonthImportantsList
									.get(i));
						}
					}

					if (delayCategory.getItemCount() > 1) {
						resultList.add(delayCategory);
					}
				}
				achievementsAdapter.notifyDataSetChanged();
				break;
			}
			case 1074: {

				plans.clear();
				plans = JSON
						.parseObject(
								result,
								new TypeReference<ArrayList<ResultManageStatisticsGrid>>() {
								});
				ArrayList<ResultManageStatisticsGrid> plan = new ArrayList<ResultManageStatisticsGrid>();
				try {
					if (plans.size() > 0) {
						// Same grouping as the key-item branch, but keyed by each record's own
						// UserID and UserName.
						for (int i = 0; i < plans.size(); i++) {
							if (i == 0) {
								ResultManageStatisticsGrid Result = new ResultManageStatisticsGrid();
								Result.UserName = plans.get(i).UserName;
								Result.UnApprovedCount = 1;
								Result.UserID = plans.get(i).UserID;
								Result.UserPhotoUrl = plans.get(i).Files;
								plan.add(Result);
							} else {
								int item = IsEquals(plan, plans.get(i).UserID);
								if (item == -1) {
									ResultManageStatisticsGrid Result = new ResultManageStatisticsGrid();
									Result.UserName = plans.get(i).UserName;
									Result.UnApprovedCount = 1;
									Result.UserID = plans.get(i).UserID;
									Result.UserPhotoUrl = plans.get(i).Files;
									plan.add(Result);
								} else {
									int Count = plan
											.get(item).UnApprovedCount;
									plan.get(item).UnApprovedCount = Count + 1;
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				resultList.clear();
				if (!plan.isEmpty()) {
					// 需审核类别
					ResultCategory delayCategory = new ResultCategory(
							"需审核计划");
					for (int i = 0; i < plan.size(); i++) {
						if (plan.get(i).UnApprovedCount > 0) {
							delayCategory
									.addItem(plan.get(i));
						}
					}

					if (delayCategory.getItemCount() > 1) {
						resultList.add(delayCategory);
					}
				}
				achievementsAdapter.notifyDataSetChanged();
				break;
			}
			default:
				break;
			}
			// The no-data panel shows exactly when no category was added.
			try {
				if (resultList.size() > 0) {
					Rl_nodate.setVisibility(View.GONE);
				} else {
					Rl_nodate.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Rl_nodate.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Linear search returning the first index whose UserID equals ID, or -1 when none matches; it
	 * finds an existing grouped row.
	 */
	private int IsEquals(ArrayList<ResultManageStatisticsGrid> List, int ID) {
		for (int i = 0; i < List.size(); i++) {
			ResultManageStatisticsGrid rms = List.get(i);
			if (rms.UserID == ID) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void failure() {
		// Only ends the refresh indicator; the list keeps its last content.
		mPtrListView.onRefreshComplete();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the title bar back button: result 1054, an optional page switch on the main
		// screen, then finish. Returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int page = getIntent().getIntExtra("pages", -1);
			setResult(1054);
			if (page == -1) {
				finish();
			} else {
				MainActivity.instance.ChangeMain(page);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
