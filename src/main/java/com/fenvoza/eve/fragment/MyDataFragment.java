/*
 * The profile screen's data flows one way. It comes from the host intent or, failing that, from
 * request 1045. init() then builds the rows and keeps the gender button and three edit fields in
 * fields. saveMyData() reads those fields and posts request 1091. finished() dispatches both
 * replies by request code. The edit fields exist only after init() has run, which is why
 * saveMyData() checks btn_gender first.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.UserInfo;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;
import com.fenvoza.eve.view.XCRoundImageView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

/**
 * 个人资料 page of MyDataActivity. It shows the UserInfo that MyFragment passed in: the company
 * fields (job, department, entry time, number, superior, company mail) read-only, and the personal
 * fields (gender, mobile, mail, interests) editable. The activity's 保存 button calls saveMyData().
 */
public class MyDataFragment extends BaseFragment implements OnRequstFinishInterface {

	public View mainView;
	private UserInfo userInfo;
	private LinearLayout ll_Mydata;
	private Button btn_gender;
	private EditText et_mobile, et_email, et_interest;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_mydata, null);
		ll_Mydata = (LinearLayout) mainView.findViewById(R.id.ll_Mydata);
		// Read from the host activity's intent, so this fragment relies on MyDataActivity having
		// been started with the "UserInfo" extra.
		userInfo = (UserInfo) getActivity().getIntent().getSerializableExtra("UserInfo");
		// MyFragment passes null when tapped before its own 1045 request returned; the profile is
		// then loaded here the same way.
		if (userInfo == null) {
			getUserInfo();
		} else {
			init();
		}
		return mainView;
	}

	private void getUserInfo() {
		AjaxParams params = new AjaxParams();
		params.put("userid", "-1");
		HttpUtils.getData(1045, getActivity(), UrlUtil.getUrl("api/User/Information/", getActivity()), params, this,
				false);
	}

	private void init() {
		XCRoundImageView headImageView = (XCRoundImageView) mainView.findViewById(R.id.iv_head);
		// With no Files value the default photo is set directly and no download starts; otherwise
		// the attachment URL plus Files is loaded, with the default photo passed as both fallback
		// bitmaps.
		if (TextUtils.isEmpty(userInfo.Files)) {
			headImageView.setImageResource(R.drawable.user_photo);
		} else {
			FinalBitmap fb = FinalBitmap.create(getActivity());
			Bitmap failBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_photo);
			fb.display(headImageView, UrlUtil.getUrl("api/Attachment/", getActivity()) + userInfo.Files, failBitmap,
					failBitmap);
		}
		((TextView) mainView.findViewById(R.id.tv_name)).setText(userInfo.UserName);

		// Clearing first keeps the rows from doubling if init() runs again on the same view.
		ll_Mydata.removeAllViews();
		// Gender uses the read-only row's Button, but its click opens a chooser, and the button's
		// text is what saveMyData() sends.
		btn_gender = addDataItem("性别：", userInfo.Gender);
		btn_gender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String[] items = new String[] { "男", "女" };
				new AlertDialog.Builder(getActivity()).setTitle("请选择性别")
						.setItems(items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which indexes items, so 0 sets 男 and 1 sets 女.
								btn_gender.setText(items[which]);
							}
						}).show();
			}
		});
		addDataItem("岗位名称：", userInfo.JobName);
		addDataItem("部门名称：", userInfo.DepartmentName);
		addDataItem("入职时间：", userInfo.EntryTimeString);
		addDataItem("工号：", userInfo.EmployeeID);
		addDataItem("直接上级：", userInfo.SuperiorName);
		addDataItem("公司邮箱：", userInfo.CompanyEmail);
		// These three are kept in fields because saveMyData() reads their current text.
		et_mobile = addEditItem("手机号码：", userInfo.Mobile);
		et_email = addEditItem("个人邮箱：", userInfo.Email);
		et_interest = addEditItem("兴趣爱好：", userInfo.Interest);
	}

	/**
	 * A read-only row, the same row MailDataActivity shows a colleague's data in.
	 */
	private Button addDataItem(String title, String values) {
		// Each call inflates a new row and appends it, so rows appear in the order init() adds
		// them.
		LinearLayout item = (LinearLayout) View.inflate(getActivity(), R.layout.items_mydata, null);
		((TextView) item.findViewById(R.id.title)).setText(title);
		Button btn_values = (Button) item.findViewById(R.id.btn_values);
		btn_values.setText(values);
		ll_Mydata.addView(item);
		return btn_values;
	}

	private EditText addEditItem(String title, String values) {
		LinearLayout item = (LinearLayout) View.inflate(getActivity(), R.layout.items_mydata_edit, null);
		((TextView) item.findViewById(R.id.title)).setText(title);
		EditText et_values = (EditText) item.findViewById(R.id.et_values);
		et_values.setText(values);
		ll_Mydata.addView(item);
		return et_values;
	}

	/**
	 * 保存个人资料: sends the editable fields. On success the screen closes with result code 2,
	 * which makes MyFragment load the profile again.
	 */
	public void saveMyData() {
		// Nothing is shown until the profile has arrived, so there is nothing to save yet.
		if (btn_gender == null) {
			return;
		}
		AjaxParams params = new AjaxParams();
		// Only the four editable values are sent; the read-only company fields are not part of the
		// save.
		params.put("Gender", btn_gender.getText().toString());
		params.put("Mobile", et_mobile.getText().toString());
		params.put("Email", et_email.getText().toString());
		params.put("Interest", et_interest.getText().toString());
		HttpUtils.postData(1091, getActivity(), UrlUtil.getUrl(UrlUtil.SaveInformation, getActivity()), params, this);
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1045:
			// The reply replaces userInfo before init() reads it for every row.
			userInfo = JSON.parseObject(result, UserInfo.class);
			init();
			break;
		case 1091:
			getActivity().setResult(2);
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	/**
	 * A failed request changes nothing. For 1045 that leaves the screen empty, and saveMyData()
	 * stays a no-op because btn_gender is still null.
	 */
	@Override
	public void failure() {
	}
}
