/*
 * Lets a user view and edit how percentage weights are split among a person's targets for last,
 * this or next month. onCreate chooses the person (the "UserID" extra, or else the logged-in
 * user), sets monthType to 2 and requests the list with code 1150. Each response is parsed in
 * finished(), and init() rebuilds the month tabs, the total ring and one editable row per target.
 * Row edits write into the shared mUserTargetWeight model and recompute its total. The commit
 * button validates with check() and posts every row with code 1151, after which the list is
 * fetched again. Switching tabs or picking another person also refetches.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.TargetWeightModel;
import com.fenvoza.eve.model.UserTargetWeight;
import com.fenvoza.eve.people.SortPeopleModel;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;
import com.fenvoza.eve.view.RoundProgressBar;

import java.util.Calendar;

import net.tsz.afinal.http.AjaxParams;

/**
 * 目标权重设置
 * 
 */
public class TargetWeigthSetActivity extends BaseActivity implements
		OnRequstFinishInterface {
	private RoundProgressBar mRoundProgressBar;

	private RadioGroup rg_top;
	private RadioButton rb_Lastmonth;
	private RadioButton rb_Execution_trace;
	private RadioButton rb_Daily;

	private UserTargetWeight mUserTargetWeight;
	private LinearLayout ll_TargetWeigthSet;
	/**
	 * Sent as MonthType when fetching, and chooses which Year and Month each row is saved under.
	 */
	private int monthType;// 上月(1) 本月(2) 下月(3)
	// 下月份
	private int downmonth;
	// 上月份
	private int upmonth;

	/**
	 * Taken from the device calendar, not from the server; the save derives the neighbouring
	 * months' years from it.
	 */
	private int Year;

	/**
	 * Whose weights are fetched and saved. The person picker replaces it with the chosen ID minus
	 * its "user_" prefix.
	 */
	private String LeaderID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_target_weight_set);
		setCenterTitle("目标权重设置");
		setRightButtonText(EveApplication.getUserName(this));
		LeaderID = getIntent().getStringExtra("UserID");
		if (TextUtils.isEmpty(LeaderID)) {
			LeaderID = EveApplication.getUserID(TargetWeigthSetActivity.this);
		} else {
			// Only when a person was passed in does the left title button finish with RESULT_OK
			// for the caller.
			ImageButton btn_right = (ImageButton) findViewById(R.id.btn_left);
			btn_right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK);
					finish();
				}
			});
		}
		monthType = 2;
		GetUserTargetWeight();
		
		// Set after the fetch has started; it is read only when saving.
		Year = Calendar.getInstance().get(Calendar.YEAR);
	}

	private void init() {
		rb_Lastmonth = (RadioButton) findViewById(R.id.rb_Lastmonth);
		rb_Execution_trace = (RadioButton) findViewById(R.id.rb_Execution_trace);
		rb_Daily = (RadioButton) findViewById(R.id.rb_Daily);
		// Tab labels wrap across the year. CurrentMonth 1 gives tabs 12 and 2, CurrentMonth 12
		// gives 11 and 1, and CurrentMonth 5 gives 4 and 6.
		if (mUserTargetWeight.CurrentMonth == 1) {
			rb_Lastmonth.setText("12月");
			rb_Daily.setText("2月");
			upmonth = 12;
			downmonth = 2;
		} else if (mUserTargetWeight.CurrentMonth == 12) {
			rb_Daily.setText("1月");
			rb_Lastmonth.setText("11月");
			downmonth = 1;
			upmonth = 11;
		} else {
			rb_Lastmonth.setText(mUserTargetWeight.CurrentMonth - 1 + "月");
			rb_Daily.setText(mUserTargetWeight.CurrentMonth + 1 + "月");
			upmonth = mUserTargetWeight.CurrentMonth - 1;
			downmonth = mUserTargetWeight.CurrentMonth + 1;
		}
		rg_top = (RadioGroup) findViewById(R.id.rg_top);
		// init() runs after every fetch, so this listener is set again each time. Any tab change
		// sets monthType and fetches again.
		rg_top.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if (arg1 == rb_Lastmonth.getId()) {
					monthType = 1;
				} else if (arg1 == rb_Daily.getId()) {
					monthType = 3;
				} else if (arg1 == rb_Execution_trace.getId()) {
					monthType = 2;
				}
				GetUserTargetWeight();
			}
		});
		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		mRoundProgressBar.setProgress(mUserTargetWeight.WeightValue);

		ll_TargetWeigthSet = (LinearLayout) findViewById(R.id.ll_TargetWeigthSet);
		// Cleared because init() runs again on every response; otherwise rows would accumulate.
		ll_TargetWeigthSet.removeAllViews();
		if (mUserTargetWeight.IsOperation) {
			setViewVisibility(R.id.ll_btn_commit, View.VISIBLE);
		} else {
			setViewVisibility(R.id.ll_btn_commit, View.GONE);
		}
		for (int i = 0; i < mUserTargetWeight.ltTargetWeights.size(); i++) {
			addItem(i);
		}

		Button btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (check()) {
					PostSaveUserTargetWeight();
				}
			}
		});
	}

	/**
	 * 提交修改目标权重
	 * */
	private void PostSaveUserTargetWeight() {
		// Keys are indexed per row, for example "[0][TargetID]" for the first target. Every row
		// carries the same UserID and IsOperation value.
		AjaxParams params = new AjaxParams();
		for (int i = 0; i < mUserTargetWeight.ltTargetWeights.size(); i++) {
			TargetWeightModel target = mUserTargetWeight.ltTargetWeights.get(i);
			params.put("[" + i + "][UserID]", LeaderID);
			params.put("[" + i + "][TargetID]", target.TargetID + "");
			params.put("[" + i + "][WeightValue]", target.WeightValue + "");
			if (mUserTargetWeight.IsOperation) {
				params.put("[" + i + "][IsOperation]", "true");
			} else {
				params.put("[" + i + "][IsOperation]", "false");
			}
			params.put("[" + i + "][DataType]", target.DataType + "");
			// 提交给后台的年份月份
			// monthType :1上月,2本月,3下月
			// CurrentMonth :当前月份
			// Year : 和当前日期的年份
			if (monthType == 2) {
				params.put("[" + i + "][Year]", Year + "");
				params.put("[" + i + "][Month]", mUserTargetWeight.CurrentMonth
						+ "");
			} else if (monthType == 1) {
				params.put("[" + i + "][Month]", upmonth+"");
				if (mUserTargetWeight.CurrentMonth == 1) {
					params.put("[" + i + "][Year]", Year - 1 + "");
				} else {
					params.put("[" + i + "][Year]", Year + "");
				}
			} else {
				// Next month: CurrentMonth 12 sends Month 1 with Year + 1.
				if (mUserTargetWeight.CurrentMonth == 12) {
					params.put("[" + i + "][Year]", Year + 1 + "");
				} else {
					params.put("[" + i + "][Year]", Year + "");
				}
				params.put("[" + i + "][Month]", downmonth+"");
			}
		}
		HttpUtils.postData(1151, this, UrlUtil.getUrl(
				"api/MainLineTarget/PostSaveUserTargetWeight", this), params,
				this);
	}

	/**
	 * 获取用户目标权重集合
	 * */
	private void GetUserTargetWeight() {
		AjaxParams params = new AjaxParams();
		params.put("UserID", LeaderID);
		params.put("MonthType", monthType + "");
		HttpUtils.getData(1150, this, UrlUtil.getUrl(
				"api/MainLineTarget/GetUserTargetWeight", this), params, this,
				true);
	}

	@Override
	public void finished(int what, String result) {
		switch (what) {
		case 1150:
			// Each fetch replaces the whole model, so unsaved edits are dropped when tabs switch.
			mUserTargetWeight = JSON.parseObject(result,
					UserTargetWeight.class);
			init();
			break;
		case 1151:
			// After a save, the same month is fetched again to show the stored weights.
			GetUserTargetWeight();
			break;
		default:
			break;
		}

	}

	@Override
	public void failure() {

	}

	// 验证
	private boolean check() {
		// WeightValue is the total kept up to date by the row watchers, or the server's value if
		// nothing was edited. Any negative row also blocks the save, but an exception while
		// scanning the list is swallowed and the check passes.
		if (mUserTargetWeight.WeightValue > 100) {
			showToast("目标权重总和不能超过100%");
			return false;
		} else {
			try {
				for (int i = 0; i < mUserTargetWeight.ltTargetWeights.size(); i++) {
					if (mUserTargetWeight.ltTargetWeights.get(i).WeightValue < 0) {
						showToast("目标权重不能小于0");
						return false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right:
			// The picker's result arrives in onActivityResult under request code 1085.
			Intent intent = new Intent(this, SelectPeopleActivity.class);
			intent.putExtra("selectType", 1085);
			startActivityForResult(intent, 1085);
			break;

		default:
			break;
		}

	}

	/**
	 * 添加目标权重项
	 */
	private void addItem(final int position) {
		LinearLayout monthDayPlan = (LinearLayout) View.inflate(this,
				R.layout.items_target_weight_set, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.tv_title = (TextView) monthDayPlan
				.findViewById(R.id.tv_title);
		viewHolder.tv_starttime = (TextView) monthDayPlan
				.findViewById(R.id.tv_starttime);
		viewHolder.tv_endtime = (TextView) monthDayPlan
				.findViewById(R.id.tv_endtime);
		viewHolder.tv_Targetvolume = (TextView) monthDayPlan
				.findViewById(R.id.tv_Targetvolume);
		viewHolder.editText1 = (EditText) monthDayPlan
				.findViewById(R.id.editText1);
		viewHolder.iv_lose = (ImageView) monthDayPlan
				.findViewById(R.id.iv_lose);
		viewHolder.iv_add = (ImageView) monthDayPlan.findViewById(R.id.iv_add);

		final TargetWeightModel target = mUserTargetWeight.ltTargetWeights
				.get(position);
		viewHolder.tv_title.setText(target.Name);
		// DataType 1 rows lose the title drawable and their title click does nothing; only
		// DataType 0 opens the detail screen.
		if (target.DataType == 1) {
			viewHolder.tv_title.setCompoundDrawables(null, null, null, null);
		}
		viewHolder.tv_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (target.DataType == 0) {
					Intent intent = new Intent(TargetWeigthSetActivity.this,
							TargetDetailActivity.class);
					intent.putExtra("TargetID", target.TargetID + "");
					startActivityForResult(intent, 1093);
				}

			}
		});

		viewHolder.tv_starttime.setText(target.StartTimeString);
		viewHolder.tv_endtime.setText(target.EndTimeString);

		viewHolder.editText1.setText(target.WeightValue + "");
		if (mUserTargetWeight.IsOperation) {
			viewHolder.editText1.setEnabled(true);
		} else {
			viewHolder.editText1.setEnabled(false);
		}
		final EditText et = viewHolder.editText1;
		// Registered after the initial setText, so filling the field does not recompute the total.
		viewHolder.editText1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int before, int count,
					int arg3) {
				// An empty field counts as 0 in the model.
				if (TextUtils.isEmpty(et.getText().toString())) {
					mUserTargetWeight.ltTargetWeights.get(position).WeightValue = 0;
				} else {
					try {
						mUserTargetWeight.ltTargetWeights.get(position).WeightValue = Integer
								.parseInt(et.getText().toString());
					} catch (NumberFormatException e) {
						// More digits than an int holds: over 100 anyway, so the total warns and
						// check() blocks the save.
						mUserTargetWeight.ltTargetWeights.get(position).WeightValue = 101;
					}
				}
				// Recomputes the total from every row. It stops at the first negative row with a
				// toast, leaving the model total and the ring unchanged. For example, rows of 30
				// and 50 with a third edited to 25 give 105: the ring shows 105 and the over-100
				// toast appears.
				int TolWeightValue = 0;
				for (int i = 0; i < mUserTargetWeight.ltTargetWeights.size(); i++) {
					TolWeightValue += mUserTargetWeight.ltTargetWeights.get(i).WeightValue;

					if (mUserTargetWeight.ltTargetWeights.get(i).WeightValue < 0) {
						showToast("目标权重不能小于0");
						return;
					}
				}
				mUserTargetWeight.WeightValue = TolWeightValue;
				System.out.println("TolWeightValue==" + TolWeightValue);
				mRoundProgressBar.setProgress(TolWeightValue);

				if (TolWeightValue > 100) {
					showToast("目标权重总和不能超过100");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The minus and plus buttons only rewrite the text, so the watcher updates the model.
		// Non-numeric text makes parseInt throw and nothing changes. Going below 0 is allowed
		// here, and check() blocks the save.
		viewHolder.iv_lose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mUserTargetWeight.IsOperation) {
					try {
						et.setText((Integer.parseInt(et.getText().toString()) - 1)
								+ "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		viewHolder.iv_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mUserTargetWeight.IsOperation) {
					try {
						et.setText((Integer.parseInt(et.getText().toString()) + 1)
								+ "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		ll_TargetWeigthSet.addView(monthDayPlan);

	}

	/**
	 * Holds a row's views only while addItem wires them up.
	 */
	static class ViewHolder {
		TextView tv_title;
		TextView tv_Targetvolume;
		TextView tv_starttime;
		TextView tv_endtime;
		EditText editText1;
		ImageView iv_lose;
		ImageView iv_add;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Expects a SortPeopleModel under "people". An ID of "user_42" becomes "42", the right
		// button shows the name, and that person's weights are fetched.
		if (resultCode == RESULT_OK && requestCode == 1085) {
			SortPeopleModel PeopleModel = (SortPeopleModel) data
					.getSerializableExtra("people");
			LeaderID = PeopleModel.ID.replace("user_", "");
			setValue(R.id.btn_right, PeopleModel.UserName);
			GetUserTargetWeight();
		}
	}

}
