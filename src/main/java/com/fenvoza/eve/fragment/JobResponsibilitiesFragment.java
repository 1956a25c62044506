/*
 * Fetches the plan duties from the server as soon as the view is created, and builds the list
 * adapter only when that reply arrives. When LeaderID is anything other than "0", tapping a duty
 * returns its name, ID, standard and XValue to the calling activity and closes it. LeaderID and
 * XValue are public and have to be set before onCreateView, because the request and the adapter
 * read them.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.JobResponsibilitiseAdapter;
import com.fenvoza.eve.model.PlanDuty;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class JobResponsibilitiesFragment extends BaseFragment implements
		OnRequstFinishInterface, OnRefreshListener<ListView> {

	private PullToRefreshListView mPtrListView;
	/**
	 * Sent as the request parameter, and also decides whether taps return a result.
	 */
	public String LeaderID = "0";// 0：非上级，1：上级
	private ArrayList<PlanDuty> planDutys = new ArrayList<PlanDuty>();
	JobResponsibilitiseAdapter adapter;
	/**
	 * When non-empty, this value is handed to the adapter and replaces each duty's own XValue in
	 * the returned result.
	 */
	public String XValue = "";

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is the pull-to-refresh list itself, so it serves directly as the
		// fragment's view.
		mPtrListView = (PullToRefreshListView) inflater.inflate(
				R.layout.layout_list, null);
		// The request goes out before any adapter exists, so the list stays empty until finished
		// calls init.
		getJobAction();
		return mPtrListView;
	}

	@SuppressWarnings("deprecation")
	private void init() {
		ListView listView = mPtrListView.getRefreshableView();
		adapter = new JobResponsibilitiseAdapter(getActivity(), planDutys,
				XValue);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// TextUtils.equals treats a null LeaderID as not equal to "0", so a null value
				// also enables returning a result.
				if(!TextUtils.equals("0", LeaderID)){
				Intent i = new Intent();
				// Position minus one skips the pull-to-refresh header row.
				i.putExtra("JobActionName",
						planDutys.get(position - 1).JobActionName);
				i.putExtra("ID", planDutys.get(position - 1).ID);
				i.putExtra("Requirement", planDutys.get(position - 1).Standard);
				if (TextUtils.isEmpty(XValue)) {
					i.putExtra("XValue", planDutys.get(position - 1).XValue);
				} else {
					i.putExtra("XValue", XValue);
				}
				// -1 is Activity.RESULT_OK.
				getActivity().setResult(-1, i);
				getActivity().finish();
				}
			}
		});
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1006:
			ArrayList<PlanDuty> planDuty = JSON.parseObject(result,
					new TypeReference<ArrayList<PlanDuty>>() {
					});
			// Results are only appended and never cleared, so a second 1006 reply would duplicate
			// rows. Each reply also rebuilds the adapter through init.
			planDutys.addAll(planDuty);
			init();
			break;
		default:
			break;
		}
	}

	@Override
	public void failure() {

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	private void getJobAction() {
		AjaxParams params = new AjaxParams();
		/*
		 * LeaderID 是否是上级 0：非上级 ，1：上级
		 */
		params.put("LeaderID", LeaderID);
		HttpUtils.getData(1006, getActivity(),
				UrlUtil.getUrl("api/Plan/JobAction", getActivity()), params,
				this, true);
	}
}
