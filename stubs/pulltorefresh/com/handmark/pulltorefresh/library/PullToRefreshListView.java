/*
 * Working replacement of Android-PullToRefresh's PullToRefreshListView, written for this project
 * from how the app calls it (not the library's code). Inflated from layouts; it wraps a real
 * ListView (id android.R.id.list) made from the same XML attributes, so list attributes such as
 * android:divider reach it, while the id, padding, background and visibility stay on this frame.
 * The list holds a loading row as its header, so the adapter's first item is at list position 1,
 * as the app's click handlers expect, and one as its footer; each shows a label while refreshing.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private static final String LOADING_LABEL = "正在加载...";

	private final TextView headerLabel;
	private final TextView footerLabel;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		listView.setPadding(0, 0, 0, 0);
		listView.setBackground(null);
		listView.setVisibility(View.VISIBLE);
		headerLabel = loadingLabel(context);
		footerLabel = loadingLabel(context);
		listView.addHeaderView(wrap(context, headerLabel), null, false);
		listView.addFooterView(wrap(context, footerLabel), null, false);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		setRefreshableView(listView);
	}

	private static TextView loadingLabel(Context context) {
		TextView label = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		label.setPadding(0, pad, 0, pad);
		label.setGravity(Gravity.CENTER);
		label.setText(LOADING_LABEL);
		label.setVisibility(View.GONE);
		return label;
	}

	/** The row holding the label: no height while the label is hidden. */
	private static View wrap(Context context, TextView label) {
		FrameLayout row = new FrameLayout(context);
		row.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}

	/**
	 * The row only shows or hides one fixed label. The library's loading rows also change their
	 * text as the pull passes the release point, and show an image or a progress indicator.
	 */
	@Override
	protected void showLoading(boolean atStart, boolean show) {
		(atStart ? headerLabel : footerLabel).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		if (adapter == null || list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		if (adapter == null || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() == adapter.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
