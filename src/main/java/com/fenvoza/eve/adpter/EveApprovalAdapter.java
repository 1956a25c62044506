/*
 * Shows approval requests, each with a title, a state line that includes the submission time, and
 * an icon chosen from the request's BusinessType. ChangeEveApprovalAdapter can swap in a new list;
 * it replaces the reference and calls notifyDataSetChanged so the rows redraw from the new
 * entries.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.EveApprovalModel;

import java.util.ArrayList;

public class EveApprovalAdapter extends BaseAdapter {

	private ArrayList<EveApprovalModel> list;
	private Context mContext;

	public EveApprovalAdapter(Context con, ArrayList<EveApprovalModel> filterList) {
		mContext = con;
		this.list = filterList;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so it must be non-null, because getCount
	 * reads it directly.
	 */
	public void ChangeEveApprovalAdapter(ArrayList<EveApprovalModel> filterList) {
		this.list = filterList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();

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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hvholder;
		if (convertView == null) {
			hvholder = new ViewHolder();
			
			convertView = View.inflate(mContext, R.layout.item_eveapproval, null);
			
			hvholder.name = (TextView) convertView.findViewById(R.id.name);
			hvholder.data = (TextView) convertView.findViewById(R.id.data);
			hvholder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			convertView.setTag(hvholder);
		} else {
			hvholder = (ViewHolder) convertView.getTag();
		}
		EveApprovalModel e = list.get(position);
		hvholder.name.setText(e.TitleName);
		// The state text and the submission time share one line, separated by spaces and a label.
		hvholder.data.setText(e.StateString + "    申请时间：" + e.SubmitDateTimeString);
		
		// BusinessType is matched exactly against a fixed set of keys, some in Chinese and some in
		// English. A null BusinessType matches none of them.
		if (TextUtils.equals(e.BusinessType, "出差")) {
			hvholder.iv_head.setImageResource(R.drawable.evebusinesstravel);
		}else if (TextUtils.equals(e.BusinessType, "外出")) {
			hvholder.iv_head.setImageResource(R.drawable.evegoout);
		}else if (TextUtils.equals(e.BusinessType, "报销")) {
			hvholder.iv_head.setImageResource(R.drawable.evereimbursement);
		}else if (TextUtils.equals(e.BusinessType, "通用审批")) {
			hvholder.iv_head.setImageResource(R.drawable.evegeneral);
		}else if (TextUtils.equals(e.BusinessType, "请假")) {
			hvholder.iv_head.setImageResource(R.drawable.eveleave);
		}else if (TextUtils.equals(e.BusinessType, "加班")) {
			hvholder.iv_head.setImageResource(R.drawable.eveworkovertime);
		}else if (TextUtils.equals(e.BusinessType, "RecycleBinCustomer")) {
			hvholder.iv_head.setImageResource(R.drawable.crmscrap);
		}else if (TextUtils.equals(e.BusinessType, "DeleteContacts")) {
			hvholder.iv_head.setImageResource(R.drawable.crmdecontacts);
		}else if (TextUtils.equals(e.BusinessType, "DeleteOrder")) {
			hvholder.iv_head.setImageResource(R.drawable.crmrevoke);
		}else if (TextUtils.equals(e.BusinessType, "Receipt")) {
			hvholder.iv_head.setImageResource(R.drawable.evearrival);
		}else if (TextUtils.equals(e.BusinessType, "PushToNext")) {
			hvholder.iv_head.setImageResource(R.drawable.eveadvance);
		}else if (TextUtils.equals(e.BusinessType, "Transfer")) {
			hvholder.iv_head.setImageResource(R.drawable.evetransfer);
		}
		// When no key matches, setImageResource is not called, so the ImageView keeps its earlier
		// image; on a recycled row that is the icon of the row it showed before.
		return convertView;

	}

	public class ViewHolder {
		TextView name, data;
		ImageView iv_head;
	}
}
