/*
 * Shows a paged list of history notices fetched from the server, 20 rows per page, in a
 * pull-to-refresh list. Pulling down resets `page` to 1 and pulling up advances it; both go
 * through getNetData, whose reply arrives in finished or failure. finished replaces the list on
 * page 1 and appends on later pages, while failure steps `page` back. The `notices` list is shared
 * with the adapter and with the click handler, which opens the detail screen for the tapped
 * notice.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.NoticeDetailActivity;
import com.fenvoza.eve.adpter.NoticeAdapter;
import com.fenvoza.eve.model.Notice;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class HistoryNoticesFragment extends BaseFragment implements
		OnRequstFinishInterface, OnRefreshListener2<ListView> {

	public View mainView;
	private NoticeAdapter noticeAdapter;
	/**
	 * The adapter holds this same list, so it must be changed in place and never reassigned, or
	 * the view stops seeing updates.
	 */
	private ArrayList<Notice> notices = new ArrayList<Notice>();
	private PullToRefreshListView mPtrListView;
	/**
	 * This is a one-based page number. Pull-up raises it, pull-down resets it, and failure lowers
	 * it again.
	 */
	int page = 1;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.activity_notice, null);

		init();

		return mainView;
	}

	@SuppressWarnings("deprecation")
	private void init() {
		mPtrListView = (PullToRefreshListView) mainView
				.findViewById(R.id.ptr_notice);
		// BOTH turns on both gestures, which route to onPullDownToRefresh and onPullUpToRefresh.
		mPtrListView.setMode(Mode.BOTH);
		mPtrListView.setOnRefreshListener(this);
		ListView listView = mPtrListView.getRefreshableView();
		noticeAdapter = new NoticeAdapter(getActivity(), notices, 1087);
		listView.setAdapter(noticeAdapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The pull-to-refresh list puts its loading header at position 0, so the first
				// notice arrives as position 1 and maps to index 0.
				Notice notice = notices.get(arg2 - 1);
				Intent intent = new Intent(getActivity(),
						NoticeDetailActivity.class);
				
				// File notices pass only their ID; any other notice passes the whole object.
				if (notice.IsFile) {
					intent.putExtra("NoticeID", notice.ID);
				}else{
				intent.putExtra("Notice", notice);
				}
				startActivity(intent);
			}
		});
		getNetData(page);
	}

	public void getNetData(int page) {
		AjaxParams params = new AjaxParams();
		params.put("page", page + "");
		// With 20 rows per page, page 3 asks for rows 41 to 60.
		params.put("rows", "20");
		HttpUtils.getData(1087, getActivity(),
				UrlUtil.getUrl("api/Notice/GetHistoryNotices", getActivity()),
				params, this, true);
	}

	@SuppressWarnings("serial")
	@Override
	public void finished(int requestCode, String result) {
		// The refresh indicator is stopped before the request code is checked, so it stops for any
		// reply.
		mPtrListView.onRefreshComplete();
		switch (requestCode) {

		case 1087:
			if (page == 1) {
				notices.clear();
			}
			// An empty JSON array adds nothing, so the list keeps whatever it already held.
			notices.addAll(JSON.parseObject(result,
					new TypeReference<ArrayList<Notice>>() {
					}));
			noticeAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void failure() {
		mPtrListView.onRefreshComplete();
		// This undoes the pull-up increment so the next pull-up asks for the same page again. For
		// example, a failed page 3 sets page to 2, and the next pull-up requests 3. Page 1 is the
		// floor.
		if (page > 1) {
			page--;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// the list is cleared in finished() once page 1 arrives, keeping the adapter's list
		page = 1;
		getNetData(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Nothing checks for a last page, so each pull-up asks for the next number.
		page++;
		getNetData(page);
	}

}
