/*
 * Shows the colleague address book as a list sorted by letter, with a search box and a letter side
 * bar for jumping. onCreate only starts the request; the views are wired in init, which runs from
 * finished once the response for request 1027 is parsed. The parsed AddressList entries are turned
 * into SortPeopleModel rows, each tagged with an upper-case first letter or "#", and sorted with
 * PinyinComparator. Typing in the search box rebuilds a filtered list and hands it to the adapter.
 * Tapping a row opens MailDataActivity with the chosen person passed as a Serializable extra.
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

@SuppressLint("DefaultLocale")
public class MyMailListActivity extends BaseActivity implements OnRequstFinishInterface, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView mPtrListView;
    /**
     * Holds the last parsed server response; an empty response leaves the previous list, initially
     * empty, in place.
     */
    private ArrayList<AddressList> addressList = new ArrayList<>();


    private ListView listView;
    private MyMailListAdapter adapter;
    private SideBar sideBar;
    private TextView dialog;
    // 汉字转换成拼音的类
    private CharacterParser characterParser;
    /**
     * Full sorted contact list that the adapter is built on; unfiltered taps read from it, and an
     * empty filter reuses this same list object rather than a copy.
     */
    private List<SortPeopleModel> peopleSourceDateList = new ArrayList<SortPeopleModel>();

    // 根据拼音来排列ListView里面的数据类
    private PinyinComparator pinyinComparator;
    private ClearEditText mClearEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_people);
        setCenterTitle("同事通讯录");
        pinyinComparator = new PinyinComparator();
        // Views are not set up here, because init needs the sorted list and only runs after the
        // response arrives.
        getData();
    }

    private void init() {
        mPtrListView = (PullToRefreshListView) findViewById(R.id.ptr_people);
        // Pulling is turned off, which is why both refresh callbacks at the end are empty.
        mPtrListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPtrListView.setOnRefreshListener(this);
        listView = mPtrListView.getRefreshableView();


        adapter = new MyMailListAdapter(this, peopleSourceDateList, true);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyMailListActivity.this, MailDataActivity.class);
                // The clicked position is one higher than the list index, so position 1 maps to
                // element 0.
                intent.putExtra("peopleSourceDate", (Serializable) peopleSourceDateList.get(position - 1));
                startActivity(intent);
            }
        });

        // 根据输入框输入值的改变来过滤搜索
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        mClearEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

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
     * Kept as a field so the click listener set in filterData reads whichever filtered list was
     * built most recently.
     */
    List<SortPeopleModel> filterDateList;

    private void filterData(String filterStr) {
        filterDateList = new ArrayList<SortPeopleModel>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter shares the source list, so the sort below also reorders
            // peopleSourceDateList itself.
            filterDateList = peopleSourceDateList;
        } else {
            filterDateList.clear();
            for (SortPeopleModel sortPeopleModel : peopleSourceDateList) {
                String name = sortPeopleModel.UserName;
                // A contact matches if the filter appears anywhere in the name, or if the string
                // converterToFirstSpell returns for the name begins with the filter.
                if (name.indexOf(filterStr.toString()) != -1 ||
                    CharacterParser.converterToFirstSpell(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortPeopleModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
        // The listener is replaced so that taps index the filtered list, whose positions differ
        // from the full list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyMailListActivity.this, MailDataActivity.class);
                intent.putExtra("peopleSourceDate", filterDateList.get(position - 1));
                startActivity(intent);
            }
        });
    }

    private void getData() {
        AjaxParams params = new AjaxParams();

        // The id 1027 is the key finished switches on to recognise this response.
        HttpUtils.getData(1027, this, UrlUtil.getUrl("api/User/GetAddressList", this), params, this,
            true);
    }

    @Override
    public void finished(int id, String result) {
        switch (id) {
            case 1027:
                // An empty response skips parsing, so the loop below rebuilds rows from whatever
                // addressList already holds.
                if (!result.isEmpty())
                {
                    addressList = new ArrayList<AddressList>();
                    addressList = JSON.parseObject(result, new TypeReference<ArrayList<AddressList>>() {});
                }
                peopleSourceDateList.clear();
                for (int i = 0; i < addressList.size(); i++) {
                    SortPeopleModel people = new SortPeopleModel();
                    String userName = addressList.get(i).UserName;
                    String pinyin = CharacterParser.converterToFirstSpell(userName);
                    // The section letter is the first character of the converted name,
                    // upper-cased; for example "w" becomes "W", while a digit such as "3" fails
                    // the [A-Z] test and becomes "#".
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    // 数据源的第一个字母进行正则匹配
                    if (sortString.matches("[A-Z]")) {
                        people.sortLetters = sortString.toUpperCase();
                    } else {
                        people.sortLetters = "#";
                    }

                    // Appending "" turns the UserID into the String form the model stores.
                    people.ID = addressList.get(i).UserID + "";
                    people.Mobile = addressList.get(i).Mobile;
                    people.UserName = addressList.get(i).UserName;
                    people.UserPhotoUrl = addressList.get(i).UserPhotoUrl;
                    peopleSourceDateList.add(people);
                }

                // 根据a-z进行排序源数据
                Collections.sort(peopleSourceDateList, pinyinComparator);

                // The source must be sorted before init, because the adapter and the side bar
                // positions are built from this order; each response builds a new adapter and new
                // listeners.
                init();
                break;
        }
    }

    @Override
    public void failure() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

}
