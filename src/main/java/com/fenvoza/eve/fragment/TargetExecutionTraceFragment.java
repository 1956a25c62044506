/*
 * Loads the decomposed targets for TargetID with request 1071 and shows them in a pull-to-refresh
 * list. onCreateView builds the list and its adapter and then starts the first load. Pull-down and
 * the host activity reload through GetCorrelationTargetModel(). finished() replaces the targets
 * field and hands the new list to the adapter. The item click reads the same field, so the field
 * and the adapter's list must stay the same list for positions to match.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.TargetDetailActivity;
import com.fenvoza.eve.adpter.TargetExecutionTraceAdapter;
import com.fenvoza.eve.model.DecompositionTargetModel;
import com.fenvoza.eve.model.LtTargetModels;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

/**
 * 执行跟踪 page of TargetDetailActivity: the targets this target was broken down into
 * (DecompositionTargetModel.ltTargetBoardModel), each with its owner, level (ParentTargets), state
 * and progress. A tap opens that target's detail. TargetID must be set before the page is created;
 * TargetDetailActivity reloads the page through GetCorrelationTargetModel(), the name its detail
 * page uses for reloading too.
 */
public class TargetExecutionTraceFragment extends BaseFragment implements OnRequstFinishInterface,
		PullToRefreshBase.OnRefreshListener<ListView> {
	public String TargetID;
	private TargetExecutionTraceAdapter adapter;
	private PullToRefreshListView mPtrListView;

	/**
	 * Replaced as a whole on each reply, not changed in place, which is why finished() passes the
	 * new list to the adapter.
	 */
	private ArrayList<LtTargetModels> targets = new ArrayList<LtTargetModels>();

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mPtrListView = (PullToRefreshListView) inflater.inflate(R.layout.layout_list, null);
		mPtrListView.setOnRefreshListener(this);
		ListView listView = mPtrListView.getRefreshableView();
		adapter = new TargetExecutionTraceAdapter(getActivity(), targets);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(getActivity(), TargetDetailActivity.class);
				// the pull-to-refresh header takes position 0
				intent.putExtra("TargetID", targets.get(position - 1).ID + "");
				startActivity(intent);
			}
		});
		// Every view creation starts a fresh load; the list stays empty until the reply arrives.
		GetCorrelationTargetModel();
		return mPtrListView;
	}

	public void GetCorrelationTargetModel() {
		// TargetDetailActivity calls this after any RESULT_OK, also when the page was never added
		// (users without IsProbation); there is no list to reload then.
		if (mPtrListView == null) {
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("TargetID", TargetID);
		// Request code 1071 routes the reply to the matching case in finished().
		HttpUtils.getData(1071, getActivity(),
				UrlUtil.getUrl(UrlUtil.GetDecompositionTarget, getActivity()), params, this, false);
	}

	@Override
	public void finished(int requestCode, String result) {
		// Stopping the refresh indicator first ends it for every reply, whatever the request code.
		mPtrListView.onRefreshComplete();
		switch (requestCode) {
		case 1071:
			DecompositionTargetModel decomposition = JSON.parseObject(result, DecompositionTargetModel.class);
			// ltTargetBoardModel is not initialised in the model, so a reply without it lists
			// nothing.
			targets = decomposition.ltTargetBoardModel == null ? new ArrayList<LtTargetModels>()
					: decomposition.ltTargetBoardModel;
			// After this call the adapter and the targets field point to the same list again,
			// which keeps click positions aligned.
			adapter.updateListView(targets);
			break;
		default:
			break;
		}
	}

	@Override
	public void failure() {
		// A failed load only stops the indicator; the rows from the previous load stay.
		mPtrListView.onRefreshComplete();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		GetCorrelationTargetModel();
	}
}
