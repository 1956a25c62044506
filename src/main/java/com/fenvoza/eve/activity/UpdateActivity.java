/*
 * Shows the update-check screen and appends the installed app's version, read from PackageManager,
 * to the update button's text.
 */
package com.fenvoza.eve.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;

import com.fenvoza.eve.R;

public class UpdateActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		init();
	}


	/**
	 * 初始化控件
	 */
	private void init() {
		setCenterTitle("检测更新");
		Button btn_update=(Button) findViewById(R.id.btn_update);
		btn_update.append(getVersion());
	}
	
	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public String getVersion() {
		String version="";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version1 = info.versionName;
			// Builds two spaces plus "(name.code)", e.g. versionName 1.2 and versionCode 5 give "
			// (1.2.5)". If the lookup fails, the empty string is returned and nothing visible is
			// appended.
			version="  ("+version1+"."+info.versionCode+")";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
