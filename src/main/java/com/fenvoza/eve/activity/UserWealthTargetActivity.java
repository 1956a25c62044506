/*
 * Shows the current user's wealth targets as a list and opens a detail screen for the tapped row.
 * onCreate binds the views and sends a single request for page 1. The response comes back through
 * finished under code 1035, which replaces Loadlist with the parsed rows. Only after that does
 * init build the adapter and show or hide the empty-state layout. Pull-to-refresh is switched off,
 * so the list loads once each time the screen is created.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.UserWealthTargetAdapter;
import com.fenvoza.eve.model.UserWealthTarget;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

/**
 * 类描述：我的个人财富目标
 */
public class UserWealthTargetActivity extends BaseActivity implements OnRequstFinishInterface,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    // 适配器
    private UserWealthTargetAdapter Adapter;
    // ListView
    private PullToRefreshListView mPtrListView;
    // 无数据时显示的布局
    private RelativeLayout Rl_nodate;
    // 列表数据
    private ArrayList<UserWealthTarget.rows> Loadlist = new ArrayList<UserWealthTarget.rows>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievements_manage);
        setCenterTitle("我的个人财富目标");
        setViewVisibility(R.id.ll_top, View.GONE);
        mPtrListView = (PullToRefreshListView) findViewById(R.id.ptr_achievements);
        Rl_nodate = (RelativeLayout) findViewById(R.id.Rl_nodate);
        // The list and adapter are not set up here, because init needs the rows that the response
        // delivers.
        GetUserWealthTarget();
    }

    private void init() {
        // In DISABLED mode neither refresh callback below is ever called, so they can stay empty.
        mPtrListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPtrListView.setOnRefreshListener(this);
        ListView listView = mPtrListView.getRefreshableView();
        // The adapter wraps whatever list Loadlist holds at this point, and finished swaps in the
        // parsed list before calling init.
        Adapter = new UserWealthTargetAdapter(this, Loadlist);
        listView.setAdapter(Adapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                Intent intent = new Intent();
                intent = new Intent(UserWealthTargetActivity.this,
                        UserWealthTargetDetailActivity.class);
                // The refreshable ListView counts the pull-to-refresh header as position 0, so
                // tapping the first row gives arg2 = 1 and reads Loadlist.get(0).
                intent.putExtra("ID", Loadlist.get(arg2 - 1).ID);
                startActivityForResult(intent, 1035);
            }
        });
        try {
            // If Loadlist is null, size() throws here, and the catch then shows Rl_nodate just as
            // an empty list would.
            if (Loadlist.size() > 0) {
                Rl_nodate.setVisibility(View.GONE);
            } else {
                Rl_nodate.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Rl_nodate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取个人财富目标列表
     */
    private void GetUserWealthTarget() {
        AjaxParams params = new AjaxParams();
        params.put("page", "1");
        // With page fixed at 1, this is the only request the screen sends for its rows.
        params.put("raws", "200");
        HttpUtils.getData(1035, this,
                UrlUtil.getUrl("api/UserWealthTarget", UserWealthTargetActivity.this), params, this,
                true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void finished(int requestCode, String result) {
        switch (requestCode) {

            case 1035:
                UserWealthTarget achieve = JSON.parseObject(result, UserWealthTarget.class);
                // If the response has no Rows, Loadlist becomes null, and init ends up showing the
                // empty-state layout through its catch.
                Loadlist = achieve.Rows;
                init();
                break;
            default:
                break;
        }
    }

    /**
     * Nothing happens on failure, so init never runs and the list is left without an adapter.
     */
    @Override
    public void failure() {
    }
}
