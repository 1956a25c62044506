/*
 * Opened with the result of a share, this activity broadcasts the WEIXINOK action when errCode is
 * 0 and then closes itself.
 */
package com.fenvoza.eve.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 微信回调页：微信处理完分享后打开本页（包名.wxapi.WXEntryActivity），
 * errCode为0表示发送成功，此时广播"WEIXINOK"，发送微信的技巧页收到后保存跟进记录。
 */
public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing errCode reads as -1, so no broadcast is sent.
		if (getIntent().getIntExtra("errCode", -1) == 0) {
			Intent intent = new Intent();
			intent.setAction("WEIXINOK");
			sendBroadcast(intent);
		}
		finish();
	}
}
