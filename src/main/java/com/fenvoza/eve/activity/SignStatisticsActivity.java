package com.fenvoza.eve.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.GroupUserSigns;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;
import com.fenvoza.eve.view.XCRoundImageView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

/**
 * 签到统计, the right button of SignInActivity: for one day (today unless picked), each person
 * with how many signs they made and missed. A tap opens that person's signs of the day
 * (SignStatistics1Activity with their UserID).
 */
public class SignStatisticsActivity extends BaseActivity implements OnRequstFinishInterface {

	private String CurrentDate;
	private ArrayList<GroupUserSigns> groupSigns = new ArrayList<GroupUserSigns>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same screen as SignStatistics1Activity: a date row above a list.
		setContentView(R.layout.activity_signin4);
		setCenterTitle("签到统计");

		CurrentDate = DateUtils.getCurrentDate();
		setValue(R.id.tv_date, CurrentDate);
		findViewById(R.id.tv_selecttime).setOnClickListener(this);

		ListView list = (ListView) findViewById(R.id.listView1);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SignStatisticsActivity.this, SignStatistics1Activity.class);
				intent.putExtra("UserID", groupSigns.get(position).UserID);
				startActivity(intent);
			}
		});
		GetGroupUserSigns();
	}

	private void GetGroupUserSigns() {
		AjaxParams params = new AjaxParams();
		params.put("CurrentDate", CurrentDate);
		HttpUtils.getData(1180, this, UrlUtil.getUrl(UrlUtil.GetGroupUserSigns, this), params, this, false);
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1180:
			groupSigns = JSON.parseObject(result, new TypeReference<ArrayList<GroupUserSigns>>() {
			});
			ListView list = (ListView) findViewById(R.id.listView1);
			list.setAdapter(new GroupUserSignsAdapter(this, groupSigns));
			break;
		default:
			break;
		}
	}

	@Override
	public void failure() {
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.tv_selecttime:
			showDateDialog(R.id.tv_date, new DatePickerFinish() {

				@Override
				public void hadSelectDate(int pickerId, String dateString) {
					CurrentDate = dateString;
					setValue(R.id.tv_date, CurrentDate);
					GetGroupUserSigns();
				}
			});
			break;
		}
	}

	/**
	 * One row per person: avatar, name and the day's sign counts.
	 */
	class GroupUserSignsAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<GroupUserSigns> list;
		private FinalBitmap fb;
		private Bitmap failBitmap;

		public GroupUserSignsAdapter(Context context, ArrayList<GroupUserSigns> list) {
			mContext = context;
			this.list = list;
			fb = FinalBitmap.create(context);
			failBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.user_photo);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_group_usersigns, null);
			}
			GroupUserSigns g = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(g.UserName);
			((TextView) convertView.findViewById(R.id.tv_count)).setText("已签到：" + g.SignedNumber + "    未签到："
					+ g.NosignNumber);
			XCRoundImageView userlog = (XCRoundImageView) convertView.findViewById(R.id.userlog);
			if (TextUtils.isEmpty(g.Url)) {
				userlog.setImageBitmap(failBitmap);
			} else {
				fb.display(userlog, g.Url, failBitmap, failBitmap);
			}
			return convertView;
		}
	}
}
