/*
 * Lists targets awaiting approval in a pull-to-refresh list. On view creation it requests tag 1141
 * with ApprovalType 1; finished parses the JSON into TargetApprovalList, and init binds that list
 * to a new adapter. Tapping a row opens the approval detail for that target's ID, with Type and
 * request code 1149.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.TargetApprovalDetailActivity;
import com.fenvoza.eve.adpter.TargetDeliveryApprovalAdapter;
import com.fenvoza.eve.model.TargetApprovalModel;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class TargetDeliveryApprovalFragment extends BaseFragment implements OnRequstFinishInterface,PullToRefreshBase.OnRefreshListener<ListView>{
	TargetDeliveryApprovalAdapter adapter;
	private PullToRefreshListView mPtrListView;
	
	private ArrayList<TargetApprovalModel> TargetApprovalList = new ArrayList<TargetApprovalModel>();

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// The inflated root is itself the pull-to-refresh list, and it is returned before any data
		// arrives; the adapter is only set once the response has been parsed.
		mPtrListView= (PullToRefreshListView) inflater.inflate(R.layout.layout_list, null);
		GetTargetApprovalModel();
		return mPtrListView;
	}

	private void init(){
		ListView listView = mPtrListView.getRefreshableView();
		// A new adapter is created on every response, wrapping the list object just parsed rather
		// than refreshing a previous adapter.
		adapter = new TargetDeliveryApprovalAdapter(getActivity(), TargetApprovalList);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			    long arg3) {
			    Intent intent = new Intent(getActivity(),
			    		TargetApprovalDetailActivity.class);
			    // the pull-to-refresh header takes position 0
			    intent.putExtra("TargetID", TargetApprovalList.get(position-1).ID+"");
			    // The ID is concatenated with an empty string, so the detail page receives
			    // TargetID as text.
			    intent.putExtra("Type", 1149);
			    startActivityForResult(intent, 1149);
		    }
		});
	}
	@Override
	public void finished(int succ_id, String succ_value) {
		switch (succ_id) {
		case 1141:
			// This replaces the list reference, so an adapter built earlier would still point at
			// the old list; init therefore builds a fresh one.
			TargetApprovalList = JSON.parseObject(succ_value, new TypeReference<ArrayList<TargetApprovalModel>>() {});
			init();
			break;
		default:
			break;
		}
	}

	public void GetTargetApprovalModel(){
		AjaxParams params = new AjaxParams();
		params.put("ApprovalType", "1");
		HttpUtils.getData(1141, getActivity(),
				UrlUtil.getUrl("api/MainLineTarget/GetTargetApprovalModel",getActivity()), params, this, true);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void failure() {
		
	}
}
