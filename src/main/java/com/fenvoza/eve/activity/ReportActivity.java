/*
 * Shows a plan passed in the "plan" extra and lets the user report work on it. The hours are
 * picked in SingleChoiceActivity (request 1067) and written into the button text. Commit reads
 * that text back with the process and result fields and checks them, then posts them to
 * api/Result/Submit as request 1068. The screen closes when that response arrives.
 */
package com.fenvoza.eve.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.Plan;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

public class ReportActivity extends BaseActivity implements OnRequstFinishInterface{
	// 报告
	private Plan plan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		init();
	}

	private void init() {
		plan = (Plan) getIntent().getSerializableExtra("plan");
		// Without a plan the fields and title stay unset, and commit sends nothing because it also
		// checks plan.
		if (plan != null) {
			setCenterTitle("工作汇报");
			setValue(R.id.tv_title, plan.Name);
			setValue(R.id.tv_plan_type, plan.PlanTypeString);

			setValue(R.id.tv_plan_time, plan.PlanHoursTemp);
			setValue(R.id.tv_end_time, plan.EndDateString);
			setValue(R.id.tv_x, plan.XValue);
			setValue(R.id.tv_Priority, plan.PriorityString);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_work_time:
			Intent intent = new Intent(ReportActivity.this, SingleChoiceActivity.class);
			intent.putExtra("tyeyId", 1067);
			startActivityForResult(intent, 1067);
			break;
		case R.id.btn_commit:
			// Removes the unit from the chosen text, e.g. "8小时" becomes "8"; with nothing chosen
			// the result is empty and the first check stops the commit.
			String workTime = getValue(R.id.btn_work_time).replace("小时", "");
			String Requirement = getValue(R.id.et_Requirement);
			String resultOfWork = getValue(R.id.et_Result);
			if (TextUtils.isEmpty(workTime)) {
				MyToast.showToast(this, "请先选择工作工时");
			} else if (TextUtils.isEmpty(Requirement)) {
				MyToast.showToast(this, "请先填写过程");
			} else if (TextUtils.isEmpty(resultOfWork)) {
				MyToast.showToast(this, "请先填写结果");
			} else if (plan != null) {
				AjaxParams params = new AjaxParams();
				params.put("ID", plan.ID);
				params.put("State", plan.State);
				params.put("ResultDay", plan.EndDate);
				params.put("WorkTimeSpanList", workTime);
				// Process and result are joined into one report string, each marked by its own
				// bracketed label.
				params.put("ReportList", "【过程】" + Requirement + "【结果】"
						+ resultOfWork);
				HttpUtils.postData(1068, this, UrlUtil.getUrl(
						"api/Result/Submit", this), params, this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1067:
				// The chosen text is stored on the button itself, which is the value commit later
				// reads.
				setValue(R.id.btn_work_time, data.getStringExtra("content"));
				break;
			}
		}
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		// Only the submit response closes the screen; failure() does nothing, so a failed submit
		// leaves the form open.
		case 1068:
			ReportActivity.this.finish();
			break;
		}

	}

	@Override
	public void failure() {

	}
}
