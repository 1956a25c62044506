/*
 * Lists one user's sign-ins for a chosen date. onCreate picks the user (the intent's "UserID" when
 * non-empty, otherwise the logged-in user), shows today's date and requests the list. finished
 * parses the JSON array into Signs and sets a new adapter on the list. Picking a date requests the
 * list again, and the right button passes the current Signs to SignStatistics3Activity.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.SignStatisticsAdapter;
import com.fenvoza.eve.model.UserSigns;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class SignStatistics1Activity extends BaseActivity implements
		OnRequstFinishInterface {

	private String CurrentDate;
	private String UserStr;
	/**
	 * Starts empty, so the right button passes an empty list if pressed before the first response.
	 */
	private ArrayList<UserSigns> Signs = new ArrayList<>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_signin4);

		setCenterTitle("签到统计");
		setRightButtonText("地图");

		UserStr = EveApplication.getUserID(this);
		String UserID = getIntent().getStringExtra("UserID");
		if (!TextUtils.isEmpty(UserID)) {
			UserStr = UserID;
		}

		CurrentDate = DateUtils.getCurrentDate();
		setValue(R.id.tv_date, CurrentDate);
		findViewById(R.id.tv_selecttime).setOnClickListener(this);

		GetUserSigns();
	}

	private void GetUserSigns() {
		AjaxParams params = new AjaxParams();
		// The request is filtered by these two values; UserStr is fixed in onCreate, and
		// CurrentDate changes only through the date picker.
		params.put("UserStr", UserStr);
		params.put("CurrentDate", CurrentDate);
		HttpUtils.getData(1180, this,
				UrlUtil.getUrl("api/UserSign/GetUserSigns", this), params,
				this, false);
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1180:
			// The TypeReference keeps the generic element type so each array element is parsed as
			// UserSigns.
			Signs = JSON.parseObject(result,
					new TypeReference<ArrayList<UserSigns>>() {
					});

			init();
			break;
		default:
			break;
		}
	}

	private void init() {
		ListView list = (ListView) findViewById(R.id.listView1);
		// A new adapter is built for each response instead of updating the previous one.
		SignStatisticsAdapter s = new SignStatisticsAdapter(this, Signs);
		list.setAdapter(s);
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.tv_selecttime:
			showDateDialog(R.id.tv_date, new DatePickerFinish() {

				@Override
				public void hadSelectDate(int pickerId, String dateString) {
					CurrentDate = dateString;
					setValue(R.id.tv_date, CurrentDate);

					GetUserSigns();
				}
			});
			break;
		case R.id.btn_right:
			Intent intent = new Intent(this, SignStatistics3Activity.class);
			intent.putExtra("Signs", Signs);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void failure() {

	}
}
