/*
 * Two-tab screen for backlog messages. A ViewPager holds two MyBacklogMessageFragment pages, the
 * second marked targe = 1, under a bottom RadioGroup labelled for pending and read messages.
 * setChioceItem keeps the radio buttons and the pager in step, whichever one the user touches. The
 * title-bar back button returns result 1062 to the caller before finishing.
 */
package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MyFragmentPagerAdapter;
import com.fenvoza.eve.fragment.MyBacklogMessageFragment;
import com.fenvoza.eve.utils.OnRequstFinishInterface;

import java.util.ArrayList;

public class MyBacklogMessageActivity extends BaseActivity implements
		OnRequstFinishInterface, PullToRefreshBase.OnRefreshListener2<ListView> {
	public RadioGroup rg_bottom;
	public ViewPager vp_main;

	public MyBacklogMessageFragment mUnreadNoticesFragment;
	/**
	 * Second page; it uses the same fragment class and differs only by targe being set to 1 in
	 * init().
	 */
	public MyBacklogMessageFragment mHistoryNoticesFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_wealth_detail);
		init();
	}

	private void init() {
		setCenterTitle("待办消息");
		rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
		RadioButton rb_data = (RadioButton) findViewById(R.id.rb_data);
		RadioButton rb_my = (RadioButton) findViewById(R.id.rb_my);

		rb_data.setText("待办消息");
		rb_my.setText("已读消息");
		mUnreadNoticesFragment = new MyBacklogMessageFragment();
		mHistoryNoticesFragment = new MyBacklogMessageFragment();
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(mUnreadNoticesFragment);
		list.add(mHistoryNoticesFragment);
		// Set before the adapter is attached; the first page keeps the field's default.
		mHistoryNoticesFragment.targe = 1;
		vp_main = (ViewPager) findViewById(R.id.vp_main);
		vp_main.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), list));
		vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				// Swiping checks the matching radio button, so the tab highlight follows the page.
				setChioceItem(position);
			}
		});
		// The screen starts on the first page with its radio button checked.
		setChioceItem(0);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Result code 1062 is what the caller receives when this screen closes through the
				// title-bar button.
				setResult(1062);
				finish();
			}
		});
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
		default:
			break;
		}
	}

	/**
	 * Indexes 0 and 1 match both the RadioGroup child order and the pager page order; any other
	 * value does nothing.
	 */
	public void setChioceItem(int index) {
		switch (index) {
		case 0:
			((RadioButton) rg_bottom.getChildAt(0)).setChecked(true);
			vp_main.setCurrentItem(0);
			break;
		case 1:
			((RadioButton) rg_bottom.getChildAt(1)).setChecked(true);
			vp_main.setCurrentItem(1);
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}


}
