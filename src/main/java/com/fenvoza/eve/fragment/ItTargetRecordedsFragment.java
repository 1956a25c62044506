/*
 * Shows the recorded entries of a single target in a list, using data that the caller puts into
 * the public `target` field before the view is created. Nothing is loaded from the network, and
 * both the request callbacks and the refresh callbacks are empty.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.ltTargetRecordedsAdapter;
import com.fenvoza.eve.model.UserWealthTargetModel;
import com.fenvoza.eve.utils.OnRequstFinishInterface;

public class ItTargetRecordedsFragment extends BaseFragment implements
		OnRequstFinishInterface, OnRefreshListener2<ListView> {

	public View mainView;
	private PullToRefreshListView mPtrListView;
	/**
	 * Must be set before onCreateView, because init reads target.ltTargetRecordeds at once. A null
	 * target fails there.
	 */
	public UserWealthTargetModel target;
	private ltTargetRecordedsAdapter Adapter;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_list, null);
		// The view is looked up here, before init, because init uses mPtrListView right away.
		mPtrListView = (PullToRefreshListView) mainView
				.findViewById(R.id.ptr_achievements);
		init();
		return mainView;
	}

	@SuppressWarnings("deprecation")
	private void init() {
		// DISABLED turns off both pull gestures. The listener registered below therefore never
		// receives a refresh, which is why those callbacks can stay empty.
		mPtrListView.setMode(Mode.DISABLED);
		mPtrListView.setOnRefreshListener(this);
		ListView listView = mPtrListView.getRefreshableView();
		Adapter = new ltTargetRecordedsAdapter(getActivity(),
				target.ltTargetRecordeds);
		listView.setAdapter(Adapter);
		listView.setDivider(null);
	}

	@Override
	public void finished(int requestCode, String result) {

	}

	@Override
	public void failure() {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

}
