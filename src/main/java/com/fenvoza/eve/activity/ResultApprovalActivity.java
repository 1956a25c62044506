/*
 * Shows the approval detail for one work result. onCreate reads the WorkResult passed in the
 * intent and requests its detail with request code 1176. The three pages are built only when
 * finished parses that reply into achieve and calls init, because each page needs values from
 * achieve. Afterwards, setChioceItem keeps the ViewPager and the top RadioGroup in step, whichever
 * of the two the change starts from.
 */
package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MyFragmentPagerAdapter;
import com.fenvoza.eve.fragment.AchievementsLookFragment;
import com.fenvoza.eve.fragment.ExcutionProcessFragment;
import com.fenvoza.eve.fragment.PlanDetailFragment;
import com.fenvoza.eve.model.ResultApprovelDetail;
import com.fenvoza.eve.model.WorkResult;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class ResultApprovalActivity extends BaseActivity implements  OnRequstFinishInterface,PullToRefreshBase.OnRefreshListener2<ListView>{

	public RadioGroup rg_top;
	public AchievementsLookFragment mAchievementsLookFragment;//成果弹框查看
	public PlanDetailFragment mPlanDetailFragment;//工作计划详情
	public ExcutionProcessFragment mExcutionProcessFragment;
	public ViewPager vp_main;//内容
	/**
	 * Work result passed in through the "WorkResult" intent extra; its PlanResultID is the key
	 * sent in the detail request.
	 */
	public WorkResult w;

	/**
	 * Parsed detail reply. It stays null until finished handles code 1176, so init must not run
	 * before that.
	 */
	public ResultApprovelDetail achieve;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_approval);
		w = (WorkResult) getIntent().getSerializableExtra("WorkResult");
		setCenterTitle("工作审批");
		getData();
		
	}

	/**
	 * Runs from finished, after achieve is set. The achievements page gets the whole detail, while
	 * the process and plan pages get only its PlanID. The order of the list fixes the page indexes
	 * 0, 1 and 2 that setChioceItem and onClick use.
	 */
	private void init()
	{
		rg_top = (RadioGroup) findViewById(R.id.rg_top);
		mAchievementsLookFragment = new AchievementsLookFragment();
		mPlanDetailFragment = new PlanDetailFragment();
		mExcutionProcessFragment = new ExcutionProcessFragment();
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(mAchievementsLookFragment);
		list.add(mExcutionProcessFragment);
		list.add(mPlanDetailFragment);
		 mAchievementsLookFragment.HasChecked="是";
		 mAchievementsLookFragment.achieve = achieve;
		 mExcutionProcessFragment.ID = achieve.PlanID;
		 mPlanDetailFragment.ID = achieve.PlanID;
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		vp_main =(ViewPager) findViewById(R.id.vp_main);
		vp_main.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list));
		// Swiping to a page re-checks the matching radio button, so the tabs follow the pager.
		vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				setChioceItem(arg0);
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		setChioceItem(0);
	}



	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		// Button ids do not follow page order: rb_creat opens page 0, rb_submit page 1 and
		// rb_chang page 2.
		switch (arg0.getId()) {
		case R.id.rb_submit:
			setChioceItem(1);
			break;
		case R.id.rb_chang:
			setChioceItem(2);
			break;
		case R.id.rb_creat:
			setChioceItem(0);
			break;

		default:
			break;
		}
	}


	/**
	 * Checks the radio button at the same child index and shows that page; any index other than 0,
	 * 1 or 2 is ignored. The child order in rg_top must match the fragment list.
	 */
	public void setChioceItem(int index) {
		switch (index) {
		case 0:
			((RadioButton) rg_top.getChildAt(0)).setChecked(true);
			vp_main.setCurrentItem(0);
			break;
		case 1:
			((RadioButton) rg_top.getChildAt(1)).setChecked(true);
			vp_main.setCurrentItem(1);
			break;
		case 2:
			((RadioButton) rg_top.getChildAt(2)).setChecked(true);
			vp_main.setCurrentItem(2);
			break;
		
		}
	}

	private void getData()
	{
		AjaxParams params = new AjaxParams();
		params.put("planResultID", w.PlanResultID);
		// Request code 1176 is the value finished matches to route this reply back.
		HttpUtils.getData(1176, this, UrlUtil.getUrl("api/Result/ResultApprovelDetail", this), params, this,true);
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1176:
			achieve = JSON.parseObject(result, ResultApprovelDetail.class);
			init();
			break;

		default:
			break;
		}
	}

	@Override
	public void failure() {
		
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
