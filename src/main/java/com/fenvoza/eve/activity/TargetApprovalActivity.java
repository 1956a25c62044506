/*
 * Hosts three review lists in a ViewPager with a radio-button row above it, and keeps the two in
 * step. Tapping a button or swiping a page both go through setChioceItem. When a child screen
 * returns OK, all three fragments reload their data. The activity also collects the path and
 * duration of an uploaded voice recording from the record button callbacks.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.mp3encodedemo.RecordButton;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MyFragmentPagerAdapter;
import com.fenvoza.eve.fragment.TargetChangeApprovalFragment;
import com.fenvoza.eve.fragment.TargetCreatApprovalFragment;
import com.fenvoza.eve.fragment.TargetDeliveryApprovalFragment;
import com.fenvoza.eve.model.TodayWorkResult;
import com.fenvoza.eve.utils.OnRequstFinishInterface;

import java.util.ArrayList;

/**
 * 目标审核
 *
 */
public class TargetApprovalActivity extends BaseActivity implements OnRequstFinishInterface, RecordButton.RecordListener {
	/**
	 * Set to the newest instance in each onCreate, so other classes can reach the running activity
	 * through this static field.
	 */
	public static TargetApprovalActivity instance = null;
	public TargetDeliveryApprovalFragment DeliveryApprovalFragment;
	public TargetChangeApprovalFragment ChangeApprovalFragment;
	public TargetCreatApprovalFragment CreatApprovalFragment;
	/**
	 * Read from the launching intent's "Result" extra during init.
	 */
	public TodayWorkResult Result;
	RadioButton rb_submit, rb_creat, rb_chang;
	/**
	 * SpeechFiles and SpeechFilesTime start empty and are filled only by recordUploadSuceess.
	 */
	String SpeechFiles = "";
	String SpeechFilesTime = "";
	public ViewPager vp_main;
	public RadioGroup rg_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_target_approval);
		setCenterTitle("目标审核");
		// 单例
		instance = this;
		init();
	}

	private void init() {
		Result = (TodayWorkResult) getIntent().getSerializableExtra("Result");
		rg_top = (RadioGroup) findViewById(R.id.rg_top);
		rb_submit = (RadioButton) findViewById(R.id.rb_submit);
		rb_chang = (RadioButton) findViewById(R.id.rb_chang);
		rb_creat = (RadioButton) findViewById(R.id.rb_creat);
		// 初始化 fragment
		DeliveryApprovalFragment = new TargetDeliveryApprovalFragment();
		ChangeApprovalFragment = new TargetChangeApprovalFragment();
		CreatApprovalFragment = new TargetCreatApprovalFragment();

		// The order in this list sets the page index: 0 is delivery review, 1 is change review and
		// 2 is new-target review. This matches rb_submit, rb_chang and rb_creat.
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(DeliveryApprovalFragment);
		list.add(ChangeApprovalFragment);
		list.add(CreatApprovalFragment);

		vp_main = (ViewPager) findViewById(R.id.vp_main);
		vp_main.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list));

		vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Swiping calls the same method as a button tap, so the checked button follows the
				// visible page.
				setChioceItem(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Opens on the delivery review page.
		setChioceItem(0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int i = v.getId();
		switch (i) {
		case R.id.rb_submit:// 目标交付审核列表
			setChioceItem(0);
			break;
		case R.id.rb_chang:// 目标变更列表
			setChioceItem(1);
			break;
		case R.id.rb_creat:// 新建目标审核列表
			setChioceItem(2);
			break;
		default:
			break;

		}
	}

	/*
	 * 更新TopButton选中状态和ViewerPager
	 */
	public void setChioceItem(int index) {
		// Checks the radio button and moves the pager to the same index.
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
	public void recordStart() {

	}

	@Override
	public void recordEnd(String filePath) {

	}

	@Override
	public void recordCancel() {

	}

	@Override
	public void recordUploadSuceess(String path, String delPath, String time) {
		SpeechFiles = path;
		SpeechFilesTime = time;
	}

	@Override
	public void volumeToWord(String word) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Every OK result refreshes all three lists, whichever child screen returned it. Any
			// exception from a fragment is printed, and the remaining reloads are skipped.
			try {
				// 刷新列表数据
				DeliveryApprovalFragment.GetTargetApprovalModel();
				ChangeApprovalFragment.GetTargetApprovalModel();
				CreatApprovalFragment.GetTargetApprovalModel();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
