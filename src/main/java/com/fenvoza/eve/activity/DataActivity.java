/*
 * Hosts a single DataFragment in a ViewPager under a fixed title. The bottom RadioGroup from the
 * layout is hidden, leaving the one page with no tabs to switch between.
 */
package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MyFragmentPagerAdapter;
import com.fenvoza.eve.fragment.DataFragment;

import java.util.ArrayList;

public class DataActivity extends BaseActivity{
	public ViewPager vp_main;
	public RadioGroup rg_bottom;
	public DataFragment jobResponsibilitiesFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydata2);
		init();
	}
	private void init() {
		setValue(R.id.tv_title, "数据");
		rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
		rg_bottom.setVisibility(View.GONE);
		jobResponsibilitiesFragment = new DataFragment();
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(jobResponsibilitiesFragment);
		vp_main = (ViewPager) findViewById(R.id.vp_main);
		// The pager adapter gets a list with exactly one fragment.
		vp_main.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list));
	}
}
