/*
 * Lets the user delay or cancel a work plan item passed in as the TodayWorkResult extra and hands
 * the choice back to the caller without any network call. The mode comes from the item's
 * PriorityString: one value means delay, which needs a later end date, and the other means cancel,
 * which hides the date row. On a valid commit the date, the reason and the change type go back in
 * the result intent with code 1121.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.TodayWorkResult;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;

/**
 * 工作计划变更界面
 */
public class AchievementsPlanChangeActivity extends BaseActivity implements
		OnRequstFinishInterface {
	private TodayWorkResult achieve;
	private EditText et_changereasons;
	private String changetypeString = "";// 1、表示延期，2表示取消
	private String changTimeString = "";// 只有延期才有改变结束时间
	private String changeReasonsString = "";// 原因必填

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achievements_planchange);

		init();
	}

	private void init() {
		achieve = (TodayWorkResult) getIntent().getSerializableExtra(
				"TodayWorkResult");

		// A non-empty ChangeReason means the item already has a change, so its stored delay date
		// and reason are shown instead of today's date.
		if (!TextUtils.isEmpty(achieve.ChangeReason)) {// 展示详情
			try {
				setValue(R.id.btn_end_time,
						achieve.DelayEndDate.replace("T00:00:00", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			setValue(R.id.et_changereasons, achieve.ChangeReason);
		} else {// 新增
			setValue(R.id.btn_end_time, DateUtils.getCurrentDate());
		}
		et_changereasons = (EditText) findViewById(R.id.et_changereasons);
		// Any other PriorityString keeps the default title and an empty changetypeString, which is
		// still returned on commit.
		if (TextUtils.equals(achieve.PriorityString, "重要不紧急")) {// 延期
			setCenterTitle("延期计划");
			et_changereasons.setHint("输入延期原因");
			changetypeString = "1";// 1、表示延期，2表示取消
		} else if (TextUtils.equals(achieve.PriorityString, "紧急不重要")) {
			setCenterTitle("取消计划");
			et_changereasons.setHint("输入取消原因");
			setViewVisibility(R.id.ll_end_time, View.GONE);
			setViewVisibility(R.id.view_end_time, View.GONE);
			changetypeString = "2";// 1、表示延期，2表示取消
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_end_time:
			showDateDialog(R.id.btn_end_time, null);
			break;
		case R.id.btn_commit:// 完成
			checkParam(true);
			break;
		default:
			break;
		}
	}

	private boolean checkParam(boolean flage) {
		boolean isCheck = false;
		changTimeString = getValue(R.id.btn_end_time);
		changeReasonsString = getValue(R.id.et_changereasons);
		if (achieve.PriorityString.equals("重要不紧急")) {
			// compareDate results of -1 and 0 are both rejected, so the new end must be strictly
			// after EndDateString; an equal date shows the toast.
			if (DateUtils.compareDate(changTimeString, achieve.EndDateString) == -1
					|| DateUtils.compareDate(changTimeString,
							achieve.EndDateString) == 0) {
				showToast("结束时间必须比延期前结束时间晚");
			} else {
				if (TextUtils.isEmpty(changeReasonsString)) {
					// flage only controls the missing-reason toast; the one caller passes true.
					if (flage) {
						showToast("请输入变更原因");
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("changTimeString", changTimeString);
					intent.putExtra("changeReasonsString", changeReasonsString);
					intent.putExtra("changetypeString", changetypeString);
					this.setResult(1121, intent);
					finish();
					isCheck = true;
				}
			}
		} else {
			if (TextUtils.isEmpty(changeReasonsString)) {
				if (flage) {
					showToast("请输入变更原因");
				}
			} else {
				Intent intent = new Intent();
				// For a cancel the end-time row is hidden, but its text is still read and
				// returned.
				intent.putExtra("changTimeString", changTimeString);
				intent.putExtra("changeReasonsString", changeReasonsString);
				intent.putExtra("changetypeString", changetypeString);
				this.setResult(1121, intent);
				finish();
				isCheck = true;
			}
		}

		return isCheck;
	}

	@Override
	public void finished(int requestCode, String result) {

	}

	@Override
	public void failure() {
	}

}
