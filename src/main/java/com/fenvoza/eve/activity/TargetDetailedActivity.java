/*
 * Shows the recorded entries of one target and lets the user add, edit or delete them. onCreate
 * takes TargetID from the intent and sends request 1142. finished parses the reply into target,
 * and init rebuilds the list with one inflated row per entry from addDayPlanItem. A delete sends
 * request 1157, whose reply starts a fresh 1142 fetch. Adding or editing opens
 * TargetDetailedAddActivity with request code 1016, and any RESULT_OK from it also refetches.
 * target stays null until the first 1142 reply, so init and the row builder may only run after it.
 */
package com.fenvoza.eve.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.LtTargetRecordeds;
import com.fenvoza.eve.model.TargetRecordedDetails;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

public class TargetDetailedActivity extends BaseActivity implements
		OnRequstFinishInterface {

	private LinearLayout ll_month_day_plan;
	private String TargetID;
	private TextView tv_addDetailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_target_detailed);
		setCenterTitle("明细");
		TargetID = getIntent().getStringExtra("TargetID");
		GetTargetDetailsModel();

		// The back button always returns RESULT_OK, so the caller sees every exit through it as a
		// possible change.
		findViewById(R.id.btn_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						setResult(RESULT_OK);
						finish();
					}
				});
	}

	/**
	 * Last parsed server reply; it also supplies the Unit and the IsAddRecorded flag that every
	 * row reads.
	 */
	TargetRecordedDetails target;

	private void init() {
		tv_addDetailed = (TextView) findViewById(R.id.btn_add);
		ll_month_day_plan = (LinearLayout) findViewById(R.id.ll_month_day_plan);
		// The add button is shown only when the server allows new records for this target.
		if (target.IsAddRecorded) {
			tv_addDetailed.setVisibility(View.VISIBLE);
		}else{
			tv_addDetailed.setVisibility(View.GONE);
		}
		tv_addDetailed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TargetDetailedActivity.this,
						TargetDetailedAddActivity.class);
				// Unit is passed only on this add path, so the form can show it next to the
				// amount.
				intent.putExtra("Unit", target.Unit);
				intent.putExtra("TargetID", TargetID);
				startActivityForResult(intent, 1016);
			}
		});
		// 请求后台获取的数据，每次都要remove，然后重新添加
		ll_month_day_plan.removeAllViews();
		for (int i = 0; i < target.ltTargetRecordeds.size(); i++) {
			// 将数据传递给每个单独的控件
			LtTargetRecordeds mLtTargetRecordeds = target.ltTargetRecordeds
					.get(i);
			// The index is passed so the row can tell whether it is the last one.
			addDayPlanItem(mLtTargetRecordeds,i);
		}
	}

	/**
	 * 获取目标明细
	 */
	private void GetTargetDetailsModel() {

		AjaxParams params = new AjaxParams();
		params.put("TargetID", TargetID + "");
		HttpUtils.getData(1142, this,
				UrlUtil.getUrl("api/MainLineTarget/GetTargetRecordedDetails",
						this), params, this, true);
	}

	@Override
	public void finished(int requestCode, String json) {
		switch (requestCode) {
		case 1142:
			// The whole model is replaced, and init then rebuilds every row from it.
			target = JSON.parseObject(json, TargetRecordedDetails.class);
			init();
			break;
		// After a delete succeeds, the list is reloaded from the server instead of removing the
		// row locally.
		case 1157:
			GetTargetDetailsModel();
			break;
		}
	}

	@Override
	public void failure() {

	}

	/**
	 * 目标明细的子控件画面
	 */
	private void addDayPlanItem(final LtTargetRecordeds mLtTargetRecordeds,
			int i) {
		LinearLayout monthDayPlan = (LinearLayout) View.inflate(this,
				R.layout.items_target_detailed, null);
		
		((TextView)monthDayPlan.findViewById(R.id.tv_date)).setText(mLtTargetRecordeds.RecordedTimeString);
		((TextView)monthDayPlan.findViewById(R.id.tv_time)).setText(mLtTargetRecordeds.RecordedTimeString);
		((TextView)monthDayPlan.findViewById(R.id.tv_count)).setText(mLtTargetRecordeds.RecordedAmounts+"  "+target.Unit);
		((TextView)monthDayPlan.findViewById(R.id.tv_content)).setText(mLtTargetRecordeds.Remarks);
		final Button button1=(Button)monthDayPlan.findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(TargetDetailedActivity.this);
				builder.setTitle("提示");
				builder.setMessage("是否删除该记录？");
				// The button labelled 确定 (confirm) starts the delete, while 取消 (cancel) only
				// closes the dialog.
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DeleteTargetRecorded(  mLtTargetRecordeds.TargetRecordedID);
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				builder.create().show();
			}
		});
		final Button button2=(Button)monthDayPlan.findViewById(R.id.button2);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TargetDetailedActivity.this,TargetDetailedAddActivity.class);
				intent.putExtra("TargetID", TargetID);
				// Passing the entry puts the form in edit mode, so it prefills the fields and
				// reuses the entry's TargetRecordedID.
				intent.putExtra("LtTargetRecordeds", mLtTargetRecordeds);
				startActivityForResult(intent, 1016);
			}
		});
		
		// Edit and delete appear only when the target allows records and this entry is marked
		// IsOperation; any other combination hides both.
		if (target.IsAddRecorded) {
			if (mLtTargetRecordeds.IsOperation) {
				button1.setVisibility(View.VISIBLE);
				button2.setVisibility(View.VISIBLE);
			}else{
				button1.setVisibility(View.GONE);
				button2.setVisibility(View.GONE);
			}
		}else{
			button1.setVisibility(View.GONE);
			button2.setVisibility(View.GONE);
		}
		View line=monthDayPlan.findViewById(R.id.line);
		// Only the last row shows its line view; with 3 entries, only i = 2 gets it.
		if (i==target.ltTargetRecordeds.size()-1) {
			line.setVisibility(View.VISIBLE);
		}else{
			line.setVisibility(View.GONE);
		}
		ll_month_day_plan.addView(monthDayPlan);
	}

	/**
	 * 删除该记录
	 */
	private void DeleteTargetRecorded(String ID) {
		AjaxParams params = new AjaxParams();
		params.put("id", ID + "");
		HttpUtils.getData(1157, this,
				UrlUtil.getUrl("api/UserWealthTarget/GetDeleteTargetRecorded",
						this), params, this, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK triggers a reload, whatever the request code.
		if (resultCode == RESULT_OK) {
			GetTargetDetailsModel();
		}
	}
}
