/*
 * Shows customers as a list of name rows. When the adapter's status string is "Public", each row
 * also gets a tap target that opens a centered confirmation popup. Confirming dismisses the popup
 * and posts a follow request for that row's customer ID. A server Code of "200" sends a "Success"
 * broadcast and then opens CustomerDynamicActivity for that customer. The popup is held in a
 * field, so ClickListener always dismisses the one most recently built by initPopWindow, and the
 * activity window stays dimmed while that popup is shown.
 */
package com.fenvoza.crm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenvoza.crm.activity.CustomerDynamicActivity;
import com.fenvoza.crm.model.MyCustomerBean;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.utils.DialogUtils;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 我的客户Adapter
 */
@SuppressLint({"InflateParams", "ShowToast"})
public class MyCustomerAdapter extends BaseAdapter {
	private Activity context;
	private List<MyCustomerBean.CustomersDisplay> list;
	// Compared with "Public" in getView to decide whether rows get the add icon and popup. It is
	// set once, in the constructor.
	private String customerStatu;
	private PopupWindow popupWindow;
	private View mRootView;

	public MyCustomerAdapter(Activity context, List<MyCustomerBean.CustomersDisplay> list, String customerStatu) {
		this.context = context;
		this.list = list;
		this.customerStatu = customerStatu;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list view shows no rows instead of throwing.
		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_mycustomer, null);
			holder.customername_tv = (TextView) convertView.findViewById(R.id.customername_tv);
			holder.add_iv = (ImageView) convertView.findViewById(R.id.add_iv);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row text is bound on every call because a recycled convertView still holds the text of
		// the row it last displayed.
		MyCustomerBean.CustomersDisplay bean = list.get(position);
		if (bean != null) {
			holder.customername_tv.setText(bean.CustomerName);
		}

		if (TextUtils.equals("Public", customerStatu)) {
			holder.add_iv.setVisibility(View.VISIBLE);
			holder.iv.setVisibility(View.GONE);
			holder.add_iv.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The customer is looked up by position when the icon is tapped, not when the
					// row is bound, so the ID reflects the list contents at tap time.
					initPopWindow(v, list.get(position).CustomerID);
				}
			});
		}

		return convertView;
	}

	@SuppressLint("InflateParams")
	private void initPopWindow(View v, String customerID) {
		// Each tap builds a fresh root view and popup and stores them in the fields. The confirm
		// button gets a listener carrying the customer ID, and the cancel button gets one without
		// an ID.
		mRootView = context.getLayoutInflater().inflate(R.layout.popupwindow_publiccustomer, null);
		mRootView.findViewById(R.id.determine).setOnClickListener(new ClickListener(customerID));
		mRootView.findViewById(R.id.cancel).setOnClickListener(new ClickListener());
		WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		popupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.HomeGridActionAnim);
		//设置背景半透明
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		// Dims the whole activity window to 40% opacity behind the popup. The dismiss listener
		// sets it back to 1 so the screen does not stay dim.
		lp.alpha = 0.4f;
		context.getWindow().setAttributes(lp);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		//监听关闭事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = context.getWindow().getAttributes();
				lp.alpha = 1f;
				context.getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * @desc 跟进客户，成功后打开客户动态
	 */
	public void postCustomerShare(final String customerID, boolean showLoading) {
		RequestParams params = new RequestParams();
		// The ID is sent as the first element of a customerIDs array query parameter, and the
		// token from EveApplication goes in a header.
		params.addQueryStringParameter("customerIDs[0]", customerID);
		params.addHeader("token", EveApplication.getToken_2(context));
		HttpUtils http = new HttpUtils();
		if (showLoading) {
			DialogUtils.showLoading(context);
		}
		http.send(HttpRequest.HttpMethod.POST, UrlUtil.getUrl("api/Customer/Follow",
				context), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The loading dialog is hidden whether or not showLoading asked for one to be
				// shown.
				DialogUtils.hideLoading();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					Toast.makeText(context, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
					// The server's Message is shown for every reply that parses as JSON, but only
					// Code "200" triggers the broadcast and the navigation.
					if (TextUtils.equals("200", jsonObject.getString("Code"))) {
						Intent intent = new Intent();
						intent.setAction("Success");
						context.sendBroadcast(intent);

						// The same Intent is reused here. After the broadcast it becomes an
						// explicit start of CustomerDynamicActivity, still carrying the "Success"
						// action, with CustomerID added as an extra.
						intent.setClass(context, CustomerDynamicActivity.class);
						intent.putExtra("CustomerID", customerID);
						context.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtils.hideLoading();
				// The exception code and the message are joined without a separator, so code 404
				// with "Not Found" displays "404Not Found".
				Toast.makeText(context, error.getExceptionCode() + msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// One listener class serves both popup buttons and branches on the clicked view's ID. The
	// no-argument form, used for cancel, leaves customerID null, and the cancel branch never reads
	// it.
	class ClickListener implements View.OnClickListener {
		String customerID;

		public ClickListener() {
		}

		public ClickListener(String customerID) {
			this.customerID = customerID;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.determine:
					popupWindow.dismiss();
					//添加到我的客户
					postCustomerShare(customerID, true);
					break;
				case R.id.cancel:
					popupWindow.dismiss();
					break;

			}
		}
	}


	class ViewHolder {
		private ImageView add_iv;
		private TextView customername_tv;
		private ImageView iv;
	}
}
