/*
 * Form for filing a leave (type 1) or overtime (type 2) request, also opened on an existing record
 * passed as "WorkdayApproval", including approval with type 3. Once both date buttons hold values,
 * hadSelectDate asks the server for work-time figures (request 1109). finished stores them in
 * workDayTime, shows the start/end hour fields when they are positive, and fills the total.
 * Editing either hour field recomputes the total from workDayTime using BigDecimal add/sub. Commit
 * runs checkParam, then commitData posts request 1108; on success the screen returns RESULT_OK,
 * which makes the list screen reload.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.WorkDayTime;
import com.fenvoza.eve.model.WorkdayApproval;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.math.BigDecimal;

import net.tsz.afinal.http.AjaxParams;

public class LeaveAndOverTimeAddActivity extends BaseActivity implements BaseActivity.DatePickerFinish, OnRequstFinishInterface {
	/**
	 * Set from the choice screen as position + 1, and replaced by the record's value in commitData
	 * when a record was passed.
	 */
	private int LeaveTypeEnum = 0;// 类型 1.病假 2.事假 3.婚假 4.丧假 5.产假 6.年休假 7.其他
	private int type = 0;// 1.请假 2.加班 3.请假加班审批
	private EditText et_start_time;
	private EditText et_end_time;
	private WorkdayApproval workdayApproval;
	private String linkResponsibleID = "";
	LinearLayout ll_Approva;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_add);
		init();
	}

	private void init() {
		et_start_time = (EditText) findViewById(R.id.et_start_time);
		et_end_time = (EditText) findViewById(R.id.et_end_time);
		et_end_time.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// 计算总时间
				try {
					double start = Double.parseDouble(et_start_time.getText().toString().replace("小时", ""));
					double end = Double.parseDouble(et_end_time.getText().toString().replace("小时", ""));
					// Total = server total + edited end + edited start − (server EndHours +
					// StratHours), which swaps the server's partial-day hours for the edited ones.
					// Example: HoursCount 16, StratHours 4, EndHours 4, start left at 4, end
					// edited to 2 gives 16+2+4−8 = 14. Parsing fails, and the total stays as it
					// was, if workDayTime is still null or a field is not numeric after "小时" is
					// stripped.
					double HoursCount = sub(add(add(workDayTime.HoursCount, end), start),
							add(workDayTime.EndHours, workDayTime.StratHours));
					setValue(R.id.et_HoursCount, HoursCount);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		et_start_time.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				// 计算总时间
				try {
					double start = Double.parseDouble(et_start_time.getText().toString().replace("小时", ""));
					double end = Double.parseDouble(et_end_time.getText().toString().replace("小时", ""));
					// Same formula as the end-time watcher; failures are silently ignored here.
					double HoursCount = sub(add(add(workDayTime.HoursCount, end), start),
							add(workDayTime.EndHours, workDayTime.StratHours));
					setValue(R.id.et_HoursCount, HoursCount);
				} catch (Exception e) {
				}
			}
		});
		// workdayApproval is null when the screen is opened from the list's apply button.
		type = getIntent().getIntExtra("type", 0);
		workdayApproval = (WorkdayApproval) getIntent().getSerializableExtra("WorkdayApproval");

		if (type == 1) {
			setCenterTitle("我的请假");
		} else if (type == 2) {
			// Overtime hides the leave-type and start-date rows; the end-date button alone carries
			// the overtime date.
			setViewVisibility(R.id.ll_type, View.GONE);
			setViewVisibility(R.id.ll_startTime, View.GONE);
			setValue(R.id.tv_time, "加班时间");
			setCenterTitle("我的加班");
		}
		// Hour fields stay hidden until a 1109 response reports positive hours.
		setViewVisibility(R.id.et_start_time, View.GONE);
		setViewVisibility(R.id.tv_start_time, View.GONE);
		setViewVisibility(R.id.et_end_time, View.GONE);
		setViewVisibility(R.id.tv_end_time, View.GONE);

	}

	/**
	 * True only for a record in state 2 whose ApprovalID is the current user, on a screen opened
	 * with type 3.
	 */
	private boolean isNeedApprova() {
		boolean flag = (workdayApproval != null && workdayApproval.ApplicationState == 2
				&& TextUtils.equals(workdayApproval.ApprovalID, EveApplication.getUserID(this)) && getIntent()
				.getIntExtra("type", 0) == 3);
		return flag;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

			case R.id.btn_start_time:
				showDateDialog(R.id.btn_start_time, this);
				break;
			case R.id.btn_end_time:
				showDateDialog(R.id.btn_end_time, this);
				break;


			// Commit always passes state 2; isNeedApprova may remap it in commitData.
			case R.id.btn_commit:
				boolean flag = checkParam();
				if (flag == false) {
					return;
				}
				commitData(2);
				break;
			case R.id.btn_leave_type:
				gotoChoiceActivity(1012);
				break;
			default:
				break;
		}

	}

	/**
	 * Overtime needs only the end date. Leave needs a type, both dates, and a compareDate result
	 * other than 1. Both then need a total that is non-empty, does not start with "-", and parses
	 * once "小时" is stripped.
	 */
	private boolean checkParam() {
		if (type == 2) {
			if (TextUtils.isEmpty(getValue(R.id.btn_end_time))) {
				showToast("请先选择加班时间");
				return false;
			}
		} else {
			if (TextUtils.isEmpty(getValue(R.id.btn_leave_type))) {
				showToast("请先选择请假类型");
				return false;
			}
			if (TextUtils.isEmpty(getValue(R.id.btn_start_time))) {
				showToast("请先选择开始时间");
				return false;
			}
			if (TextUtils.isEmpty(getValue(R.id.btn_end_time))) {
				showToast("请先选择结束时间");
				return false;
			}

			String startTimeString = getValue(R.id.btn_start_time);
			String endTimeString = getValue(R.id.btn_end_time);
			if (!TextUtils.isEmpty(startTimeString) && !TextUtils.isEmpty(endTimeString)) {
				if (DateUtils.compareDate(startTimeString, endTimeString) == 1) {
					showToast("结束时间不能小于开始时间");
					return false;
				}
			}
		}
		String hoursCount = getValue(R.id.et_HoursCount);
		if (TextUtils.isEmpty(hoursCount)) {
			showToast("请输入总小时数");
			return false;
		} else if (hoursCount.startsWith("-")) {
			showToast("请输入正确的总小时数");
			return false;
		}
		try {
			Double.parseDouble(hoursCount.replace("小时", ""));
		} catch (Exception e) {
			showToast("请输入正确的总小时数");
			return false;
		}
		return true;
	}

	/**
	 * @param state 申请状态 1.草稿 2.申请中 3.同意 4.未同意 5.撤销
	 */
	private void commitData(int state) {
		AjaxParams params = new AjaxParams();
		// Empty ID for a new request; replaced by the record's ID when one was passed.
		params.put("ID", "");
		String UserID = EveApplication.getUserID(this);
		params.put("UserID", UserID);
		if (workdayApproval != null) {
			String ID = workdayApproval.ID;
			params.put("ID", ID);
			LeaveTypeEnum = workdayApproval.LeaveTypeEnum;
		}
		if (type == 3) {
			// Type 3 reads DataType from the record, so it requires a record in the intent.
			params.put("DataType", workdayApproval.DataType + "");// 1.请假 2.加班
		} else {
			params.put("DataType", type + "");// 1.请假 2.加班
		}
		params.put("ApplicationState", state + "");// 申请状态 1.草稿 2.申请中 3.同意 4.未同意 5.撤销
		params.put("LeaveTypeEnum", LeaveTypeEnum + "");// 类型 1.病假 2.事假 3.婚假 4.丧假 5.产假 6.年休假 7.其他
		params.put("LeaveType", LeaveTypeEnum + "");// 类型 1.病假 2.事假 3.婚假 4.丧假 5.产假 6.年休假 7.其他

		if (type == 2) {
			// Overtime sends the end-date value as StartTime too, since its start-date row is
			// hidden.
			params.put("StartTime", getValue(R.id.btn_end_time));
		} else {
			params.put("StartTime", getValue(R.id.btn_start_time));
		}

		params.put("StartHours", getValue(R.id.et_start_time).replace("小时", ""));
		params.put("EndTime", getValue(R.id.btn_end_time));
		params.put("EndHours", getValue(R.id.et_end_time).replace("小时", ""));
		params.put("HoursCount", getValue(R.id.et_HoursCount).replace("小时", ""));
		params.put("Reason", getValue(R.id.et_Reason));

		// For an approver, UserID becomes the applicant's. State 1 maps to 4 unless a next
		// approver is set, which aborts with a toast. State 2 maps to 3 with no next approver and
		// stays 2 with one.
		if (isNeedApprova()) {
			params.put("UserID", workdayApproval.UserID);
			params.put("LinkResponsibleID", linkResponsibleID);// 下一环节负责人
			params.put("ApprovalID", EveApplication.getUserID(this));// 当前审批人ID
			if (state == 1) {// 驳回
				if (!TextUtils.isEmpty(linkResponsibleID)) {
					showToast("选择有下环节审批人时，不能驳回！");
					return;
				}
				params.put("ApplicationState", "4");
			} else if (state == 2) {
				if (TextUtils.isEmpty(linkResponsibleID)) {
					params.put("ApplicationState", "3");
				} else {
					params.put("ApplicationState", "2");
				}
			}
		}
		HttpUtils.postData(1108, this, UrlUtil.getUrl("api/WorkdayApproval", this), params, this);
	}


	private void gotoChoiceActivity(int tyeyId) {
		Intent intent = new Intent(this, SingleChoiceActivity.class);
		intent.putExtra("tyeyId", tyeyId);
		// The request code equals tyeyId, so onActivityResult matches the leave-type choice on
		// 1012.
		startActivityForResult(intent, tyeyId);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1012:
					// "positon" is zero-based, so the first option (0) becomes leave type 1.
					LeaveTypeEnum = data.getIntExtra("positon", 0) + 1;
					setValue(R.id.btn_leave_type, data.getStringExtra("content"));
					break;

				default:
					break;
			}
		}
	}

	@Override
	public void hadSelectDate(int pickerId, String dateString) {
		// pickerId is unused; the request is sent only once both dates hold values, so the second
		// date picked triggers it.
		if (TextUtils.isEmpty(getValue(R.id.btn_end_time))
				|| TextUtils.isEmpty(getValue(R.id.btn_start_time))) {
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("starttimeString", getValue(R.id.btn_start_time));
		params.put("endTimeString", getValue(R.id.btn_end_time));
		HttpUtils.getData(1109, this, UrlUtil.getUrl("api/WorkdayApproval/GetWorkDayTime", this), params,
				this, true);
	}

	@Override
	public void finished(int requestCode, String result) {
		if (requestCode == 1109) {
			workDayTime = JSON.parseObject(result, WorkDayTime.class);
			// A positive StratHours shows the start field and locks the total; otherwise the field
			// is cleared and the total unlocked.
			if (workDayTime.StratHours > 0) {
				setViewVisibility(R.id.et_start_time, View.VISIBLE);
				setViewVisibility(R.id.tv_start_time, View.VISIBLE);
				setValue(R.id.et_start_time, workDayTime.StratHours);
				setViewEnbled(R.id.et_HoursCount, false);
			} else {
				setViewVisibility(R.id.et_start_time, View.GONE);
				setViewVisibility(R.id.tv_start_time, View.GONE);
				setValue(R.id.et_start_time, "");
				setViewEnbled(R.id.et_HoursCount, true);
			}

			// This block runs last, so it decides whether the total is editable. Example:
			// StratHours 0 and EndHours 3 unlock it above, then lock it here.
			if (workDayTime.EndHours > 0 || workDayTime.StratHours > 0) {
				setViewVisibility(R.id.et_end_time, View.VISIBLE);
				setViewVisibility(R.id.tv_end_time, View.VISIBLE);
				setValue(R.id.et_end_time, workDayTime.EndHours);
				setViewEnbled(R.id.et_HoursCount, false);
			} else {
				setViewVisibility(R.id.et_end_time, View.GONE);
				setViewVisibility(R.id.tv_end_time, View.GONE);
				setValue(R.id.et_end_time, "");
				setViewEnbled(R.id.et_HoursCount, true);
			}

			// Written after the hour fields, whose setValue calls fire the watchers, so the server
			// total replaces what the watchers computed.
			setValue(R.id.et_HoursCount, workDayTime.HoursCount);


		} else if (requestCode == 1110) {
			workDayTime = JSON.parseObject(result, WorkDayTime.class);
		} else if (requestCode == 1108) {
			// 1108 is the commit post; RESULT_OK tells the list screen to reload.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void failure() {

	}


	/**
	 * Null until the first 1109 or 1110 response, so the watchers' formula fails quietly before
	 * then.
	 */
	WorkDayTime workDayTime;




	/**
	 * 提供精确的加法运算。
	 *
	 * @param v1 被加数
	 * @param v2 加数
	 * @return 两个参数的和
	 */
	public static Double add(Double v1, Double v2) {
		// Building from toString() keeps the decimal form rather than the binary expansion, so 0.1
		// + 0.2 yields 0.3, not 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return b1.add(b2).doubleValue();
	}

	/**
	 * 提供精确的减法运算。
	 *
	 * @param v1 被减数
	 * @param v2 减数
	 * @return 两个参数的差
	 */
	public static Double sub(Double v1, Double v2) {
		// Same decimal conversion as add, so 1.5 − 0.1 yields 1.4 exactly.
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return b1.subtract(b2).doubleValue();
	}


}
