/*
 * Shows colleagues with check boxes and keeps the checked state in each CoordinationPeopleBean
 * rather than in the views. The constructor marks the beans whose UserID appears in the incoming
 * id string. getView copies bean.isChecked into the recycled row's box on every bind. ViewHolder
 * exposes cb publicly so the owning screen can flip it from an item click.
 */
package com.fenvoza.crm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoza.crm.model.CoordinationPeopleBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.utils.ImageUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 多选: colleagues with a check box each. The people already chosen come in as their UserIDs
 * joined by ";" (the form ChoiceManyPeopleActivity returns) and start checked; the activity's
 * item click toggles the box through ViewHolder.cb and copies the state into the bean.
 */
public class ChoiceManyPeopleAdapter extends BaseAdapter {

	private Context context;
	private List<CoordinationPeopleBean> list;

	public ChoiceManyPeopleAdapter(Context context, List<CoordinationPeopleBean> list, String checkedID) {
		this.context = context;
		this.list = list;
		// The earlier choice is written into the beans, because the confirm button reads only
		// isChecked.
		if (!TextUtils.isEmpty(checkedID) && list != null) {
			// UserID + "" gives the id's text for comparison with the split pieces, so matching is
			// exact: "12;7" checks users 12 and 7 but never 127.
			List<String> ids = Arrays.asList(checkedID.split(";"));
			for (CoordinationPeopleBean bean : list) {
				if (ids.contains(bean.UserID + "")) {
					// Beans are only ever set to true here, so a bean that arrives already checked
					// stays checked.
					bean.isChecked = true;
				}
			}
		}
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
		CoordinationPeopleBean bean = list.get(position);
		holder.name.setText(bean.UserName);
		// The department line is hidden here; the same layout shows it in the customer-share list.
		holder.department.setVisibility(View.GONE);
		ImageUtils.getIndividual(bean.FilePath, holder.photo, context);
		// Restored from the bean on every bind, so a recycled row never shows another's state.
		holder.cb.setChecked(bean.isChecked);
		return convertView;
	}

	public class ViewHolder {
		private TextView name;
		private TextView department;
		private ImageView photo;
		/**
		 * Public, so the activity can toggle the box from its item-click handler.
		 */
		public CheckBox cb;
	}
}
