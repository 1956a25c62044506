/*
 * Hosts two pages in a ViewPager, personal data and job responsibilities, reached either by
 * swiping or by tapping the bottom radio buttons. Both routes go through setChioceItem, which
 * checks the matching radio button, moves the pager, and sets the title and the right button. The
 * right button is visible only on the first page and saves through the personal data fragment.
 */
package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenvoza.eve.MultiDirectionSlidingDrawer;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MyFragmentPagerAdapter;
import com.fenvoza.eve.fragment.JobResponsibilitiesFragment;
import com.fenvoza.eve.fragment.MyDataFragment;
import com.fenvoza.eve.utils.OnRequstFinishInterface;

import java.util.ArrayList;

public class MyDataActivity extends BaseActivity implements OnRequstFinishInterface {

	/**
	 * Set to the most recently created activity in onCreate, which gives other classes a static
	 * reference to it.
	 */
	public static MyDataActivity instance = null;
	public ViewPager vp_main;
	public MyDataFragment myDataFragment;
	public JobResponsibilitiesFragment jobResponsibilitiesFragment;
	public RadioGroup rg_bottom;

	MultiDirectionSlidingDrawer mDrawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_wealth_detail);

		instance = this;

		init();
	}

	private void init() {

		setLeftButtonText("");

		rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);

		RadioButton rb_data = (RadioButton) findViewById(R.id.rb_data);
		RadioButton rb_my = (RadioButton) findViewById(R.id.rb_my);
		rb_data.setText("个人资料");
		rb_my.setText("岗位职责");

		myDataFragment = new MyDataFragment();
		jobResponsibilitiesFragment = new JobResponsibilitiesFragment();

		// The order of pages here fixes the indexes used by setChioceItem and the radio buttons: 0
		// is personal data and 1 is job responsibilities.
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(myDataFragment);
		list.add(jobResponsibilitiesFragment);

		vp_main = (ViewPager) findViewById(R.id.vp_main);
		vp_main.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list));
		vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Swipes go through the same method as taps, so the radio buttons and title follow
				// the page.
				setChioceItem(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Starts on page 0 so the title and save button are set before the user does anything.
		setChioceItem(0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rb_data:
			setChioceItem(0);
			break;
		case R.id.rb_my:
			setChioceItem(1);
			break;
		case R.id.btn_right:
			// Only reachable from page 0, since selecting page 1 hides the right button.
			myDataFragment.saveMyData();
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the radio selection, pager page, title and right button in step for index 0 or 1; any
	 * other index does nothing.
	 */
	public void setChioceItem(int index) {

		switch (index) {
		case 0:
			((RadioButton) rg_bottom.getChildAt(0)).setChecked(true);
			vp_main.setCurrentItem(0);
			setViewVisibility(R.id.btn_right, View.VISIBLE);
			setCenterTitle("个人资料");
			setRightButtonText("保存");
			break;
		case 1:
			((RadioButton) rg_bottom.getChildAt(1)).setChecked(true);
			vp_main.setCurrentItem(1);
			setCenterTitle("岗位职责");
			setViewVisibility(R.id.btn_right, View.GONE);
			break;
		default:
			break;
		}

	}

	@Override
	public void finished(int requestCode, String result) {

	}

	@Override
	public void failure() {

	}

}
