/*
 * Lets the user change their password by entering the old password, a new password and the new
 * password again. Submit first runs checkParam(), which validates the fields in order and shows a
 * toast for the first problem. When the fields pass, all three values are MD5-hashed and posted as
 * request 1040. When that request finishes, the screen closes.
 */
package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.fenvoza.eve.R;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.MD5Util;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends BaseActivity implements OnRequstFinishInterface {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		setCenterTitle("修改密码");
		
		Button  btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkParam()) {
					ChangePasswordByValidationCode();
				}
			}
		});
	}
	/**
	 * 提交旧密码和新密码（MD5）修改密码
	 */
	private void ChangePasswordByValidationCode() {

		AjaxParams params = new AjaxParams();
		// The fields map as EditText01 = old password, EditText03 = new password and EditText02 =
		// confirmation; only the hashes are sent.
		params.put("OldPassword", MD5Util.GetMD5Code(getValue(R.id.EditText01))); 
		params.put("Password", MD5Util.GetMD5Code(getValue(R.id.EditText03)));
		params.put("PasswordConfirm",MD5Util.GetMD5Code(getValue(R.id.EditText02)));
		
		String url = UrlUtil.getUrl("api/User/ChangePassword",this);

		HttpUtils.postData(1040, this, url, params, this);
	}

	/**
	 * 检查参数
	 */
	private boolean checkParam() {

		if (TextUtils.isEmpty(getValue(R.id.EditText01))) {
			showToast("请输入旧密码");
		} else if(TextUtils.isEmpty(getValue(R.id.EditText03))){
			showToast("请输入新密码");
		}else if(getValue(R.id.EditText03).length()<6){
			showToast("新密码必须大于6位数字或字母");
		}else if(TextUtils.isEmpty(getValue(R.id.EditText02))){
			showToast("请再次输入新密码");
		}else if(getValue(R.id.EditText02).length()<6){
			showToast("新密码必须大于6位数字或字母");
		}else {
			return true;
		}
		return false;
	}
	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		//修改密码成功
		case 1040:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void failure() {
		
	}
}
