/*
 * Shows the plans linked to one target, grouped under date headers, and lets the user add a plan
 * or open one. onCreate reads the target ID and sends request 1146. finished parses the reply into
 * target and calls init, which rebuilds the list from target, so target must be set before init
 * runs. For each group, init adds a header through adddate and then one row per plan through
 * addDayPlanItem, all into the same container. Coming back from plan creation with RESULT_OK
 * repeats the fetch and the rebuild.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.CorrelationTargetModel;
import com.fenvoza.eve.model.LtCorrelationPlanDate;
import com.fenvoza.eve.model.LtCorrelationPlans;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

/****
 * 关联目标的活动页
 *
 */
public class TargetAssociationPlanActivity extends BaseActivity implements
		OnRequstFinishInterface {

	/**
	 * Read from the launching intent, sent as the fetch parameter and also passed on when creating
	 * a plan.
	 */
	private String TargetID;
	CorrelationTargetModel target;
	private TextView tv_TargetExecutionTrace;
	private LinearLayout ll_month_day_plan;
	private RelativeLayout Rl_nodate;
	private LabaPlay mLabaPlay;// 之后要播放音频的控制类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_target_association_plan);
		setCenterTitle("关联计划");
		TargetID = getIntent().getStringExtra("TargetID");
		Rl_nodate = (RelativeLayout) findViewById(R.id.Rl_nodate);
		mLabaPlay = new LabaPlay(this);
		GetCorrelationTargetModel();
	}

	private void init() {
		tv_TargetExecutionTrace = (TextView) findViewById(R.id.tv_TargetExecutionTrace);
		ll_month_day_plan = (LinearLayout) findViewById(R.id.ll_month_day_plan);
		// The add-plan entry is shown only when the server reply allows adding a plan.
		if (target.IsAddPlan) {
			tv_TargetExecutionTrace.setVisibility(View.VISIBLE);
		} else {
			tv_TargetExecutionTrace.setVisibility(View.GONE);
		}
		tv_TargetExecutionTrace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(TargetAssociationPlanActivity.this,
						PlanCreateActivity.class);
				i.putExtra("addPlanType", 1170);
				i.putExtra("TargetID", TargetID);
				// Request code 1170 opens the plan-creation screen; onActivityResult refreshes on
				// any RESULT_OK without checking this code.
				startActivityForResult(i, 1170);
			}
		});
		// init runs again after each refetch, so the old headers and rows are cleared first;
		// otherwise they would be listed twice.
		ll_month_day_plan.removeAllViews();
		for (int i = 0; i < target.ltCorrelationPlanDate.size(); i++) {
			final LtCorrelationPlanDate mLtCorrelationPlanDate = target.ltCorrelationPlanDate
					.get(i);
			adddate(mLtCorrelationPlanDate.TimeClassification);
			for (int j = 0; j < mLtCorrelationPlanDate.ltCorrelationPlans
					.size(); j++) {
				final LtCorrelationPlans allUnderLingPlan = mLtCorrelationPlanDate.ltCorrelationPlans
						.get(j);
				final int m = i;
				final int n = j;
				addDayPlanItem(allUnderLingPlan, m, n);
			}
		}

		try {
			// An empty group list shows the no-data placeholder in place of the list.
			if (target.ltCorrelationPlanDate.size() == 0) {
				Rl_nodate.setVisibility(View.VISIBLE);
			} else {
				Rl_nodate.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Rl_nodate.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取关联目标的计划
	 */
	private void GetCorrelationTargetModel() {
		AjaxParams params = new AjaxParams();
		// Concatenating with an empty string turns a missing ID into the text "null" rather than a
		// null parameter.
		params.put("TargetID", TargetID + "");
		HttpUtils.getData(1146,
				TargetAssociationPlanActivity.this, UrlUtil.getUrl(
						"api/MainLineTarget/GetCorrelationTargetModel",
						TargetAssociationPlanActivity.this), params,
				TargetAssociationPlanActivity.this, true);
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		// Request code 1146 is the plan fetch started in GetCorrelationTargetModel; the reply is
		// parsed into target before init reads it.
		case 1146:
			target = (CorrelationTargetModel) JSON.parseObject(result,
					CorrelationTargetModel.class);
			init();
			break;

		default:
			break;
		}
	}

	/**
	 * Failures are ignored, so the list stays as it was last built, or empty.
	 */
	@Override
	public void failure() {

	}

	/****
	 * 添加月天计划item
	 * 
	 * @param allUnderLingPlan
	 * @param i
	 */
	private void addDayPlanItem(final LtCorrelationPlans allUnderLingPlan,
			int i, int j) {
		RelativeLayout monthDayPlan = (RelativeLayout) View.inflate(this,
				R.layout.items_monthpoint_plan, null);
		((TextView) monthDayPlan.findViewById(R.id.tv_title))
				.setText(allUnderLingPlan.PlanName);
		((TextView) monthDayPlan.findViewById(R.id.tv_name))
				.setText("负责人：" + allUnderLingPlan.UserName);
		TextView Day = ((TextView) monthDayPlan.findViewById(R.id.tv_day));
		// Only the first plan in a run with the same Day shows the day label; for example, days 3,
		// 3, 5 in one group show "3日", blank, "5日". The comparison stays within group i, so the
		// first plan of a group always shows its day.
		if (j > 0 && TextUtils
				.equals(
						allUnderLingPlan.Day,
						target.ltCorrelationPlanDate.get(i).ltCorrelationPlans
								.get(j - 1).Day)) {
			Day.setText("");
		} else {
			Day.setText(allUnderLingPlan.Day + "日");
		}
		final ImageView iv_laba = (ImageView) monthDayPlan
				.findViewById(R.id.iv_laba);
		final TextView tv_Description = (TextView) monthDayPlan
				.findViewById(R.id.tv_Description);
		// The state text replaces the description when there is no description or when the plan is
		// in the "交付中" state.
		if (TextUtils.isEmpty(allUnderLingPlan.DescriptiveText)
				|| TextUtils.equals("交付中", allUnderLingPlan.StateString)) {
			tv_Description.setText(allUnderLingPlan.StateString);
		} else {
			tv_Description.setText(allUnderLingPlan.DescriptiveText);
		}
		monthDayPlan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(TargetAssociationPlanActivity.this,
						AchievementsExecutionProcessActivity.class);
				i.putExtra("addPlanType", 1093);
				// Tapping a row opens the execution-process screen with type 1093 and the row's
				// PlanID.
				i.putExtra("ID", allUnderLingPlan.PlanID);
				startActivity(i);
			}
		});
		// Plans without speech files get a disabled speaker image and no click handler.
		if (TextUtils.isEmpty(allUnderLingPlan.SpeechFiles)) {
			iv_laba.setEnabled(false);
			iv_laba.setImageResource(R.drawable.sounddisable);
		} else {
			iv_laba.setEnabled(true);
			// Play state is read from static fields on LabaPlay, which every instance shares. Here
			// only position 0 being played starts the animation; otherwise the plain speaker image
			// is set.
			if (LabaPlay.position == 0 && LabaPlay.isPlaying) {
				mLabaPlay.startRecordAnimation();
			} else {
				iv_laba.setImageResource(R.drawable.sound);
			}
			// headers for groups 0..i are already added, so this is the row's position among rows
			final int index = ll_month_day_plan.getChildCount() - i - 1;
			iv_laba.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The index passed is the row's position across all groups, so each row has its own.
					mLabaPlay.play(((ImageView) v), allUnderLingPlan.SpeechFiles, index);
				}
			});
		}
		// The row is added after index is computed, so the child count above did not yet include
		// it.
		ll_month_day_plan.addView(monthDayPlan);
	}

	/***
	 * 添加日期分组标题
	 * 
	 * @param date
	 */
	private void adddate(String date) {
		LinearLayout monthDayPlan = (LinearLayout) View.inflate(this,
				R.layout.target_association_plan_tag, null);
		((TextView) monthDayPlan.findViewById(R.id.tv_date)).setText(date);
		// Headers go into the same container as rows, which is why the row index subtracts the
		// header count.
		ll_month_day_plan.addView(monthDayPlan);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Refetching reruns init, which rebuilds the whole list.
			GetCorrelationTargetModel();
		}
	}
}
