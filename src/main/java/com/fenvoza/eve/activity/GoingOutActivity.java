/*
 * Collects an outing request (start and end time, duration and reason) and posts it to the server.
 * Tapping commit runs Chack, which must pass before PostSaveBusinessTravel sends the form under
 * request code 1165. finished closes the screen when that request succeeds, while a failure leaves
 * the form open for another try.
 */
package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.fenvoza.eve.R;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

/**
 * 我的外出
 */
public class GoingOutActivity extends BaseActivity implements OnRequstFinishInterface {
	private Button btn_commit, btn_starttime, btn_endtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goingout);
		setCenterTitle("我的外出");
		init();
	}
	private void init() {
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Chack()) {
					PostSaveBusinessTravel();				
				}
			}
		});
		btn_starttime = (Button) findViewById(R.id.btn_starttime);
		btn_starttime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the button's own id, the same id whose value is later sent as StartDate.
				showDateDialog(R.id.btn_starttime, null);
			}
		});
		btn_endtime = (Button) findViewById(R.id.btn_endtime);
		btn_endtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog(R.id.btn_endtime, null);
			}
		});	
	}

	@Override
	public void finished(int requesCode, String data) {
		switch (requesCode) {
		case 1165:			
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void failure() {
	}

	private void PostSaveBusinessTravel() {
		AjaxParams params = new AjaxParams();
		// Values are read by view id when the form is sent.
		params.put("StartDate", getValue(R.id.btn_starttime));
		params.put("EndDate",  getValue(R.id.btn_endtime));
		params.put("OutTime", getValue(R.id.et_count));
		params.put("Remarks", getValue(R.id.et_detail));

		HttpUtils.postData(1165, GoingOutActivity.this, UrlUtil
				.getUrl("api/GeneralApproval/PostSaveGoingOut", this), params, this);
	}

	private boolean Chack() {
		// Fields are checked in this order and only the first empty one is reported; for example,
		// with both times set but no duration, the toast asks for the outing time and nothing is
		// sent.
		boolean mark = false;
		if (TextUtils.isEmpty(getValue(R.id.btn_starttime))) {
			showToast("请选择开始时间");
		} else if (TextUtils.isEmpty(getValue(R.id.btn_endtime))) {
			showToast("请选择结束时间");
		} else if (TextUtils.isEmpty(getValue(R.id.et_count))) {
			showToast("请输入外出时间");
		} else if (TextUtils.isEmpty(getValue(R.id.et_detail))) {
			showToast("请输入外出事由");
		} else 
			mark=true;
		return mark;
	}
}
