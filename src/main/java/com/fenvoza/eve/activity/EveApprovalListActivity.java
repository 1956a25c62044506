/*
 * Shows approvals in two swipeable tabs, each backed by its own EveApprovalListFragment that
 * differs only in the BusinessType it is given. The radio buttons and the ViewPager are kept in
 * step through setChioceItem, which both the page-change listener and onClick call. A RESULT_OK
 * from any child activity makes both fragments reload through GetGeneralApprovals.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MyFragmentPagerAdapter;
import com.fenvoza.eve.fragment.EveApprovalListFragment;
import com.fenvoza.eve.model.TodayWorkResult;
import com.fenvoza.eve.utils.OnRequstFinishInterface;

import java.util.ArrayList;

public class EveApprovalListActivity extends BaseActivity  implements OnRequstFinishInterface{
	
	RadioButton rb_my,rb_data;
	public ViewPager vp_main;// 页卡内容
	public RadioGroup rg_bottom;
	public EveApprovalListFragment e1,e2;
	/**
	 * Set to the newest instance in onCreate, giving other code a static handle to this screen.
	 */
	public static EveApprovalListActivity instance=null; 
	public TodayWorkResult Result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydata1);
		setCenterTitle("我审批的");
		instance=this;
		init(); 
	}
	
	private void init() {
		// Serializable extra "Result"; null when the starting intent doesn't carry it.
		Result = (TodayWorkResult) getIntent().getSerializableExtra("Result");
		
		rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
		rb_data = (RadioButton) findViewById(R.id.rb_data);
		rb_data.setText("待我审批的");
		rb_my = (RadioButton) findViewById(R.id.rb_my);
		rb_my.setText("我已审批的");
		
		e1 = new EveApprovalListFragment();
		e2 = new EveApprovalListFragment();
		
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(e1);
		list.add(e2);		
		// Page 0 (e1, reached from the "待我审批的" button) gets BusinessType "0", and page 1 (e2,
		// "我已审批的") gets "1"; the pager's page order follows the list order above.
		e1.BusinessType="0";
		e2.BusinessType="1";
		
		vp_main = (ViewPager) findViewById(R.id.vp_main);
		vp_main.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), list));
		vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				setChioceItem(arg0);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {				
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Opens on page 0 with its radio button checked.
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
		 default:
			break;		
		}
	}
	
	

	/**
	 * 选中对应的标签并切换页卡
	 */
	public void setChioceItem(int index) {
		// Indexes other than 0 and 1 change nothing; the children of rg_bottom must be in the same
		// order as the pager's pages.
		switch (index) {
		case 0:
			((RadioButton) rg_bottom.getChildAt(0)).setChecked(true);
			vp_main.setCurrentItem(0);
			break;
		case 1:
			((RadioButton) rg_bottom.getChildAt(1)).setChecked(true);
			vp_main.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void finished(int requesCode, String data) {
		
	}

	@Override
	public void failure() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Any request code counts here; only the result code decides whether both lists reload.
		 if (resultCode == RESULT_OK) {
			 e1.GetGeneralApprovals();			
			 e2.GetGeneralApprovals();
		    } 
	}

}
