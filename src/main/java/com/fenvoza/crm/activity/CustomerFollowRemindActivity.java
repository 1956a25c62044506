/*
 * Shows a customer's follow-up reminders, or a list handed in by the caller, as two-line rows with
 * pending ones first. onCreate picks the mode from the CustomerID extra. Zero or less gives a
 * read-only list. A positive ID enables an add button and builds the adapter once with no items.
 * onResume rebuilds the rows each time the screen returns, so changes made in
 * CustomerFollowRemindDetailsActivity show up. setData orders and colours the rows, and a tap
 * opens the details screen in view mode.
 */
package com.fenvoza.crm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenvoza.crm.adapter.TwoLineAdapter;
import com.fenvoza.crm.model.FollowRemind;
import com.fenvoza.crm.model.TwoLineItem;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.SharedPreferencesModelUtil;
import com.fenvoza.eve.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CustomerFollowRemindActivity extends BaseActivity {

	/**
	 * Zero or negative means no customer, and the rows then come from the intent instead of the
	 * store.
	 */
	int customerID;
	TwoLineAdapter twoLineAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_followremind);
		sharedPreferencesUtil = new SharedPreferencesUtil(this);
		customerID = getIntent().getIntExtra("CustomerID", 0);
		if (customerID <= 0) {
			setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
			setValue(R.id.crm_title, "我的提醒");
		} else {
			setValue(R.id.crm_title, "跟进提醒");
			findViewById(R.id.crm_title_right_iv2).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent addIntent = new Intent(CustomerFollowRemindActivity.this,CustomerFollowRemindDetailsActivity.class);
							addIntent.putExtra("CustomerID", customerID);
							startActivity(addIntent);
						}
					});
			
			// Created with no items so that onResume can swap in fresh rows on this same adapter
			// and call notifyDataSetChanged.
			twoLineAdapter = new TwoLineAdapter(
					CustomerFollowRemindActivity.this, R.id.lvRemind, null);
		}
	}

	private SharedPreferencesUtil sharedPreferencesUtil;

	@SuppressWarnings("unchecked")
	@Override
	protected void onResume() {
		super.onResume();
		List<FollowRemind> followReminds = new ArrayList<FollowRemind>();
		if (customerID <= 0) {
			// In this mode the launching intent must carry a "followReminds" list extra, because
			// the cast and the loop assume it is present.
			for (FollowRemind followRemind : (List<FollowRemind>) getIntent().getSerializableExtra("followReminds")) {
				followReminds.add(followRemind);
			}
		} else {
			SharedPreferencesModelUtil sharedPreferencesModelUtil = new SharedPreferencesModelUtil(this);
			// Loads every reminder saved under the current user name and keeps only those whose
			// CustomerID matches.
			for (FollowRemind followRemind : sharedPreferencesModelUtil.get(FollowRemind.class, sharedPreferencesUtil.get("UserName"))) {
				if (followRemind.CustomerID == customerID) followReminds.add(followRemind);
			}
		}
		new ArrayList<FollowRemind>();
		List<TwoLineItem> twoLineItems = setData(followReminds);
		if (customerID <= 0) {
			// In list mode onCreate built no adapter, so a new one is made on each resume.
			twoLineAdapter = new TwoLineAdapter(
					CustomerFollowRemindActivity.this, R.id.lvRemind, twoLineItems);
		} else {
			twoLineAdapter.items = twoLineItems;
			twoLineAdapter.notifyDataSetChanged();
		}
		twoLineAdapter.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's tag holds its TwoLineItem. IsShow true makes the details screen load
				// the stored reminder read-only.
				TwoLineItem item = (TwoLineItem) view.getTag();
				Intent detailsIntent = new Intent(
						CustomerFollowRemindActivity.this,
						CustomerFollowRemindDetailsActivity.class);
				detailsIntent.putExtra("ID", item.ID);
				detailsIntent.putExtra("IsShow", true);
				detailsIntent.putExtra("CustomerID", customerID);
				startActivity(detailsIntent);
			}
		});
	}

	/**
	 * Puts pending reminders first, soonest first, then processed or past ones, latest first, and
	 * maps them to rows. The passed list is reordered in place. Example at 12:00: pending 15:00
	 * and 13:00 plus past 11:00 and 09:00 become 13:00, 15:00, 11:00, 09:00. Every ReminderTime
	 * must be non-null.
	 */
	private List<TwoLineItem> setData(List<FollowRemind> followReminds) {
	

		List<FollowRemind> unProcessFollowReminds = new ArrayList<FollowRemind>();
		List<FollowRemind> processFollowReminds = new ArrayList<FollowRemind>();
		for (FollowRemind followRemind : followReminds) {
			// Pending means not processed and a reminder time equal to or after now.
			if (!followRemind.IsProcess
					&& !followRemind.ReminderTime.before(new Date())) {
				unProcessFollowReminds.add(followRemind);
			} else {
				processFollowReminds.add(followRemind);
			}
		}

		Comparator<FollowRemind> followRemindComparator = new Comparator<FollowRemind>() {
			@Override
			public int compare(FollowRemind lhs, FollowRemind rhs) {
				return rhs.ReminderTime.compareTo(lhs.ReminderTime);
			}
		};
		Comparator<FollowRemind> followRemindComparators = new Comparator<FollowRemind>() {
			@Override
			public int compare(FollowRemind lhs, FollowRemind rhs) {
				return lhs.ReminderTime.compareTo(rhs.ReminderTime);
			}
		};

		Collections.sort(unProcessFollowReminds, followRemindComparators);
		Collections.sort(processFollowReminds, followRemindComparator);
		followReminds.clear();
		for (FollowRemind followRemind : unProcessFollowReminds) {
			followReminds.add(followRemind);
		}
		for (FollowRemind followRemind : processFollowReminds) {
			followReminds.add(followRemind);
		}
		List<TwoLineItem> twoLineItems = new ArrayList<TwoLineItem>();
		for (FollowRemind followRemind : followReminds) {
			TwoLineItem item = new TwoLineItem();
			item.ID = followRemind.ID;
			item.Text = followRemind.Title;
			item.SubText = "提醒时间："
					+ DateUtils.getDateTimeString(followRemind.ReminderTime,
							"yyyy年MM月dd日 HH:mm");
			// This is the pending test negated, so every row outside the pending group is greyed.
			// Pending rows leave TextColor unset.
			if (followRemind.IsProcess
					|| followRemind.ReminderTime.before(new Date())) {
				item.TextColor = "#cccccc";
				item.SubTextColor = "#cccccc";
			}

			twoLineItems.add(item);
		}

		return twoLineItems;
	}
}
