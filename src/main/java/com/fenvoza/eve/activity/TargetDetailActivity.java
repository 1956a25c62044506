/*
 * Shows one target as a ViewPager of fragments kept in step with a bottom RadioGroup, plus a menu
 * button that opens a full-screen bottom popup of target actions. The target id is taken from a
 * "TargetID" or a "plan" extra and given to each fragment before the pager is built. The details
 * page is always added; the execution-trace and daily pages are added only when
 * EveApplication.IsProbation returns true. Swipes and radio clicks both go through setChioceItem.
 * The stop and change entries start TargetChangeActivity for a result, and an OK result makes the
 * fragments reload.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MyFragmentPagerAdapter;
import com.fenvoza.eve.fragment.TargetDailyFragment;
import com.fenvoza.eve.fragment.TargetDetailFragment;
import com.fenvoza.eve.fragment.TargetExecutionTraceFragment;
import com.fenvoza.eve.model.TargetDetailsModel;
import com.fenvoza.eve.utils.OnRequstFinishInterface;

import java.util.ArrayList;

public class TargetDetailActivity extends BaseActivity implements
		OnRequstFinishInterface {
	/**
	 * Public static reference, reassigned on every onCreate and never cleared in this class.
	 */
	public static TargetDetailActivity instance = null;
	public TargetDetailFragment DetailFragment;
	public TargetDailyFragment DailyFragment;
	public TargetExecutionTraceFragment executionTraceFragment;
	public RadioGroup rg_bottom;
	public ViewPager vp_main;
	/**
	 * Public and never filled in this class. The menu reads its State and UserID, and the stop and
	 * change screens receive it whole.
	 */
	public TargetDetailsModel target = new TargetDetailsModel();
	public String TargetID = "";
	private TextView tv_count;
	private boolean IsProbation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = TargetDetailActivity.this;
		setContentView(R.layout.activity_monthimportant_main);
		setCenterTitle("目标详情");
		// Month-target rows of plan and report lists pass their target's id as "plan".
		TargetID = (String) getIntent().getSerializableExtra(getIntent().hasExtra("TargetID") ? "TargetID" : "plan");
		// This back button always reports RESULT_OK to the caller before closing.
		findViewById(R.id.btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setResult(RESULT_OK);
						finish();

					}
				});
		IsProbation = EveApplication.IsProbation(this);

		// When the flag is true the two lock icons are hidden and init adds the trace and daily
		// pages; when it is false the icons show and only the details page exists.
		if (IsProbation) {
			setViewVisibility(R.id.iv_lock1, View.GONE);
			setViewVisibility(R.id.iv_lock2, View.GONE);
		} else {
			setViewVisibility(R.id.iv_lock1, View.VISIBLE);
			setViewVisibility(R.id.iv_lock2, View.VISIBLE);
		}

		init();

	}

	private void init() {
		ImageButton btn_right = (ImageButton) findViewById(R.id.imgbtn_right);
		btn_right.setImageResource(R.drawable.more_ex);
		btn_right.setVisibility(View.VISIBLE);
		rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
		DetailFragment = new TargetDetailFragment();
		executionTraceFragment = new TargetExecutionTraceFragment();
		DailyFragment = new TargetDailyFragment();

		// Ids are set before the fragments reach the pager adapter, so each fragment already has
		// its id when the pager creates its view.
		DetailFragment.TargetID = TargetID;
		executionTraceFragment.TargetID = TargetID;
		DailyFragment.ID = TargetID;

		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(DetailFragment);
		// Pager positions are therefore 0 details, 1 trace and 2 daily when the flag is true, and
		// only 0 otherwise.
		if (IsProbation) {
			list.add(executionTraceFragment);
			list.add(DailyFragment);
		}
		vp_main = (ViewPager) findViewById(R.id.vp_main);
		vp_main.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), list));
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

		// Checks the first radio button to match the pager's starting page.
		setChioceItem(0);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rb_Details:
			setChioceItem(0);
			break;
		case R.id.rb_Execution_trace:
			setChioceItem(1);
			break;
		case R.id.rb_Daily:
			setChioceItem(2);
			break;
		case R.id.imgbtn_right:
			// The full menu (type 0, with stop and change) appears only for states 2, 4, 5 or 8
			// when the current user's id equals the target's UserID; every other case gets type 1.
			if (target.State == 2 || target.State == 4 || target.State == 5
					|| target.State == 8) {

				if (TextUtils.equals(EveApplication.getUserID(this),
						target.UserID)) {
					showPopwindow(0);
				} else {
					showPopwindow(1);
				}
			} else {
				showPopwindow(1);
			}
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void showPopwindow(int Type) {
		// The popup is sized to the whole display and anchored at the bottom center of the content
		// view's first child.
		View parent = ((ViewGroup) this.findViewById(android.R.id.content))
				.getChildAt(0);
		View popView = View.inflate(this, R.layout.target_deital_menu, null);
		TextView everelation = (TextView) popView
				.findViewById(R.id.everelation);
		TextView evestop = (TextView) popView.findViewById(R.id.evestop);
		TextView evechange = (TextView) popView.findViewById(R.id.evechange);
		TextView evemodify = (TextView) popView.findViewById(R.id.evemodify);
		RelativeLayout k = (RelativeLayout) popView.findViewById(R.id.k);
		View line_evestop = popView.findViewById(R.id.line_evestop);
		View line_evechange = popView.findViewById(R.id.line_evechange);
		// Type 1 hides stop and change along with their divider lines; relation and change records
		// stay visible in both types.
		if (Type == 1) {
			line_evestop.setVisibility(View.GONE);
			line_evechange.setVisibility(View.GONE);
			evestop.setVisibility(View.GONE);
			evechange.setVisibility(View.GONE);
		} else {
			line_evestop.setVisibility(View.VISIBLE);
			line_evechange.setVisibility(View.VISIBLE);
			evestop.setVisibility(View.VISIBLE);
			evechange.setVisibility(View.VISIBLE);
		}
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		final PopupWindow popWindow = new PopupWindow(popView, width, height);
		popWindow.setAnimationStyle(R.style.AnimBottom);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// One listener serves every entry and the k view, and the popup is dismissed after any
		// tap, so tapping k just closes it.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.everelation:
					// 关联
					Intent intent1 = new Intent(TargetDetailActivity.this,
							TargetAssociationPlanActivity.class);
					intent1.putExtra("TargetID", TargetID);
					startActivity(intent1);
					break;
				case R.id.evestop:
					// 终止
					Intent intent2 = new Intent(TargetDetailActivity.this,
							TargetChangeActivity.class);
					// Stop and change share request code 1153 and the same target screen; only the
					// ChangeType extra, 1152 or 1153, tells them apart.
					intent2.putExtra("ChangeType", 1152);
					intent2.putExtra("TargetDetailsModel", target);
					startActivityForResult(intent2, 1153);
					break;
				case R.id.evechange:
					// 变更
					Intent intent3 = new Intent(TargetDetailActivity.this,
							TargetChangeActivity.class);
					intent3.putExtra("ChangeType", 1153);
					intent3.putExtra("TargetDetailsModel", target);
					startActivityForResult(intent3, 1153);
					break;
				case R.id.evemodify:
					// 变更记录
					Intent intent4 = new Intent(TargetDetailActivity.this,
							TargetChangeRecordsActivity.class);
					intent4.putExtra("TargetID", TargetID);
					startActivity(intent4);
					break;
				default:
					break;
				}
				popWindow.dismiss();
			}
		};
		everelation.setOnClickListener(listener);
		evestop.setOnClickListener(listener);
		evechange.setOnClickListener(listener);
		evemodify.setOnClickListener(listener);
		k.setOnClickListener(listener);

		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 设置点击
	 */
	public void setChioceItem(int index) {
		// The RadioGroup's children must be RadioButtons in page order, because the child at the
		// same index is cast and checked. Indexes outside 0 to 2 change nothing.
		switch (index) {
		case 0:
			((RadioButton) rg_bottom.getChildAt(0)).setChecked(true);
			vp_main.setCurrentItem(0);
			break;
		case 1:
			((RadioButton) rg_bottom.getChildAt(1)).setChecked(true);
			vp_main.setCurrentItem(1);
			break;
		case 2:
			((RadioButton) rg_bottom.getChildAt(2)).setChecked(true);
			vp_main.setCurrentItem(2);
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so RESULT_OK from any launched screen, including both
		// change screens under 1153, triggers the reload.
		switch (resultCode) {
		case RESULT_OK:
			DetailFragment.GetCorrelationTargetModel();
			executionTraceFragment.GetCorrelationTargetModel();
			DetailFragment.GetCorrelationTargetModel();
			break;
		}
	}

}
