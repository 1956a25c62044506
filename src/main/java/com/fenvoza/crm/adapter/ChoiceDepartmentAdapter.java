/*
 * Lists departments in list_item_choicepeople rows and reuses each row's views through a
 * ViewHolder stored as the row's tag. getView puts the department name in the name field and lets
 * ImageUtils.getDepartment fill the photo slot from the bean's FilePath.
 */
package com.fenvoza.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoza.crm.model.GetDepartmentTreeBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.utils.ImageUtils;

import java.util.List;

/**
 * Department rows of ChoicePeopleActivity's "department" mode: the department name with its
 * icon, in the same row layout as the people list.
 */
public class ChoiceDepartmentAdapter extends BaseAdapter {

	private Context context;
	private List<GetDepartmentTreeBean> list;

	public ChoiceDepartmentAdapter(Context context, List<GetDepartmentTreeBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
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
					R.layout.list_item_choicepeople, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.photo = (ImageView) convertView.findViewById(R.id.user_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetDepartmentTreeBean bean = list.get(position);
		// A null bean leaves the row showing whatever a recycled view last held.
		if (bean != null) {
			holder.name.setText(bean.DepartmentName);
			ImageUtils.getDepartment(bean.FilePath, holder.photo, context);
		}
		return convertView;
	}

	/**
	 * Holds the child views found once at inflation, so rebinding needs no findViewById.
	 */
	class ViewHolder {
		private TextView name;
		private ImageView photo;
	}
}
