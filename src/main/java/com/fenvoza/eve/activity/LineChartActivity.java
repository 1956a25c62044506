/*
 * Shows one NewDataFragment in a ViewPager, titled from the "Title" extra, with the bottom tab
 * group hidden. The "chartType" extra is stored on the fragment instance before the pager adapter
 * receives it, and the right title-bar button is made visible.
 */
package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MyFragmentPagerAdapter;
import com.fenvoza.eve.fragment.NewDataFragment;

import java.util.ArrayList;

public class LineChartActivity extends BaseActivity {

	/**
	 * UI控件对象，分页显示和Fragmen内容控制
	 */
	public NewDataFragment newDataFragment;
	public RadioGroup rg_bottom;
	public ViewPager vp_main;
	String chartType;//图表的类型
	String Title;//标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydata1);
		init();
	}

	private void init() {
		chartType = getIntent().getStringExtra("chartType");
		Title = getIntent().getStringExtra("Title");
		setCenterTitle(Title);
		rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
		// The pager holds a single page, so the tab group is hidden.
		rg_bottom.setVisibility(View.GONE);
		newDataFragment = new NewDataFragment();
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(newDataFragment);
		// Assigned before the list is handed to MyFragmentPagerAdapter, so the fragment already
		// carries the chart type when the pager attaches it.
		newDataFragment.chartType = chartType;
		// Shown before the pager lays out the fragment, so the title bar is measured with it.
		findViewById(R.id.imgbtn_right).setVisibility(View.VISIBLE);
		vp_main = (ViewPager) findViewById(R.id.vp_main);// 内容控件
		vp_main.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list));
	}

}
