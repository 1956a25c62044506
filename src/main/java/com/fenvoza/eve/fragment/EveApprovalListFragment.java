/*
 * Shows a pull-to-refresh list of approval items for one business type and opens the matching
 * approval screen on tap. init wires the list, adapter and click routing, then sends the first
 * request. GetGeneralApprovals asks for page 1 with 20 rows under code 1162, and finished replaces
 * both the list and the adapter contents. Each detail screen is started for a result with its own
 * request code, and onActivityResult reloads the list when one of them returns RESULT_OK.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.crm.activity.DeleteContactApproveActivity;
import com.fenvoza.crm.activity.DeleteOrderApproveActivity;
import com.fenvoza.crm.activity.PushToNextApproveActivity;
import com.fenvoza.crm.activity.ReceiptApproveActivity;
import com.fenvoza.crm.activity.RecycleBinCustomerApproveActivity;
import com.fenvoza.crm.activity.TransferApproveActivity;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.EveApprovalDetailActivity;
import com.fenvoza.eve.adpter.EveApprovalAdapter;
import com.fenvoza.eve.model.EveApprovalModel;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.io.Serializable;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class EveApprovalListFragment extends BaseFragment implements
		OnRequstFinishInterface, OnRefreshListener<ListView> {

	/**
	 * This field is reassigned on each reply. The click handler reads it, so it stays in step with
	 * the data the adapter was given.
	 */
	private ArrayList<EveApprovalModel> EveApprovalList;
	private EveApprovalAdapter adapter;
	private PullToRefreshListView mPtrListView;
	/**
	 * Filter sent with each request. It also sets the Type extra for the generic detail screen:
	 * "0" gives 0, and any other value gives 1. init reads it for the first load, so it must be
	 * set before the view is created to affect that load.
	 */
	public String BusinessType = "0";

	public EveApprovalListFragment() {
		EveApprovalList = new ArrayList<EveApprovalModel>();
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mPtrListView = (PullToRefreshListView) inflater.inflate(
				R.layout.layout_list, null);
		init();
		return mPtrListView;
	}

	private void init() {
		// Only a pull from the end of the list triggers onRefresh, and that reloads page 1 rather
		// than appending.
		mPtrListView.setMode(Mode.PULL_FROM_END);
		mPtrListView.setOnRefreshListener(this);
		ListView listView = mPtrListView.getRefreshableView();
		adapter = new EveApprovalAdapter(getActivity(), EveApprovalList);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is shifted by one because the refreshable list counts a leading
				// header row.
				EveApprovalModel model = EveApprovalList.get(position - 1);
				Intent intent;
				// Each known CRM type opens its own screen with the ID parsed to an int. The extra
				// key differs by screen: Transfer and PushToNext use "approvalID", and the others
				// use "ApproveID". Request codes 1 to 6 are all handled in onActivityResult.
				switch (model.BusinessType) {
				case "Transfer":
					intent = new Intent(getActivity(),
							TransferApproveActivity.class);
					intent.putExtra("approvalID", Integer.parseInt(model.ID));
					intent.putExtra("IsShow", true);
					EveApprovalListFragment.this.startActivityForResult(intent,
							2);
					break;
				case "Receipt":
					intent = new Intent(getActivity(),
							ReceiptApproveActivity.class);
					intent.putExtra("ApproveID", Integer.parseInt(model.ID));
					intent.putExtra("IsShow", true);
					EveApprovalListFragment.this.startActivityForResult(intent,
							1);
					break;
				case "DeleteContacts":
					intent = new Intent(getActivity(),
							DeleteContactApproveActivity.class);
					intent.putExtra("ApproveID", Integer.parseInt(model.ID));
					EveApprovalListFragment.this.startActivityForResult(intent,
							4);
					break;
				case "PushToNext":
					intent = new Intent(getActivity(),
							PushToNextApproveActivity.class);
					intent.putExtra("approvalID", Integer.parseInt(model.ID));
					intent.putExtra("IsShow", true);
					EveApprovalListFragment.this.startActivityForResult(intent,
							3);
					break;
				case "DeleteOrder":
					intent = new Intent(getActivity(),
							DeleteOrderApproveActivity.class);
					intent.putExtra("ApproveID", Integer.parseInt(model.ID));
					EveApprovalListFragment.this.startActivityForResult(intent,
							5);
					break;
				case "RecycleBinCustomer":
					intent = new Intent(getActivity(),
							RecycleBinCustomerApproveActivity.class);
					intent.putExtra("ApproveID", Integer.parseInt(model.ID));
					intent.putExtra("title", "废弃客户审批");
					EveApprovalListFragment.this.startActivityForResult(intent,
							6);
					break;
				// Any other type opens the generic detail screen with the whole model serialized,
				// under request code 1162.
				default:
					intent = new Intent(getActivity(),
							EveApprovalDetailActivity.class);
					intent.putExtra("EveApprovalModel",
							(Serializable) EveApprovalList.get(position - 1));
					if (TextUtils.equals(BusinessType, "0")) {
						intent.putExtra("Type", 0);
					} else
						intent.putExtra("Type", 1);
					EveApprovalListFragment.this.startActivityForResult(intent,
							1162);
					break;
				}
			}
		});
		GetGeneralApprovals();
	}

	/**
	 * Every call restarts at page 1 with 20 rows, so a refresh replaces the list instead of
	 * extending it.
	 */
	public void GetGeneralApprovals() {
		AjaxParams params = new AjaxParams();
		params.put("BusinessType", BusinessType);
		params.put("page", "1");
		params.put("rows", "20");
		HttpUtils.getData(1162, getActivity(),
				UrlUtil.getUrl("api/CommonApproval/GetGeneralApprovals",
						getActivity()), params, this, true);
	}

	@Override
	public void finished(int whichNet, String jsondata) {
		switch (whichNet) {
		case 1162:
			// The pull indicator is released before the reply is parsed.
			mPtrListView.onRefreshComplete();
			EveApprovalList = JSON.parseObject(jsondata,
					new TypeReference<ArrayList<EveApprovalModel>>() {
					});
			adapter.ChangeEveApprovalAdapter(EveApprovalList);
			break;

		default:
			break;
		}
	}

	@Override
	public void failure() {
		// On failure only the indicator stops, and the current list stays shown.
		mPtrListView.onRefreshComplete();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		GetGeneralApprovals();
	}

	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		Activity activity = getActivity();
		// The list reloads only when a screen started here returns RESULT_OK. Cancelled screens
		// and other request codes leave it unchanged.
		if (arg1 == Activity.RESULT_OK) {
			switch (arg0) {
			case 1:
			case 2:
			case 1162:
			case 3:
			case 4:
			case 5:
			case 6:
				GetGeneralApprovals();
				break;
			default:
				break;
			}
		}
	}
}
