/*
 * Shows a target's unfinished sub-targets and plans. onCreate reads the "TargetID" extra and
 * starts an asynchronous request tagged 1147. When the response arrives, finished() parses it into
 * mNotDeliveredDetailed and only then calls init(). init() looks up the two sections and adds one
 * inflated row per target and one per plan. Target rows open TargetDetailActivity and plan rows
 * open AchievementsExecutionProcessActivity. Plan rows that have speech files play them through
 * the single shared mLabaPlay.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.NotDeliveredDetailed;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;
import com.fenvoza.eve.view.MyProgress;

import net.tsz.afinal.http.AjaxParams;

/**
 * 未交付目标与计划
 * 
 */
public class TargetNotDeliveredDetailedActivity extends BaseActivity implements
		OnRequstFinishInterface {
	private LinearLayout ll_Target;// 目标
	private LinearLayout ll_addTarget;// 目标

	private LinearLayout ll_Plan;// 计划
	private LinearLayout ll_addPlan;// 计划
	/**
	 * Taken from the launching intent and sent as the only request parameter.
	 */
	private String TargetID;
	/**
	 * Set only in finished() for request 1147 and null before that, so init() and the row builders
	 * must not run earlier.
	 */
	private NotDeliveredDetailed mNotDeliveredDetailed;

	/**
	 * One player is shared by all plan rows; its static position and isPlaying fields tell addPlan
	 * which row is currently playing.
	 */
	private LabaPlay mLabaPlay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_targetnotdelivery);
		setCenterTitle("未交付目标与计划");

		TargetID = getIntent().getStringExtra("TargetID");
		mLabaPlay=new LabaPlay(this);
		// Asynchronous: the rows are built later, when finished() receives the response.
		GetNotDeliveredDetailed();
	}

	private void init() {
		ll_Target = (LinearLayout) findViewById(R.id.ll_Target);
		ll_addTarget = (LinearLayout) findViewById(R.id.ll_addTarget);

		ll_Plan = (LinearLayout) findViewById(R.id.ll_Plan);
		ll_addPlan = (LinearLayout) findViewById(R.id.ll_addPlan);

		// A null list makes size() throw, and the catch hides the section. An empty list hides it
		// directly. In both cases the loop below adds nothing.
		try {
			if (mNotDeliveredDetailed.ltNotFinishedTargets.size() == 0) {
				ll_Target.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ll_Target.setVisibility(View.GONE);
		}

		if (mNotDeliveredDetailed.ltNotFinishedTargets == null) {
			ll_Target.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < mNotDeliveredDetailed.ltNotFinishedTargets
					.size(); i++) {
				// Only the last row gets true, which hides its divider. For example, with three
				// targets only index 2 loses its line.
				if (i == mNotDeliveredDetailed.ltNotFinishedTargets.size() - 1) {
					addTarget(mNotDeliveredDetailed.ltNotFinishedTargets.get(i),
							true);
				} else {
					addTarget(mNotDeliveredDetailed.ltNotFinishedTargets.get(i),
							false);
				}
			}
		}

		try {
			if (mNotDeliveredDetailed.ltNotFinishedPlans.size() == 0) {
				ll_Plan.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ll_Plan.setVisibility(View.GONE);
		}

		if (mNotDeliveredDetailed.ltNotFinishedPlans == null) {
			ll_Plan.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < mNotDeliveredDetailed.ltNotFinishedPlans.size(); i++) {
				// The row index becomes the player position, so a rebuilt row can tell whether it
				// is the one playing.
				addPlan(mNotDeliveredDetailed.ltNotFinishedPlans.get(i),i);
			}
		}
	}

	/**
	 * 添加未交付目标
	 * 
	 * @param model
	 * @param b
	 */
	private void addTarget(final NotDeliveredDetailed.LtNotFinishedTargets model,
			boolean b) {

		RelativeLayout convertView = (RelativeLayout) View.inflate(this,
				R.layout.items_excution_trace, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.tv_title = (TextView) convertView
				.findViewById(R.id.tv_title);
		viewHolder.tv_username = (TextView) convertView
				.findViewById(R.id.tv_username);
		viewHolder.iv_level = (TextView) convertView
				.findViewById(R.id.iv_level);
		viewHolder.tv_detail = (TextView) convertView
				.findViewById(R.id.tv_detail);
		viewHolder.tv_timeSubtract = (TextView) convertView
				.findViewById(R.id.tv_timeSubtract);
		viewHolder.ll_Count = (LinearLayout) convertView
				.findViewById(R.id.ll_count);
		viewHolder.my_progress = (MyProgress) convertView
				.findViewById(R.id.my_progress);
		viewHolder.count = (TextView) convertView.findViewById(R.id.count);
		viewHolder.line = (View) convertView.findViewById(R.id.line);

		viewHolder.tv_title.setText(model.Name);
		viewHolder.tv_username.setText(model.UserName);
		viewHolder.iv_level.setVisibility(View.GONE);
		viewHolder.tv_detail.setText(model.StateString);
		viewHolder.tv_timeSubtract.setText(model.DescriptiveText);
		// Only TargetType 0 shows the count block. IncreaseDecrease 1 hides the bar but keeps the
		// "done/volume unit" text.
		if (model.TargetType == 0) {
			viewHolder.ll_Count.setVisibility(View.VISIBLE);
			if (model.IncreaseDecrease == 1) {
				viewHolder.my_progress.setVisibility(View.GONE);
			} else {
				viewHolder.my_progress.setVisibility(View.VISIBLE);
			}
			// The int casts affect only the bar; the text below prints the unconverted values
			// followed by Unit.
			try {
				viewHolder.my_progress.setMax((int) model.TargetVolume);
				viewHolder.my_progress
						.setProgress((int) model.CompletionQuantity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			viewHolder.count.setText(model.CompletionQuantity + "/"
					+ model.TargetVolume + model.Unit);
		} else {
			viewHolder.ll_Count.setVisibility(View.GONE);
		}
		if (b) {
			viewHolder.line.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TargetNotDeliveredDetailedActivity.this,
						TargetDetailActivity.class);
				intent.putExtra("TargetID", model.ID);
				startActivityForResult(intent, 1093);
			}
		});
		ll_addTarget.addView(convertView);
	}

	/**
	 * 添加未交付计划
	 * 
	 * @param model
	 * @param position
	 */
	private void addPlan(final NotDeliveredDetailed.LtNotFinishedPlans model,final int position) {
		RelativeLayout convertView = (RelativeLayout) View.inflate(this,
				R.layout.item_category_content, null);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tv_detail = (TextView) convertView
				.findViewById(R.id.tv_detail);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		ImageView iv_laba = (ImageView) convertView.findViewById(R.id.iv_laba);
		tv_title.setText(model.PlanName);
		tv_detail.setText(model.StateString);
		tv_time.setText(model.CheckHours);
		// Null or empty SpeechFiles greys out the speaker and disables it, so the click listener
		// below cannot fire.
		if (TextUtils.isEmpty(model.SpeechFiles)) {
			iv_laba.setEnabled(false);
			iv_laba.setImageResource(R.drawable.sounddisable);
		} else {
			iv_laba.setEnabled(true);
			// If this row's index matches the one LabaPlay reports as playing, the animation is
			// restarted instead of resetting the icon.
			if((LabaPlay.position==position)&&LabaPlay.isPlaying){
				mLabaPlay.startRecordAnimation();
			}else{
				iv_laba.setImageResource(R.drawable.sound);
			}
		}
		
		iv_laba.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the clicked icon, the file reference and the row index, so the player can
				// animate that icon and remember the row.
				mLabaPlay.play((ImageView)v , model.SpeechFiles , position);
			}
		});
		View line = convertView.findViewById(R.id.line);
		View line2 = convertView.findViewById(R.id.line2);
		// Plan rows hide the layout's first divider and show the second.
		line.setVisibility(View.GONE);
		line2.setVisibility(View.VISIBLE);
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TargetNotDeliveredDetailedActivity.this,
						AchievementsExecutionProcessActivity.class);
				intent.putExtra("ID", model.PlanID);
				startActivityForResult(intent, 1116);
			}
		});
		ll_addPlan.addView(convertView);
	}

	@Override
	public void finished(int what, String result) {
		switch (what) {
		case 1147:
			// Replaces any earlier model. init() appends rows without clearing the containers.
			mNotDeliveredDetailed = JSON.parseObject(result,
					NotDeliveredDetailed.class);
			init();
			break;

		default:
			break;
		}

	}

	@Override
	public void failure() {

	}

	/**
	 * 获取目标与计划
	 * */
	private void GetNotDeliveredDetailed() {
		AjaxParams params = new AjaxParams();
		params.put("TargetID", TargetID);
		// The response comes back through finished() with what = 1147.
		HttpUtils.getData(1147, this, UrlUtil.getUrl(
				"api/MainLineTarget/GetNotDeliveredDetailed", this), params,
				this, true);
	}

	/**
	 * Holds a row's views only while addTarget fills them; it is not kept on the row afterwards.
	 */
	private class ViewHolder {
		TextView tv_title;
		TextView tv_username;
		TextView iv_level;
		TextView tv_detail;
		TextView tv_timeSubtract;
		LinearLayout ll_Count;
		MyProgress my_progress;
		TextView count;
		View line;
	}
}
