/*
 * Lists targets waiting for change approval and opens one for review. onCreateView inflates a
 * pull-to-refresh list and asks the server for approvals of type 2. finished() replaces the list
 * with the parsed reply and calls init, which attaches a new adapter and a click handler. A tap
 * opens the change-detail activity with the row's ID and Type 1159.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.TargetApprovalChangDetailActivity;
import com.fenvoza.eve.adpter.TargetChangeApprovalAdapter;
import com.fenvoza.eve.model.TargetApprovalModel;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

/**
 * 目标审批 - 变更审批
 * 
 */
public class TargetChangeApprovalFragment extends BaseFragment implements OnRequstFinishInterface,
        com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Recreated in init on every reply, so it always wraps the latest list.
     */
    TargetChangeApprovalAdapter adapter;
    private PullToRefreshListView mPtrListView;
    public String LeaderID = "0";
    public String XValue = "";
    /**
     * Replaced wholesale by each reply; the click handler indexes into the current list.
     */
    private ArrayList<TargetApprovalModel> TargetApprovalList = new ArrayList<TargetApprovalModel>();

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the pull-to-refresh widget itself, so it is both cast and returned
        // as the fragment view.
        mPtrListView = (PullToRefreshListView) inflater.inflate(R.layout.layout_list, null);
        GetTargetApprovalModel();
        return mPtrListView;
    }

    private void init() {

        // Adapter and click listener go on the inner ListView the widget wraps.
        ListView mListView = mPtrListView.getRefreshableView();
        adapter = new TargetChangeApprovalAdapter(getActivity(), TargetApprovalList);
        mListView.setAdapter(adapter);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int arg2, long arg3) {
                Intent newIntent = new Intent(getActivity(), TargetApprovalChangDetailActivity.class);
                // The pull-to-refresh list's header occupies position 0, so one is subtracted:
                // tapping position 1 opens element 0.
                newIntent.putExtra("TargetID", TargetApprovalList.get(arg2 - 1).ID + "");
                newIntent.putExtra("Type", 1159);//变更审批
                startActivityForResult(newIntent, 1070);
            }
        });
    }

    @Override
    public void finished(int flag, String result) {
        switch (flag) {
        case 1141:
            // TypeReference keeps the generic element type, so entries come back as
            // TargetApprovalModel objects.
            TargetApprovalList = JSON.parseObject(result, new TypeReference<ArrayList<TargetApprovalModel>>() {
            });
            init();
            break;
        }

    }

    /** 调用获取目标审批列表 **/
    public void GetTargetApprovalModel() {
        AjaxParams params = new AjaxParams();
        params.put("ApprovalType", 2 + "");//审批类型 2 变更审批
        HttpUtils.getData(1141, getActivity(), UrlUtil.getUrl("api/MainLineTarget/GetTargetApprovalModel",
                getActivity()), params, this, true);
    }

    @Override
    public void failure() {
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> arg0) {
    }
}
