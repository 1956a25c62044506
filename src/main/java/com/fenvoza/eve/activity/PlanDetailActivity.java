/*
 * Shows one plan's details by placing a single PlanDetailFragment in the shared ViewPager layout.
 * The bottom tab bar is hidden, and the plan ID from the intent is handed to the fragment.
 */
package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MyFragmentPagerAdapter;
import com.fenvoza.eve.fragment.PlanDetailFragment;

import java.util.ArrayList;

public class PlanDetailActivity extends BaseActivity{
	public PlanDetailFragment mPlanDetailFragment;
	public RadioGroup rg_bottom;
	public ViewPager vp_main;
	String ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydata1);
		init();
	}

	private void init() {
		ID=getIntent().getStringExtra("ID");
		setCenterTitle("计划详情");
		rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
		// The layout is shared with tabbed screens; there is only one page here, so the tabs are
		// hidden.
		rg_bottom.setVisibility(View.GONE);
		mPlanDetailFragment = new PlanDetailFragment();
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(mPlanDetailFragment);

		// The ID is set on the fragment's public field before the adapter is attached, so it is in
		// place when the pager creates the fragment.
		mPlanDetailFragment.ID = ID;

		vp_main = (ViewPager) findViewById(R.id.vp_main);
		vp_main.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list));
	}
}
