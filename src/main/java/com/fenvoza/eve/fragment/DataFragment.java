/*
 * Builds the data dashboard screen: a header with the user's EVE, attitude and target figures, a
 * six-tile grid of statistics entries, and an unread-message badge. onCreateView inflates the
 * layout, fills the header from values stored in EveApplication, builds the tile list, wires the
 * grid, then sends two requests through HttpUtils with this fragment as the callback. Replies come
 * back to finished, keyed by request code: 1034 updates the badge and 1135 sets userID and
 * username. Grid taps route each tile index to its activity, and some tiles are gated by the
 * IsProbation flag fixed when the list was built.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.AttitudeTagSetStatisticActivity;
import com.fenvoza.eve.activity.JobDeviateMatchingActivity;
import com.fenvoza.eve.activity.KpiActivity;
import com.fenvoza.eve.activity.LineChartActivity;
import com.fenvoza.eve.activity.MainActivity;
import com.fenvoza.eve.activity.UserTargetStatisticsActivity;
import com.fenvoza.eve.adpter.Data1Adapter;
import com.fenvoza.eve.model.Count;
import com.fenvoza.eve.model.Data;
import com.fenvoza.eve.model.GetTopLeaderDirectReports;
import com.fenvoza.eve.model.ItemData;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

@SuppressLint("InflateParams")
public class DataFragment extends BaseFragment implements
		OnRequstFinishInterface, OnClickListener {
	private ImageButton btn_right, btn_left;
	private GridView gridView;
	private Data1Adapter Adapter;
	/**
	 * Both are cut from the current date string in onCreateView.
	 */
	private String year, month;
	public ArrayList<Data> data1 = new ArrayList<Data>();
	private TextView tv_title;
	/**
	 * Tiles shown in the grid. A tile's index in this list is the position the click handler
	 * switches on, so reordering the entries changes which activity each tile opens.
	 */
	private ArrayList<ItemData> dataList = new ArrayList<ItemData>();
	RelativeLayout relativeLayout;
	public TextView MessageCount;
	String userID, username;
	private boolean HasCRM;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		relativeLayout = (RelativeLayout) inflater.inflate(
				R.layout.fragment_data, null);
		// With CRM enabled, the title bar view ic_title is hidden.
		HasCRM = EveApplication.HasCRM(getActivity());
		if (HasCRM) {
			setViewVisibility(relativeLayout, R.id.ic_title, View.GONE);
		}
		btn_right = (ImageButton) relativeLayout.findViewById(R.id.imgbtn_right);
		btn_left = (ImageButton) relativeLayout.findViewById(R.id.btn_left);
		btn_left.setImageResource(R.drawable.message);
		MessageCount = (TextView) relativeLayout.findViewById(R.id.message_count);
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opening messages goes through the static MainActivity.instance, so that activity
				// must already be set up when the button is tapped.
				MainActivity.instance.openmessage();
			}
		});
		// The right button is hidden, and onClick handles no view id, so its listener has no
		// effect.
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(this);
		gridView = (GridView) relativeLayout.findViewById(R.id.gridView1);
		String timeString = DateUtils.getCurrentDate();
		// The year is the first four characters of the date string. The month is the two
		// characters at offsets 6 and 7, with any dash removed.
		this.year = timeString.substring(0, 4);
		this.month = timeString.substring(6, 8).replace("-", "");
		TextView tv_eve = (TextView) relativeLayout.findViewById(R.id.tv_eve);
		TextView tv_pm = (TextView) relativeLayout.findViewById(R.id.tv_pm);
		TextView tv_target = (TextView) relativeLayout
				.findViewById(R.id.tv_target);
		LinearLayout rl_eve = (LinearLayout) relativeLayout
				.findViewById(R.id.rl_eve);
		String EVECoefficient = EveApplication
				.getEVECoefficient(getActivity());
		String UserCoefficient = EveApplication
				.getUserCoefficient(getActivity());
		// The header figures are shown only when both coefficients are non-empty. Otherwise the
		// whole rl_eve row is hidden, and the rankings and target rate are never read.
		if (!TextUtils.isEmpty(EVECoefficient)
				&& !TextUtils.isEmpty(UserCoefficient)) {
			String EVERanking = EveApplication.EVERanking(getActivity());
			String CoefficientRanking = EveApplication
					.CoefficientRanking(getActivity());
			String UserTargetRate = EveApplication
					.UserTargetCompletionRate(getActivity());
			tv_target.setText("目标：" + UserTargetRate + "%");
			tv_eve.setText("EVE：" + EVECoefficient + "  第" + EVERanking + "名");
			tv_pm.setText("态度：" + UserCoefficient + "  第" + CoefficientRanking
					+ "名");
		} else {
			rl_eve.setVisibility(View.GONE);
		}
		ItemData itemData;
		dataList = new ArrayList<ItemData>();
		boolean IsProbation = EveApplication.IsProbation(getActivity());
		// Each pass builds one tile, and the index picks its name, chart type, icon and gate flag.
		// Tiles 0, 1 and 2 are always enabled. Tiles 3, 4 and 5 take the user's IsProbation value.
		// Type becomes the chartType extra only for tiles that reach the default click branch.
		for (int i = 0; i < 6; i++) {
			itemData = new ItemData();
			if (i == 2) {
				itemData.Name = "EVE指数";
				itemData.Type = "evecoefficientchartline";
				itemData.ImageID = R.drawable.evedata3;
				itemData.IsProbation = true;
			} else if (i == 5) {
				itemData.Name = "绩效考核";
				itemData.Type = "employeescoefficient";
				itemData.ImageID = R.drawable.evedata6;
				itemData.IsProbation = IsProbation;
			} else if (i == 1) {
				itemData.Name = "工作态度";
				itemData.Type = "targetrelatematchingchart";
				itemData.ImageID = R.drawable.evedata2;
				itemData.IsProbation = true;
			} else if (i == 0) {
				itemData.Name = "目标分析";
				itemData.Type = "";
				itemData.ImageID = R.drawable.evedata1;
				itemData.IsProbation = true;
			} else if (i == 4) {
				itemData.Name = "岗位职责偏离度";
				itemData.Type = "";
				itemData.ImageID = R.drawable.evedata5;
				itemData.IsProbation = IsProbation;
			} else if (i == 3) {
				itemData.Name = "岗位职责关联度";
				itemData.Type = "jobdutyrelatematchingchart";
				itemData.ImageID = R.drawable.evedata4;
				itemData.IsProbation = IsProbation;
			}
			dataList.add(itemData);
		}
		tv_title = (TextView) relativeLayout.findViewById(R.id.tv_title);
		tv_title.setText("数据");
		// Both requests are sent before the view is returned, and their answers arrive later in
		// finished.
		GetTopLeaderDirectReport();
		init();
		GetBacklogMessageCount();
		return relativeLayout;
	}

	/**
	 * Asks the server for the backlog message count with MessageType 0 under request code 1034,
	 * and the answer goes to finished. Because the method is public, callers can invoke it again
	 * to refresh the badge.
	 */
	public void GetBacklogMessageCount() {
		AjaxParams params = new AjaxParams();
		params.put("MessageType", "0");
		HttpUtils.getData(1034, getActivity(),
				UrlUtil.getUrl("api/BacklogMessage/GetBacklogMessageCount",
						getActivity()), params, this, false);
	}

	private void init() {
		Adapter = new Data1Adapter(getActivity(), dataList);
		gridView.setAdapter(Adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int which, long id) {
				// Tile 5 opens KpiActivity only if tile 3's flag is set. Tiles 0 and 1 open with
				// no check.
				if (which == 5) {
					if (dataList.get(3).IsProbation) {
						Intent intent = new Intent(getActivity(),
								KpiActivity.class);
						startActivity(intent);
					} else {
						MyToast.showToast(getActivity(), "该功能属于收费功能");
					}
				} else if (which == 1) {
						Intent intent = new Intent(getActivity(),
								AttitudeTagSetStatisticActivity.class);
						startActivity(intent);
				} else if (which == 0) {
					Intent intent = new Intent(getActivity(),
							UserTargetStatisticsActivity.class);
					startActivity(intent);
				} else if (which == 4) {
					if (dataList.get(which).IsProbation) {
						Intent intent = new Intent(getActivity(),
								JobDeviateMatchingActivity.class);
						startActivity(intent);
					} else {
						MyToast.showToast(getActivity(), "该功能属于收费功能");
					}
				} else {
					if (dataList.get(which).IsProbation) {
						Intent intent = new Intent(getActivity(),
								LineChartActivity.class);
						intent.putExtra("chartType", dataList.get(which).Type);
						intent.putExtra("Title", dataList.get(which).Name);
						startActivity(intent);
					} else {
						MyToast.showToast(getActivity(), "该功能属于收费功能");
					}
				}
			}
		});
	}

	@Override
	public void finished(int whichNet, String jsondata) {
		switch (whichNet) {
		case 1034:
			ArrayList<Count> AllCount = JSON.parseObject(jsondata,
					new TypeReference<ArrayList<Count>>() {
					});
			// Only the first Count entry is read. The badge shows the number when it is above zero
			// and is hidden otherwise.
			if (AllCount.get(0).MessageCount > 0) {
				MessageCount.setVisibility(View.VISIBLE);
				MessageCount.setText(AllCount.get(0).MessageCount + "");
			} else {
				MessageCount.setVisibility(View.GONE);
			}
			break;
		case 1135:
			GetTopLeaderDirectReports top = JSON.parseObject(jsondata,
					GetTopLeaderDirectReports.class);
			// An ID of 0 falls back to the logged-in user's stored ID and name. Any other ID is
			// stored as a string together with the returned user name.
			if (top.ID == 0) {
				userID = EveApplication.getUserID(getActivity());
				username = EveApplication.getUserName(getActivity());
			} else {
				userID = top.ID + "";
				username = top.userName;
			}
			break;
		default:
			break;
		}
	}

	private void GetTopLeaderDirectReport() {
		AjaxParams params = new AjaxParams();
		HttpUtils.getData(1135, getActivity(),
				UrlUtil.getUrl("api/User/GetTopLeaderDirectReports",
						getActivity()), params, this, false);
	}

	/**
	 * Failures are ignored, so the badge and the user fields keep their previous values.
	 */
	@Override
	public void failure() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	};
}
