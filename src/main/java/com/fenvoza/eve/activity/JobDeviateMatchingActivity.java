/*
 * Shows a table of job-responsibility deviation rows for one user and one month, loaded from the
 * server. onCreate fills the year, month and user buttons with the current month and the signed-in
 * user, builds the list, then calls getData. getData sends those three filters, and finished swaps
 * the parsed rows into the list the adapter reads. Each button opens a chooser for a result, and
 * onActivityResult updates the matching filter field and button label before calling getData
 * again, so the fields must be set before each request.
 */
package com.fenvoza.eve.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.JobDeviateMatching;
import com.fenvoza.eve.people.SortPeopleModel;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 岗位职责偏离度列表
 */
public class JobDeviateMatchingActivity extends BaseActivity implements OnRequstFinishInterface {

	ListView mListView1;
	RelativeLayout mHead;
	LinearLayout main;
	MyAdapter myAdapter;
	/**
	 * Rows shown by MyAdapter. finished replaces this reference rather than filling it, and the
	 * adapter reads the field on every call, so it always sees the latest list.
	 */
	private ArrayList<JobDeviateMatching> JobDeviateMatchingList = new ArrayList<JobDeviateMatching>();
	/**
	 * Year and Month hold bare numbers as sent to the server, while the buttons show them with the
	 * 年 and 月 suffixes.
	 */
	private String Year;
	private String Month;
	/**
	 * Starts as "user_" plus the signed-in user's ID. After a person is picked it holds that
	 * person's ID as returned, with no prefix added.
	 */
	private String selectedID;// 选择用户id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jobdeviatetable);
		Calendar c = Calendar.getInstance();
		Year = String.valueOf((c.get(Calendar.YEAR)));
		// Calendar.MONTH counts from zero, so March gives 2 and the +1 makes the sent month "3".
		Month = String.valueOf((c.get(Calendar.MONTH) + 1));
		mHead = (RelativeLayout) findViewById(R.id.head);
		mHead.setFocusable(true);
		mHead.setClickable(true);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_top2 = (TextView) findViewById(R.id.textView2);
		TextView tv_top3 = (TextView) findViewById(R.id.textView3);
		TextView tv_top4 = (TextView) findViewById(R.id.textView4);
		// The header's name column is hidden, and the other three header labels are turned white
		// to show on the table_head background set below.
		tv_name.setVisibility(View.GONE);
		tv_top2.setTextColor(getResources().getColor(R.color.white));
		tv_top3.setTextColor(getResources().getColor(R.color.white));
		tv_top4.setTextColor(getResources().getColor(R.color.white));
		setValue(R.id.button1, Year + "年");
		setValue(R.id.button2, Month + "月");
		setValue(R.id.button3, EveApplication.getUserName(this));
		selectedID = "user_" + EveApplication.getUserID(this);
		setCenterTitle("岗位职责偏离度");
		mHead.setBackgroundColor(getResources().getColor(R.color.table_head));
		mListView1 = (ListView) findViewById(R.id.listView1);
		myAdapter = new MyAdapter(this, R.layout.item_table4);
		mListView1.setAdapter(myAdapter);
		// The first load uses the defaults set above: the current year and month and the signed-in
		// user.
		getData();
	}

	/**
	 * Sends the current Year, Month and selectedID filters; the reply comes back through finished
	 * under the same request code 1079.
	 */
	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("year", Year);
		params.put("month", Month);
		params.put("ChartUserName", selectedID);
		// Asks only for the first page of up to 100 rows; nothing here requests later pages.
		params.put("page", "1");
		params.put("rows", "100");
		HttpUtils.getData(1079, this, UrlUtil.getUrl("api/Chart/GetJobDeviateMatching", this), params, this,
				true);
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {

		case 1079:
			// The list is cleared first, so an empty reply leaves an empty table instead of the
			// rows from the previous filter.
			JobDeviateMatchingList.clear();
			if (!TextUtils.isEmpty(result)) {
				JobDeviateMatchingList = JSON.parseObject(result, new TypeReference<ArrayList<JobDeviateMatching>>() {
				});
			}
			myAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	public void failure() {

	}

	/**
	 * Each filter button opens a chooser started for a result, and the request code passed is the
	 * one onActivityResult checks to learn which filter changed.
	 */
	public void onClick(View view) {
		super.onClick(view);
		int viewId = view.getId();
		switch (viewId) {
		case R.id.button1:
			gotoChoiceActivity(1129);
			break;
		case R.id.button2:
			gotoChoiceActivity(1130);
			break;
		case R.id.button3:
			// 选择人员
			Intent intent1 = new Intent(this, SelectPeopleActivity.class);
			// The same code is used as the selectType extra and as the request code, so the pick
			// is handled by the 1085 branch of onActivityResult.
			intent1.putExtra("selectType", 1085);
			startActivityForResult(intent1, 1085);
			break;
		}
	}

	private void gotoChoiceActivity(int requestCode) {
		Intent intent = new Intent(this, SingleChoiceActivity.class);
		// The request code also goes in as the tyeyId extra, so one chooser screen serves both
		// year and month.
		intent.putExtra("tyeyId", requestCode);
		startActivityForResult(intent, requestCode);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser leaves every filter unchanged and makes no request.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1129) {
				setValue(R.id.button1, data.getStringExtra("year"));
				// The button shows the returned label as it is, while the field keeps only the
				// text before the 年 suffix is removed.
				Year = data.getStringExtra("year").replace("年", "");
				getData();

			} else if (requestCode == 1130) {
				setValue(R.id.button2, data.getStringExtra("month"));
				// For example, a returned "3月" is shown on the button and stored as "3".
				Month = data.getStringExtra("month").replace("月", "");
				getData();

			} else if (requestCode == 1085) {
				SortPeopleModel PeopleModel = (SortPeopleModel) data.getSerializableExtra("people");
				// The picked person's ID replaces selectedID unchanged, so later requests send it
				// without the "user_" prefix used at start.
				selectedID = PeopleModel.ID;
				setValue(R.id.button3, PeopleModel.UserName);
				getData();
			}
		}
	}

	/**
	 * Binds each row of item_table4 to one entry of JobDeviateMatchingList, reusing inflated rows
	 * through ViewHolder tags.
	 */
	public class MyAdapter extends BaseAdapter {
		/**
		 * The holder of each newly inflated row is appended here; recycled rows are not added
		 * again.
		 */
		public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
		Context context;
		LayoutInflater mInflater;
		int id_row_layout;

		public MyAdapter(Context context, int id_row_layout) {
			super();
			this.id_row_layout = id_row_layout;
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return JobDeviateMatchingList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			HorizontalScrollView scrollView;
			TextView tv_name;
			TextView txt2;
			TextView txt3;
			TextView txt4;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {
			ViewHolder holder;
			// A new row is inflated, and its four TextViews are looked up once and stored in its
			// tag. A recycled row gets its holder back from the tag, so binding below needs no
			// lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(id_row_layout, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.txt2 = (TextView) convertView.findViewById(R.id.textView2);
				holder.txt3 = (TextView) convertView.findViewById(R.id.textView3);
				holder.txt4 = (TextView) convertView.findViewById(R.id.textView4);
				convertView.setTag(holder);
				mHolderList.add(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// position stays below getCount, the current list size, so the get is in range while
			// the list is unchanged.
			JobDeviateMatching Ranking = JobDeviateMatchingList.get(position);
			holder.tv_name.setText(Ranking.JobName);
			holder.txt2.setText(Ranking.ActionType);
			holder.txt3.setText(Ranking.Should);
			holder.txt4.setText(Ranking.ActualFinish);
			return convertView;
		}
	}

}
