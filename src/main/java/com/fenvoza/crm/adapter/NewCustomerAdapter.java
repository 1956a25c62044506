/*
 * Supplies rows for a PinnedSectionListView built from customer category attributes. Each row is
 * classified as a main category, subcategory or text row, and main-category rows stay pinned while
 * the list scrolls. getView binds nothing and hands back the recycled view it receives.
 */
package com.fenvoza.crm.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvoza.crm.model.CustomCategoryAttribute;
import com.fenvoza.crm.view.PinnedSectionListView;
import com.fenvoza.eve.activity.BaseActivity;

import java.util.List;

/**
 * @desc 客户分类属性ListView的填充类
 */
public class NewCustomerAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {


	/**
	 * Set only by the two-argument constructor. getCount, getItem and getItemViewType all read it
	 * without a null check.
	 */
	private List<CustomCategoryAttribute> list;

	private static final int MAIN_CATEGORY = 0;
	private static final int SUB_CATEGORY = 1;
	private static final int TEXT = 2;
	/**
	 * Must equal the number of distinct values getItemViewType returns (0, 1 and 2), because the
	 * list view sizes its view-recycling pools from getViewTypeCount.
	 */
	private static final int TYPE_COUNT = 3;

	public NewCustomerAdapter() {
	}

	public NewCustomerAdapter(BaseActivity context, List<CustomCategoryAttribute> bean) {
		this.list = bean;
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
	public int getItemViewType(int position) {
		// The result depends on the row at position. A non-empty Category gives
		// MAIN_CATEGORY first, then a non-empty SubCategory gives SUB_CATEGORY, then any attribute
		// Type above 0 gives TEXT. Otherwise the result is
		// MAIN_CATEGORY.
		int i = position;
		{
			String text = list.get(i).Category;
			//主分类
			if (!TextUtils.isEmpty(text)) {
				return MAIN_CATEGORY;
			}

			// Subcategories are checked in order, and the first one with either a name or a
			// positive attribute decides the result. For subcategories [{SubCategory "", one
			// attribute with Type 2}, {SubCategory "X"}], the row is TEXT, not SUB_CATEGORY.
			for (int j = 0; j < list.get(i).subCategoryAttributes.size(); j++) {
				String text2 = list.get(i).subCategoryAttributes.get(j).SubCategory;
				//子分类
				if (!TextUtils.isEmpty(text2)) {
					return SUB_CATEGORY;
				}

				for (int k = 0; k < list.get(i).subCategoryAttributes.get(j).customerAttributes.size(); k++) {
					int Type = list.get(i).subCategoryAttributes.get(j).customerAttributes.get(k).Type;
					if (Type > 0) {
						return TEXT;
					}

				}
			}
		}
		return MAIN_CATEGORY;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}


	@Override
	public boolean isItemViewTypePinned(int viewType) {

		// Only type 0, MAIN_CATEGORY, is pinned, including rows that fall through every check in
		// getItemViewType.
		return viewType == 0;
	}
}
