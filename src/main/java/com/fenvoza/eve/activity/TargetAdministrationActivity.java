/*
 * Shows a signed-in user's targets for a chosen year and month, grouped into categories, and lets
 * them change the person, year or month. Each load sends request 1061 with the current Year, Month
 * and LeaderID. The reply arrives in finished, which rebuilds targetList into categories and then
 * calls init to attach a fresh adapter and click handlers. The picker screens return through
 * onActivityResult, which updates the matching field and its button text and then reloads. Any
 * other OK result also reloads the list.
 */
package com.fenvoza.eve.activity;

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
import com.fenvoza.eve.adpter.TargetCategoryAdapter1;
import com.fenvoza.eve.model.LtTargetModels;
import com.fenvoza.eve.model.PlanTargetBoard;
import com.fenvoza.eve.model.TargetPlanCategory;
import com.fenvoza.eve.people.SortPeopleModel;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.Calendar;

import net.tsz.afinal.http.AjaxParams;

/**
 * 目标管理
 *
 */
public class TargetAdministrationActivity extends BaseActivity implements OnRequstFinishInterface, PullToRefreshBase.OnRefreshListener2<ListView> {
	// 页面布局相关
	TargetCategoryAdapter1 Adapter;
	public PullToRefreshListView mPtrListView;

	/**
	 * Holds the categories built from the last 1061 reply. It is cleared and refilled on each
	 * reply, and the adapter reads it.
	 */
	ArrayList<TargetPlanCategory> targetList = new ArrayList<TargetPlanCategory>();

	/**
	 * Year, Month and LeaderID are the three query parameters. They are kept as plain numeric
	 * strings, without the 年 or 月 suffix shown on the buttons.
	 */
	private String Year;
	private String Month;
	private String LeaderID;
	private RelativeLayout Rl_nodate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_history);
		mPtrListView = (PullToRefreshListView) findViewById(R.id.ptr_plan_history);
		Rl_nodate = (RelativeLayout) findViewById(R.id.Rl_nodate);
		setCenterTitle("目标管理");
		setRightButtonText(EveApplication.getUserName(this));
		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setCompoundDrawables(null, null, null, null);
		Calendar c = Calendar.getInstance();
		Year = new StringBuilder().append(c.get(Calendar.YEAR)).toString();
		// Calendar.MONTH counts from zero, so one is added: January gives 0 and is sent as "1".
		Month = new StringBuilder().append(c.get(Calendar.MONTH) + 1).toString();
		setValue(R.id.btn_start_time, new StringBuilder().append(Year).append("年").toString());
		setValue(R.id.btn_end_time, new StringBuilder().append(Month).append("月").toString());
		// The list starts with the signed-in user's own targets until someone else is picked with
		// btn_right.
		LeaderID = EveApplication.getUserID(TargetAdministrationActivity.this);
		setViewVisibility(R.id.tv_Month_point, View.GONE);
		setViewVisibility(R.id.line2, View.GONE);

		GetAuditPlanCount();
	}

	// 获取目标管理列表
	private void GetAuditPlanCount() {
		AjaxParams params = new AjaxParams();
		params.put("Year", Year);
		params.put("Month", Month);
		params.put("UserID", LeaderID);

		HttpUtils.getData(1061, TargetAdministrationActivity.this,
				UrlUtil.getUrl("api/MainLineTarget/GetTargetManagement", this), params, TargetAdministrationActivity.this, false);

	}

	/**
	 * Runs after every 1061 reply, so each reload builds a new adapter over targetList and sets
	 * the click handlers again.
	 */
	private void init() {

		// Pull gestures are turned off, so the refresh callbacks below never start a reload.
		mPtrListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// set callback
		mPtrListView.setOnRefreshListener(this);
		ListView lvData = mPtrListView.getRefreshableView();

		Adapter = new TargetCategoryAdapter1(this, targetList);

		// 添加
		lvData.setAdapter(Adapter);
		lvData.setDivider(null);
		final String userID = EveApplication.getUserID(TargetAdministrationActivity.this);
		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position includes the pull-to-refresh header row, so one is subtracted to
				// get the adapter index. Only items whose DataType is 0 react to a tap.
				LtTargetModels LtTarget = (LtTargetModels) Adapter.getItem(position - 1);
				if (LtTarget.DataType == 0) {
					// The user's own target in state 0 or 12 opens the editor. TargetType 0 sends
					// Tag 1137 and any other type sends 1138. Every other target opens the
					// read-only detail screen. Both screens use request 1093, so an OK return
					// reloads the list.
					if (((LtTarget.State == 0) && TextUtils.equals(LtTarget.UserID, userID))
							|| ((LtTarget.State == 12) && TextUtils.equals(LtTarget.UserID, userID))) {
						// 打开作为正式目标编辑页面
						Intent intent = new Intent(TargetAdministrationActivity.this, TargetCreateActivity.class);
						if (LtTarget.TargetType == 0) {
							intent.putExtra("Tag", 1137);
						} else {
							intent.putExtra("Tag", 1138);
						}
						intent.putExtra("Type", 1072);
						intent.putExtra("TargetID", LtTarget.ID);
						startActivityForResult(intent, 1093);

					} else {
						Intent intent = new Intent(TargetAdministrationActivity.this, TargetDetailActivity.class);
						intent.putExtra("TargetID", new StringBuilder().append(LtTarget.ID).toString());
						startActivityForResult(intent, 1093);
					}
				}
			}
		});
		lvData.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// The return value decides whether the long press is consumed. No other action is
				// taken.
				return isFirstTime;
			}
		});
		// check 是否显示没有数据的布局
		try {
			// When no category survived the filtering, the list is hidden and the no-data layout
			// is shown instead.
			if (targetList.size() > 0) {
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
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1061:
			// 获取目标管理列表信息
			ArrayList<PlanTargetBoard> PlanTargetBoardsList = JSON.parseObject(result, new TypeReference<ArrayList<PlanTargetBoard>>() {
			});
			// The old categories are cleared before parsing, so a reply with no boards leaves the
			// screen empty.
			targetList.clear();
			if (!PlanTargetBoardsList.isEmpty()) {
				for (int j = 0; j < PlanTargetBoardsList.size(); j++) {
					TargetPlanCategory TargetCategory = new TargetPlanCategory(PlanTargetBoardsList.get(j).TitleName);// 创建模块
					// Only the first board keeps its completion value and target weights. Later
					// boards get an empty completion value, and each of their targets has
					// WeightValue blanked.
					if (j == 0) {
						TargetCategory.AddTargetCompletionValue(PlanTargetBoardsList.get(j).TargetCompletionValue);// 设置目标完成值
						TargetCategory.addAllItem(PlanTargetBoardsList.get(j).ltTargetModels);// 设置数据集
					} else {
						TargetCategory.AddTargetCompletionValue("");// 设置目标完成值
						if (PlanTargetBoardsList.get(j).ltTargetModels != null) {
							for (int i = 0; i < PlanTargetBoardsList.get(j).ltTargetModels.size(); i++) {
								PlanTargetBoardsList.get(j).ltTargetModels.get(i).WeightValue = "";// 设置权重为空
							}
							TargetCategory.addAllItem(PlanTargetBoardsList.get(j).ltTargetModels);// 设置数据集
						}
					}
					// A category is kept only when its item count is above one. For example, a
					// category reporting a count of 1 is dropped.
					if (TargetCategory.getItemCount() > 1) {
						targetList.add(TargetCategory);
					}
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int i = v.getId();
		switch (i) {
		case R.id.btn_right:// 选择人员
			Intent intent2 = new Intent(this, SelectPeopleActivity.class);
			intent2.putExtra("selectType", 1085);
			startActivityForResult(intent2, 1085);
			break;
		case R.id.btn_start_time:// 年
			gotoChoiceActivity(1129);

			break;
		case R.id.btn_end_time:// 月
			gotoChoiceActivity(1130);
			break;

		default:
			break;
		}
	}

	/**
	 * The choice type also serves as the request code. A year pick comes back as 1129 and a month
	 * pick as 1130.
	 */
	private void gotoChoiceActivity(int tyeyId) {
		Intent intent;
		intent = new Intent(this, SingleChoiceActivity.class);
		intent.putExtra("tyeyId", tyeyId);
		startActivityForResult(intent, tyeyId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1129) {
				setValue(R.id.btn_start_time, data.getStringExtra("year"));
				// The button shows the returned text with its suffix. The stored value has "年"
				// removed so the query sends only the number.
				Year = data.getStringExtra("year").replace("年", "");
				GetAuditPlanCount();
			} else if (requestCode == 1130) {
				setValue(R.id.btn_end_time, data.getStringExtra("month"));
				Month = data.getStringExtra("month").replace("月", "");
				GetAuditPlanCount();
			} else if (requestCode == 1085) {
				SortPeopleModel PeopleModel = (SortPeopleModel) data.getSerializableExtra("people");
				// The picked person's ID has its "user_" prefix removed before it is sent as
				// UserID.
				LeaderID = PeopleModel.ID.replace("user_", "");
				setValue(R.id.btn_right, PeopleModel.UserName);
				GetAuditPlanCount();
			} else {
				GetAuditPlanCount();

			}
		}
	}

}
