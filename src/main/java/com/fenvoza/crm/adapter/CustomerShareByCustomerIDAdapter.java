/*
 * Lists colleagues for sharing a customer: name, a line with department and role, and a check box
 * taken from IsTargetShare. Rows use the same list_item_checkpeople layout as the many-people
 * picker. The ViewHolder cached in the tag makes cb public so the screen can toggle it; the check
 * state lives only in the beans.
 */
package com.fenvoza.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoza.crm.model.CustomerShareByCustomerIDBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.utils.ImageUtils;

import java.util.List;

/**
 * 选择同事 for sharing a customer: each colleague with department and role, checked when the
 * customer is already shared with them (IsTargetShare). The activity's item click toggles
 * ViewHolder.cb and copies the state back into IsTargetShare.
 */
public class CustomerShareByCustomerIDAdapter extends BaseAdapter {

	private Context context;
	private List<CustomerShareByCustomerIDBean> list;

	public CustomerShareByCustomerIDAdapter(Context context, List<CustomerShareByCustomerIDBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this expects a non-null list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_checkpeople, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.department = (TextView) convertView.findViewById(R.id.department);
			holder.photo = (ImageView) convertView.findViewById(R.id.user_photo);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CustomerShareByCustomerIDBean bean = list.get(position);
		holder.name.setText(bean.UserName);
		// Visibility is set on every bind instead of being left to the layout.
		holder.department.setVisibility(View.VISIBLE);
		// Department and role share one line, separated by two spaces.
		holder.department.setText(bean.DepartmentName + "  " + bean.RoleName);
		ImageUtils.getIndividual(bean.FilePath, holder.photo, context);
		// Bound from the bean each time, so a recycled row never keeps another colleague's tick.
		holder.cb.setChecked(bean.IsTargetShare);
		return convertView;
	}

	public class ViewHolder {
		private TextView name;
		private TextView department;
		private ImageView photo;
		public CheckBox cb;
	}
}
