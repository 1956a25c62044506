/*
 * Lists the user's own files filtered by year, month and file type. onCreate defaults the filters
 * to the current month and type 1. Each filter change updates its field and calls GetUserFilesType
 * again: year or month comes back from SingleChoiceActivity, and type is picked in a dialog. The
 * reply is split into images and other files, shown the same way as in EDiskCompanyActivity, and
 * taps go through EDiskCompanyActivity.Download.
 */
package com.fenvoza.eve.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.EFileImageAdapter;
import com.fenvoza.eve.adpter.EOtherfileAdapter;
import com.fenvoza.eve.model.UserFileDetail;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.Calendar;

import net.tsz.afinal.http.AjaxParams;

public class EDiskMyFileActivity extends BaseActivity implements
		OnRequstFinishInterface {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfile);
		setCenterTitle("我的文件");
		Calendar c = Calendar.getInstance();
		Year = c.get(Calendar.YEAR) + "";
		// Calendar.MONTH counts from 0, so January gives 0 and is sent as "1".
		Month = (c.get(Calendar.MONTH) + 1) + "";
		// "1" equals PlanUpload, which matches the "今日计划" label set on button3.
		fileType = "1";
		setValue(R.id.button1, Year + "年");
		setValue(R.id.button2, Month + "月");
		setValue(R.id.button3, "今日计划");

		GetUserFilesType();

	}

	/**
	 * These are sent as strings holding plain numbers; the 年 and 月 suffixes appear only on the
	 * button labels.
	 */
	private String Year, Month, fileType;

	/**
	 * Replaced wholesale by each reply; it starts empty so the screen has a list before the first
	 * response.
	 */
	ArrayList<UserFileDetail> userFiles = new ArrayList<UserFileDetail>();

	private void GetUserFilesType() {
		AjaxParams params = new AjaxParams();

		params.put("Year", Year);
		params.put("Month", Month);
		params.put("fileType", fileType);

		// Request code 1186 is matched in finished.
		HttpUtils.getData(1186, this, UrlUtil.getUrl(
				"api/Attachment/GetUserFilesType", this), params, this, false);

	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1186:
			userFiles = JSON.parseObject(result,
					new TypeReference<ArrayList<UserFileDetail>>() {
					});
			// A reply that parses to null is replaced with an empty list, so init hides both
			// sections instead of failing on size.
			if (userFiles == null) {
				userFiles = new ArrayList<UserFileDetail>();
			}
			init();
			break;

		}
	}

	@Override
	public void failure() {
	}

	private void init() {
		final ArrayList<UserFileDetail> fimg = new ArrayList<UserFileDetail>();
		final ArrayList<UserFileDetail> fother = new ArrayList<UserFileDetail>();
		for (int i = 0; i < userFiles.size(); i++) {
			UserFileDetail userFile = userFiles.get(i);
			// Uses the same case-sensitive ".jpg"/".png" substring rule as the company screen.
			if (userFile.FileName.contains(".jpg")
					|| userFile.FileName.contains(".png")) {
				fimg.add(userFile);
			} else {
				fother.add(userFile);
			}
		}
		LinearLayout ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		LinearLayout ll_other = (LinearLayout) findViewById(R.id.ll_other);
		try {
			if (fimg.size() == 0) {
				ll_photo.setVisibility(View.GONE);
			} else {
				ll_photo.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ll_photo.setVisibility(View.GONE);
		}
		try {
			if (fother.size() == 0) {
				ll_other.setVisibility(View.GONE);
			} else {
				ll_other.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ll_other.setVisibility(View.GONE);
		}
		GridView gridView1 = (GridView) findViewById(R.id.gridView1);
		EFileImageAdapter imageAdapter = new EFileImageAdapter(this, fimg);
		gridView1.setAdapter(imageAdapter);
		setListViewHeightBasedOnChildren(gridView1);
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				UserFileDetail userFile = fimg.get(arg2);
				// Because the download handler is static, a tap here also stops any download
				// started from the company screen.
				EDiskCompanyActivity.Download(userFile.Url, userFile.FileName,EDiskMyFileActivity.this);
			}
		});

		ListView listView2 = (ListView) findViewById(R.id.listView2);
		EOtherfileAdapter otherFileAdapter = new EOtherfileAdapter(this, fother);
		listView2.setAdapter(otherFileAdapter);
		PlanCreateActivity.getTotalHeightofListView(listView2);

		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				UserFileDetail userFile = fother.get(arg2);
				EDiskCompanyActivity.Download(userFile.Url, userFile.FileName,EDiskMyFileActivity.this);
			}
		});

	}

	
	
	/**
	 * Same sizing as the company screen: 4 columns assumed, the first item of each row measured
	 * and the heights summed into the grid height.
	 */
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int col = 4;
		int totalHeight = 0;
		// 每行取第一个item测量
		for (int i = 0; i < listAdapter.getCount(); i += col) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			// 获取item的高度和
			totalHeight += listItem.getMeasuredHeight();
		}

		// 获取listview的布局参数
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 设置高度
		params.height = totalHeight;
		// 设置margin
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		// 设置参数
		listView.setLayoutParams(params);
	}

	//年份、月份选择
	private void gotoChoiceActivity(int resultId) {
		Intent intent = new Intent(this, SingleChoiceActivity.class);
		// The same code is sent as the "tyeyId" extra and used as the request code, and
		// onActivityResult uses it to tell a year choice (1129) from a month choice (1130).
		intent.putExtra("tyeyId", resultId);
		startActivityForResult(intent, resultId);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's click handling runs before the buttons here are checked.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button1:
			gotoChoiceActivity(1129);
			break;
		case R.id.button2:
			gotoChoiceActivity(1130);
			break;
		case R.id.button3:
			// The order matters: dialog index 0 to 3 maps to PlanUpload, Result, Target and Other
			// (1, 2, 3 and 5), and items[which] becomes the button3 label.
			final String[] items = new String[] { "今日计划", "工作汇报", "目标", "其他" };
			new AlertDialog.Builder(this)
					.setTitle("请选择文件类型")
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).setItems(items, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								fileType = PlanUpload + "";
								break;
							case 1:
								fileType = Result + "";
								break;
							case 2:
								fileType = Target + "";
								break;
							case 3:
								fileType = Other + "";
								break;

							default:
								break;
							}
							setValue(R.id.button3, items[which]);
							// Reloads right away with the new type while keeping the current Year
							// and Month.
							GetUserFilesType();
						}
					}).show();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled choice leaves the filters unchanged and sends no request.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1129) {
				setValue(R.id.button1, data.getStringExtra("year"));
				Year = data.getStringExtra("year");
				// The button keeps the returned label with its 年 suffix, while the field drops it,
				// so a label "N年" sends "N".
				Year = Year.replace("年", "");
				GetUserFilesType();
			} else if (requestCode == 1130) {
				setValue(R.id.button2, data.getStringExtra("month"));
				Month = data.getStringExtra("month");
				Month = Month.replace("月", "");
				GetUserFilesType();
			} 
		}
	}

	/**
	 * fileType codes sent to the server; the type dialog uses 1, 2, 3 and 5.
	 */
	public static final int PlanUpload = 1;
	public static final int Result = 2;
	public static final int Target = 3;
	public static final int JobAction = 4;
	public static final int Other = 5;

}
