/*
 * Lets the user tick several people from a server list and returns their IDs and names, each
 * joined with semicolons. onCreate keeps the caller's earlier "CheckedID", and initView wires the
 * row and confirm handlers before it sends the request. finished parses the JSON reply into bean
 * and builds the adapter on that same list. A row click flips the row's CheckBox and copies the
 * state into the bean at that position, so the confirm handler reads the selection from the beans,
 * not from the views.
 */
package com.fenvoza.crm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.crm.adapter.ChoiceManyPeopleAdapter;
import com.fenvoza.crm.model.CoordinationPeopleBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.SharedPreferencesUtil;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 多选页面
 * 
 */
public class ChoiceManyPeopleActivity extends BaseActivity implements
		OnRequstFinishInterface {

	/**
	 * Starts as the launching intent's "CheckedID" extra; the confirm handler clears it and
	 * rebuilds it from the checked beans.
	 */
	private String CheckedID;
	/**
	 * Names are only appended, on confirm; unlike CheckedID it is not reset before the loop.
	 */
	private String CheckedName = "";
	private ListView listView;
	/**
	 * Null until a non-empty reply is parsed; the confirm handler treats null as "list not
	 * loaded".
	 */
	private List<CoordinationPeopleBean> bean;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_customershares);
		CheckedID = getIntent().getStringExtra("CheckedID");
		initView();

	}

	private void initView() {
		setValue(R.id.crm_title, getIntent().getStringExtra("title"));
		// 8 is the value of View.GONE, so the second right-hand title icon is hidden.
		setViewVisibility(R.id.crm_title_right_iv2, 8);
		setViewVisibility(R.id.crm_title_right_tv, View.VISIBLE);
		setValue(R.id.crm_title_right_tv, "确定");
		findViewById(R.id.crm_title_right_tv).setBackgroundResource(
				R.drawable.edittextview_border_white);
		listView = (ListView) findViewById(R.id.customershares_list);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The cast relies on the adapter storing a ChoiceManyPeopleAdapter.ViewHolder as
				// each row view's tag.
				ChoiceManyPeopleAdapter.ViewHolder vHolder = (ChoiceManyPeopleAdapter.ViewHolder) view
						.getTag();
				vHolder.cb.toggle();// 反转CheckBox的选中状态

				// position indexes bean directly, which holds because setAdapter builds the
				// adapter from this same list.
				bean.get(position).isChecked = vHolder.cb.isChecked();
			}
		});

		findViewById(R.id.crm_title_right_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean == null) {
							// The list has not loaded: the earlier choice stays.
							finish();
							return;
						}
						// Reset so the result holds only the boxes ticked now, not the incoming
						// IDs.
						CheckedID = "";
						for (CoordinationPeopleBean peoplebean : bean) {
							if (peoplebean.isChecked) {
								CheckedID += peoplebean.UserID + ";";
								CheckedName += peoplebean.UserName + ";";
							}
						}
						Intent intent = new Intent();
						// Drops the trailing separator: with users 3 and 7 ticked, "3;7;" becomes
						// "3;7". With none ticked, both extras are the unchanged empty strings.
						if (!TextUtils.isEmpty(CheckedID) && !TextUtils.isEmpty(CheckedName)) {
							intent.putExtra("CheckedID", CheckedID.substring(0,
									CheckedID.length() -1));
							intent.putExtra("CheckedName", CheckedName
									.substring(0, CheckedName.length() -1));
						} else {
							intent.putExtra("CheckedID", CheckedID);
							intent.putExtra("CheckedName", CheckedName);
						}
						setResult(RESULT_OK, intent);
						finish();

					}
				});
		getCoordinationPeople();
	}

	private void getCoordinationPeople() {
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
				this);
		AjaxParams params = new AjaxParams();
		// The request goes out only when a UserName is stored in preferences; otherwise bean stays
		// null and confirming just finishes.
		if (!TextUtils.isEmpty(sharedPreferencesUtil.get("UserName"))) {
			params.put("userName", "");
			HttpUtils.getData(561, this, UrlUtil.getUrl("api/CustomerTransfer/AllUser", this),
					params, this, true);
		}
	}

	private void setAdapter(List<CoordinationPeopleBean> bean) {
		ChoiceManyPeopleAdapter adapter = new ChoiceManyPeopleAdapter(this,
				bean, getIntent().getStringExtra("CheckedID"));
		listView.setAdapter(adapter);
	}

	@Override
	public void failure() {

	}

	@Override
	public void finished(int requestCode, String result) {

		if (!TextUtils.isEmpty(result)) {
			// An empty reply skips parsing and leaves bean and the list as they were.
			bean = JSON
					.parseObject(
							result,
							new TypeReference<ArrayList<CoordinationPeopleBean>>() {
							});

			if (bean != null) {
				setAdapter(bean);
			}
		}
	}
}
