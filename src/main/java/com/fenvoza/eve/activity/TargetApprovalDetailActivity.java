/*
 * Shows one review detail as a single fragment page, with the bottom navigation hidden. The screen
 * title comes from the "Type" extra. Type and "TargetID" are then handed to the fragment before
 * the pager attaches it.
 */
package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MyFragmentPagerAdapter;
import com.fenvoza.eve.fragment.TargetApprovalFragment;

import java.util.ArrayList;

/**
 * 目标审核详情
 *
 */
public class TargetApprovalDetailActivity extends BaseActivity {
	public RadioGroup rg_bottom;// 底部导航按钮组
	public ViewPager vp_main;
	public TargetApprovalFragment mTargetApprovalFragment;
	private String TargetID;
	private int Type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydata1);
		init();
	}

	private void init() {
		TargetID = getIntent().getStringExtra("TargetID");
		// The default is -1 when no Type is passed. 1148 and 1149 get their own titles, and any
		// other value, including -1, shows the change-review title.
		Type = getIntent().getIntExtra("Type", -1);
		if (Type == 1148) {
			setCenterTitle("新建目标审核");
		} else if (Type == 1149) {
			setCenterTitle("目标交付审核");
		} else {
			setCenterTitle("目标变更审核");
		}
		rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
		rg_bottom.setVisibility(View.GONE);
		// 初始化 fragment
		mTargetApprovalFragment = new TargetApprovalFragment();
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(mTargetApprovalFragment);
		// 向Fragment传递状态、ID
		mTargetApprovalFragment.TargetID = TargetID;
		mTargetApprovalFragment.Type = Type;
		vp_main = (ViewPager) findViewById(R.id.vp_main);
		vp_main.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list));

	}
}
