/*
 * Shows the unread notices in a pull-to-refresh list that only reloads from the top. init() sets
 * up the list, adapter and click handling before getNetData() sends request 1087. finished()
 * refills the shared notices list in place and notifies the adapter. A tap opens the notice detail
 * from the host activity, and that activity handles the reload afterwards.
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

/**
 * 未读公告 page of NoticeActivity, the same list as the history page but of the notices not yet
 * read, in one request without pages. Reading a notice marks it read (NoticeDetailActivity), and
 * on return NoticeActivity reloads both pages, so it leaves this list.
 */
public class UnreadNoticesFragment extends BaseFragment implements
		OnRequstFinishInterface, OnRefreshListener2<ListView> {

	public View mainView;
	private NoticeAdapter noticeAdapter;
	private ArrayList<Notice> notices = new ArrayList<Notice>();
	private PullToRefreshListView mPtrListView;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the notice activity's layout, which is where the ptr_notice list comes from.
		mainView = inflater.inflate(R.layout.activity_notice, null);

		init();

		return mainView;
	}

	@SuppressWarnings("deprecation")
	private void init() {
		mPtrListView = (PullToRefreshListView) mainView
				.findViewById(R.id.ptr_notice);
		// Only pulling down, to reload: the unread list is not paged.
		mPtrListView.setMode(Mode.PULL_FROM_START);
		mPtrListView.setOnRefreshListener(this);
		ListView listView = mPtrListView.getRefreshableView();
		noticeAdapter = new NoticeAdapter(getActivity(), notices, 1087);
		listView.setAdapter(noticeAdapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The pull-to-refresh header takes position 0.
				Notice notice = notices.get(arg2 - 1);
				Intent intent = new Intent(getActivity(),
						NoticeDetailActivity.class);
				// As on the history page: file notices pass their ID, others the whole Notice.
				if (notice.IsFile) {
					intent.putExtra("NoticeID", notice.ID);
				} else {
					intent.putExtra("Notice", notice);
				}
				// Started from the activity, so its onActivityResult reloads both pages.
				getActivity().startActivityForResult(intent, 1088);
			}
		});
		// The load starts only after the listener and adapter exist, so a reply always has
		// somewhere to go.
		getNetData();
	}

	/**
	 * Public so the host activity can reload this page after a notice is read.
	 */
	public void getNetData() {
		// No parameters, because the unread list is fetched whole rather than by page.
		AjaxParams params = new AjaxParams();
		HttpUtils.getData(1087, getActivity(),
				UrlUtil.getUrl(UrlUtil.GetUnreadNotices, getActivity()),
				params, this, true);
	}

	@Override
	public void finished(int requestCode, String result) {
		// The indicator stops for any reply before the request code is checked.
		mPtrListView.onRefreshComplete();
		switch (requestCode) {
		case 1087:
			// Cleared in place, so the adapter keeps the same list instance.
			notices.clear();
			// The TypeReference keeps the element type, so fastjson builds Notice objects rather
			// than plain maps.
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
		// A failed load only stops the indicator and keeps the notices already shown.
		mPtrListView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getNetData();
	}

	/**
	 * Left empty because PULL_FROM_START never offers a pull-up.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

}
