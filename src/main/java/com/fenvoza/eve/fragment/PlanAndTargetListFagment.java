/*
 * Drives the goals-and-plans screen: it fetches target boards and plan boards from the server,
 * groups the returned items into categories, and shows them in two expandable lists switched by a
 * bottom radio group. Most requests go through HttpUtils with this fragment as the callback, and
 * finished() dispatches on the request code, rebuilding the matching model list and adapter each
 * time a response arrives. Taps on items route to create, edit or detail activities depending on
 * each item's type, state and owner, while the header shows ranking figures and a pending-message
 * badge. After the first load, pull-to-refresh, tab switches and the public Refresh() hook each
 * reload only the list for the checked tab.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.MainActivity;
import com.fenvoza.eve.activity.Main_Help_Activity;
import com.fenvoza.eve.activity.PlanCreateActivity;
import com.fenvoza.eve.activity.PlanDetailActivity;
import com.fenvoza.eve.activity.TargetCreateActivity;
import com.fenvoza.eve.activity.TargetDetailActivity;
import com.fenvoza.eve.adpter.PlanCategoryAdapter;
import com.fenvoza.eve.adpter.PlanExpandAdapter;
import com.fenvoza.eve.adpter.TargetCategoryAdapter1;
import com.fenvoza.eve.adpter.TargetExpand1Adapter;
import com.fenvoza.eve.clock.ObjectPool;
import com.fenvoza.eve.model.Count;
import com.fenvoza.eve.model.LtTargetModels;
import com.fenvoza.eve.model.Plan;
import com.fenvoza.eve.model.PlanCategory;
import com.fenvoza.eve.model.PlanListModel;
import com.fenvoza.eve.model.PlanTargetBoard;
import com.fenvoza.eve.model.TargetBoards;
import com.fenvoza.eve.model.TargetPlanCategory;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.http.AjaxParams;

/**
 * Fragment holding the view references, model lists and adapters shared between the request
 * callbacks and the click listeners; it is its own HTTP callback, click listener and
 * pull-to-refresh listener.
 */
@SuppressLint("InflateParams")
public class PlanAndTargetListFagment extends BaseFragment implements OnRequstFinishInterface, OnClickListener, OnRefreshListener<ListView> {
	private View mainView;
	private PullToRefreshListView mPtrListView;
	private PullToRefreshListView mPtrListView_target;
	private ExpandableListView expandableListView1;
	private ExpandableListView expandableListView2;
	private PlanCategoryAdapter planAdapter;
	/**
	 * Categories shown by the flat plan list; cleared and refilled in place by the 1025 response,
	 * so the adapter built in initPlanList reads the same list object.
	 */
	private ArrayList<PlanCategory> planList = new ArrayList<PlanCategory>();
	/**
	 * Categories for the flat target list, cleared and refilled in place by the 1139 response.
	 */
	private ArrayList<TargetPlanCategory> targetList = new ArrayList<TargetPlanCategory>();
	/**
	 * Plan boards for the history tab; the whole list is replaced by each 1172 response, and each
	 * non-empty board gets its own grouped planList.
	 */
	private ArrayList<PlanListModel> planLists = new ArrayList<PlanListModel>();
	/**
	 * Target boards for the today tab; replaced by each 1171 response, after which each board's
	 * targetList has its grouped categories appended.
	 */
	private ArrayList<TargetBoards> TargetBoardsList = new ArrayList<TargetBoards>();
	/**
	 * Unread-count badge, visible only while the count from the 1034 response is above zero.
	 */
	public TextView MessageCount;
	public RadioButton rb_Today;
	public RadioButton rb_history;
	/**
	 * Adapters for the two expandable lists; each is recreated on every response rather than
	 * notified, and the child-click listeners read items through these fields.
	 */
	TargetExpand1Adapter Targetadapter;
	PlanExpandAdapter Planadapter;
	public RadioGroup rg_bottom;
	/**
	 * No-data panel, hidden whenever the user switches tabs.
	 */
	private RelativeLayout Rl_nodate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root's own params are dropped; the lint
		// warning for this is suppressed on the class.
		mainView = inflater.inflate(R.layout.fragment_plan, null);
		Rl_nodate = (RelativeLayout) mainView.findViewById(R.id.Rl_nodate);
		// init() needs mainView and Rl_nodate set first, because every lookup and listener in it
		// goes through them.
		init();
		return mainView;
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		final TextView tv_eve = (TextView) mainView.findViewById(R.id.tv_eve);
		final TextView tv_pm = (TextView) mainView.findViewById(R.id.tv_pm);
		final TextView tv_target = (TextView) mainView.findViewById(R.id.tv_target);
		final LinearLayout rl_eve = (LinearLayout) mainView.findViewById(R.id.rl_eve);
		// Both coefficients must be non-empty for the score row to be filled; otherwise the row is
		// hidden and the ranking values are never read.
		final  String EVECoefficient = EveApplication.getEVECoefficient(getActivity());
		final String UserCoefficient = EveApplication.getUserCoefficient(getActivity());
		MessageCount = (TextView) mainView.findViewById(R.id.message_count);
		ImageButton btn_right = (ImageButton) mainView.findViewById(R.id.imgbtn_right);
		btn_right.setImageResource(R.drawable.more_ex);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), Main_Help_Activity.class);
				PlanAndTargetListFagment.this.startActivity(intent);
			}
		});
		ImageButton btn_left = (ImageButton) mainView.findViewById(R.id.btn_left);
		btn_left.setImageResource(R.drawable.message);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The message button delegates to the hosting MainActivity through its static
				// instance field.
				MainActivity.instance.openmessage();
			}
		});
		TextView tv_title = (TextView) mainView.findViewById(R.id.tv_title);
		tv_title.setText("目标与计划");


		if (!TextUtils.isEmpty(EVECoefficient) && !TextUtils.isEmpty(UserCoefficient)) {

			final String EVERanking = EveApplication.EVERanking(getActivity()) ;
			final String CoefficientRanking = EveApplication.CoefficientRanking(getActivity());
			final String UserTargetCompletionRate =   EveApplication.UserTargetCompletionRate(getActivity());
			// Texts are built by concatenation: a rate of 80 gives 目标：80%, and a coefficient of
			// 1.2 with rank 3 gives EVE：1.2  第3名.
			tv_target.setText("目标："+UserTargetCompletionRate+"%");
			tv_eve.setText("EVE："+EVECoefficient+"  第"+EVERanking+"名");
			tv_pm.setText("态度："+UserCoefficient+"  第"+CoefficientRanking+"名");
		}else{

			rl_eve.setVisibility(View.GONE);
		}
		mPtrListView = (PullToRefreshListView) mainView.findViewById(R.id.ptr_plan);
		mPtrListView_target = (PullToRefreshListView)mainView.findViewById(R.id.ptr_target);
		expandableListView1=(ExpandableListView)mainView.findViewById(R.id.expandableListView1);
		expandableListView2=(ExpandableListView)mainView.findViewById(R.id.expandableListView2);
		rb_Today = (RadioButton)mainView.findViewById(R.id.rb_Today);
		rb_history= (RadioButton)mainView.findViewById(R.id.rb_history);
		mainView.findViewById(R.id.btn_today_plan).setOnClickListener(this);
		mainView.findViewById(R.id.btn_month_plan).setOnClickListener(this);
		rg_bottom = (RadioGroup)mainView.findViewById(R.id.rg_bottom);
		// Each tab switch shows one expandable list, hides the other, shows the loading spinner
		// and refetches that tab's data, so switching tabs always reloads from the server.
		rg_bottom.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The today tab holds targets in expandableListView1; any other checked id is
				// treated as the history tab, with plans in expandableListView2.
				if(checkedId==rb_Today.getId()){
					expandableListView2.setVisibility(View.GONE);
					expandableListView1.setVisibility(View.VISIBLE);
					setViewVisibility(mainView, R.id.ic_loading, View.VISIBLE);
					getTargetLists();
					Rl_nodate.setVisibility(View.GONE);
				}else{
					Rl_nodate.setVisibility(View.GONE);
					expandableListView2.setVisibility(View.VISIBLE);
					expandableListView1.setVisibility(View.GONE);
					setViewVisibility(mainView, R.id.ic_loading, View.VISIBLE);
					getPlanLists();
				}
			}
		});

		// Both the flat plan list and the history list start hidden, so the target list is what
		// shows first.
		mPtrListView.setVisibility(View.GONE);
		expandableListView2.setVisibility(View.GONE);

		//先加载之前计划
		setViewVisibility(mainView, R.id.ic_loading, View.VISIBLE);
		// Both boards are requested at once; the spinner is hidden by whichever of initTargetLists
		// or initPlanLists runs first, which can be before the other response arrives.
		getPlanLists();

		//再加载当前目标
		setViewVisibility(mainView, R.id.ic_loading, View.VISIBLE);
		getTargetLists();
		// Fills the message badge; its response does not touch the spinner.
		GetBacklogMessageCount();
	}

	/**
	 * 当前计划
	 */
	private void initPlanList() {
		// Runs after every 1025 response; it re-registers the refresh listener and builds a fresh
		// adapter over planList, so the list always reflects the just-regrouped categories.
		mPtrListView.setMode(Mode.PULL_FROM_START);
		mPtrListView.setOnRefreshListener(this);
		ListView listView = mPtrListView.getRefreshableView();
		planAdapter = new PlanCategoryAdapter(getActivity(), planList);
		listView.setAdapter(planAdapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// List positions here are one ahead of adapter indexes, so tapping position 1
				// reads adapter item 0. Type 5 items open the target detail, items in the 发布中 or
				// 已驳回 state reopen the editor, and all others open the read-only detail.
				Plan plan = (Plan) planAdapter.getItem(arg2 - 1);
				if (plan.TodayPlanType == 5) {
					Intent intent = new Intent(getActivity(), TargetDetailActivity.class);
					intent.putExtra("plan", plan.ID);
					intent.putExtra("Type", "1");
					startActivityForResult(intent, 1101);
				} else if (TextUtils.equals(plan.StateTodayPlanString, "发布中") || TextUtils.equals(plan.StateTodayPlanString, "已驳回")) {
					Intent intent = new Intent(getActivity(), PlanCreateActivity.class);
					intent.putExtra("plan", plan);
					startActivityForResult(intent, 4);
				} else {
					Intent intent = new Intent(getActivity(), PlanDetailActivity.class);
					intent.putExtra("ID", plan.ID);
					startActivity(intent);
				}

			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				final String[] items = { "删除" };
				// Only plans in the 发布中 or 已驳回 state offer deletion; for any other state the long
				// press shows nothing.
				final Plan plan = (Plan) planAdapter.getItem(arg2 - 1);
				if (TextUtils.equals(plan.StateTodayPlanString, "发布中") || TextUtils.equals(plan.StateTodayPlanString, "已驳回")) {
					new AlertDialog.Builder(getActivity()).setTitle("请点击选择").setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							// Index 0 is the only item, 删除, and it asks for confirmation before
							// the delete is sent.
							if (arg1 == 0) {
								Builder builder = new AlertDialog.Builder(getActivity());
								builder.setTitle("提示");
								builder.setMessage("是否删除该记录？");
								builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										// Sends an HTTP delete to api/Plan/<ID>; a failure is
										// ignored, so nothing changes on screen.
										HttpUtils.deleteData(1066, getActivity(), UrlUtil.getUrl("api/Plan", getActivity()) + "/" + plan.ID, null, new OnRequstFinishInterface() {
											@Override
											public void failure() {

											}

											@Override
											public void finished(int requestCode, String result) {
												// Puts the flat plan list into its refreshing state
												// once the server has answered the delete.
												mPtrListView.setRefreshing();
												// Integer.parseInt throws on a non-numeric ID; the
												// catch prints it and skips cancelling the reminder
												// without undoing the delete.
												try
												{
													// 删除后取消该计划的提醒
													ObjectPool.mAlarmHelper.closeAlarm(Integer.parseInt(plan.ID), "计划提醒", plan.Name);
												}
												catch(Exception e){e.printStackTrace();}
											}
										});
									}
								});
								builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {

									}
								});
								builder.create().show();
							}
						}
					}).show();
				}
				// Returns false on every path, so the long press is reported as not consumed.
				return false;
			}
		});
	}

	/**
	 * 当前目标
	 */
	private void initTargetList() {
		// Runs after every 1139 response; mirrors initPlanList for the flat target list, with a
		// local adapter captured by the click listener.
		mPtrListView_target.setMode(Mode.PULL_FROM_START);
		mPtrListView_target.setOnRefreshListener(this);
		ListView listView = mPtrListView_target.getRefreshableView();
		final TargetCategoryAdapter1 Adapter = new TargetCategoryAdapter1(getActivity(), targetList);
		listView.setAdapter(Adapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Uses the same one-position shift as the plan list. Only items with DataType 0
				// react: states 0 and 12 reopen TargetCreateActivity in edit mode, and any other
				// state opens TargetDetailActivity with the ID as a string.
				LtTargetModels LtTarget = (LtTargetModels) Adapter.getItem(arg2 - 1);
				if (LtTarget.DataType == 0) {
				if(LtTarget.State==0||LtTarget.State==12){
					// 状态为0或12时重新编辑目标
					Intent intent = new Intent(getActivity(), TargetCreateActivity.class);
					// TargetType 0 maps to Tag 1137 and any other type to 1138, the same two Tag
					// values the creation popup uses for its buttons.
					if (LtTarget.TargetType == 0) {
						intent.putExtra("Tag", 1137);
					} else {
						intent.putExtra("Tag", 1138);
					}
					intent.putExtra("Type", 1072);
					intent.putExtra("TargetID", LtTarget.ID);
					startActivityForResult(intent, 1093);
				}else {
				Intent intent = new Intent(getActivity(), TargetDetailActivity.class);
				intent.putExtra("TargetID", LtTarget.ID + "");
					startActivityForResult(intent, 1093);
			}}
			}
		});
	}
	/**
	 * Checks the radio at the given position in rg_bottom; because setChecked fires the group's
	 * change listener, choosing a different tab also triggers its reload. Indexes other than 0 and
	 * 1 are ignored.
	 */
	public  void setChioceItem(int index){
		switch(index){
		case 0:
			((RadioButton)rg_bottom.getChildAt(0)).setChecked(true);
			break;
		case 1:
			((RadioButton)rg_bottom.getChildAt(1)).setChecked(true);
			break;
		default:
			break;
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		// Each pause sends a broadcast with this action string through the host activity.
		Intent intent = new Intent("stop.playing.record.action");
		getActivity().sendBroadcast(intent);
	}

	/**
	 * 获取计划和目标板块的内容
	 */
	//当前目标
	public void getTargetList() {
		// Requests the single target board; the response comes back as request code 1139 and feeds
		// the flat target list.
		AjaxParams params = new AjaxParams();
		HttpUtils.getData(1139, getActivity(), UrlUtil.getUrl("api/MainLineTarget/GetPlanTargetBoard", getActivity()), params, this, false);
	}
	public void getTargetLists() {
		// Requests the per-user target boards for the today tab; the response arrives as request
		// code 1171.
		AjaxParams params = new AjaxParams();
		HttpUtils.getData(1171, getActivity(), UrlUtil.getUrl("api/MainLineTarget/GetUserTargetBoards", getActivity()), params, this, false);
	}
	//之前计划
	public void getPlanList() {
		// Sends the current time, formatted by DateUtils, as StartDate; the answer comes back as
		// 1025 for the flat plan list.
		AjaxParams params = new AjaxParams();
		params.put("StartDate", DateUtils.getDateTimeString(new Date()));
		HttpUtils.getData(1025, getActivity(), UrlUtil.getUrl("api/Plan/TodayPlan", getActivity()), params, this, false);
	}
	public void getPlanLists() {
		// Uses the same StartDate as getPlanList but asks for the user's plan boards, answered as
		// 1172 for the history tab.
		AjaxParams params = new AjaxParams();
		params.put("StartDate", DateUtils.getDateTimeString(new Date()));
		HttpUtils.getData(1172, getActivity(), UrlUtil.getUrl("api/Plan/GetUserTargetBoards", getActivity()), params, this, false);
	}
	public void GetBacklogMessageCount() {
		// Sends MessageType 0 with the count request; the answer comes back as 1034.
		AjaxParams params = new AjaxParams();
		params.put("MessageType", "0");
		HttpUtils.getData(1034, getActivity(), UrlUtil.getUrl("api/BacklogMessage/GetBacklogMessageCount", getActivity()), params, this, false);
	}
	//计划与目标
	@Override
	public void finished(int requestCode, String result) {
		// Every request sent with this fragment as the callback lands here, and the request code
		// picks the handler; unknown codes are ignored.
		switch (requestCode) {
			case 1025:
				// Ends the pull gesture before parsing, so the pull indicator stops even if the
				// parsing below throws.
				mPtrListView.onRefreshComplete();
				planList.clear();
				ArrayList<Plan> plans = JSON.parseObject(result, new TypeReference<ArrayList<Plan>>() {
				});
				if (!plans.isEmpty()) {
					PlanCategory delayCategory = new PlanCategory("已延期");
					PlanCategory todayCategory = new PlanCategory("今日计划");
					PlanCategory monthCategory = new PlanCategory("本月目标");
					PlanCategory superiorCategory = new PlanCategory("上级下派");
					// Plans are sorted by TodayPlanType: 1 goes to the delay category, 2 to today,
					// 3 to superior and 5 to month; any other type is dropped.
					for (int i = 0; i < plans.size(); i++) {
						Plan plan = plans.get(i);
						switch (plan.TodayPlanType) {
							case 1:
								delayCategory.addItem(plan);
								break;
							case 2:
								todayCategory.addItem(plan);
								break;
							case 3:
								superiorCategory.addItem(plan);
								break;
							case 5:
								monthCategory.addItem(plan);
								break;
							default:
								break;
						}
					}
					// Only the delay, today and superior categories are added, each only when its
					// getItemCount() is above 1, and always in that order.
					if (delayCategory.getItemCount() > 1) planList.add(delayCategory);
					if (todayCategory.getItemCount() > 1) planList.add(todayCategory);
					if (superiorCategory.getItemCount() > 1) planList.add(superiorCategory);
				}
				initPlanList();
				break;
			case 1034:
				ArrayList<Count> AllCount = JSON.parseObject(result, new TypeReference<ArrayList<Count>>() {});
				// Only the first entry's MessageCount is read: a count of 3 shows the badge with
				// the text 3, and 0 hides it.
				if(AllCount.get(0).MessageCount>0){
					MessageCount.setVisibility(View.VISIBLE);
					MessageCount.setText(AllCount.get(0).MessageCount+"");
				}else{
					MessageCount.setVisibility(View.GONE);
				}
				break;
			case 1139:
				mPtrListView_target.onRefreshComplete();
				final ArrayList<PlanTargetBoard> PlanTargetBoardsList = JSON.parseObject(result, new TypeReference<ArrayList<PlanTargetBoard>>() {
				});
				targetList.clear();
				if (!PlanTargetBoardsList.isEmpty()) {
					// The first board keeps its TargetCompletionValue. Every later board gets an
					// empty value, and its items' WeightValue is blanked on the parsed objects
					// before they are handed to the category.
					for (int i = 0; i < PlanTargetBoardsList.size(); i++) {
						TargetPlanCategory TargetCategory = new TargetPlanCategory(PlanTargetBoardsList.get(i).TitleName);
						if(i!=0){
							TargetCategory.AddTargetCompletionValue("");
							for(int p = 0;p<PlanTargetBoardsList.get(i).ltTargetModels.size();p++){
								PlanTargetBoardsList.get(i).ltTargetModels.get(p).WeightValue = "";
							}
							TargetCategory.addAllItem(PlanTargetBoardsList.get(i).ltTargetModels);
						}else{
							TargetCategory.AddTargetCompletionValue(PlanTargetBoardsList.get(i).TargetCompletionValue);
							TargetCategory.addAllItem(PlanTargetBoardsList.get(i).ltTargetModels);
						}
						// A board whose category count is not above 1 is left out of targetList.
						if (TargetCategory.getItemCount() > 1) targetList.add(TargetCategory);
					}
				}
				initTargetList();
				break;
			//当前目标
			case 1171:
				mPtrListView_target.onRefreshComplete();
				// Replaces the previous board list, so each response starts from fresh boards;
				// per-board categories are then appended to each board's own targetList.
				TargetBoardsList = JSON.parseObject(result, new TypeReference<ArrayList<TargetBoards>>() {});
				for(int i=0;i<TargetBoardsList.size();i++){
					ArrayList<PlanTargetBoard> p =TargetBoardsList.get(i).ltTargetBoards;
					// Within each user's boards, index 0 keeps its completion and weight values
					// and the later boards are blanked, as in the 1139 case.
					if (!p.isEmpty()) {
						for (int j = 0; j < p.size(); j++) {
							TargetPlanCategory TargetCategory = new TargetPlanCategory(p.get(j).TitleName);
							if(j!=0){
								TargetCategory.AddTargetCompletionValue("");
								for(int h = 0;h<p.get(j).ltTargetModels.size();h++){
									p.get(j).ltTargetModels.get(h).WeightValue = "";
								}
								TargetCategory.addAllItem(p.get(j).ltTargetModels);
							}else{
								TargetCategory.AddTargetCompletionValue(p.get(j).TargetCompletionValue);
								TargetCategory.addAllItem(p.get(j).ltTargetModels);
							}
							if (TargetCategory.getItemCount() > 1) TargetBoardsList.get(i).targetList.add(TargetCategory);
						}
					}
				}
				// Prints the raw response body to standard output.
				System.out.println(result);
				initTargetLists();
				break;
			//之前计划
			case 1172:
				// Replaces planLists with the parsed boards; each board then gets its own category
				// list built from its ltPlanModels.
				planLists = JSON.parseObject(result, new TypeReference<ArrayList<PlanListModel>>() {
				});
				for(int i=0;i<planLists.size();i++){
					ArrayList<Plan> p =planLists.get(i).ltPlanModels;
					ArrayList<PlanCategory> Pl = new ArrayList<PlanCategory>();
					// A board with no plans is skipped, so its planList is not assigned here.
					if(!p.isEmpty()){
						PlanCategory delayCategory = new PlanCategory("已延期");
						PlanCategory todayCategory = new PlanCategory("今日计划");
						PlanCategory monthCategory = new PlanCategory("本月目标");
						PlanCategory superiorCategory = new PlanCategory("上级下派");
						for(int j=0;j<p.size();j++){
							Plan plan = p.get(j);
							// Uses the same TodayPlanType grouping as the 1025 case, with types
							// outside 1, 2, 3 and 5 dropped.
							switch (plan.TodayPlanType) {
								case 1:
									delayCategory.addItem(plan);
									break;
								case 2:
									todayCategory.addItem(plan);
									break;
								case 3:
									superiorCategory.addItem(plan);
									break;
								case 5:
									monthCategory.addItem(plan);
									break;
								default:
									break;
							}
						}
						if (delayCategory.getItemCount() > 1) Pl.add(delayCategory);
						if (todayCategory.getItemCount() > 1) Pl.add(todayCategory);
						if (superiorCategory.getItemCount() > 1) Pl.add(superiorCategory);
						// Stores the grouped categories on the board itself, which is the object
						// handed to PlanExpandAdapter.
						planLists.get(i).planList = Pl;
					}
				}
				System.out.println(result);
				initPlanLists();
				break;
			default:
				break;
		}
	}

	//初始化目标
	private void initTargetLists() {
		// Builds a new adapter over TargetBoardsList on each 1171 response and expands group 0.
		// The group-click handler returns true for group 0, which consumes the click so that group
		// cannot be collapsed, while other groups toggle normally.
		Targetadapter = new TargetExpand1Adapter(getActivity(),TargetBoardsList);
		expandableListView1.setAdapter(Targetadapter);
		expandableListView1.setGroupIndicator(null);
		expandableListView1.expandGroup(0);
		expandableListView1.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				if(groupPosition==0){
					return true;
				}else{
					return false;
				}
			}
		});
		expandableListView1.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				// Disabled children return false, so the list handles them itself. Enabled target
				// rows follow the flat list's routing: only DataType 0 reacts, states 0 and 12 go
				// to the editor and others to the detail screen; the click counts as handled even
				// when DataType is not 0.
				if(Targetadapter.isEnabled(groupPosition, childPosition)){
					LtTargetModels LtTarget = (LtTargetModels) Targetadapter.getItem(groupPosition,childPosition);
					if (LtTarget.DataType == 0) {
						if(LtTarget.State == 0 || LtTarget.State == 12){
							// 状态为0或12时重新编辑目标
							Intent intent = new Intent(getActivity(), TargetCreateActivity.class);
							if (LtTarget.TargetType == 0) {
								intent.putExtra("Tag", 1137);
							} else {
								intent.putExtra("Tag", 1138);
							}
							intent.putExtra("Type", 1072);
							intent.putExtra("TargetID", LtTarget.ID);
							startActivityForResult(intent, 1093);
						}else{
							Intent intent = new Intent(getActivity(), TargetDetailActivity.class);
							intent.putExtra("TargetID", LtTarget.ID + "");
							startActivityForResult(intent, 1093);
						}
					}
					return true;
				}else{
					return false;
				}
			}
		});
		// Hides the spinner shown by init, the tab listener or a refresh.
		setViewVisibility(mainView, R.id.ic_loading, View.GONE);
	}
	//初始化计划
	private void initPlanLists() {
		// Mirrors initTargetLists for the history tab: a new adapter over planLists, with group 0
		// expanded and pinned open.
		Planadapter = new PlanExpandAdapter(getActivity(),planLists);
		expandableListView2.setAdapter(Planadapter);
		expandableListView2.setGroupIndicator(null);
		expandableListView2.expandGroup(0);
		expandableListView2.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				if(groupPosition==0){
					return true;
				}else{
					return false;
				}
			}
		});
		// Read once when the listener is set up, then compared with each plan's LeaderID to decide
		// whether the user may edit that plan.
		final String userID = EveApplication.getUserID(getActivity());
		expandableListView2.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				if(Planadapter.isEnabled(groupPosition, childPosition)){
					Plan plan = (Plan) Planadapter.getItem(groupPosition,childPosition);
					// Type 5 opens the target detail. A plan led by the current user reopens the
					// editor when it is in the 发布中 or 已驳回 state, and every other case opens the
					// read-only plan detail.
					if (plan.TodayPlanType == 5) {
						Intent intent = new Intent(getActivity(), TargetDetailActivity.class);
						intent.putExtra("plan", plan.ID);
						intent.putExtra("Type", "1");
						startActivityForResult(intent, 1101);
					} else if(TextUtils.equals(plan.LeaderID, userID)){
						if (TextUtils.equals(plan.StateTodayPlanString, "发布中") || TextUtils.equals(plan.StateTodayPlanString, "已驳回")) {
							Intent intent = new Intent(getActivity(), PlanCreateActivity.class);
							intent.putExtra("plan", plan);
							startActivityForResult(intent, 4);
						} else {
							Intent intent = new Intent(getActivity(), PlanDetailActivity.class);
							intent.putExtra("ID", plan.ID);
							startActivity(intent);
						}
					}else{
						Intent intent = new Intent(getActivity(), PlanDetailActivity.class);
						intent.putExtra("ID", plan.ID);
						startActivity(intent);
					}
					return true;
				}else{
					return false;
				}
			}
		});
		setViewVisibility(mainView, R.id.ic_loading, View.GONE);
	}


	@Override
	public void onClick(View arg0) {
		// Radio ids map to tab selection; the two create buttons either start a regular plan or
		// open the target-type popup.
		switch (arg0.getId()) {
			case R.id.rb_Today:
				setChioceItem(0);
				break;
			case R.id.rb_history:
				setChioceItem(1);
				break;
			case R.id.btn_today_plan:
				// 创建一个常规计划
				Intent intent = new Intent(getActivity(), PlanCreateActivity.class);
				// addPlanType 1016 goes to PlanCreateActivity with request code 4, the same code
				// used when editing a plan.
				intent.putExtra("addPlanType", 1016);
				startActivityForResult(intent, 4);
				break;
			case R.id.btn_month_plan:
				// 创建一个目标
				showPopwindow();
				break;
			default:
				break;
		}
	}

	/**
	 * Shows a full-screen popup over the activity's content root offering the two target kinds;
	 * every button, including the backdrop container k, dismisses the popup after acting.
	 */
	private void showPopwindow(){


		ViewGroup parent = (ViewGroup) getActivity().findViewById(android.R.id.content);
		// The popup is anchored to the first child of the content frame; showAtLocation takes its
		// window token from this view.
		View view2 = parent.getChildAt(0);
		// 获取弹出菜单布局的视图
		View contentView = View.inflate(getActivity(), R.layout.target_pop_menu, null);

		Button btnCamera = (Button) contentView
				.findViewById(R.id.btn_timetarget);
		Button btnAlbum = (Button) contentView
				.findViewById(R.id.btn_Numbertarget);
		RelativeLayout k = (RelativeLayout) contentView.findViewById(R.id.k);

		// 获取屏幕的宽和高
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		// Sized to the full display in pixels, so the translucent background set below covers the
		// whole screen.
		final PopupWindow popWindow =new PopupWindow(contentView, width,height);

		// 设置动画效果
		popWindow.setAnimationStyle(R.style.AnimBottom);
		// 点击其他地方消失
		popWindow.setFocusable(true);
		// Outside touches can close the popup; update() applies the changed flags to the window.
		popWindow.setOutsideTouchable(true);
		popWindow.update();
		final OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// The number target opens the creator with Tag 1137 and the time target with 1138,
				// both with pages 1 and request code 1093; a tap on k matches neither case and
				// only dismisses.
				switch (v.getId()) {
					case R.id.btn_Numbertarget:
						intent = new Intent(getActivity(), TargetCreateActivity.class);
						intent.putExtra("pages", 1);
						intent.putExtra("Tag",1137);
						startActivityForResult(intent, 1093);
						break;
					case R.id.btn_timetarget:
						intent = new Intent(getActivity(), TargetCreateActivity.class);
						intent.putExtra("pages", 1);
						intent.putExtra("Tag",1138);
						startActivityForResult(intent, 1093);
						break;
				}
				popWindow.dismiss();
			}
		};
		btnCamera.setOnClickListener(listener);
		btnAlbum.setOnClickListener(listener);
		k.setOnClickListener(listener);

		// ARGB 0x30000000 is black at low alpha, which gives the dimmed backdrop.
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);

		popWindow.showAtLocation(view2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Failed requests do nothing; the loading spinner is hidden only by a successful 1171 or 1172
	 * response.
	 */
	@Override
	public void failure() {
	}

	/**
	 * 下拉刷新当前列表
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Whichever pull list triggered the refresh, the reload follows the checked tab: history
		// reloads the plan boards, and anything else reloads the target boards.
		if(rb_history.isChecked()){
			setViewVisibility(mainView, R.id.ic_loading, View.VISIBLE);
			getPlanLists();
		}else{
			setViewVisibility(mainView, R.id.ic_loading, View.VISIBLE);
			getTargetLists();
		}
	}

	/**外部刷新(刷新当前选中的列表与消息数)
	 */
	public void Refresh() {
		// Does the same tab-based reload as onRefresh plus the badge count; any exception, such as
		// a null rb_history when this runs before onCreateView, is printed and dropped.
		try {
			if(rb_history.isChecked()){
				setViewVisibility(mainView, R.id.ic_loading, View.VISIBLE);
				getPlanLists();
			}else{
				setViewVisibility(mainView, R.id.ic_loading, View.VISIBLE);
				getTargetLists();
			}
			GetBacklogMessageCount();
		}catch (Exception e){e.printStackTrace();}
	}
}
