/*
 * Shows a KPI table for the chosen year and month whose horizontally scrolling header and rows
 * move together. onCreate sets the current year and month, colours the header labels, attaches a
 * touch listener to the header and the list, and calls getData. finished puts the parsed rows into
 * the list MyAdapter reads. The year and month buttons open a chooser, and onActivityResult
 * updates the field and label and reloads. Each new row registers a listener on the header's
 * MyHScrollView that copies the header's scroll offsets to the row's own scroll view.
 */
package com.fenvoza.eve.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.KpiModel;
import com.fenvoza.eve.table.MyHScrollView;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class KpiActivity extends BaseActivity implements OnRequstFinishInterface{

	ListView mListView1;

	RelativeLayout mHead;

	LinearLayout main;
	MyAdapter myAdapter;
	int Type=1;
	/**
	 * Rows shown by MyAdapter. finished replaces the reference, and the adapter reads the field on
	 * each call.
	 */
	private ArrayList<KpiModel> CoefficientRankingList = new ArrayList<KpiModel>();
	private String Year;
	private String Month;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table);
		Calendar c = Calendar.getInstance();
		Year = String.valueOf((c.get(Calendar.YEAR)));
		// Calendar.MONTH counts from zero, so the +1 turns March's 2 into "3".
		Month = String.valueOf((c.get(Calendar.MONTH) + 1));
		mHead = (RelativeLayout) findViewById(R.id.head);
		mHead.setFocusable(true);
		mHead.setClickable(true);
		Type = getIntent().getIntExtra("Type",1);
		TextView tv_top1 = (TextView) findViewById(R.id.textView1);
		TextView tv_top2 = (TextView) findViewById(R.id.textView2);
		TextView tv_top3 = (TextView) findViewById(R.id.textView3);
		TextView tv_top4 = (TextView) findViewById(R.id.textView4);
		TextView tv_top5 = (TextView) findViewById(R.id.textView5);
		TextView tv_top6 = (TextView) findViewById(R.id.textView6);
		TextView tv_top7 = (TextView) findViewById(R.id.textView7);
		TextView tv_Ranking = (TextView) findViewById(R.id.tv_Ranking);
		// The header labels are turned white to show on the table_head background set below.
		tv_top1.setTextColor(getResources().getColor(R.color.white));
		tv_top2.setTextColor(getResources().getColor(R.color.white));
		tv_top3.setTextColor(getResources().getColor(R.color.white));
		tv_top4.setTextColor(getResources().getColor(R.color.white));
		tv_top5.setTextColor(getResources().getColor(R.color.white));
		tv_top6.setTextColor(getResources().getColor(R.color.white));
		tv_top7.setTextColor(getResources().getColor(R.color.white));
		tv_Ranking.setTextColor(getResources().getColor(R.color.white));
		
		setValue(R.id.button1, Year + "年");
		setValue(R.id.button2, Month + "月");
		setCenterTitle("绩效考核分析");
		mHead.setBackgroundColor(getResources().getColor(R.color.table_head));
		// The same listener type is set on the header and on the list, so touches on either are
		// fed to the header's horizontal scroll view.
		mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		mListView1 = (ListView) findViewById(R.id.listView1);
		mListView1.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		myAdapter = new MyAdapter(this, R.layout.item_table_kpi);
		mListView1.setAdapter(myAdapter);
		getData();
	}

	/**
	 * Sends only year and month; the reply comes back to finished under code 1168.
	 */
	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("year", Year);
		params.put("month", Month);
		HttpUtils.getData(1168, this, UrlUtil.getUrl("api/AttitudeTagSetStatistic/GetKPI", this), params, this, true);
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {

		case 1168:
			// Cleared first, so an empty reply shows an empty table instead of the old rows.
			CoefficientRankingList.clear();
			if (!TextUtils.isEmpty(result)) {
				CoefficientRankingList = JSON.parseObject(result, new TypeReference<ArrayList<KpiModel>>() {});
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
	 * Only the two date buttons are handled here. Other ids are left to BaseActivity.onClick,
	 * which runs first for every click.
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
		}
	}

	private void gotoChoiceActivity(int requestCode) {
		Intent intent = new Intent(this, SingleChoiceActivity.class);
		intent.putExtra("tyeyId", requestCode);
		startActivityForResult(intent, requestCode);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK changes nothing and makes no request.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1129) {
				setValue(R.id.button1, data.getStringExtra("year"));
				Year = data.getStringExtra("year").replace("年", "");
				getData();

			} else if (requestCode == 1130) {
				setValue(R.id.button2, data.getStringExtra("month"));
				// For example, a returned "3月" is shown on the button as it is and stored as "3"
				// for the request.
				Month = data.getStringExtra("month").replace("月", "");
				getData();
			}
		}
	}

	/**
	 * Keeps the table's header and rows scrolling horizontally together by passing touches to the
	 * header's scroll view.
	 */
	class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View view, MotionEvent event) {
			// 触摸列头或列表时，把事件交给头部的滚动视图，
			// 头部随着一起滑动
			HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead.findViewById(R.id.horizontalScrollView1);
			headSrcrollView.onTouchEvent(event);
			// Returning false leaves the event unconsumed, so the header and the list still handle
			// it themselves, such as for vertical list scrolling.
			return false;
		}

	}

	public class MyAdapter extends BaseAdapter {
		/**
		 * Holds the holder of every inflated row; recycled rows are not added again.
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
			return CoefficientRankingList.size();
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
			TextView txt1;
			TextView txt2;
			TextView txt3;
			TextView txt4;
			TextView txt5;
			TextView txt6;
			TextView txt7;
			TextView textView10;
			TextView tv_Ranking;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {
			ViewHolder holder;
			if (convertView == null) {
				// Row creation runs while holding the activity's monitor.
				synchronized (KpiActivity.this) {
					convertView = mInflater.inflate(id_row_layout, null);
					holder = new ViewHolder();
					MyHScrollView scrollView1 = (MyHScrollView) convertView.findViewById(R.id.horizontalScrollView1);
					holder.scrollView = scrollView1;
					holder.txt1 = (TextView) convertView.findViewById(R.id.textView1);
					holder.txt2 = (TextView) convertView.findViewById(R.id.textView2);
					holder.txt3 = (TextView) convertView.findViewById(R.id.textView3);
					holder.txt4 = (TextView) convertView.findViewById(R.id.textView4);
					holder.txt5 = (TextView) convertView.findViewById(R.id.textView5);
					holder.txt6 = (TextView) convertView.findViewById(R.id.textView6);
					holder.txt7 = (TextView) convertView.findViewById(R.id.textView7);
					holder.textView10 = (TextView) convertView.findViewById(R.id.textView10);
					holder.tv_Ranking = (TextView) convertView.findViewById(R.id.tv_Ranking);
					
					// 行的滚动视图跟随头部滚动
					MyHScrollView headSrcrollView = (MyHScrollView) mHead.findViewById(R.id.horizontalScrollView1);
					// One listener is added per inflated row, not per bind, so a recycled row
					// keeps the listener it got when created and stays tied to the header.
					headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView1));

					convertView.setTag(holder);
					mHolderList.add(holder);
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Percentage fields get a "%" appended here, so the model holds the bare number; for
			// example, a targetRate of 85 shows as "85%".
			KpiModel Ranking = CoefficientRankingList.get(position);
			holder.txt1.setText(Ranking.UserName);
			holder.tv_Ranking.setText(Ranking.targetRate+"%");
			holder.txt2.setText(Ranking.EVEValue);
			holder.txt3.setText(Ranking.TargetAccounting+"%");
			holder.txt4.setText(Ranking.AttitudeScore);
			holder.txt5.setText(Ranking.AttitudeAccounting+"%");
			holder.txt6.setText(Ranking.Credit);
			holder.txt7.setText(Ranking.Theefforts);
			// The rank column is position plus one, so the first row shows "1". The addition
			// happens before the string concatenation because + is evaluated left to right.
			holder.textView10.setText(position+1+"");
			return convertView;
		}

		/**
		 * Forwards the header's new scroll offsets to one row's scroll view.
		 */
		class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
			MyHScrollView mScrollViewArg;
			public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
				mScrollViewArg = scrollViewar;
			}

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// smoothScrollTo animates the row to the header's left and top offsets, so the row
				// lines up with the header's current position.
				mScrollViewArg.smoothScrollTo(l, t);
			}
		}
	}

}
