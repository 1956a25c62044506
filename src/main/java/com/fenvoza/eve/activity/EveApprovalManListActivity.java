/*
 * Lets the user pick a person from the address list, which is fetched from the server and grouped
 * by the first letter of each name's pinyin initials. onCreate only starts the request; finished
 * builds the sorted peopleSourceDateList and then calls init, so views and listeners are wired up
 * only after data arrives. Typing in the search box narrows the list through filterData, and the
 * side bar jumps to a letter's first row. With Type 0 a tap opens SignStatistics1Activity for that
 * user; otherwise the tapped person is returned to the caller.
 */
package com.fenvoza.eve.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MyMailListAdapter;
import com.fenvoza.eve.model.AddressList;
import com.fenvoza.eve.people.CharacterParser;
import com.fenvoza.eve.people.ClearEditText;
import com.fenvoza.eve.people.PinyinComparator;
import com.fenvoza.eve.people.SideBar;
import com.fenvoza.eve.people.SortPeopleModel;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 选择审批人
 * 
 */
@SuppressLint("DefaultLocale")
public class EveApprovalManListActivity extends BaseActivity implements
		OnRequstFinishInterface, PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mPtrListView;
	private ListView listView;
	private ClearEditText mClearEditText;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	private MyMailListAdapter adapter;
	List<SortPeopleModel> filterDateList;

	/** 显示字母 **/
	private TextView dialog;
	/** 滑动条 **/
	private SideBar sideBar;
	private CharacterParser characterParser;
	private ArrayList<AddressList> addressList = new ArrayList<AddressList>();
	/* 0：查看对象，其他：选择下级审批人 */
	private int Type = -1;
	private List<SortPeopleModel> peopleSourceDateList = new ArrayList<SortPeopleModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_people);
		// Defaults to -1 when the extra is absent, which takes the approver-selection path
		// wherever Type is checked.
		Type = getIntent().getIntExtra("Type", -1);
		if (Type == 0) {
			setCenterTitle("选择查看对象");
		} else {
			setCenterTitle("选择下级审批人");
		}
		pinyinComparator = new PinyinComparator();
		getData();
	}

	private void init() {
		mPtrListView = (PullToRefreshListView) findViewById(R.id.ptr_people);
		// Pull gestures are switched off; the list only changes through finished and filterData.
		mPtrListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPtrListView.setOnRefreshListener(this);
		listView = mPtrListView.getRefreshableView();

		adapter = new MyMailListAdapter(EveApprovalManListActivity.this,
				peopleSourceDateList, false);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (Type == 0) {
					Intent intent = new Intent(
							EveApprovalManListActivity.this,
							SignStatistics1Activity.class);
					// The position counts the header row the pull-to-refresh list keeps above the
					// data, hence the - 1.
					String UserID = peopleSourceDateList.get(position - 1).ID;
					intent.putExtra("UserID", UserID);
					startActivity(intent);
				} else {
					// Hands the chosen SortPeopleModel back with RESULT_OK under
					// "peopleSourceDate" and closes this screen.
					Intent intent = new Intent();
					intent.putExtra("peopleSourceDate",
							(Serializable) peopleSourceDateList
									.get(position - 1));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}

			}
		});
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// When the text is empty, filterDateList becomes peopleSourceDateList itself rather than a
		// copy, so the sort below reorders the source list in place.
		filterDateList = new ArrayList<SortPeopleModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = peopleSourceDateList;
		} else {
			filterDateList.clear();
			for (SortPeopleModel sortModel : peopleSourceDateList) {
				String name = sortModel.UserName;
				// A person matches when the text occurs anywhere in the name or begins their
				// pinyin initials; for example "z" keeps anyone whose initials start with "z".
				// Both tests are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| CharacterParser.converterToFirstSpell(name)
								.startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
		// The listener is replaced so taps index filterDateList, the list the adapter now shows,
		// instead of the full list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (Type == 0) {
					Intent intent = new Intent(
							EveApprovalManListActivity.this,
							SignStatistics1Activity.class);
					String UserID = filterDateList.get(position - 1).ID;
					intent.putExtra("UserID", UserID);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("peopleSourceDate",
							filterDateList.get(position - 1));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * 获取通讯录数据
	 */
	private void getData() {
		AjaxParams params = new AjaxParams();
		// No parameters are sent; the response comes back to finished under request code 1027.
		String url = UrlUtil.getUrl("api/User/GetAddressList", this);
		HttpUtils.getData(1027, this, url,
				params, this, true);
	}

	@Override
	public void finished(int requesCode, String data) {
		switch (requesCode) {
		case 1027: // 获取通讯录数据
			// An empty response keeps the previous addressList, so the list is rebuilt from the
			// old data, which is empty on first load.
			if (!data.isEmpty()) {
				addressList = new ArrayList<AddressList>();
				addressList = JSON.parseObject(data,
						new TypeReference<ArrayList<AddressList>>() {
						});
			}
			peopleSourceDateList.clear();
			for (int i = 0; i < addressList.size(); i++) {
				SortPeopleModel users = new SortPeopleModel();
				String name = addressList.get(i).UserName;
				String pinyin = CharacterParser.converterToFirstSpell(name);
				// The group letter is the uppercased first character of the initials: initials
				// "zs" give "Z", while a first character outside A-Z, such as "8", gives "#".
				String fristPinyin = pinyin.substring(0, 1).toUpperCase();
				if (fristPinyin.matches("[A-Z]")) {// 首字母为英文字母时作为分组字母
					users.sortLetters = fristPinyin.toUpperCase();
				} else {
					users.sortLetters = "#";
				}
				// UserID is turned into a String by concatenation.
				users.ID = addressList.get(i).UserID + "";
				users.Mobile = addressList.get(i).Mobile;
				users.UserName = addressList.get(i).UserName;
				users.UserPhotoUrl = addressList.get(i).UserPhotoUrl;
				peopleSourceDateList.add(users);
			}
			Collections.sort(peopleSourceDateList, pinyinComparator);// 根据a-z进行排序源数据
			// init runs after each 1027 response, creating a new adapter over the rebuilt list.
			init();
			break;
		default:
			break;
		}

	}

	@Override
	public void failure() {

	}

}
