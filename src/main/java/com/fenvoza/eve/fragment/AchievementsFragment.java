/*
 * Builds the report home tab with two lists switched by a bottom radio group. One is a
 * pull-to-refresh list of today's and delayed results; the other lists the latest evaluation
 * messages. onCreateView wires the views and then fires four server requests: today's results,
 * unread audit count, latest evaluations and backlog message count. Each reply comes back through
 * finished, keyed by its request code, and rebuilds the matching list or badge. Opening an
 * evaluation marks it read, and when that screen returns the row is removed with an animation.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.AchieveDetailsActivity;
import com.fenvoza.eve.activity.AchievementsExecutionProcessActivity;
import com.fenvoza.eve.activity.AchievementsManageActivity;
import com.fenvoza.eve.activity.MainActivity;
import com.fenvoza.eve.activity.PlanCreateActivity;
import com.fenvoza.eve.activity.TargetDetailActivity;
import com.fenvoza.eve.activity.WorkResultLoadActivity;
import com.fenvoza.eve.adpter.LatestEvaluationMessageAdapter;
import com.fenvoza.eve.adpter.TodayWorkResultCategoryAdapter;
import com.fenvoza.eve.model.Count;
import com.fenvoza.eve.model.LatestEvaluationMessage;
import com.fenvoza.eve.model.TodayWorkResult;
import com.fenvoza.eve.model.TodayWorkResultCategory;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

/**
 * 主页 成果
 */
public class AchievementsFragment extends BaseFragment implements OnRequstFinishInterface,
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	public View mainView;
	public LatestEvaluationMessageAdapter LateAdapter;
	public PullToRefreshListView mPtrListView;
	public ListView ptr_LatestEvaluationMessage;
	/**
	 * Backing list of the result adapter. It is cleared on each 1058 reply and refilled with at
	 * most a delayed and a today category.
	 */
	public ArrayList<TodayWorkResultCategory> achievementsList = new ArrayList<TodayWorkResultCategory>();
	private RelativeLayout Rl_nodate;
	public TodayWorkResultCategoryAdapter achievementsAdapter;
	public TextView tv_title;// 头部标题
	public Button btn_intset_achievements;
	public ImageButton btn_left;
	public TextView MessageCount, TV_Result_top_count;// 未读消息数
	/**
	 * Last parsed unread audit count. It is set to 0 when the reply is not an integer and is
	 * always pushed to the main tab badge.
	 */
	public int Result_top_count = 0;
	private TextView tv_hiscount;
	public RadioButton rb_Today, rb_history;// 今日成果和查看成果
	public RadioGroup rg_bottom;// 底部按钮组
	boolean isdelayCategory = false, istodayCategory = false;
	/**
	 * Replaced wholesale by each 1056 reply, so initLatestEvaluation has to build a new adapter
	 * around the new list.
	 */
	private ArrayList<LatestEvaluationMessage> Message = new ArrayList<LatestEvaluationMessage>();
	int type = 0;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_achievements, null);
		tv_title = (TextView) mainView.findViewById(R.id.tv_title);
		tv_title.setText("我的汇报");
		btn_intset_achievements = (Button) mainView.findViewById(R.id.btn_intset_achievements);
		btn_left = (ImageButton) mainView.findViewById(R.id.btn_left);
		btn_left.setImageResource(R.drawable.message);
		Rl_nodate = (RelativeLayout) mainView.findViewById(R.id.Rl_nodate);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MainActivity.instance.openmessage();
			}
		});
		MessageCount = (TextView) mainView.findViewById(R.id.message_count);
		TV_Result_top_count = (TextView) mainView.findViewById(R.id.Result_top_count);
		tv_hiscount = (TextView) mainView.findViewById(R.id.tv_hiscount);
		TextView tv_eve = (TextView) mainView.findViewById(R.id.tv_eve);// EVE
		TextView tv_pm = (TextView) mainView.findViewById(R.id.tv_pm);// 态度//EVE及排名等
		TextView tv_target = (TextView) mainView.findViewById(R.id.tv_target);// 目标//EVE及排名等
		LinearLayout rl_eve = (LinearLayout) mainView.findViewById(R.id.rl_eve);
		// The score panel is hidden unless both coefficients are stored. Otherwise it shows the
		// target rate plus EVE and attitude with their rankings; for example, a rate of 80 reads
		// 目标：80%.
		String EVECoefficient = EveApplication.getEVECoefficient(getActivity());
		String UserCoefficient = EveApplication.getUserCoefficient(getActivity());
		if (TextUtils.isEmpty(EVECoefficient) || TextUtils.isEmpty(UserCoefficient))
			rl_eve.setVisibility(View.GONE);
		else {
			String EVERanking = EveApplication.EVERanking(getActivity());
			String CoefficientRanking = EveApplication.CoefficientRanking(getActivity());
			String UserTargetCompletionRate = EveApplication.UserTargetCompletionRate(getActivity());
			tv_target.setText("目标：" + UserTargetCompletionRate + "%");
			tv_eve.setText("EVE：" + EVECoefficient + "  第" + EVERanking + "名");
			tv_pm.setText("态度：" + UserCoefficient + "  第" + CoefficientRanking + "名");
		}

		ptr_LatestEvaluationMessage = (ListView) mainView.findViewById(R.id.ptr_LatestEvaluationMessage);
		mPtrListView = (PullToRefreshListView) mainView.findViewById(R.id.ptr_achievements);
		rb_Today = (RadioButton) mainView.findViewById(R.id.rb_Today);
		rb_history = (RadioButton) mainView.findViewById(R.id.rb_history);
		rg_bottom = (RadioGroup) mainView.findViewById(R.id.rg_bottom);
		// A tab switch only swaps which list is visible; nothing is reloaded here.
		rg_bottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_history.getId()) {
					ptr_LatestEvaluationMessage.setVisibility(View.VISIBLE);
					mPtrListView.setVisibility(View.GONE);
				} else {
					ptr_LatestEvaluationMessage.setVisibility(View.GONE);
					mPtrListView.setVisibility(View.VISIBLE);
				}
			}
		});
		// init needs mPtrListView, which is found above. The three requests after it answer
		// through finished under codes 1054, 1056 and 1034.
		init(mainView);
		GetAuditResultCount();
		GetLatestEvaluationMessage();
		GetBacklogMessageCount();
		return mainView;
	}
	/**
	 * Requests the unread backlog count with MessageType 0. Its reply is handled under code 1034.
	 */
	public void GetBacklogMessageCount() {
		AjaxParams params = new AjaxParams();
		params.put("MessageType", "0");
		HttpUtils.getData(1034, getActivity(),
				UrlUtil.getUrl("api/BacklogMessage/GetBacklogMessageCount", getActivity()), params, this, false);
	}

	// 初始化最新评价
	private void initLatestEvaluation(View v) {
		// Visibility is set again here because this runs on every evaluation reply, which may come
		// after the user has switched tabs.
		if (rb_history.isChecked()) {
			ptr_LatestEvaluationMessage.setVisibility(View.VISIBLE);
			mPtrListView.setVisibility(View.GONE);
		} else {
			mPtrListView.setVisibility(View.VISIBLE);
			ptr_LatestEvaluationMessage.setVisibility(View.GONE);
		}
		// A fresh adapter is needed because Message now points to the newly parsed list.
		LateAdapter = new LatestEvaluationMessageAdapter(getActivity(), Message);
		ptr_LatestEvaluationMessage.setAdapter(LateAdapter);
		ptr_LatestEvaluationMessage.setDivider(null);
		ptr_LatestEvaluationMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent AchievementsIntent = new Intent(getActivity(), AchievementsExecutionProcessActivity.class);
				// Opens the plan's execution process for request 1116 and marks the message read
				// right away. The row itself is removed only when that screen returns.
				AchievementsIntent.putExtra("ID", Message.get(arg2).PlanID);
				startActivityForResult(AchievementsIntent, 1116);
				ReadEvaluationMessage(Message.get(arg2).PlanResultID);
			}
		});
		// Records which row a tap hit. If the down and up points map to the same list position,
		// that row view and its position are kept for removal after 1116 returns. Returning false
		// leaves click handling to the list.
		ptr_LatestEvaluationMessage.setOnTouchListener(new View.OnTouchListener() {
			float x, y, upx, upy;

			public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x = event.getX();
					y = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					upx = event.getX();
					upy = event.getY();
					int position = ((ListView) v).pointToPosition((int) x, (int) y);
					int position1 = ((ListView) v).pointToPosition((int) upx, (int) upy);
					// For example, with first visible row 3 and a tap on position 5, the child
					// view at index 2 is kept.
					if (position == position1) {
						// 子视图下标相对于第一个可见项
						rowView = ((ListView) v).getChildAt(position - ((ListView) v).getFirstVisiblePosition());
						AchievementsFragment.this.position = position;
					}
				}
				return false;
			}
		});

		try {
			// With messages, the count badge shows and the empty view hides; with none, the empty
			// view shows. Any exception, such as from a null list, also shows the empty view.
			if (Message.size() > 0) {
				tv_hiscount.setVisibility(View.VISIBLE);
				tv_hiscount.setText(Message.size() + "");
				Rl_nodate.setVisibility(View.GONE);
			} else
				Rl_nodate.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
			Rl_nodate.setVisibility(View.VISIBLE);
		}
	}
	private View rowView;
	private int position;

	// 动画
	protected void removeListItem(View view, final int positon) {
		// The entry at positon is removed only when the animation ends; then the adapter and badge
		// are refreshed. When the list becomes empty, the badge hides and evaluations are fetched
		// again.
		final Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.item_anim);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animation.cancel();
				Message.remove(positon);
				LateAdapter.clearMessageAdapter(Message);
				try {
					if (Message.size() > 0) {
						tv_hiscount.setVisibility(View.VISIBLE);
						tv_hiscount.setText(Message.size() + "");
					} else {
						tv_hiscount.setVisibility(View.GONE);
						GetLatestEvaluationMessage();
					}
				} catch (Exception e) {
					e.printStackTrace();
					tv_hiscount.setVisibility(View.GONE);
				}
			}
		});
		view.startAnimation(animation);
	}

	/**
	 * Binds the three buttons to onClick and sets up the result list. It then shows the loading
	 * view and requests today's results (code 1058).
	 */
	private void init(View view) {
		view.findViewById(R.id.btn_intset_achievements).setOnClickListener(this);
		view.findViewById(R.id.btn_history_achievements).setOnClickListener(this);
		view.findViewById(R.id.btn_achievements_manager).setOnClickListener(this);
		// Only pulling from the top is enabled; the pull-up callback below is empty.
		mPtrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPtrListView.setOnRefreshListener(this);
		ListView lv = mPtrListView.getRefreshableView();
		// 初始化适配器
		achievementsAdapter = new TodayWorkResultCategoryAdapter(getActivity(), achievementsList);
		lv.setAdapter(achievementsAdapter);
		lv.setDivider(null);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The click position is shifted down by one, so position 1 reads adapter item 0. A
				// 月度重点 result opens the target detail for request 4; any other result opens the
				// upload screen for request 1053.
				TodayWorkResult Result = (TodayWorkResult) achievementsAdapter.getItem(arg2 - 1);
				if (TextUtils.equals(Result.WorkResultType, "月度重点")) {
					Intent intentTodayPlanDetails = new Intent(getActivity(), TargetDetailActivity.class);
					intentTodayPlanDetails.putExtra("plan", Result.PlanID);
					intentTodayPlanDetails.putExtra("Type", "1");
					startActivityForResult(intentTodayPlanDetails, 4);
				} else {
					Intent intentTodayPlanDetails = new Intent(getActivity(), WorkResultLoadActivity.class);
					intentTodayPlanDetails.putExtra("Result", Result);
					startActivityForResult(intentTodayPlanDetails, 1053);
				}
			}
		});
		// 获取今日成果信息
		setViewVisibility(mainView, R.id.ic_loading, View.VISIBLE);
		GetTodayWorkResult();
	}
	/**
	 * Each request hands its code and this fragment to HttpUtils, and the reply arrives in
	 * finished under that code.
	 */
	private void GetAuditResultCount() {
		AjaxParams params = new AjaxParams();
		HttpUtils.getData(1054, getActivity(), UrlUtil.getUrl("api/BacklogMessage/GetAuditResultCount", getActivity()),
				params, this, false);
	}
	private void GetLatestEvaluationMessage() {
		AjaxParams params = new AjaxParams();
		HttpUtils.getData(1056, getActivity(), UrlUtil.getUrl("api/Result/GetLatestEvaluationMessage", getActivity()),
				params, this, false);
	}
	/**
	 * Marks one evaluation read under code 1057. finished has no branch for 1057, so the reply is
	 * ignored.
	 */
	private void ReadEvaluationMessage(String PlanResultID) {
		AjaxParams params = new AjaxParams();
		params.put("PlanResultID", PlanResultID);
		HttpUtils.getData(1057, getActivity(), UrlUtil.getUrl("api/Result/ReadEvaluationMessage", getActivity()),
				params, this, false);
	}
	/**
	 * 获取今日成果信息
	 */
	private void GetTodayWorkResult() {
		AjaxParams params = new AjaxParams();
		HttpUtils.getData(1058, getActivity(), UrlUtil.getUrl("api/Result/GetTodayWorkResult", getActivity()), params,
				this, false);
	}
	@Override
	public void finished(int requestCode, String result) {
		// Codes 1089 and 1090 only start a pull refresh, 1090 on the main activity's instance of
		// this fragment. The other codes parse the server reply.
		if (1089 == requestCode) {
			mPtrListView.setRefreshing();// 下拉刷新
		} else if (1090 == requestCode) {
			MainActivity.instance.achievementsFragment.mPtrListView.setRefreshing();
		} else if (1054 == requestCode) { // 未读评价数
			try {
				// A non-numeric reply throws before the badge is touched, so the badge keeps its
				// old state while 0 is reported to the main tab.
				Result_top_count = Integer.parseInt(result);
				if (Result_top_count > 0) {
					TV_Result_top_count.setVisibility(View.VISIBLE);
					TV_Result_top_count.setText(Result_top_count + "");
				} else
					TV_Result_top_count.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
				Result_top_count = 0;
			}
			//更新TAB微标数
			MainActivity.instance.updateAuditResultCount(Result_top_count);
		} else if (1058 == requestCode) {// 今天的成果
			// Parsing happens outside the try, before the loading view and refresh spinner are
			// cleared.
			ArrayList<TodayWorkResult> Result = JSON.parseObject(result,
					new TypeReference<ArrayList<TodayWorkResult>>() {
					});
			// The list is cleared before regrouping, so an empty reply results in an empty list
			// after notifyDataSetChanged.
			achievementsList.clear();
			setViewVisibility(mainView, R.id.ic_loading, View.GONE);
			mPtrListView.onRefreshComplete();
			try {
				if (!Result.isEmpty()) {
					// 根据正常和非正常分
					TodayWorkResultCategory delayCategory = new TodayWorkResultCategory("延期工作");
					TodayWorkResultCategory todayCategory = new TodayWorkResultCategory("今日工作");
					for (int i = 0; i < Result.size(); i++) {
						TodayWorkResult plan = Result.get(i);
						if (TextUtils.equals(plan.WorkResultType, "延期成果"))
							delayCategory.addItem(plan);
						else if (TextUtils.equals(plan.WorkResultType, "今日成果"))
							todayCategory.addItem(plan);
					}
					// 默认会增加一个为0的数组，所以判断大于1状态为true
					if (delayCategory.getItemCount() > 1) {
						achievementsList.add(delayCategory);
						isdelayCategory = true;
					} else
						isdelayCategory = false;
					if (todayCategory.getItemCount() > 1) {
						achievementsList.add(todayCategory);
						istodayCategory = true;
					} else
						istodayCategory = false;
				}
				achievementsAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (1056 == requestCode) {// 最后评价
			// Replaces the message list with the parsed reply, then rebuilds the evaluation view
			// around it.
			Message = JSON.parseObject(result, new TypeReference<ArrayList<LatestEvaluationMessage>>() {
			});
			initLatestEvaluation(mainView);
		} else if (1034 == requestCode) {// 未读消息数
			ArrayList<Count> AllCount = JSON.parseObject(result, new TypeReference<ArrayList<Count>>() {
			});
			// Only the first element's MessageCount drives the badge, and an empty reply array
			// makes get(0) throw.
			if (AllCount.get(0).MessageCount > 0) {
				MessageCount.setVisibility(View.VISIBLE);
				MessageCount.setText(AllCount.get(0).MessageCount + "");
			} else
				MessageCount.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down reloads today's results and the unread backlog count. The 1058 reply ends the
		// refresh animation.
		GetTodayWorkResult();
		// 刷新首页未读消息数
		GetBacklogMessageCount();
	}

	public void clearFragmeage() {
		// Reloads the active tab: evaluations when history is checked, otherwise a pull refresh of
		// the result list. The backlog count is reloaded either way.
		if (rb_history.isChecked())
			GetLatestEvaluationMessage();
		else
			mPtrListView.setRefreshing();
		GetBacklogMessageCount();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_history_achievements:
			Intent intent1 = new Intent(getActivity(), AchieveDetailsActivity.class);
			startActivity(intent1);
			break;
		case R.id.btn_intset_achievements:
			Intent intent = new Intent(getActivity(), PlanCreateActivity.class);
			// The create screen gets addPlanType 1018 and is launched under the same request code.
			intent.putExtra("addPlanType", 1018);
			startActivityForResult(intent, 1018);
			break;
		case R.id.btn_achievements_manager:// 成果管理
			Intent intent3 = new Intent(getActivity(), AchievementsManageActivity.class);
			// Launched under request 1054. If it returns result code 1054, onActivityResult
			// fetches the audit count again.
			startActivityForResult(intent3, 1054);
			break;
		default:
			break;
		}
	}
	@Override
	public void failure() {
		// On a failed request only the loading view and refresh spinner are cleared; lists and
		// badges keep their previous state.
		setViewVisibility(mainView, R.id.ic_loading, View.GONE);
		mPtrListView.onRefreshComplete();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode: 1053 pulls a result refresh and 1054
		// refetches the audit count.
		if (resultCode == 1053)
			mPtrListView.setRefreshing();
		else if (1054 == resultCode)
			GetAuditResultCount();
		// After the evaluation screen returns, the tapped row is animated out. If that throws, for
		// example because no row view was recorded, the entry is removed directly with the same
		// badge update.
		if (requestCode == 1116)
			try {
				removeListItem(rowView, position);
			} catch (Exception e) {
				Message.remove(position);
				LateAdapter.clearMessageAdapter(Message);
				try {
					if (Message.size() > 0) {
						tv_hiscount.setVisibility(View.VISIBLE);
						tv_hiscount.setText(Message.size() + "");
					} else {
						GetLatestEvaluationMessage();
						tv_hiscount.setVisibility(View.GONE);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					tv_hiscount.setVisibility(View.GONE);
				}
			}
	}

	// 停止播放
	@Override
	public void onPause() {
		super.onPause();
		// Broadcasts the stop.playing.record.action action every time the fragment pauses.
		Intent intent = new Intent("stop.playing.record.action");
		getActivity().sendBroadcast(intent);
	}
}
