/*
 * Fills a ListView in the given activity with one text-and-icon row per item. Constructing the
 * adapter finds the ListView by ID and attaches itself, so callers need no separate setAdapter
 * call.
 */
package com.fenvoza.crm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvoza.crm.model.OneLineItemWithIcon;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.ImageUtils;

import java.util.List;

public class OneLineWithIconAdapter extends BaseAdapter {

	public List<OneLineItemWithIcon> Items;
	public BaseActivity Context;
	public ListView ListView;

	public OneLineWithIconAdapter(BaseActivity context, int listViewID, List<OneLineItemWithIcon> items) {
		Context = context;
		Items = items;
		// The activity's layout must already contain a ListView with this ID, because the cast
		// result is used immediately.
		ListView = (ListView)context.findViewById(listViewID);
		ListView.setAdapter(this);
	}

	@Override
	public int getCount() {
		return Items.size();
	}

	@Override
	public Object getItem(int position) {
		return Items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0, so item IDs cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View inflate = null;
		OneLineItemWithIcon model = Items.get(position);
		if (model != null) {
			// A new row view is inflated on every call and convertView is ignored. A null item
			// produces a null view.
			inflate = LayoutInflater.from(Context).inflate(R.layout.list_item_choicepeople, null);
			TextView nameTextView02 = (TextView)inflate.findViewById(R.id.name);
			nameTextView02.setText(model.Text);
			ImageView imageView02 = (ImageView)inflate.findViewById(R.id.user_photo);
			// The icon is filled by passing IconGuid, the ImageView and the activity to
			// ImageUtils.getDepartment.
			ImageUtils.getDepartment(model.IconGuid, imageView02, Context);
		}
		return inflate;
	}

}
