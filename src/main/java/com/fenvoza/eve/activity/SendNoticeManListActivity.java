/*
 * Shows the address book as a letter-indexed, pinyin-sorted list with checkboxes, and returns the
 * selected users to the caller. onCreate only requests the data. finished() converts each entry
 * into a SortPeopleModel with a first-letter section and sorts the list, and only then does init()
 * build the adapter, the select-all toggle, the confirm button and the side bar. Selection state
 * lives in the adapter's static map, keyed by list position.
 */
package com.fenvoza.eve.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.NoticeManListAdapter;
import com.fenvoza.eve.model.AddressList;
import com.fenvoza.eve.people.CharacterParser;
import com.fenvoza.eve.people.PinyinComparator;
import com.fenvoza.eve.people.SideBar;
import com.fenvoza.eve.people.SortPeopleModel;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

@SuppressLint("DefaultLocale")
public class SendNoticeManListActivity extends BaseActivity implements
		OnRequstFinishInterface {

	private ListView listView;
	private SideBar sideBar;
	private TextView dialog;
	private NoticeManListAdapter adapter;
	private CharacterParser characterParser;
	/**
	 * Raw server entries; peopleSourceDateList is rebuilt from them and is the list the adapter
	 * shows.
	 */
	private ArrayList<AddressList> addressList = new ArrayList<AddressList>();
	private List<SortPeopleModel> peopleSourceDateList = new ArrayList<SortPeopleModel>();
	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_sendpeople);
		setCenterTitle("选择发送对象");
		setRightButtonText("确定");
		pinyinComparator = new PinyinComparator();
		// The views are wired in init(), which runs from finished() once the list has arrived.
		getData();

	}
	private void init() {
		listView = (ListView) findViewById(R.id.ptr_people);
		adapter = new NoticeManListAdapter(SendNoticeManListActivity.this, peopleSourceDateList);
		listView.setAdapter(adapter);

		final Button bt_selectall = (Button) findViewById(R.id.btn_man);
		bt_selectall.setText("全选");
		bt_selectall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button label doubles as the toggle state: "全选" selects every position and
				// "取消" clears them.
				if (TextUtils.equals(getValue(R.id.btn_man), "全选")) {
					for (int i = 0; i < peopleSourceDateList.size(); i++) {
						NoticeManListAdapter.getIsSelected().put(i, true);
					}
					dataChanged();
					bt_selectall.setText("取消");
				} else {
					for (int i = 0; i < peopleSourceDateList.size(); i++) {
						NoticeManListAdapter.getIsSelected().put(i, false);
					}
					dataChanged();
					bt_selectall.setText("全选");
				}
			}
		});
		Button btn_right = (Button)findViewById(R.id.btn_right);
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String Id = "";
				String Name = "";
				// Joins the selected entries in list order, e.g. selecting IDs 3 and 7 named A and
				// B yields "3,7" and "A,B".
				for (int i = 0; i < peopleSourceDateList.size(); i++) {
					if((Boolean) NoticeManListAdapter.getIsSelected().get(i)){
						if(TextUtils.isEmpty(Name)){
							Id = peopleSourceDateList.get(i).ID;
							Name =peopleSourceDateList.get(i).UserName;
						}else {
							Id = Id+","+peopleSourceDateList.get(i).ID;
							Name =Name+","+peopleSourceDateList.get(i).UserName;
						}
					}
				}
				Intent in = new Intent();
				in.putExtra("Name",Name);
				in.putExtra("ID",Id);
				// -1 is RESULT_OK, which the caller's onActivityResult requires before reading ID
				// and Name.
				setResult(-1,in);
				finish();
			}
		});

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no entry starts with that letter, so the list stays where it is.
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
	}
	private void getData() {
		AjaxParams params = new AjaxParams();
		HttpUtils.getData(1027, this,UrlUtil.getUrl("api/User/GetAddressList", this), params, this, true);

	}
	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
			case 1027:
				// An empty reply leaves addressList as it was, initially an empty list.
				if (!result.isEmpty()) {
					addressList = new ArrayList<AddressList>();
					addressList = JSON.parseObject(
							result,
							new TypeReference<ArrayList<AddressList>>() {
							});
				}
				peopleSourceDateList.clear();
				for (int i = 0; i < addressList.size(); i++) {
					SortPeopleModel model = new SortPeopleModel();
					String temp = addressList.get(i).UserName;
					String pinyin = CharacterParser.converterToFirstSpell(temp);
					// The first pinyin initial becomes the section, e.g. a name starting with Z
					// gives "Z", while a digit or symbol falls into "#".
					String sortString = pinyin.substring(0, 1).toUpperCase();
					if (sortString.matches("[A-Z]")) { // 正则表达式，判断首字母是否是英文字母
						model.sortLetters = sortString.toUpperCase();
					} else {
						model.sortLetters = "#";
					}
					model.ID = addressList.get(i).UserID+"";
					model.Mobile = addressList.get(i).Mobile;
					model.UserName = addressList.get(i).UserName;
					model.UserPhotoUrl = addressList.get(i).UserPhotoUrl;
					peopleSourceDateList.add(model);
				}
				// 根据a-z进行排序
				Collections.sort(peopleSourceDateList,pinyinComparator);
				init();
				break;
			default:
				break;
		}

	}

	@Override
	public void failure() {

	}
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	private void dataChanged() {
		adapter.notifyDataSetChanged();
	}

}
