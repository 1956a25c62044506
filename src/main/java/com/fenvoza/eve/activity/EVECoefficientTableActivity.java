/*
 * Shows a ranking table of employees for one year and month, fetched from a server and drawn as
 * rows whose columns scroll sideways together with a fixed header. onCreate takes the current year
 * and month and the ranking type from the intent, labels the header, then calls getData. The
 * response comes back through finished with request code 1077 and replaces the list the adapter
 * reads. Touches on the header or the list are passed to the header's scroll view, and each
 * inflated row listens to that header so it scrolls to the same offset. Picking a year or month in
 * SingleChoiceActivity updates the matching field and reloads the data.
 */
package com.fenvoza.eve.activity;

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
import com.fenvoza.eve.model.EVECoefficientRanking;
import com.fenvoza.eve.table.MyHScrollView;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * EVE系数排行榜
 */
public class EVECoefficientTableActivity extends BaseActivity implements
		OnRequstFinishInterface {
	RelativeLayout mHead;
	ListView mListView1;
	LinearLayout main;
	MyAdapter myAdapter;
	/**
	 * Ranking type from the "Type" intent extra, default 1; 1 puts the EVE index in the second
	 * column, any other value puts the promotion index there, and the value is also sent as
	 * CoefficientType.
	 */
	int Type = 1;
	/**
	 * Year and Month hold bare digit strings; Calendar.MONTH is zero-based, so 1 is added (index 1
	 * becomes "2"), and the 年/月 suffix lives only on the button labels.
	 */
	private String Year;
	private String Month;
	/**
	 * The adapter reads this field by position on every call; finished swaps in a new list object,
	 * so nothing may keep its own reference to the old one.
	 */
	private ArrayList<EVECoefficientRanking> CoefficientRankingList = new ArrayList<EVECoefficientRanking>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table);
		Calendar c = Calendar.getInstance();
		Year = new StringBuilder(String.valueOf(c.get(Calendar.YEAR)))
				.toString();
		Month = new StringBuilder(String.valueOf(c.get(Calendar.MONTH) + 1))
				.toString();
		mHead = (RelativeLayout) findViewById(R.id.head);
		// Focusable and clickable so the header keeps getting the touch stream that its listener
		// forwards.
		mHead.setFocusable(true);
		mHead.setClickable(true);
		Type = getIntent().getIntExtra("Type", 1);
		TextView tv_top1 = (TextView) findViewById(R.id.textView1);
		TextView tv_top2 = (TextView) findViewById(R.id.textView2);
		TextView tv_top3 = (TextView) findViewById(R.id.textView3);
		TextView tv_top4 = (TextView) findViewById(R.id.textView4);
		TextView tv_top5 = (TextView) findViewById(R.id.textView5);
		TextView tv_top6 = (TextView) findViewById(R.id.textView6);
		TextView tv_top7 = (TextView) findViewById(R.id.textView7);
		TextView tv_Ranking = (TextView) findViewById(R.id.tv_Ranking);
		tv_top1.setTextColor(getResources().getColor(R.color.white));
		tv_top2.setTextColor(getResources().getColor(R.color.white));
		tv_top3.setTextColor(getResources().getColor(R.color.white));
		tv_top4.setTextColor(getResources().getColor(R.color.white));
		tv_top5.setTextColor(getResources().getColor(R.color.white));
		tv_top6.setTextColor(getResources().getColor(R.color.white));
		tv_top7.setTextColor(getResources().getColor(R.color.white));
		tv_Ranking.setTextColor(getResources().getColor(R.color.white));
		setValue(R.id.button1,Year+"年");
		setValue(R.id.button2,Month+"月");
		// The labels of columns 2 and 3 swap by type; getView swaps the values the same way, so
		// the two places must change together.
		if (Type == 1) {
			setCenterTitle("EVE指数排行榜");
			tv_top2.setText("EVE指数");
			tv_top3.setText("晋升指数");
		} else {
			setCenterTitle("晋升指数排行榜");
			tv_top2.setText("晋升指数");
			tv_top3.setText("EVE指数");
		}
		mHead.setBackgroundColor(getResources().getColor(R.color.table_head));
		mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

		mListView1 = (ListView) findViewById(R.id.listView1);
		mListView1
				.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		myAdapter = new MyAdapter(this, R.layout.item_table);
		mListView1.setAdapter(myAdapter);
		getData();
	}

	/**
	 * Asks only for page 1 with up to 100 rows for the selected year, month and type; the result
	 * arrives later in finished under request code 1077.
	 */
	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("BelongYear", Year);
		params.put("BelongMonth", Month);
		params.put("CoefficientType", Type + "");
		params.put("page", "1");
		params.put("rows", "100");
		HttpUtils.getData(1077,
				EVECoefficientTableActivity.this,
				UrlUtil.getUrl("api/EVECoefficient/GetEVECoefficientRanking",
						this), params, this, true);

	}

	/**
	 * Feeds every touch on the header or the list to the header scroll view, so a swipe anywhere
	 * moves the header; returning false leaves the event to the touched view, so the list still
	 * scrolls vertically.
	 */
	class ListViewAndHeadViewTouchLinstener implements
			View.OnTouchListener {

		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {

			HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead
					.findViewById(R.id.horizontalScrollView1);
			headSrcrollView.onTouchEvent(arg1);
			return false;
		}
	}

	public class MyAdapter extends BaseAdapter {
		/**
		 * Gets one entry for each row view inflated, never for recycled ones.
		 */
		public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
		int id_row_layout;
		LayoutInflater mInflater;
        Context context;
		public MyAdapter(Context context, int id_row_layout) {
			this.id_row_layout = id_row_layout;
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		public int getCount() {
			return CoefficientRankingList.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView,
				ViewGroup parentView) {
			ViewHolder holder = null;
			// Only a newly inflated row builds a holder and registers on the header; a recycled
			// view reuses the holder from its tag, so each row view is registered once.
			if (convertView == null) {
				synchronized (EVECoefficientTableActivity.this) {
					convertView = mInflater.inflate(
							id_row_layout, null);
					holder = new ViewHolder();
					MyHScrollView scrollView1 = (MyHScrollView) convertView.findViewById(R.id.horizontalScrollView1);
					holder.scrollView = scrollView1;
					holder.txt1 = (TextView) convertView
							.findViewById(R.id.textView1);
					holder.txt2 = (TextView) convertView
							.findViewById(R.id.textView2);
					holder.txt3 = (TextView) convertView
							.findViewById(R.id.textView3);
					holder.txt4 = (TextView) convertView
							.findViewById(R.id.textView4);
					holder.txt5 = (TextView) convertView
							.findViewById(R.id.textView5);
					holder.txt6 = (TextView) convertView
							.findViewById(R.id.textView6);
					holder.txt7 = (TextView) convertView
							.findViewById(R.id.textView7);
					holder.tv_Ranking = (TextView) convertView
							.findViewById(R.id.tv_Ranking);
					// The header's scroll position drives this row: when the header moves, the
					// listener scrolls the row to the same offset.
					MyHScrollView headSrcrollView = (MyHScrollView) mHead
							.findViewById(R.id.horizontalScrollView1);
					headSrcrollView
							.AddOnScrollChangedListener(new OnScrollChangedListenerImp(
									scrollView1));
					convertView.setTag(holder);
					
					mHolderList.add(holder);
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows follow the server's order; the rank shown is position + 1, so position 0 shows
			// "1".
			EVECoefficientRanking Ranking = CoefficientRankingList.get(position);
			holder.txt1.setText(Ranking.UserName);
            if(EVECoefficientTableActivity.this.Type == 1){
            	holder.txt2.setText(Ranking.EVECoefficient);
            	holder.txt3.setText(Ranking.PromotionCoefficient);
            }else{
            	holder.txt2.setText(Ranking.PromotionCoefficient);
            	holder.txt3.setText(Ranking.EVECoefficient);
            }
			// Alternating background: position 1 (second row) is pale, position 0 is white.
			if (position%2 == 1) { 
				convertView.setBackgroundColor(context.getResources().getColor(R.color.pale)); 
            } else { 
            	convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            } 
			holder.txt4.setText(Ranking.Should);
			holder.txt5.setText(Ranking.EVEValues);
			holder.txt6.setText(Ranking.Real);
			holder.txt7.setText(Ranking.Post);
			holder.tv_Ranking.setText(new StringBuilder(String.valueOf(position+1)).toString());
			return convertView;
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
			TextView tv_Ranking;
		}

		class OnScrollChangedListenerImp implements
				MyHScrollView.OnScrollChangedListener {
			MyHScrollView mScrollViewArg;

			public OnScrollChangedListenerImp(MyHScrollView scrollView) {
				mScrollViewArg = scrollView;
			}

			/**
			 * Copies the header's new horizontal and vertical offsets to the row, so its columns
			 * line up with the header.
			 */
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				mScrollViewArg.smoothScrollTo(l, t);
			}
		}

	}

	@Override
	public void finished(int requestCode, String result) {
		switch(requestCode){
		case 1077:
			// Clearing first means an empty result leaves an empty table; a non-empty one is
			// parsed as a JSON array of rankings and replaces the list, and notifyDataSetChanged
			// redraws with the new count.
			this.CoefficientRankingList.clear();
			if (!TextUtils.isEmpty(result)) {
				this.CoefficientRankingList = JSON
						.parseObject(
								result,
								new TypeReference<ArrayList<EVECoefficientRanking>>() {
								});
			}
			myAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void failure() {
		
	}
	/**
	 * The year and month buttons open the chooser with request codes 1129 and 1130; the same code
	 * is also passed as the tyeyId extra.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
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

	/**
	 * A cancelled choice changes nothing. Otherwise the returned label is shown as-is on the
	 * button, and its suffix is stripped before the value is stored, so "12月" becomes "12". Then
	 * the table reloads.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1129:
			setValue(R.id.button1, data.getStringExtra("year"));
			Year = data.getStringExtra("year").replace("年", "");
			getData();
			break;
		case 1130:
			setValue(R.id.button2, data.getStringExtra("month"));
			Month = data.getStringExtra("month").replace("月","");
			getData();
			break;
		}
	}
	
}
