/*
 * Lets the user pick people, and in some modes other tree entries, from server data; the screen's
 * mode comes from the "selectType" intent extra. init sets the title and right button for the
 * mode, and initViews builds the list, the side letter bar and the search box. getNetData then
 * sends the mode's request. finished clears peopleSourceDateList and refills it from the reply,
 * tagging each entry with an uppercase first letter or "#" for pinyin sorting, then refreshes the
 * adapter. Some modes return the tapped row at once; the others return the adapter's selected IDs
 * and names when the right button is pressed.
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
import com.fenvoza.eve.people.CharacterParser;
import com.fenvoza.eve.people.ClearEditText;
import com.fenvoza.eve.people.PinyinComparator;
import com.fenvoza.eve.people.SideBar;
import com.fenvoza.eve.people.SortAdapter;
import com.fenvoza.eve.people.SortPeopleModel;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class SelectPeopleActivity extends BaseActivity implements
		OnRequstFinishInterface, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Mode code from the intent. It picks the title, endpoint, parser, adapter variant and the way
	 * a choice is returned. Zero or an unlisted value sets no title and sends no request.
	 */
	private int selectType = 0;// 请求数据源的类型
	private ListView lv_people_sort;

	public SortAdapter peopleAdapter;
	private ClearEditText mClearEditText;
	private PullToRefreshListView ptr_people;
	private ArrayList<SortPeopleModel> peopleSeachDateList = new ArrayList<SortPeopleModel>();
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private TextView dialog;
	private CharacterParser characterParser;
	/**
	 * Full result list shared by finished, the parsers and the adapter. It is created in
	 * initViews, so it exists before any reply arrives, and it is cleared at the start of every
	 * reply.
	 */
	private List<SortPeopleModel> peopleSourceDateList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_people);
		init();
	}

	/**
	 * Modes 1085, 1086 and 1112 set no right-button text; in those modes, tapping a row returns
	 * the choice. ptr_people must be found before initViews, which reads its list view.
	 */
	private void init() {
		selectType = getIntent().getIntExtra("selectType", 0);
		if (selectType == 1092) {
			setCenterTitle("选择负责人");
			setRightButtonText("确定");
		} else if (selectType == 1085) {
			setCenterTitle("选择用户");
		} else if (selectType == 1086) {
			setCenterTitle("选择用户");
		} else if (selectType == 1103) {
			setCenterTitle("选择协同人");
			setRightButtonText("确定");
		} else if (selectType == 1112) {
			setCenterTitle("选择下级审批人");
		}else if (selectType == 1125) {
			setCenterTitle("选择部门与用户");
			setRightButtonText("确定");
		}else if (selectType == 1113) {
			setCenterTitle("选择完成通知人");
			setRightButtonText("确定");
		}else if (selectType == 1126) {
			setCenterTitle("选择负责人");
			setRightButtonText("确定");
		}else if (selectType == 1104) {
			setCenterTitle("选择负责人");
			setRightButtonText("确定");
		}
		ptr_people = (PullToRefreshListView) findViewById(R.id.ptr_people);
		initViews();
		getNetData();
	}

	/**
	 * Request codes do not always equal the mode. Mode 1112 is sent with code 1092 and mode 1113
	 * with code 1085, and that decides which branch finished takes for them.
	 */
	private void getNetData() {
		AjaxParams params = new AjaxParams();
		// 获取负责人（包括自己）的接口  获取直属下属用户 + 当前用户
		if (selectType == 1092) {
			HttpUtils.getData(1092, this, UrlUtil
					.getUrl("api/PlanMonthImportant/GetDirectUnderLingUsersAndCurrentUser",
							SelectPeopleActivity.this), params,
					SelectPeopleActivity.this, true);
			// 获取用户用户的接口  获取所有下属的用户树
		} else if (selectType == 1085) {
			HttpUtils.getData(1085,
					SelectPeopleActivity.this, UrlUtil.getUrl("api/Department/GetAllUnderlingUserTree",
							SelectPeopleActivity.this), params,
					SelectPeopleActivity.this, true);
			// 获取协同人的接口
		} else if (selectType == 1103) {
			// The collaborator search asks for page 1 with up to 200 users and a roleid of -1.
			params.put("roleid", "-1");
			params.put("page", "1");
			params.put("rows", "200");
			HttpUtils.getData(1103,
					SelectPeopleActivity.this, UrlUtil.getUrl("api/User/Search",
							SelectPeopleActivity.this), params,
					SelectPeopleActivity.this, true);
			// 获取部门负责人的接口
		} else if (selectType == 1112) {
			HttpUtils.getData(1092, this, UrlUtil
					.getUrl("api/Department/GetDepartmentResponsible",
							SelectPeopleActivity.this), params,
					SelectPeopleActivity.this, true);
			//选择完成通知人
		}else if(selectType == 1113){
			HttpUtils.getData(1085,
					this, UrlUtil.getUrl("api/Department/CompanyTree",
									SelectPeopleActivity.this), params,
							SelectPeopleActivity.this, true);
		}else if(selectType ==1086){
			HttpUtils.getData(1086,
					this, UrlUtil.getUrl("/api/Department/GetNotTopLeaderAllUnderlingUserTree",
									SelectPeopleActivity.this), params,
							SelectPeopleActivity.this, true);
		}
		//选择部门与用户
		else if(selectType == 1125){
			HttpUtils.getData(1125,
					this, UrlUtil.getUrl("/api/Department/GetNotTopLeaderAllUnderlingUserTree",
							SelectPeopleActivity.this), params,
					SelectPeopleActivity.this, true);
		}else if(selectType == 1104){
			HttpUtils.getData(1104, this, UrlUtil
					.getUrl("api/PlanMonthImportant/GetDirectUnderLingUsersAndCurrentUser",
							SelectPeopleActivity.this), params,
					SelectPeopleActivity.this, true);
		}
		else if (1126 == selectType) {
			// The year sent for mode 1126 is fixed at 2015.
			params.put("year","2015");
			HttpUtils.getData(1126, this, UrlUtil
					.getUrl("api/UserTarget/UserTargetStatisticsSearchArea",
							SelectPeopleActivity.this), params,
					SelectPeopleActivity.this, true);
		}

	}

	/**
	 * The branches test a mix of requestCode and selectType. Traced per mode: 1085 and 1113 (sent
	 * as 1085) take the first branch. 1112 (sent as 1092) reaches its own branch before the 1092
	 * test. 1092, 1103 and 1104 parse a flat JSON array of SortPeopleModel. 1125 and 1086 walk the
	 * tree and keep every node. 1126 reads the tree from its UnderlingDepartmentUserTree field.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public void finished(int requestCode, String result) {
		// Clearing first means a refresh reply replaces the list instead of appending to it.
		ptr_people.onRefreshComplete();
		peopleSourceDateList.clear();
		
		if (requestCode == 1085) {
			
			getPeopleNameAndId(result);
			
			Collections.sort(peopleSourceDateList, pinyinComparator);
			peopleAdapter.notifyDataSetChanged();

		} else if (selectType == 1112) {
			
			getPeopleNameAndId(result);
			
			Collections.sort(peopleSourceDateList, pinyinComparator);
			// The 请选择 entry, with an empty ID and tag Q, is appended after sorting, so it ends up
			// last in the list.
			SortPeopleModel sortPeopleModel = new SortPeopleModel();
			sortPeopleModel.UserName = "请选择";
			sortPeopleModel.ID = "";
			sortPeopleModel.sortLetters = "Q";
			peopleSourceDateList.add(sortPeopleModel);
			peopleAdapter.notifyDataSetChanged();

		} else if (requestCode == 1092
				|| requestCode == 1103
				|| selectType == 1104) {

			ArrayList<SortPeopleModel> peopleModels = JSON.parseObject(result,
					new TypeReference<ArrayList<SortPeopleModel>>() {
					});

			// sortLetters comes from the first letter of the name's first-spell string: a name
			// spelled "z..." gets "Z", and one starting with a digit gets "#". The list is
			// re-sorted and the adapter notified after every single addition.
			for (int i = 0; i < peopleModels.size(); i++) {
				SortPeopleModel sortPeopleModel = peopleModels.get(i);
				String pinyin = CharacterParser.converterToFirstSpell(
						sortPeopleModel.UserName).substring(0, 1)
						.toUpperCase();
				if (pinyin.matches("[A-Z]")) {// 正则表达式，判断首字母是否是英文字母
					sortPeopleModel.sortLetters = pinyin.toUpperCase();
				} else {
					sortPeopleModel.sortLetters = "#";
				}
				peopleSourceDateList.add(sortPeopleModel);
				Collections.sort(peopleSourceDateList, pinyinComparator);
				peopleAdapter.notifyDataSetChanged();
			}
		} else if (selectType == 1125) {

			getNameAndId(result);

			Collections.sort(peopleSourceDateList, pinyinComparator);
			peopleAdapter.notifyDataSetChanged();

		}else if (selectType == 1086) {

			getNameAndId(result);
			// Walks backwards so that removing index i never shifts entries still waiting to be
			// checked. It drops every entry whose ID starts with department or company and keeps
			// the rest that getNameAndId collected.
			for (int i = peopleSourceDateList.size()-1; i > -1; i--) {
				if (peopleSourceDateList.get(i).ID.startsWith("department") || peopleSourceDateList.get(i).ID.startsWith("company")) {
					peopleSourceDateList.remove(i);
				}
			}

			Collections.sort(peopleSourceDateList, pinyinComparator);
			peopleAdapter.notifyDataSetChanged();

		}else if (1126 == requestCode) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// optString gives an empty string when the field is missing. getNameAndId then
				// fails to parse it as an array, prints the error and adds nothing.
				String UnderlingDepartmentUserTree = jsonObject.optString("UnderlingDepartmentUserTree");
				getNameAndId(UnderlingDepartmentUserTree);

				Collections.sort(peopleSourceDateList, pinyinComparator);
				peopleAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void failure() {
		ptr_people.onRefreshComplete();
	}

	private void initViews() {
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// getPositionForSection returns -1 when no row has the touched letter, and in that case
		// the list does not scroll.
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {

				int position = peopleAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv_people_sort.setSelection(position);
				}

			}
		});

		lv_people_sort = ptr_people.getRefreshableView();
		lv_people_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only modes 1085, 1112 and 1086 return on a tap, sending the chosen model back as
				// the "people" extra. The other modes confirm through the right button.
				if (selectType == 1085
						|| selectType == 1112
						|| selectType == 1086) {
					SortPeopleModel peopleModel = (SortPeopleModel) peopleAdapter.getItem(position - 1);
					Intent intent = new Intent();
					intent.putExtra("people", peopleModel);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		// Created here, before getNetData runs, so that finished can clear and fill it; it is the
		// list passed to the adapter below.
		peopleSourceDateList = new ArrayList<SortPeopleModel>();
		Collections.sort(peopleSourceDateList, pinyinComparator);
		// Modes 1085, 1112 and 1086 use the three-argument adapter. The other listed modes also
		// pass the incoming SelectedID and SelectedName extras. An unlisted mode leaves
		// peopleAdapter null.
		if (selectType == 1085
				|| selectType == 1112 || selectType == 1086) {
			peopleAdapter = new SortAdapter(SelectPeopleActivity.this,
					peopleSourceDateList, true);
		} else if (selectType == 1092
				|| selectType == 1103
				|| selectType == 1113
				|| selectType == 1104) {
			peopleAdapter = new SortAdapter(SelectPeopleActivity.this,
					peopleSourceDateList, false,
					getIntent().getStringExtra("SelectedID"), getIntent()
					.getStringExtra("SelectedName"));
		}else if (selectType == 1125 || selectType == 1126) {
			peopleAdapter = new SortAdapter(SelectPeopleActivity.this,
					peopleSourceDateList, false,
					getIntent().getStringExtra("SelectedID"), getIntent()
					.getStringExtra("SelectedName"));
		}
		lv_people_sort.setAdapter(peopleAdapter);
		lv_people_sort.setDivider(null);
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

	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.btn_right:
			Intent intent = new Intent();
			// Mode 1125 allows at most 4 commas in the selected IDs, and mode 1103 at most 3.
			// Above that limit a toast is shown and the screen stays open. Other modes return the
			// selection without any check.
			if (selectType == 1125) {
				if (getCount(peopleAdapter.getSelectedID()) > 4) {
					showToast("选择部门与用户不能超过五个");
				}else {
					intent.putExtra("SelectedID", peopleAdapter.getSelectedID());
					intent.putExtra("SelectedName",
							peopleAdapter.getSelectedName());
					setResult(RESULT_OK, intent);
					finish();
				}
			} else if (selectType == 1103) {
				if (getCount(peopleAdapter.getSelectedID()) > 3) {
					showToast("选择协同人不能超过四个");
				}else {
					intent.putExtra("SelectedID", peopleAdapter.getSelectedID());
					intent.putExtra("SelectedName",
							peopleAdapter.getSelectedName());
					setResult(RESULT_OK, intent);
					finish();
				}
			} else {
				intent.putExtra("SelectedID", peopleAdapter.getSelectedID());
				intent.putExtra("SelectedName",
						peopleAdapter.getSelectedName());
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Counts the commas in the string: "a,b,c" gives 2, and an empty string gives 0.
	 */
	private int getCount(String string) {
		int x = 0;
		if (string.length() > 0) {
			for (int i = 0; i <= string.length() - 1; i++) {
				if (string.substring(i, i + 1).equals(",")) {
					x++;
				}
			}
			return x;
		}else {
			return x;
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 *
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// An empty filter points back at the full source list itself. Otherwise a name matches if
		// it contains the text or its first-spell string starts with it; filter "zs" matches a
		// name whose first spell begins "zs". Either result is sorted before it is handed to the
		// adapter.
		List<SortPeopleModel> filterDateList = new ArrayList<SortPeopleModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = peopleSourceDateList;
		} else {
			filterDateList.clear();
			for (SortPeopleModel SortPeopleModel : peopleSourceDateList) {
				String name = SortPeopleModel.UserName;
				if (name.indexOf(filterStr.toString()) != -1
						|| CharacterParser.converterToFirstSpell(name)
						.startsWith(filterStr.toString())) {
					filterDateList.add(SortPeopleModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		peopleAdapter.updateListView(filterDateList);
	}

	@SuppressLint("DefaultLocale")
	private void getPeopleNameAndId(String result) {
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject j = jsonArray.optJSONObject(i);
				String nodeType = j.optString("nodeType");
				if (TextUtils.equals("user", nodeType)) {
					String text = j.optString("text");
					String id = j.optString("id");

					SortPeopleModel sortPeopleModel = new SortPeopleModel();
					sortPeopleModel.UserName = text;
					sortPeopleModel.ID = id;
					String pinyin = CharacterParser.converterToFirstSpell(text)
							.substring(0, 1).toUpperCase();
					if (pinyin.matches("[A-Z]")) {// 正则表达式，判断首字母是否是英文字母
						sortPeopleModel.sortLetters = pinyin.toUpperCase();
					} else {
						sortPeopleModel.sortLetters = "#";
					}

					peopleSourceDateList.add(sortPeopleModel);
				} else {
					String children = j.optString("children");
					if (children.startsWith("[") && children.endsWith("]")) {
						getPeopleNameAndId(children);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("DefaultLocale")
	private void getNameAndId(String result) {
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject j = jsonArray.optJSONObject(i);
				String nodeType = j.optString("nodeType");
				if (TextUtils.equals("user", nodeType)) {
					String text = j.optString("text");
					String id = j.optString("id");
					System.out.println("text  ==  " + text);
					SortPeopleModel sortPeopleModel = new SortPeopleModel();
					sortPeopleModel.UserName = text;
					sortPeopleModel.ID = id;
					String pinyin = CharacterParser.converterToFirstSpell(text)
							.substring(0, 1).toUpperCase();
					if (pinyin.matches("[A-Z]")) {// 正则表达式，判断首字母是否是英文字母
						sortPeopleModel.sortLetters = pinyin.toUpperCase();
					} else {
						sortPeopleModel.sortLetters = "#";
					}

					peopleSourceDateList.add(sortPeopleModel);
				} else {
					String text = j.optString("text");
					String id = j.optString("id");

					SortPeopleModel sortPeopleModel = new SortPeopleModel();
					sortPeopleModel.UserName = text;
					sortPeopleModel.ID = id;
					String pinyin = CharacterParser.converterToFirstSpell(text)
							.substring(0, 1).toUpperCase();
					if (pinyin.matches("[A-Z]")) {// 正则表达式，判断首字母是否是英文字母
						sortPeopleModel.sortLetters = pinyin.toUpperCase();
					} else {
						sortPeopleModel.sortLetters = "#";
					}

					peopleSourceDateList.add(sortPeopleModel);

					String children = j.optString("children");
					if (children.startsWith("[") && children.endsWith("]")) {
						getNameAndId(children);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down repeats the mode's request; finished clears the old list before refilling it.
		getNetData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
}
