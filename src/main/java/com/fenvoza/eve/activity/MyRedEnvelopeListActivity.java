/*
 * Lists the current month's red-envelope details for the signed-in user, grouped by result level.
 * getData sends request 1049 with year, month and user id. finished parses the response into
 * MyRedEnvelope entries, puts those whose level string is "超完美" or "完美" into one of two
 * MyRedCategory groups, labels each group with its count and adds the non-empty groups to the
 * shared list. init then builds the adapter over those groups, and tapping a row opens
 * AchievementsExecutionProcessActivity for that entry's plan.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MyRedDetailsAdapter;
import com.fenvoza.eve.model.MyRedCategory;
import com.fenvoza.eve.model.MyRedEnvelope;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.Calendar;

import net.tsz.afinal.http.AjaxParams;

public class MyRedEnvelopeListActivity extends BaseActivity implements OnRequstFinishInterface, PullToRefreshBase.OnRefreshListener2<ListView> {
   
    private PullToRefreshListView mPtrListView;
    ListView listView;
    /**
     * Categories shown by the adapter; finished appends to this list without clearing it first.
     */
    ArrayList<MyRedCategory> myRedEnvelope = new ArrayList<MyRedCategory>();
    private MyRedDetailsAdapter Adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievements_manage);
        setCenterTitle("我的红包详细");
        // The layout is shared, and its ll_top area is hidden on this screen.
        setViewVisibility(R.id.ll_top, View.GONE);

        mPtrListView = (PullToRefreshListView) findViewById(R.id.ptr_achievements);
        
        getData();
    }

    /**
     * 初始化列表布局
     */
    private void init() {
        // Pulling is turned off, so the two refresh callbacks below do nothing.
        mPtrListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPtrListView.setOnRefreshListener(this);
        listView = mPtrListView.getRefreshableView();
        
        Adapter = new MyRedDetailsAdapter(this, myRedEnvelope);
        listView.setAdapter(Adapter);
        listView.setDivider(null);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3)
            {
                // The row position is reduced by one before asking the adapter, and the item is
                // cast to MyRedEnvelope to read its plan id.
                MyRedEnvelope plan = (MyRedEnvelope) Adapter.getItem(arg2 - 1);
                
                
                Intent intent = new Intent(MyRedEnvelopeListActivity.this,
                        AchievementsExecutionProcessActivity.class);
                // The plan id travels under the "ID" key to the opened activity.
                intent.putExtra("ID", plan.PlanId);
                startActivity(intent);
            }
        });

    }

    /**
     * 获取当月红包明细数据
     */
    private void getData() {
        @SuppressWarnings("static-access")
        Calendar c = Calendar.getInstance();
        // 创建请求对象
        AjaxParams params = new AjaxParams();
        params.put("BelongYear", c.get(Calendar.YEAR) + "");
        // Calendar.MONTH starts at zero, so December is sent as "12", not "11".
        params.put("BelongMonth", c.get(Calendar.MONTH) + 1 + "");
        params.put("UserID", EveApplication.getUserID(MyRedEnvelopeListActivity.this));
        HttpUtils.getData(1049, MyRedEnvelopeListActivity.this,
            UrlUtil.getUrl("api/PlanBonus/GetPlanBonus", MyRedEnvelopeListActivity.this), params,
            MyRedEnvelopeListActivity.this, true);
        
    }

    @Override
    public void finished(int id, String result) {
        switch (id) {
            case 1049:
                if (!TextUtils.isEmpty(result)) {
                    ArrayList<MyRedEnvelope> myRed = JSON.parseObject(result,
                            new TypeReference<ArrayList<MyRedEnvelope>>() {
                            });
                    // 解析红包
                    MyRedCategory Category;
                    MyRedCategory Category1;

                    try {
                        if (!result.isEmpty()) {

                            // The "超完美" group is built first and so is added to the list ahead of
                            // "完美".
                            Category= new MyRedCategory("超完美");
                            Category1= new MyRedCategory("完美");
                            
                            for (int i = 0; i < myRed.size(); i++) {
                                MyRedEnvelope plan = myRed.get(i);
                                
                                
                                // Entries whose level string matches neither label are left out of
                                // both groups.
                                if (TextUtils.equals(plan.ResultScoreLevelString, "超完美")) {
                                    Category.addItem(plan);
                                }else if(TextUtils.equals(plan.ResultScoreLevelString, "完美")) {
                                    Category1.addItem(plan);
                                }
                            }

                            // The shown count is getItemCount minus one; for example, a group
                            // reporting 4 items is labelled "（3个）".
                            Category.SetCount("（"+(Category.getItemCount()-1)+"个）");
                            Category1.SetCount("（"+(Category1.getItemCount()-1)+"个）");
                            
                            // 有超完美红包时才显示该分类
                            if (Category.getItemCount() > 1)
                            {
                                myRedEnvelope.add(Category);
                            }
                            // 有完美红包时才显示该分类
                            if (Category1.getItemCount() > 1) {
                                myRedEnvelope.add(Category1);
                            }
                          
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    init();
                }
                // Runs for an empty response too, so the list and its click listener are set up
                // with no categories.
                init();
                break;

            default:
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
