/*
 * Shows receipt totals and a paged order list for the logged-in user, or for a department or user
 * picked later. onCreate reads UserID from shared preferences and sends a totals request (code
 * 554) and an order-page request (code 545). Both answers land in finished, which fills the list
 * or the total label according to the request code. The radio group picks SearchType and restarts
 * paging, pull gestures move the page through PageControl, and tapping the title fetches
 * departments and users, opens a picker, and onActivityResult reloads both requests for the
 * choice. page, SearchType, UserID, DepartmentID and type are shared state that every reload
 * reads.
 */
package com.fenvoza.crm.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.crm.adapter.CollectionAdapter;
import com.fenvoza.crm.model.DepartmentOrUserModel;
import com.fenvoza.crm.model.GetOrderListBean;
import com.fenvoza.crm.model.GetOrderListBean.row;
import com.fenvoza.crm.model.GetReceiptStatisticsBean;
import com.fenvoza.crm.model.OneLineItemWithIcon;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.PageControl;
import com.fenvoza.eve.utils.SharedPreferencesUtil;
import com.fenvoza.eve.utils.UrlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 收款情况
 */
@SuppressLint("ShowToast")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class ReceivablesSituationActivity extends BaseActivity implements OnRequstFinishInterface, OnRefreshListener2<ListView> {
    public Intent intent;
    public RadioButton rb_overdue, rb_uncollected, rb_received, rb_receivables;
    public RadioGroup rb_group;
    public View line1, line2, line3, line4;
    /**
     * Tracks the current page and the total page count. It is replaced with a new instance
     * whenever the filter or the viewed person changes, so paging starts again from page 1.
     */
    private PageControl pageControl;
    /**
     * Last parsed order-list response; item clicks index into its rows, so it must match what the
     * adapter shows.
     */
    private GetOrderListBean bean;
    public ListView listView;
    public PullToRefreshListView mPtrListView;
    /**
     * page mirrors pageControl's page and is sent with each order-list request; rows is the page
     * size sent alongside it.
     */
    private int page = 1, rows = 10;
    /**
     * One of "Overdue", "BalanceAmount", "PaidAmount" or "Normal", set by the radio buttons and
     * also handed to the adapter.
     */
    private String SearchType = "Overdue";
    /**
     * After a pick in onActivityResult, the field that does not match the chosen node type is set
     * to 0; DepartmentID starts at 0.
     */
    private int UserID;
    private int DepartmentID;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private GetReceiptStatisticsBean receiptStatisticsBean;
    /**
     * Built from the department and user response and passed to the picker as a serializable
     * extra.
     */
    List<OneLineItemWithIcon> DepartmentUserItems;
    /**
     * Either "Individual" or "Department", sent as the statistics type together with the matching
     * id.
     */
    private String type = "Individual";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_collection);
        sharedPreferencesUtil = new SharedPreferencesUtil(this);
        // parseInt throws if the stored value is not an integer string, so this screen needs a
        // stored user ID.
        UserID = Integer.parseInt(sharedPreferencesUtil.get("UserID"));
        setValue(R.id.crm_title, sharedPreferencesUtil.get("UserName") + "-收款情况");
        initView();
        // Both responses come back through finished, which tells them apart by request code.
        GetReceiptStatistics(type, UserID);
        GetOrderList(UserID, DepartmentID, SearchType, page, rows);

    }

    private void initView() {
        pageControl = new PageControl();

        setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
        setViewVisibility(R.id.crm_title_right_tv, View.VISIBLE);
        setViewVisibility(R.id.crm_title_center_iv, View.VISIBLE);

        setValue(R.id.crm_title_right_tv, "公司产品");
        findViewById(R.id.crm_title_right_tv).setBackgroundResource(R.drawable.edittextview_border_white);

        rb_overdue = (RadioButton) findViewById(R.id.rb_overdue);
        rb_uncollected = (RadioButton) findViewById(R.id.rb_uncollected);
        rb_received = (RadioButton) findViewById(R.id.rb_received);
        rb_receivables = (RadioButton) findViewById(R.id.rb_receivables);
        rb_group = (RadioGroup) findViewById(R.id.rb_group);

        mPtrListView = (PullToRefreshListView) findViewById(R.id.lv_list);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh.
        mPtrListView.setMode(Mode.BOTH);
        mPtrListView.setOnRefreshListener(this);
        listView = mPtrListView.getRefreshableView();

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);

        findViewById(R.id.crm_title_right_tv).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                ReceivablesSituationActivity.this,
                                ProductActivity.class);
                        startActivity(intent);
                    }
                });

        // Each branch underlines its tab, sets SearchType, resets page to 1 and shows the matching
        // total from the last statistics response, or just "¥" if none has arrived yet.
        rb_group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_overdue.getId()) {
                    setColor(R.id.line1, getResources().getColor(R.color.title_bg));
                    setColor(R.id.line2, getResources().getColor(R.color.transparent));
                    setColor(R.id.line3, getResources().getColor(R.color.transparent));
                    setColor(R.id.line4, getResources().getColor(R.color.transparent));
                    SearchType = "Overdue";
                    page = 1;
                    setValue(R.id.tv_ReceiptStatistics, "逾期总额：");
                    setValue(R.id.tv_ReceiptStatisticsValue, "¥" + (receiptStatisticsBean == null ? "" : receiptStatisticsBean.OverdueAmount));
                } else if (checkedId == rb_uncollected.getId()) {
                    setColor(R.id.line2, getResources().getColor(R.color.title_bg));
                    setColor(R.id.line1, getResources().getColor(R.color.transparent));
                    setColor(R.id.line3, getResources().getColor(R.color.transparent));
                    setColor(R.id.line4, getResources().getColor(R.color.transparent));
                    SearchType = "BalanceAmount";
                    page = 1;
                    setValue(R.id.tv_ReceiptStatistics, "未收总额：");
                    setValue(R.id.tv_ReceiptStatisticsValue, "¥" + (receiptStatisticsBean == null ? "" : receiptStatisticsBean.BalanceAmount));
                } else if (checkedId == rb_received.getId()) {
                    setColor(R.id.line3, getResources().getColor(R.color.title_bg));
                    setColor(R.id.line1, getResources().getColor(R.color.transparent));
                    setColor(R.id.line2, getResources().getColor(R.color.transparent));
                    setColor(R.id.line4, getResources().getColor(R.color.transparent));
                    SearchType = "PaidAmount";
                    page = 1;
                    setValue(R.id.tv_ReceiptStatistics, "已收总额：");
                    setValue(R.id.tv_ReceiptStatisticsValue, "¥" + (receiptStatisticsBean == null ? "" : receiptStatisticsBean.PaidAmount));
                } else if (checkedId == rb_receivables.getId()) {
                    setColor(R.id.line4, getResources().getColor(R.color.title_bg));
                    setColor(R.id.line1, getResources().getColor(R.color.transparent));
                    setColor(R.id.line2, getResources().getColor(R.color.transparent));
                    setColor(R.id.line3, getResources().getColor(R.color.transparent));
                    SearchType = "Normal";
                    page = 1;
                    setValue(R.id.tv_ReceiptStatistics, "应收总额：");
                    setValue(R.id.tv_ReceiptStatisticsValue, "¥" + (receiptStatisticsBean == null ? "" : receiptStatisticsBean.TotalAmount));
                }

                // A fresh PageControl drops the total page count of the previous filter before
                // page 1 is reloaded.
                pageControl = new PageControl();
                GetOrderList(UserID, DepartmentID, SearchType, page, rows);
            }
        });

        // The first tap fetches the department and user list; getDepartmentOrUser replaces this
        // handler once that list has entries.
        findViewById(R.id.title_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getDepartmentOrUser();
            }
        });

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ReceivablesSituationActivity.this, OrderDetails.class);
                // The refreshable list puts its loading header at position 0, so position 1 maps
                // to index 0 of bean.rows.
                intent.putExtra("ID", bean.rows.get(position - 1).ID);
                startActivity(intent);
            }
        });
    }

    //订单列表
    private void GetOrderList(int UserID, int DepartmentID, String SearchType, int page, int rows) {
        AjaxParams params = new AjaxParams();
        params.put("UserID", UserID + "");
        params.put("DepartmentID", DepartmentID + "");
        params.put("SearchType", SearchType);
        params.put("page", page + "");
        params.put("rows", rows + "");

        // Request code 545 marks this response as an order page in finished.
        HttpUtils.getData(545, this,
                UrlUtil.getUrl("api/Order/GetOrderList", this), params, this, true);
    }

    //统计金额
    private void GetReceiptStatistics(String type, int id) {
        AjaxParams params = new AjaxParams();
        params.put("type", type);
        params.put("id", id + "");

        // Request code 554 marks this response as the totals in finished.
        HttpUtils.getData(554, this,
                UrlUtil.getUrl("api/Receipt/ReceiptStatistics", this), params, this, true);
    }

    private void setAdapter(List<row> rows) {
        // A new adapter per response means each page replaces the one shown before rather than
        // being appended.
        CollectionAdapter adapter = new CollectionAdapter(
                ReceivablesSituationActivity.this, rows, SearchType);
        listView.setAdapter(adapter);
    }

    private void getDepartmentOrUser() {
        // This request has its own listener, so its response does not go through the activity's
        // finished.
        HttpUtils.getData(0, this, UrlUtil.getUrl("api/CRMUser/GetDemparmentOrUserList", this), null, new OnRequstFinishInterface() {
            @Override
            public void finished(int requestCode, String result) {
                List<DepartmentOrUserModel> departmentOrUserModels = JSON.parseArray(result, DepartmentOrUserModel.class);
                // A null parse result becomes an empty list, so the loop below adds nothing.
                if (departmentOrUserModels == null) {
                    departmentOrUserModels = new ArrayList<>();
                }
                DepartmentUserItems = new ArrayList<OneLineItemWithIcon>();
                for (DepartmentOrUserModel model : departmentOrUserModels) {
                    OneLineItemWithIcon item = new OneLineItemWithIcon();
                    item.ID = model.ID + "";
                    item.Text = model.Name;
                    item.IconGuid = model.FilePath;
                    item.RelateObject = model;
                    DepartmentUserItems.add(item);
                }

                // With at least one entry, the title handler is swapped for one that opens the
                // picker directly, so later taps skip the fetch, and callOnClick opens it now for
                // the current tap. With no entries the old handler stays and the next tap fetches
                // again.
                if (DepartmentUserItems != null && DepartmentUserItems.size() > 0) {
                    findViewById(R.id.title_ll).setOnClickListener(null);
                    findViewById(R.id.title_ll).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ReceivablesSituationActivity.this, OneLineWithIconActivity.class);
                            intent.putExtra("Title", "选择查看对象");
                            intent.putExtra("Items", (Serializable) DepartmentUserItems);
                            // 553 is the request code matched in onActivityResult.
                            startActivityForResult(intent, 553);
                        }
                    });

                    findViewById(R.id.title_ll).callOnClick();
                }

            }

            @Override
            public void failure() {

            }
        }, true);
    }


    @Override
    public void finished(int requestCode, String result) {
        // An empty response still closes any running refresh indicator and skips parsing.
        if (TextUtils.isEmpty(result)) {
            mPtrListView.onRefreshComplete();
            return;
        }
        switch (requestCode) {
            case 545:
                bean = JSON.parseObject(result, GetOrderListBean.class);
                if (bean == null) {
                    mPtrListView.onRefreshComplete();
                    return;
                }
                mPtrListView.onRefreshComplete();
                setAdapter(bean.rows);
                // Total pages are the ceiling of total over 10: total 25 gives 25/10 = 2 plus 1
                // for the remainder 5, so 3 pages; a total of 10 or less gives 1 page.
                if (bean.total > 0 && bean.total > 10) {
                    pageControl.setTotalPage((bean.total / 10) + (bean.total % 10 > 0 ? 1 : 0));
                } else {
                    pageControl.setTotalPage(1);
                }
                break;

            case 554:
                // The label follows whichever tab is checked when the response arrives, as in the
                // radio listener.
                receiptStatisticsBean = JSON.parseObject(result, GetReceiptStatisticsBean.class);
                if (rb_overdue.isChecked()) {
                    setValue(R.id.tv_ReceiptStatistics, "逾期总额：");
                    setValue(R.id.tv_ReceiptStatisticsValue, "¥" + receiptStatisticsBean.OverdueAmount);
                } else if (rb_uncollected.isChecked()) {
                    setValue(R.id.tv_ReceiptStatistics, "未收总额：");
                    setValue(R.id.tv_ReceiptStatisticsValue, "¥" + receiptStatisticsBean.BalanceAmount);
                } else if (rb_received.isChecked()) {
                    setValue(R.id.tv_ReceiptStatistics, "已收总额：");
                    setValue(R.id.tv_ReceiptStatisticsValue, "¥" + receiptStatisticsBean.PaidAmount);
                } else if (rb_receivables.isChecked()) {
                    setValue(R.id.tv_ReceiptStatistics, "应收总额：");
                    setValue(R.id.tv_ReceiptStatisticsValue, "¥" + receiptStatisticsBean.TotalAmount);
                }

                break;

        }

    }

    @Override
    public void failure() {
        // A failed pull leaves the page where it was before the pull.
        if (mPtrListView.isRefreshing()) {
            // onPullDownToRefresh lowered the page before sending, so plusPage undoes it;
            // otherwise the pull came from the end, which raised it, so reducePage undoes that.
            if (mPtrListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                pageControl.plusPage();
            } else {
                pageControl.reducePage();
            }
            page = pageControl.getPage();
        }
        mPtrListView.onRefreshComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the picker started with code 553 is handled.
        if (requestCode == 553 && resultCode == Activity.RESULT_OK) {
            OneLineItemWithIcon model = (OneLineItemWithIcon) data.getSerializableExtra("SelectItem");
            DepartmentOrUserModel departmentOrUserModel = (DepartmentOrUserModel) model.RelateObject;
            setValue(R.id.crm_title, departmentOrUserModel.Name + "-收款情况");
            // NodeType decides whether the pick is a department or a user; the other ID is set to
            // 0 so the order request filters on one of them.
            if (TextUtils.equals("department", departmentOrUserModel.NodeType)) {
                DepartmentID = departmentOrUserModel.ID;
                UserID = 0;
                type = "Department";
                GetReceiptStatistics(type, DepartmentID);
            } else if (TextUtils.equals("user", departmentOrUserModel.NodeType)) {
                UserID = departmentOrUserModel.ID;
                DepartmentID = 0;
                type = "Individual";
                GetReceiptStatistics(type, UserID);
            }
            // Paging restarts on page 1 with the current SearchType for the new department or
            // user.
            page = 1;
            pageControl = new PageControl();
            GetOrderList(UserID, DepartmentID, SearchType, page, rows);
        }

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down goes back one page; on page 1 there is nothing earlier, so no request is
        // sent and the indicator is closed after 500 ms.
        if (pageControl.getPage() > 1) {
            pageControl.reducePage();
            page = pageControl.getPage();
            GetOrderList(UserID, DepartmentID, SearchType, page, rows);
        } else {
            mPtrListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPtrListView.onRefreshComplete();
                }
            }, 500);
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up goes forward until the page count from the last order response is reached;
        // after that the indicator closes after 500 ms with a "no more data" toast.
        if (pageControl.getPage() < pageControl.getTotalPage()) {
            pageControl.plusPage();
            page = pageControl.getPage();
            GetOrderList(UserID, DepartmentID, SearchType, page, rows);
        } else {
            mPtrListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPtrListView.onRefreshComplete();
                    Toast.makeText(ReceivablesSituationActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
                }
            }, 500);
        }
    }
}
