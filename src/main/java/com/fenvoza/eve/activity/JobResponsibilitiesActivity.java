/*
 * Hosts a single JobResponsibilitiesFragment in a ViewPager and passes it the LeaderID and XValue
 * extras from the starting intent. The title depends on whether XValue was given, and the bottom
 * radio group of the shared layout is hidden.
 */
package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MyFragmentPagerAdapter;
import com.fenvoza.eve.fragment.JobResponsibilitiesFragment;

import java.util.ArrayList;

/**
 * 岗位职责管理
 */
public class JobResponsibilitiesActivity extends BaseActivity {
	public RadioGroup rg_bottom;
	public ViewPager vp_main;

	public JobResponsibilitiesFragment jobResponsibilitiesFragment;

	 String LeaderID;// 1--我的数据  其他-- 下级数据
	String XValue;// 岗位职责对应x值

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydata1);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		LeaderID = getIntent().getStringExtra("LeaderID");
		XValue = getIntent().getStringExtra("XValue");
		// A missing or empty XValue gives the 岗位职责 title; any other value gives 上级下派.
		if (TextUtils.isEmpty(XValue)) {
			setCenterTitle("岗位职责");
		} else {
			setCenterTitle("上级下派");
		}
		rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
		rg_bottom.setVisibility(View.GONE);
		jobResponsibilitiesFragment = new JobResponsibilitiesFragment();
		 ArrayList<Fragment> list = new ArrayList<Fragment>();
			list.add(jobResponsibilitiesFragment);
		// Both fields are set on the fragment object before it is handed to the pager adapter, so
		// they are in place before the pager shows it.
		jobResponsibilitiesFragment.LeaderID = LeaderID;
		jobResponsibilitiesFragment.XValue = XValue;
		vp_main = (ViewPager) findViewById(R.id.vp_main);
		vp_main.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list));
	};

}
