/*
 * Loads one wealth target by the ID the screen was started with and shows it on two swipeable
 * pages: target details and credited records. onCreate reads the ID and sends the request.
 * finished parses the response into model and calls init, which hands that same model to both
 * fragments and wires the ViewPager to the bottom radio group. A change of page, whether from a
 * swipe or a radio click, goes through setChioceItem, which keeps the checked button, the current
 * page and the title in step.
 */
package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MyFragmentPagerAdapter;
import com.fenvoza.eve.fragment.ItTargetRecordedsFragment;
import com.fenvoza.eve.fragment.UserWealthTargetDetailsFragment;
import com.fenvoza.eve.model.UserWealthTargetModel;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

/**
 * 类描述：个人财富目标详情
 */
public class UserWealthTargetDetailActivity extends BaseActivity implements OnRequstFinishInterface,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * This is the row ID that the list screen passes as the "ID" extra, and it is sent to the
     * server as "id".
     */
    private String ID;
    public RadioGroup rg_bottom;
    public UserWealthTargetDetailsFragment detail;
    public ItTargetRecordedsFragment ItTarget;
    public ViewPager vp_main;
    /**
     * Set only in finished, and both fragments share this single instance.
     */
    private UserWealthTargetModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_wealth_detail);
        ID = getIntent().getStringExtra("ID");
        GetUserWealthTarget();
    }

    private void init() {
        rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
        detail = new UserWealthTargetDetailsFragment();
        ItTarget = new ItTargetRecordedsFragment();
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(detail);
        fragments.add(ItTarget);
        // The model is assigned before the pager adapter is set, so both fragments already hold it
        // when the pager first attaches them.
        detail.target = model;
        ItTarget.target = model;
        vp_main = (ViewPager) findViewById(R.id.vp_main);
        vp_main.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                setChioceItem(position);
            }
        });
        // The screen opens on the details page, with the first radio button checked and its title
        // shown.
        setChioceItem(0);
    }

    /**
     * 获取个人财富目标详情
     */
    private void GetUserWealthTarget() {
        AjaxParams params = new AjaxParams();
        params.put("id", ID);
        HttpUtils.getData(1035, this,
                UrlUtil.getUrl("api/UserWealthTarget/GetUserWealthTarget", UserWealthTargetDetailActivity.this), params,
                this, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // rb_data maps to page 0 and rb_my to page 1, and super.onClick runs first for any view
        // the base class handles.
        switch (v.getId()) {
            case R.id.rb_data:
                setChioceItem(0);
                break;
            case R.id.rb_my:
                setChioceItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * 描述：设置fragment
     */
    public void setChioceItem(int index) {
        // This needs init to have run, since rg_bottom and vp_main are only assigned there after
        // the response arrives.
        switch (index) {
            case 0:
                ((RadioButton) rg_bottom.getChildAt(0)).setChecked(true);
                // setCurrentItem can fire onPageSelected, which calls back into this method with
                // the same index, so the second pass just repeats the same settings.
                vp_main.setCurrentItem(0);
                setCenterTitle("目标详情");
                break;
            case 1:
                ((RadioButton) rg_bottom.getChildAt(1)).setChecked(true);
                vp_main.setCurrentItem(1);
                setCenterTitle("入账明细");
                break;

            // Only two pages exist, so any other index changes nothing.
            default:
                break;
        }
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
            // Every response with this code rebuilds both fragments and the pager adapter from
            // scratch.
            case 1035:
                model = JSON.parseObject(result, UserWealthTargetModel.class);
                init();
                break;
            default:
                break;
        }
    }

    /**
     * On failure init never runs, so the pager and radio group stay unwired.
     */
    @Override
    public void failure() {
    }
}
