/*
 * Shows storage figures for the user's folder space and opens three file lists. onCreate sends
 * request 1182 to the folder endpoint, and finished parses the reply into E and only then calls
 * init. As a result, the views stay unfilled until a response arrives, and failure leaves them
 * that way. btn1 opens EDiskMyFileActivity, while btn2 and btn3 both open EDiskCompanyActivity at
 * FolderID "0" and differ only by FolderType.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.UserEveFolder;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;
import com.fenvoza.eve.view.RoundProgressBar;

import net.tsz.afinal.http.AjaxParams;

public class EDiskActivity extends BaseActivity implements
		OnRequstFinishInterface {
	/**
	 * Null until request 1182 is answered; init dereferences it, so init must run only from
	 * finished.
	 */
	private UserEveFolder E;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_efolder);
		setCenterTitle("E盘");
		GetUserSigns();
	}

	private void GetUserSigns() {
		AjaxParams params = new AjaxParams();
		HttpUtils.getData(1182, this, UrlUtil.getUrl("api/Folder/GetUserEveFolder", this), params, this, false);
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1182:
			E = JSON.parseObject(result, UserEveFolder.class);
			init();
			break;

		default:
			break;
		}
	}

	@Override
	public void failure() {
		
	}
	
	private void init(){
		// Sizes are shown as the server sends them, with " G" appended.
		setValue(R.id.textView1, "总共可用空间" + E.FileSize+" G");
		setValue(R.id.textView2, "当前已用空间" + E.HaveUsedSizeString
				+ ",还剩" + E.UnusedSize + " G可用");
		setValue(R.id.btn1, E.UserFileNumber + "个");
		setValue(R.id.btn2, E.CompanyFileNumber + "个");
		setValue(R.id.btn3, E.SystemFileNumber + "个");
		setValue(R.id.tv_UsageRate, E.UsageRate + "%");
		RoundProgressBar mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		// UsageRate arrives as a string; it is parsed and truncated toward zero, e.g. "37.8"
		// becomes 37, and a non-numeric value throws NumberFormatException.
		mRoundProgressBar.setProgress((int)Double.parseDouble(E.UsageRate));
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn1:
			Intent in=new Intent(this, EDiskMyFileActivity.class);
			startActivity(in);
			break;
		case R.id.btn2:
			Intent in1=new Intent(this, EDiskCompanyActivity.class);
			// The company file button opens the shared list with FolderType "1"; the system button
			// below uses "2".
			in1.putExtra("FolderType", "1");
			in1.putExtra("FolderID", "0");
			startActivity(in1);
			break;
		case R.id.btn3:
			Intent in2=new Intent(this, EDiskCompanyActivity.class);
			in2.putExtra("FolderType", "2");
			in2.putExtra("FolderID", "0");
			startActivity(in2);
			break;
		}
	}
}
