/*
 * Lets the user type a text and send it through the WeChat SDK as a text message to a chat
 * session, then closes the screen. A TextWatcher keeps the send label's colour, enabled state and
 * click listener in step with whether the field holds any text.
 */
package com.fenvoza.crm.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class SendWeiXinMessageActivity extends BaseActivity {

	TextView finish;
	TextView cancel;
	EditText ed;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID");
		setContentView(R.layout.popwindow_customerdynamicmessage);
		initView();
	}

	private void initView() {
		finish = (TextView) findViewById(R.id.finish);
		cancel = (TextView) findViewById(R.id.cancel);
		ed = (EditText) findViewById(R.id.edit);
		ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The listener is attached again on every change while text exists. When the field
				// empties, the label turns grey and is disabled, so it takes no clicks.
				if (s.length() > 0) {
					finish.setTextColor(Color.parseColor("#1E90FF"));
					finish.setClickable(true);
					finish.setEnabled(true);
					finish.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String text = ed.getText().toString();
							if (text != null && text.length() != 0) {
								WXTextObject textObj = new WXTextObject();
								textObj.text = text;
								WXMediaMessage msg = new WXMediaMessage();
								msg.mediaObject = textObj;
								msg.description = text;
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction("text");
								req.message = msg;
								// WXSceneSession sends the message to a chat conversation.
								req.scene = SendMessageToWX.Req.WXSceneSession;
								api.sendReq(req);
								// This is the activity's finish(), not the TextView field of the
								// same name, so the screen closes after the request is handed to
								// the SDK.
								finish();
							}
						}
					});
				} else {
					finish.setTextColor(Color.parseColor("#c5c5c5"));
					finish.setClickable(false);
					finish.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Builds a transaction id such as "text" followed by the current milliseconds. A null type
	 * gives the milliseconds alone.
	 */
	private String buildTransaction(String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
}
