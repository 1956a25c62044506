/*
 * Fills one row layout from either of two lists. People rows show a user name and photo; tool rows
 * show a name, a thumbnail and an extra icon made visible. The constructor used fixes the mode:
 * the three-argument form stores from, and only the value "tools" selects the tool list. Every
 * count, item lookup and bind checks that same condition.
 */
package com.fenvoza.crm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoza.crm.model.ChoicePeopleBean;
import com.fenvoza.crm.model.GetToolsBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.utils.ImageUtils;

import java.util.List;

public class ChoicePeopleAdapter extends BaseAdapter {

	private Context context;
	private List<ChoicePeopleBean> list;
	private List<GetToolsBean> toolList;
	private String from;

	/**
	 * This form leaves from null, and TextUtils.equals treats null as different from "tools", so
	 * the adapter runs in people mode.
	 */
	public ChoicePeopleAdapter(Context context,
			List<ChoicePeopleBean> list) {
		this.context = context;
		this.list = list;
	}

	public ChoicePeopleAdapter(Context context,
			List<GetToolsBean> toolsList,String from) {
		this.context = context;
		this.toolList = toolsList;
		this.from = from;
	}

	@Override
	public int getCount() {
		// The count comes from whichever list the mode selects; a null list in that mode counts as
		// zero.
		return !TextUtils.equals("tools", from)?(list == null ? 0 : list.size()):(toolList == null ? 0 : toolList.size());
	}

	@Override
	public Object getItem(int position) {
		return !TextUtils.equals("tools", from)?list.get(position):toolList.get(position);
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
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (!TextUtils.equals("tools", from)) {
			ChoicePeopleBean bean = list.get(position);
			if (bean != null) {
				holder.name.setText(bean.UserName);
				
				ImageUtils.getIndividual(bean.FilePath, holder.photo, context);
			}
		}else {
			GetToolsBean b2 = toolList.get(position);
			if (b2 != null) {
				// The iv icon is made visible only in tools mode; people mode does not change its
				// visibility here.
				holder.iv.setVisibility(View.VISIBLE);
				holder.name.setText(b2.Name);
				
				ImageUtils.getfilsImager(b2.ThumbnailUrl, holder.photo, context);
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private ImageView photo,iv;
	}
}
