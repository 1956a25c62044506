/*
 * Lets the user pick one target from a list passed in by the caller, and returns the choice as the
 * activity result. The activity stores the intent's list in a field. It hosts PlanTargetFragment
 * alone in a ViewPager whose tab bar is hidden. The fragment reads that field, shows it in a
 * pull-to-refresh list, and on a tap sets the chosen name and ID as the result and closes.
 */
package com.fenvoza.eve.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MyFragmentPagerAdapter;
import com.fenvoza.eve.adpter.PlanTargetAdapter;
import com.fenvoza.eve.fragment.BaseFragment;
import com.fenvoza.eve.model.GetPlanTotalModel;

import java.util.ArrayList;

public class PlanTargetActivity extends BaseActivity {
	public PlanTargetFragment mPlanTargetFragment;
	public RadioGroup rg_bottom;
	private ArrayList<GetPlanTotalModel.PlanUserTargetDimensionlitys> planUserTargetDimensionlitys = null;
	public ViewPager vp_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydata1);
		init();
	}

	private void init() {
		setCenterTitle("目标名称");

		// Expects a non-empty list under this extra; a missing or empty list makes the next line
		// throw.
		planUserTargetDimensionlitys = (ArrayList<GetPlanTotalModel.PlanUserTargetDimensionlitys>) getIntent().getSerializableExtra("PlanUserTargetDimensionlitys");
		// Changes only the first entry's month value, in the list the fragment later displays.
		planUserTargetDimensionlitys.get(0).UserTargetMonth = "0";
		rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
		rg_bottom.setVisibility(View.GONE);
		mPlanTargetFragment = new PlanTargetFragment();
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(mPlanTargetFragment);
		vp_main = (ViewPager) findViewById(R.id.vp_main);
		vp_main.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list));
	}

	/**
	 * This is a nested class, so it reads the activity's planUserTargetDimensionlitys through
	 * getActivity() instead of taking arguments.
	 */
	public static class PlanTargetFragment extends BaseFragment implements
			PullToRefreshBase.OnRefreshListener<ListView> {
		private PullToRefreshListView mPtrListView;
		PlanTargetAdapter adapter;

		@SuppressLint("InflateParams")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflated without a parent; the returned view becomes the page's root.
			mPtrListView = (PullToRefreshListView) inflater.inflate(R.layout.layout_list, null);
			init();
			return mPtrListView;
		}

		private void init() {

			final ArrayList<GetPlanTotalModel.PlanUserTargetDimensionlitys> planUserTargetDimensionlitys = ((PlanTargetActivity) getActivity()).planUserTargetDimensionlitys;
			ListView listView = mPtrListView.getRefreshableView();
			// The adapter and the click handler share the same list, so the index from a tap maps
			// to the row shown.
			adapter = new PlanTargetAdapter(getActivity(),planUserTargetDimensionlitys);
			listView.setAdapter(adapter);
			listView.setDivider(null);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					// The minus-one offset skips the refresh header row at position 0.
					intent.putExtra("UserTargetAndDimensionName", planUserTargetDimensionlitys.get(position - 1).UserTargetAndDimensionName);
					intent.putExtra("R_UserTarget_DimensionlityID", planUserTargetDimensionlitys.get(position - 1).R_UserTarget_DimensionlityID);
					
					// The caller reads both extras from the RESULT_OK intent.
					getActivity().setResult(RESULT_OK, intent);
					getActivity().finish();
				}
			});
		}

		/**
		 * Pulling does nothing; the list is fixed to what the intent supplied.
		 */
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	}
}
