/*
 * Shows one plan in two swipeable pages, the execution flow and the plan details, and gives both
 * the ID from the launching intent. The ViewPager, the bottom radio buttons and the title are kept
 * in step through setChioceItem, which both page swipes and radio clicks call.
 */
package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MyFragmentPagerAdapter;
import com.fenvoza.eve.fragment.ExcutionProcessFragment;
import com.fenvoza.eve.fragment.PlanDetailFragment;

import java.util.ArrayList;

/**
 * 绩效内容
 * 
 */
@SuppressWarnings({ "deprecation" })
public class AchievementsExecutionProcessActivity extends BaseActivity {

	public ViewPager vp_main;
	public RadioGroup rg_bottom;
	// Points to the most recently created instance, so other code can reach it.
	public static AchievementsExecutionProcessActivity instance = null;
	public ExcutionProcessFragment mExcutionProcessFragment;
	public PlanDetailFragment PlanDetail;
	public String ID;
	RadioButton rb_data;
	RadioButton rb_my;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_wealth_detail);
		instance = this;
		init();

	}

	private void init() {
		ID = getIntent().getStringExtra("ID");
		rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
		rb_data = (RadioButton) findViewById(R.id.rb_data);
		rb_data.setText("执行流程");

		rb_my = (RadioButton) findViewById(R.id.rb_my);
		rb_my.setText("计划详情");

		mExcutionProcessFragment = new ExcutionProcessFragment();

		PlanDetail = new PlanDetailFragment();

		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(mExcutionProcessFragment);
		list.add(PlanDetail);
		// Both fragments receive the ID before the adapter attaches them.
		mExcutionProcessFragment.ID = ID;
		PlanDetail.ID = ID;

		vp_main = (ViewPager) findViewById(R.id.vp_main);
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list);
		vp_main.setAdapter(adapter);
		vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pageid) {
				setChioceItem(pageid);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Opens on the execution-flow page with its radio button checked.
		setChioceItem(0);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.rb_data:
			setChioceItem(0);
			break;
		case R.id.rb_my:
			setChioceItem(1);
			break;
		}
	}

	/*
	 * 处理点击时的效果
	 */
	public void setChioceItem(int index) {
		// Checks the radio button at child position index of rg_bottom, so the group's child order
		// must match the page order; indexes other than 0 and 1 do nothing.
		switch (index) {
		case 0:
			((RadioButton) rg_bottom.getChildAt(0)).setChecked(true);
			vp_main.setCurrentItem(0);
			setCenterTitle("执行流程");
			break;
		case 1:
			((RadioButton) rg_bottom.getChildAt(1)).setChecked(true);
			vp_main.setCurrentItem(1);
			setCenterTitle("计划详情");
			break;
		}
	}

}
