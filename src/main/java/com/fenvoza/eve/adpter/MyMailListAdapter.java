/*
 * Binds sorted colleague records to address-book rows. getView sets the name, the optional mobile
 * number and the avatar. It then uses getSectionForPosition and getPositionForSection to show the
 * letter header only on the first row of each letter. The list must already be ordered by
 * sortLetters, because the header goes to the first match found when scanning from the top.
 */
package com.fenvoza.eve.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.people.SortPeopleModel;
import com.fenvoza.eve.view.XCRoundImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Colleagues sorted by the first letter of their pinyin, with a letter header at the first row of
 * each letter. showMobile is true for the address book (同事通讯录), which shows each number;
 * the approver picker passes false and shows names only.
 */
public class MyMailListAdapter extends BaseAdapter {
	private Context mContext;
	private List<SortPeopleModel> dataList;
	private boolean showMobile;
	private FinalBitmap fb;
	/**
	 * Decoded once from the user_photo drawable and passed to FinalBitmap as both the loading
	 * image and the failure image.
	 */
	private Bitmap failBitmap;

	public MyMailListAdapter(Context mContext, List<SortPeopleModel> dataList, boolean showMobile) {
		this.mContext = mContext;
		this.dataList = dataList;
		this.showMobile = showMobile;
		fb = FinalBitmap.create(mContext);
		failBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.user_photo);
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<SortPeopleModel> list) {
		// Replaces the reference rather than copying, so later edits to the passed list show after
		// the next notify.
		this.dataList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_mymaillist, null);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.iv_head = (XCRoundImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SortPeopleModel people = dataList.get(position);
		viewHolder.name.setText(people.UserName);
		if (showMobile) {
			viewHolder.tv_mobile.setVisibility(View.VISIBLE);
			// The mobile number is shown as stored, without formatting.
			viewHolder.tv_mobile.setText(people.Mobile);
		} else {
			viewHolder.tv_mobile.setVisibility(View.GONE);
		}
		fb.display(viewHolder.iv_head, people.UserPhotoUrl, failBitmap, failBitmap);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		int section = getSectionForPosition(position);
		// With sortLetters "A", "A", "B", rows 0 and 1 both map to section 65, and
		// getPositionForSection(65) returns 0. So only rows 0 and 2 show a header.
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(people.sortLetters);
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Takes the raw first character, so sortLetters must be non-empty; the search below
		// upper-cases before comparing.
		return dataList.get(position).sortLetters.charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置, -1 when no row has it.
	 */
	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		// A linear scan from the top, so each header check costs up to one pass over the list.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = dataList.get(i).sortLetters;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder {
		TextView tvLetter;
		XCRoundImageView iv_head;
		TextView name;
		TextView tv_mobile;
	}
}
