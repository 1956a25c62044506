/*
 * Binds a list of SortPeopleModel people to rows showing a name, a round photo loaded through
 * FinalBitmap, a letter header and a checkbox. Checkbox state is held in a static map keyed by row
 * position. That map is reachable through getIsSelected and setIsSelected, so selection outlives
 * any one adapter and follows positions rather than people. getView shows the letter header only
 * on the first row whose sortLetters start with the same character, found by pairing
 * getSectionForPosition with getPositionForSection.
 */
package com.fenvoza.eve.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.people.SortPeopleModel;
import com.fenvoza.eve.view.XCRoundImageView;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NoticeManListAdapter extends BaseAdapter {
    private Context mContext;
    private List<SortPeopleModel> dataList;
    /**
     * Static, so every instance of the adapter reads and writes this same map, and setIsSelected
     * replaces it for all of them.
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<>();// 用来控制CheckBox的选中状况
    private FinalBitmap fb;
    Bitmap failBitmap;

    public NoticeManListAdapter(Context mContext, List<SortPeopleModel> dataList) {
        super();
        this.mContext = mContext;
        this.dataList = dataList;
        fb = FinalBitmap.create(mContext);
        // Decoded once and passed as both bitmap arguments of fb.display for every row.
        failBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.user_photo);
        // Keys 0 to size-1 are filled here and updateListView adds any that are missing, so every
        // position shown later has a key for the unboxing in getView.
        initDate();
    }

    /**
     * Existing entries are kept as they are. A check stored at position 2 stays at position 2
     * after the list is replaced, even if a different person now sits there, and keys past the new
     * size are left in place.
     */
    public void updateListView(List<SortPeopleModel> list) {
        this.dataList = list;
        for (int i = 0; i < list.size(); i++) {
            if (!getIsSelected().containsKey(i)) {
                getIsSelected().put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    // 初始化isSelected的数据
    private void initDate() {
        for (int i = 0; i < dataList.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null; getView reads row data straight from dataList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        convertView = View.inflate(mContext, R.layout.item_noticemanlist, null);
        viewHolder.name = (TextView) convertView.findViewById(R.id.name);
        viewHolder.iv_head = (XCRoundImageView) convertView.findViewById(R.id.iv_head);
        viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
        viewHolder.cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
        convertView.setTag(viewHolder);

        viewHolder.name.setText(dataList.get(position).UserName);
        fb.display(viewHolder.iv_head, dataList.get(position).UserPhotoUrl, failBitmap, failBitmap);

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(dataList.get(position).sortLetters);
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        // Set before the listener is attached, so restoring the stored state does not call
        // onCheckedChanged and write back to the map.
        viewHolder.cb.setChecked(getIsSelected().get(position));
        viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Records the new state under this row's position, then redraws every row from the
                // map.
                getIsSelected().put(position, isChecked);
                NoticeManListAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public int getSectionForPosition(int position) {
        // Returns the char code of the first character as stored, e.g. sortLetters "B" gives 66. A
        // null or empty sortLetters throws here.
        return dataList.get(position).sortLetters.charAt(0);
    }

    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose uppercased first character equals section, or -1 if
        // none. Sections come from getSectionForPosition without uppercasing, so a row starting
        // with "b" (98) is compared against 'B' (66) and shows no header.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = dataList.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public final class ViewHolder {
        public TextView tvLetter;
        public XCRoundImageView iv_head;
        public TextView name;
        public CheckBox cb;
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        NoticeManListAdapter.isSelected = isSelected;
    }
}
