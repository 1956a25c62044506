/*
 * Lets the user pick colleagues to share a customer with. When the CustomerID extra is positive,
 * onCreate requests the candidates with request code 512. finished then parses the JSON into list
 * and shows it. Tapping a row toggles its checkbox and copies the state into IsTargetShare on the
 * matching bean. The title button gathers the IDs of the checked beans and posts them. The reply
 * broadcasts "RefreshDynamic" and closes the screen.
 */
package com.fenvoza.crm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.crm.adapter.CustomerShareByCustomerIDAdapter;
import com.fenvoza.crm.model.CustomerShareByCustomerIDBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

@SuppressLint("ShowToast")
public class CustomerShareByCustomerIDActivity extends BaseActivity implements
		OnRequstFinishInterface {

	private ListView listView;
	/**
	 * Stays null until the 512 reply arrives, so the share button does nothing before then.
	 */
	private List<CustomerShareByCustomerIDBean> list;
	private CustomerShareByCustomerIDAdapter adapter;
	private int CustomerID;
	// 已选
	ArrayList<String> selectList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customershares);
		CustomerID = getIntent().getIntExtra("CustomerID", 0);
		setViewVisibility(R.id.btn_left, View.VISIBLE);
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		this.setValue(R.id.crm_title, "选择同事");
		listView = (ListView) this.findViewById(R.id.customershares_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CustomerShareByCustomerIDAdapter.ViewHolder holder = (CustomerShareByCustomerIDAdapter.ViewHolder) view.getTag();
				holder.cb.toggle();
				// The row position indexes list directly because the adapter is built from this
				// same list.
				list.get(position).IsTargetShare = holder.cb.isChecked();
			}
		});

		TextView crm_title_right_tv = (TextView) this
				.findViewById(R.id.crm_title_right_tv);
		crm_title_right_tv.setVisibility(View.VISIBLE);
		crm_title_right_tv.setText("分享");
		crm_title_right_tv.setTextColor(Color.parseColor("#ffffff"));

		crm_title_right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list != null) {
					selectList = new ArrayList<String>();

					for (CustomerShareByCustomerIDBean bean : list) {
						if (bean.IsTargetShare) {
							selectList.add(bean.ID);
						}
					}
					
					// An empty selection still posts, carrying only CustomerID.
					postCustomerShare(selectList, true);

				}
			}
		});

		if (CustomerID > 0)
			getCustomerShareByCustomerID();
	}

	/**
	 * 根据客户ID获得客户分享信息
	 */
	private void getCustomerShareByCustomerID() {
		AjaxParams params = new AjaxParams();
		params.put("customerID", CustomerID + "");
		HttpUtils
				.getData(
						512,
						CustomerShareByCustomerIDActivity.this,
						UrlUtil.getUrl(
								"api/customershare/CustomerShareByCustomerID",
								this), params,
						CustomerShareByCustomerIDActivity.this, true);
	}

	/**
	 * 分享给多个人
	 */
	public void postCustomerShare(ArrayList<String> selectList,
			boolean showLoading) {
		AjaxParams params = new AjaxParams();
		params.put("CustomerID", CustomerID + "");
		// Each target becomes an indexed parameter. For example, IDs a and b give
		// targetUserIDs[0]=a and targetUserIDs[1]=b alongside CustomerID.
		for (int i = 0; i < selectList.size(); i++) {
			params.put("targetUserIDs[" + i + "]", selectList.get(i));
		}

		// The parameters travel in the query string after "?" with a null body. Request code 100
		// is answered by the inline callback, not by this activity's finished.
		HttpUtils.postData(100, CustomerShareByCustomerIDActivity.this,
				UrlUtil.getUrl("api/customershare/CustomerShare", this) + "?"
						+ params.toString(), null, new OnRequstFinishInterface() {
					@Override
					public void finished(int requestCode, String result) {
						Intent intent = new Intent();
						intent.setAction("RefreshDynamic");
						sendBroadcast(intent);
						finish();
					}

					// A failed post leaves the screen open and shows no message.
					@Override
					public void failure() {
						
					}
				});
	}

	private void setAdapter(List<CustomerShareByCustomerIDBean> bean) {
		adapter = new CustomerShareByCustomerIDAdapter(this, bean);
		// An empty result leaves the list without an adapter and does not show the divider views.
		if (bean.size() > 0) {
			setViewVisibility(R.id.view1, View.VISIBLE);
			setViewVisibility(R.id.view2, View.VISIBLE);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void finished(int requestCode, String result) {

		// Only the candidate-list request is handled here, and other codes are ignored.
		switch (requestCode) {
		case 512: {
			list = JSONObject.parseObject(result,
					new TypeReference<ArrayList<CustomerShareByCustomerIDBean>>() {
					});
			setAdapter(list);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void failure() {
	}
}
