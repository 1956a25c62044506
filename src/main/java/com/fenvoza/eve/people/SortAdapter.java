/*
 * Backs a people-picker list in which each SortPeopleModel row shows a name, a letter header only
 * on the first row of its letter group, and a divider that is hidden before the next group. In
 * multi-select mode, tapping a row or its checkbox toggles that person in two parallel
 * comma-separated strings, selectedID and selectedName, with each item followed by a comma.
 * getSelectedID and getSelectedName return them without the final comma. Section lookups scan the
 * list in order, so headers appear once per letter only when rows are already sorted by
 * sortLetters.
 */
package com.fenvoza.eve.people;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenvoza.eve.R;

import java.util.List;

/**
 * 选人 适配器类
 */
@SuppressLint({ "DefaultLocale", "InflateParams" })
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	public List<SortPeopleModel> peopleList = null;// 数据源
	public Context mContext;// 上下文对象
	public boolean singleSelect=false;// 单选
	public String selectedID="";//选中的ID
	public String selectedName="";//选中的UserName

	public SortAdapter(Context mContext, List<SortPeopleModel> list,boolean singleSelect) {
		this.mContext = mContext;
		this.peopleList = list;
		this.singleSelect=singleSelect;
	}
	public SortAdapter(Context mContext, List<SortPeopleModel> list,boolean singleSelect, String selectedID, String selectedName) {
		this.mContext = mContext;
		this.peopleList = list;
		this.singleSelect=singleSelect;
		this.selectedID=selectedID;
		this.selectedName=selectedName;
		
		// Makes each passed-in string end with a comma, because the click handlers append id plus
		// a comma; for example "3,12" becomes "3,12,".
		this.selectedID=setSelectedID();
		this.selectedName=setSelectedName();
	}
	
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<SortPeopleModel> list){
		this.peopleList = list;
		notifyDataSetChanged();
	}
	public int getCount() {
		return this.peopleList.size();
	}
	public Object getItem(int position) {
		return peopleList.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		SortPeopleModel mContent = peopleList.get(position);
		// Checkbox visibility is set only on a freshly inflated row; since singleSelect is fixed
		// for the adapter, a recycled row already has the right state.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_people, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.cb_select = (CheckBox) view.findViewById(R.id.cb_select);
			viewHolder.ll_data = (RelativeLayout) view.findViewById(R.id.ll_data);
			viewHolder.ll_catalog = (LinearLayout) view.findViewById(R.id.ll_catalog);
			viewHolder.line1 = view.findViewById(R.id.line1);
			if(this.singleSelect==true){
				viewHolder.cb_select.setVisibility(View.GONE);
			}else{
				viewHolder.cb_select.setVisibility(View.VISIBLE);
			}
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 根据position获取分类的首字母的char ascii值
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			viewHolder.ll_catalog.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.sortLetters);
		} else {
			viewHolder.ll_catalog.setVisibility(View.GONE);
		}
		final SortPeopleModel peopleModel = peopleList.get(position);
		final String id = peopleModel.ID;
		final String name = peopleModel.UserName;
		//如果该项在选择ID中，则该项为选中状态
		viewHolder.cb_select.setChecked(isSelected(id));
		
		
		// The divider under this row is hidden when the next row starts a new letter group.
		if(isNeedLine(position)){
			viewHolder.line1.setVisibility(View.VISIBLE);
		}else{
			viewHolder.line1.setVisibility(View.GONE);
		}
		
		// 设置item的内容
		viewHolder.tvTitle.setText(name);
		// 设置item选项的点击事件
		if(!this.singleSelect){
			// Listeners are set again on every bind, so a recycled row toggles the id captured for
			// its current position; the row and its checkbox share the same toggle, and the full
			// refresh redraws every checkbox from isSelected.
			viewHolder.ll_data.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(isSelected(id)){
						selectedID=removeItem(selectedID, id);
						selectedName=removeItem(selectedName, name);
						
					}else{
						selectedID=selectedID+id+",";
						selectedName=selectedName+name+",";
					}
					notifyDataSetChanged();
				}
			});
			viewHolder.cb_select.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(isSelected(id)){
						selectedID=removeItem(selectedID, id);
						selectedName=removeItem(selectedName, name);
						
					}else{
						selectedID=selectedID+id+",";
						selectedName=selectedName+name+",";
					}
					notifyDataSetChanged();
				}
			});
		}
		
		
		return view;
	}
	final static class ViewHolder {
		TextView tvTitle;//姓名
		TextView tvLetter;//字母
		CheckBox cb_select;
		RelativeLayout ll_data;
		LinearLayout ll_catalog;
		View line1;
	}
	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// The section number is the raw first char of sortLetters, e.g. 'B' gives 66; an empty
		// sortLetters makes charAt throw.
		return peopleList.get(position).sortLetters.charAt(0);
	}
	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		// Scans linearly for the first row whose uppercased first letter equals section, and
		// returns -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = peopleList.get(i).sortLetters;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	public boolean isNeedLine(int position){
		boolean need=true;
		// The last row has no next row, so its divider stays visible. Example: letters A, A, B
		// give row 0 a line, while row 1 hides it because row 2 starts group B.
		if((position+1)<this.peopleList.size()){
			int nextSection = getSectionForPosition(position+1);
			if((position+1)==getPositionForSection(nextSection)){
				need=false;
			}
		}
		return need;
	}

	/**
	 * 提取英文的首字母,非英文字母用#代替
	 */
	@SuppressWarnings("unused")
	private String getAlpha(String str) {
		// Trims the string and takes its first character; an empty or all-space string makes
		// substring throw.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}
	@Override
	public Object[] getSections() {
		return null;
	}
	private boolean isSelected(String id){
		// Wrapping both sides in commas matches whole entries only: with "3,12," the id "12"
		// matches via ",12,", but "2" does not.
		return (","+this.selectedID+",").contains(","+id+",");
	}
	private static String removeItem(String list, String item){
		StringBuilder sb = new StringBuilder();
		boolean removed = false;
		// Drops only the first entry equal to item and any empty pieces, then rebuilds with
		// trailing commas; for example, removing "3" from "3,12,3," gives "12,3,".
		for (String p : list.split(",")) {
			if (!removed && p.equals(item)) {
				removed = true;
				continue;
			}
			if (p.length() > 0) {
				sb.append(p).append(",");
			}
		}
		return sb.toString();
	}
	public String setSelectedID(){
		try {
			// A null selectedID throws here and is caught, so the constructor stores an empty
			// selection.
			if(selectedID.equals("")){
				selectedID="";
			}else{
				if(!selectedID.endsWith(",")){
					selectedID=selectedID+",";
				}
			}
			return selectedID;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	public String setSelectedName(){
		try {
			if(selectedName.equals("")){
				selectedName="";
			}else{
				if(!selectedName.endsWith(",")){
					selectedName=selectedName+",";
				}
			}
			return selectedName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	public String getSelectedID(){
		// Strips one trailing comma from the field itself, so the stored string changes as well as
		// the returned value.
		if(this.selectedID.endsWith(",")){
			this.selectedID=this.selectedID.substring(0,this.selectedID.length()-1);
		}
		return this.selectedID;
	}
	public String getSelectedName(){
		if(this.selectedName.endsWith(",")){
			this.selectedName=this.selectedName.substring(0,this.selectedName.length()-1);
		}
		return this.selectedName;
	}
}
