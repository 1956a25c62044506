/*
 * Displays an order's receipt records as list rows, each showing a date, an amount formatted to
 * two decimals, and a status-dependent area. getView reuses rows through a ViewHolder kept in the
 * view tag. Which controls appear depends on the record's Status, the caller's `from` value and
 * the isSubmitDelete flag. The launch link calls launchReceipt, which POSTs to api/Receipt/Submit.
 * The delete link passes api/Receipt/{ID} to HttpUtils.deleteData. Both paths send a broadcast
 * with action "OK" when the server reports "200".
 */
package com.fenvoza.crm.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenvoza.crm.activity.OrderDetails;
import com.fenvoza.crm.model.MessageBean;
import com.fenvoza.crm.model.OrderDetailsBean;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.DialogUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 到款列表
 *
 */
@SuppressLint({ "InflateParams", "ShowToast" })
public class ReceiptAdapter extends BaseAdapter {

	// May be null: getCount treats null as an empty list, but getItem and getView index it
	// directly.
	private List<OrderDetailsBean.ReceiptLists> list;

	// The OrderDetails screen; it is used for inflating rows, resolving URLs, reading the token,
	// showing dialogs and sending broadcasts.
	private OrderDetails context;

	// Name of the calling screen. If it equals any of the four names checked in getView, the
	// launch control stays hidden for statuses 0 and 3.
	private String from;
	/** 删除订单 */
	private boolean isSubmitDelete;

	// Keeps the caller's list reference, so later changes to that list appear after
	// notifyDataSetChanged.
	public ReceiptAdapter(OrderDetails context, List<OrderDetailsBean.ReceiptLists> list,
			String from, boolean isSubmitDelete) {
		super();
		this.context = context;
		this.from = from;
		this.list = list;
		this.isSubmitDelete = isSubmitDelete;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Views are looked up only when a row is first inflated; recycled rows get them from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_receivables, null);

			holder.rl_delete = (RelativeLayout) convertView
					.findViewById(R.id.rl_delete);

			holder.line = convertView.findViewById(R.id.line);

			holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);

			holder.tv_amountsvalue = (TextView) convertView
					.findViewById(R.id.tv_amountsvalue);

			holder.tv_launch = (TextView) convertView
					.findViewById(R.id.tv_launch);

			holder.tv_invoice = (TextView) convertView
					.findViewById(R.id.tv_invoice);

			holder.ll_isreceivables = (LinearLayout) convertView
					.findViewById(R.id.ll_isreceivables);

			holder.ll_launch = (LinearLayout) convertView
					.findViewById(R.id.ll_launch);

			holder.iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);

			holder.tv_detailsdelete = (TextView) convertView
					.findViewById(R.id.tv_detailsdelete);

			holder.iv_invoice = (ImageView) convertView
					.findViewById(R.id.iv_invoice);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderDetailsBean.ReceiptLists bean = list.get(position);

		// The first row hides its separator line.
		if (position == 0) {
			holder.line.setVisibility(View.GONE);
		}

		if (bean != null) {

			// The icon is reset to GONE before the status switch, so a recycled row drops an icon
			// left by another record unless IsInvoice shows it again.
			holder.rl_delete.setVisibility(View.GONE);

			String day = DateUtils.getDateTimeString(bean.DocumentDateTime);

			holder.tv_day.setText(day);

			// "#.00" always gives two decimals and no forced integer digit: 1234.5 gives
			// "¥1234.50" and 0.5 gives "¥.50".
			holder.tv_amountsvalue
					.setText("¥"
							+ new DecimalFormat("#.00")
									.format(bean.DocumentAmout));

			holder.iv_invoice.setVisibility(View.GONE);

			// Statuses 0 and 3 may offer launching. Statuses 1 and 2 show the status area with a
			// label. Any other value changes no visibility.
			switch (bean.Status) {
			case 0:
				System.out.println();
				// The launch control appears only when the caller is none of these four screens
				// and isSubmitDelete is false.
				if (!TextUtils.equals("MainActivity", from)
						&& !TextUtils.equals("ReceiptApproveActivity", from)
						&& !TextUtils.equals("MyBacklogMessageActivity", from)
						&& !TextUtils.equals("DeleteOrderApproveActivity", from)
						&& !isSubmitDelete) {
					holder.ll_launch.setVisibility(View.VISIBLE);

					holder.ll_isreceivables.setVisibility(View.GONE);

					// Tapping launch submits this record's ID and shows the loading dialog.
					holder.tv_launch.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							launchReceipt(bean.ID, true);
						}
					});
				} else {
					holder.ll_launch.setVisibility(View.GONE);

					holder.ll_isreceivables.setVisibility(View.GONE);
				}

				break;
			case 1:

				holder.ll_isreceivables.setVisibility(View.VISIBLE);

				// A recycled row may still show the launch control from a status 0 or 3 record, so
				// it is hidden here.
				if (holder.ll_launch.getVisibility() == View.VISIBLE) {
					holder.ll_launch.setVisibility(View.GONE);
				}

				holder.tv_invoice.setText("审核中");

				if (bean.IsInvoice)
					holder.iv_invoice.setVisibility(View.VISIBLE);

				break;
			case 2:
				holder.ll_isreceivables.setVisibility(View.VISIBLE);

				if (holder.ll_launch.getVisibility() == View.VISIBLE) {
					holder.ll_launch.setVisibility(View.GONE);
				}

				holder.tv_invoice.setText("已到账");

				if (bean.IsInvoice)
					holder.iv_invoice.setVisibility(View.VISIBLE);

				break;
			case 3:
				holder.ll_isreceivables.setVisibility(View.GONE);

				// Same caller check as status 0. When launching is not offered, the row shows the
				// "未到账" label instead.
				if (!TextUtils.equals("MainActivity", from)
						&& !TextUtils.equals("ReceiptApproveActivity", from)
						&& !TextUtils.equals("MyBacklogMessageActivity", from)
						&& !TextUtils.equals("DeleteOrderApproveActivity", from)
						&& !isSubmitDelete) {
					holder.ll_launch.setVisibility(View.VISIBLE);
					holder.tv_launch.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							launchReceipt(bean.ID, true);
						}
					});
				} else {
					holder.ll_launch.setVisibility(View.GONE);

					holder.ll_isreceivables.setVisibility(View.VISIBLE);

					holder.tv_invoice.setText("未到账");

					if (bean.IsInvoice)
						holder.iv_invoice.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}

		}

		// Set on every row whatever its status; it captures this row's bean.
		holder.tv_detailsdelete.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String api_url = UrlUtil.getUrl("api/Receipt", context) + "/"
						+ bean.ID;
				HttpUtils.deleteData(550, context, api_url, null,
						new OnRequstFinishInterface() {

							@Override
							public void finished(int code, String result) {
								if (!TextUtils.isEmpty(result)) {
									// Only a result string of exactly "200" sends the broadcast;
									// the code argument is not read.
									if (TextUtils.equals("200", result)) {
										Intent intent_ok = new Intent();
										// The same "OK" action that launchReceipt sends after a
										// successful submit.
										intent_ok.setAction("OK");
										context.sendBroadcast(intent_ok);

									}
								}
							}

							@Override
							public void failure() {

							}
						});

			}

		});

		return convertView;
	}

	class ViewHolder {

		private RelativeLayout rl_delete;

		private View line;

		private TextView tv_day;

		private TextView tv_amountsvalue;

		private TextView tv_launch;

		private TextView tv_invoice;

		private LinearLayout ll_isreceivables;

		private LinearLayout ll_launch;

		private ImageView iv_delete;

		private TextView tv_detailsdelete;

		private ImageView iv_invoice;
	}

	public void launchReceipt(int receiptId, boolean isdialog) {
		RequestParams params = new RequestParams();
		// The id goes in the query string even though the request is a POST; the token travels as
		// a header.
		params.addQueryStringParameter("id", receiptId + "");
		params.addHeader("token", EveApplication.getToken_2(context));
		com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
		// isdialog decides only whether the dialog is shown; both callbacks call hideLoading
		// either way.
		if (isdialog)
			DialogUtils.showLoading(context);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				UrlUtil.getUrl("api/Receipt/Submit", context), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						DialogUtils.hideLoading();
						// The server's Message is always shown as a toast; the broadcast fires
						// only when Code equals "200".
						MessageBean messageBean = JSON.parseObject(
								responseInfo.result, MessageBean.class);
						Toast.makeText(context, messageBean.Message,
								Toast.LENGTH_SHORT).show();

						if (TextUtils.equals("200", messageBean.Code)) {
							Intent intent_ok = new Intent();
							intent_ok.setAction("OK");
							context.sendBroadcast(intent_ok);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogUtils.hideLoading();
						// The exception code and message are joined with no separator; for
						// example, 404 and "Not Found" give "404Not Found".
						Toast.makeText(
								context,
								error.getExceptionCode() + msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
