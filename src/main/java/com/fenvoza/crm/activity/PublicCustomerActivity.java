/*
 * Shows the public pool of customers. onCreate sends the list request with isPublic=true under
 * request code 504, then sets up the title, two spinners and a broadcast receiver. Replies come
 * back through finished, which parses the JSON array into the shared list field. A later "Success"
 * broadcast sends the same request again, and onDestroy unregisters the receiver. A tap on a child
 * row looks up list by its group position and opens that customer's dynamic view.
 */
package com.fenvoza.crm.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.crm.model.MyCustomerBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

@SuppressLint("ShowToast")
public class PublicCustomerActivity extends BaseActivity implements
		OnRequstFinishInterface, ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {

	private ImageButton btn_left;
	private Spinner sp1, sp2;
	private TextView title;
	private LinearLayout sp_ll;
	private ArrayAdapter<String> left_adapter, right_adapter;
	private List<String> left_data_list, right_data_list;
	private RelativeLayout more;
	/**
	 * Filled in finished from the server's JSON array; it stays null until a 504 or 505 reply has
	 * been parsed.
	 */
	public List<MyCustomerBean> list;
	/**
	 * Created and registered in initView and unregistered in onDestroy; the null check there
	 * covers an activity destroyed before registration.
	 */
	private MyBroadcastReciver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crm);
		// Fires the request before the views are looked up; the reply is handled later in
		// finished, whose 504 branch touches no view.
		GetPublicCustomer();
		initView();
		setData();
	}

	private void initView() {
		btn_left = (ImageButton) findViewById(R.id.btn_left);
		title = (TextView) findViewById(R.id.crm_title);
		sp1 = (Spinner) findViewById(R.id.sp1);
		sp2 = (Spinner) findViewById(R.id.sp2);
		sp_ll = (LinearLayout) findViewById(R.id.sp_ll);
		btn_left.setVisibility(View.VISIBLE);
		sp_ll.setVisibility(View.VISIBLE);
		title.setText("公海客户");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Success");
		mReceiver = new MyBroadcastReciver();
		// The receiver is registered in code, so it only hears "Success" while this activity
		// exists; onDestroy must unregister it or Android reports a leaked receiver.
		registerReceiver(mReceiver, intentFilter);
	}

	private void GetPublicCustomer() {
		AjaxParams params = new AjaxParams();
		params.put("isPublic", "true");
		// Request code 504 tags the reply so finished can tell it apart from other requests.
		HttpUtils.getData(504, this,
				UrlUtil.getUrl("api/Customer/FollowProcessCustomer", this),
				params, this, true);
	}

	/**
	 * Fills the spinners with fixed option lists: the left one offers two sort orders and the
	 * right one a single filter entry; no selection listener is attached.
	 */
	private void setData() {
		left_data_list = new ArrayList<String>();
		left_data_list.add("最新创建");
		left_data_list.add("最近更新");
		right_data_list = new ArrayList<String>();
		right_data_list.add("筛选");
		left_adapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				left_data_list);
		right_adapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				right_data_list);
		sp1.setAdapter(left_adapter);
		sp2.setAdapter(right_adapter);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false lets ExpandableListView apply its default expand or collapse on group
		// taps.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Intent intent = new Intent(this, CustomerDynamicActivity.class);
		// Only the group index is used and childPosition is ignored, so every child of a group
		// opens the same ProcessCode; returning false reports the click as unhandled.
		intent.putExtra("ProcessCode", list.get(groupPosition).ProcessCode);
		startActivity(intent);
		return false;
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 504:
			// fastjson needs the anonymous TypeReference subclass to keep the element type;
			// parsing with ArrayList.class alone would yield JSONObject elements.
			list = JSON.parseObject(result,
					new TypeReference<ArrayList<MyCustomerBean>>() {
					});

			break;
		case 505:
			list = JSON.parseObject(result,
					new TypeReference<ArrayList<MyCustomerBean>>() {
					});
			// Besides the parse, code 505 resets the title and hides the more view.
			title.setText("公海客户");
			more.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void failure() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	// Reloads the public customer list when a "Success" broadcast arrives
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Compares against the action literal even though the filter registers only this one
			// action.
			if (intent.getAction().equals("Success")) {
				GetPublicCustomer();
			}
		}
	}
}
