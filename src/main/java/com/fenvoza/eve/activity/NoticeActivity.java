/*
 * Notices screen with two pages, unread notices and history notices, each a fragment shown in a
 * ViewPager over a shared layout. The radio buttons and the pager are kept in step through
 * setChioceItem, whether the user swipes or taps a button. When release is enabled, a right-hand
 * button opens SendNoticeActivity, and any result coming back makes both fragments load their data
 * again.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MyFragmentPagerAdapter;
import com.fenvoza.eve.fragment.HistoryNoticesFragment;
import com.fenvoza.eve.fragment.UnreadNoticesFragment;
import com.fenvoza.eve.utils.OnRequstFinishInterface;

import java.util.ArrayList;

public class NoticeActivity extends BaseActivity implements OnRequstFinishInterface,
        PullToRefreshBase.OnRefreshListener2<ListView>
{
    public RadioGroup rg_bottom;
    public ViewPager vp_main;
    public UnreadNoticesFragment mUnreadNoticesFragment;
    public HistoryNoticesFragment mHistoryNoticesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_wealth_detail);
        init();
    }

    private void init() {
        setCenterTitle("通知公告");
        // The "发布公告" button text is set only when EveApplication.isOpenReleaseAnnouncement is
        // true.
        if (EveApplication.isOpenReleaseAnnouncement)
            setRightButtonText("发布公告");

        rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
        RadioButton rb_data = (RadioButton) findViewById(R.id.rb_data);
        RadioButton rb_my = (RadioButton) findViewById(R.id.rb_my);
        // The reused layout's two radio buttons are relabelled for unread and history notices.
        rb_data.setText("未读公告");
        rb_my.setText("历史公告");

        mUnreadNoticesFragment = new UnreadNoticesFragment();
        mHistoryNoticesFragment = new HistoryNoticesFragment();

        ArrayList<Fragment> list = new ArrayList<Fragment>();
        list.add(mUnreadNoticesFragment);
        list.add(mHistoryNoticesFragment);
        vp_main = (ViewPager) findViewById(R.id.vp_main);
        // List order sets page indexes: 0 is unread and 1 is history, matching setChioceItem and
        // the radio button order.
        vp_main.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list));
        vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int arg0) {
                // A swipe checks the radio button for the new page, keeping the two controls in
                // step.
                setChioceItem(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Opens on the unread page.
        setChioceItem(0);
    }

    @Override
    public void onClick(View view) {
        // The base class handles its clicks first; the cases below add this screen's buttons.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rb_data:
                setChioceItem(0);
                break;
            case R.id.rb_my:
                setChioceItem(1);
                break;

            case R.id.btn_right:
                Intent in = new Intent(this, SendNoticeActivity.class);
                // Request code 1187 goes out here, but onActivityResult reacts to any returning
                // result the same way.
                startActivityForResult(in, 1187);
                break;
        }
    }

    /**
     * 切换选中的公告页
     * @param index
     */
    public void setChioceItem(int index) {
        // Indexes other than 0 and 1 change nothing.
        switch (index) {
            case 0:
                ((RadioButton) rg_bottom.getChildAt(0)).setChecked(true);
                vp_main.setCurrentItem(0);
                break;

            case 1:
                ((RadioButton) rg_bottom.getChildAt(1)).setChecked(true);
                vp_main.setCurrentItem(1);
                break;

        }
    }

    @Override
    public void finished(int id, String result) {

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both fragments reload whatever the request or result code; the history fragment is
        // passed 1.
        mUnreadNoticesFragment.getNetData();
        mHistoryNoticesFragment.getNetData(1);
    }
}
