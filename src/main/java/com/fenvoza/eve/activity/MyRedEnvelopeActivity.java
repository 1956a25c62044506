/*
 * Shows the signed-in user's red-envelope summary and a ranking list. onCreate sends request 1046
 * for the current month and request 1047 for the ranking. finished only acts on a non-empty 1047
 * response: it parses the list, finds the entry whose UserID equals the current user's and writes
 * that entry's totals and rank into the header. It then builds the list adapter. Tapping the top
 * area opens MyRedEnvelopeListActivity.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MyRedEnvelopeAdapter;
import com.fenvoza.eve.model.MyRedEnvelope;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.Calendar;

import net.tsz.afinal.http.AjaxParams;

public class MyRedEnvelopeActivity extends BaseActivity implements OnRequstFinishInterface {
    private ListView listView;// ListView列表
    /**
     * Replaced by the parsed list in finished, so the adapter built in init always receives the
     * latest response.
     */
    ArrayList<MyRedEnvelope> myRedEnvelope = new ArrayList<MyRedEnvelope>();
    private MyRedEnvelopeAdapter Adapter;
    private RelativeLayout Rl_nodate;// 没有暂无数据布局
    private RelativeLayout Rl_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_red_envelope);
        Rl_top = (RelativeLayout) findViewById(R.id.Rl_top);
        Rl_nodate = (RelativeLayout) findViewById(R.id.Rl_nodate);
        setCenterTitle("我的红包");
        getData();
        // Both requests start together; their responses come back through finished, keyed by 1046
        // and 1047.
        GetUserBonusRanking();
    }

    /**
     * 获取当月红包数据
     */
    private void getData() {
        @SuppressWarnings("static-access")
        Calendar c = Calendar.getInstance();
        // 创建请求对象
        AjaxParams params = new AjaxParams();
        params.put("BelongYear", c.get(Calendar.YEAR) + "");
        // Calendar.MONTH counts from zero, so one is added; in March get returns 2 and "3" is
        // sent.
        params.put("BelongMonth", c.get(Calendar.MONTH) + 1 + "");
        // The user id is sent with a "user_" prefix in this request.
        params.put("CurrentUser", "user_" + EveApplication.getUserID(MyRedEnvelopeActivity.this));
        HttpUtils.getData(1046, MyRedEnvelopeActivity.this,
            UrlUtil.getUrl("api/PlanBonus", MyRedEnvelopeActivity.this), params,
            MyRedEnvelopeActivity.this, true);
        // The list view is looked up here, so it is already set before init uses it.
        listView = (ListView) findViewById(R.id.listView1);

        Rl_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MyRedEnvelopeActivity.this, MyRedEnvelopeListActivity.class);
                MyRedEnvelopeActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * 初始化列表
     */
    private void init() {
        Adapter = new MyRedEnvelopeAdapter(this, myRedEnvelope, 1);
        listView.setAdapter(Adapter);
        listView.setDivider(null);
        try {
            // An empty list shows the no-data layout; a non-empty one hides it.
            if (myRedEnvelope.size() > 0) {
                Rl_nodate.setVisibility(View.GONE);
            } else {
                Rl_nodate.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Rl_nodate.setVisibility(View.VISIBLE);
        }

    }

    private void GetUserBonusRanking() {
        // 创建请求对象
        AjaxParams params = new AjaxParams();

        HttpUtils.getData(1047, this,
            UrlUtil.getUrl("api/PlanBonus/GetUserBonusRanking", this), params, this, true);
    }

    @Override
    public void finished(int id, String result) {
        // An empty response is ignored for every id, so neither the header nor the list changes.
        if (!TextUtils.isEmpty(result)) {
            switch (id) {
                case 1047:

                    myRedEnvelope.clear();
                    // The parsed result replaces the list object, so the clear above only empties
                    // the old list.
                    myRedEnvelope = JSON.parseObject(result, new TypeReference<ArrayList<MyRedEnvelope>>() {});
                    for (int i = 0; i < myRedEnvelope.size(); i++) {
                        MyRedEnvelope mMyRedEnvelope = myRedEnvelope.get(i);
                        // TextUtils.equals also treats two nulls as equal; every entry matching
                        // the current user writes into the header fields.
                        if (TextUtils.equals(EveApplication.getUserID(MyRedEnvelopeActivity.this), mMyRedEnvelope.UserID)) {
                            try {
                                // 累计总金额 已领取红包 已领取红包数
                                setValue(R.id.textView3, mMyRedEnvelope.TotalAmount);
                                setValue(R.id.textView5, "超完美：" + mMyRedEnvelope.SuperPerfectRedEnvelope + "次");
                                setValue(R.id.textView6, "完美：" + mMyRedEnvelope.PerfectRedEnvelope + "次");
                                // 排名
                                setValue(R.id.textView2, "第" + mMyRedEnvelope.BonusRanking + "名");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The adapter is rebuilt from the full parsed list, not only the current
                    // user's entry.
                    init();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void failure() {

    }

}
