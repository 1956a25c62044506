/*
 * Shows a day's work result on two swipeable pages: the work report and the plan's details. The
 * TodayWorkResult comes from the starting intent. init passes it to the report fragment and its
 * PlanID to the plan fragment, then links the ViewPager to the bottom radio buttons through
 * setChioceItem. The right button in the title bar starts with the cancel-plan label, appears only
 * on the report page, and passes its clicks to that fragment. When a voice recording is uploaded,
 * its URL and duration come back here through the RecordButton listener.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.mp3encodedemo.RecordButton;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MyFragmentPagerAdapter;
import com.fenvoza.eve.fragment.PlanDetailFragment;
import com.fenvoza.eve.fragment.WorkResultReportFragment;
import com.fenvoza.eve.model.TodayWorkResult;
import com.fenvoza.eve.utils.OnRequstFinishInterface;

import java.util.ArrayList;

/**
 * @类描述：工作汇报
 */
public class WorkResultLoadActivity extends BaseActivity implements OnRequstFinishInterface,
        RecordButton.RecordListener {
    public TodayWorkResult Result;
    /**
     * Set to the most recently created instance in onCreate and never cleared in this class, so
     * any code can reach the screen through this static field.
     */
    public static WorkResultLoadActivity instance = null;
    public RadioGroup rg_bottom;
    RadioButton rb_data, rb_my;
    public WorkResultReportFragment ReportFragment;
    public PlanDetailFragment PlanDetail;

    public ViewPager vp_main;
    /**
     * Filled by recordUploadSuceess with the uploaded file's URL and its duration string, and both
     * start out empty.
     */
    String SpeechFiles = "";
    String SpeechFilesTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydata1);
        instance = this;
        init();
    }

    /**
     * 功能描述：初始化布局和数据
     */
    private void init() {
        // The intent must carry a TodayWorkResult under "Result", because init reads Result.PlanID
        // directly and a missing extra fails at that read.
        Result = (TodayWorkResult) getIntent().getSerializableExtra("Result");
        rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
        rb_data = (RadioButton) findViewById(R.id.rb_data);
        rb_data.setText("工作汇报");
        // The right button starts with the cancel-plan label, and SetRightButtonValues lets other
        // code replace that text later.
        setRightButtonText("取消计划");
        rb_my = (RadioButton) findViewById(R.id.rb_my);
        rb_my.setText("计划详情");
        ReportFragment = new WorkResultReportFragment();
        PlanDetail = new PlanDetailFragment();
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(ReportFragment);
        fragments.add(PlanDetail);
        // Both fragments receive their data through public fields before the pager adapter is set.
        ReportFragment.Result = Result;
        PlanDetail.ID = Result.PlanID;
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
        setChioceItem(0);
    }

    /**
     * Returns the right button's current content through the base class's getValue, and pairs with
     * SetRightButtonValues.
     */
    public String GetRightButtonValues() {
        return getValue(R.id.btn_right);
    }

    public void SetRightButtonValues(String ABC) {
        setRightButtonText(ABC);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rb_data:
                setChioceItem(0);
                break;
            case R.id.rb_my:
                setChioceItem(1);
                break;
            case R.id.btn_right:
                // The right button has no action of its own in this class, so the report fragment
                // decides what a click does.
                ReportFragment.RightButtonclick();
                break;
            default:
                break;
        }
    }

    /**
     * 描述：设置fragment
     */
    public void setChioceItem(int index) {
        switch (index) {
            case 0:
                ((RadioButton) rg_bottom.getChildAt(0)).setChecked(true);
                // setCurrentItem can fire onPageSelected, which calls back here with the same
                // index and repeats the same settings.
                vp_main.setCurrentItem(0);
                setCenterTitle("工作汇报");
                // The right button is visible on the report page and hidden on the plan page, so
                // RightButtonclick can only be reached from page 0.
                setViewVisibility(R.id.btn_right, View.VISIBLE);
                break;
            case 1:
                ((RadioButton) rg_bottom.getChildAt(1)).setChecked(true);
                vp_main.setCurrentItem(1);
                setCenterTitle("计划详情");
                setViewVisibility(R.id.btn_right, View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * No request is sent from this class, so both request callbacks do nothing.
     */
    @Override
    public void finished(int requestCode, String result) {
    }

    @Override
    public void failure() {
    }

    @Override
    public void recordStart() {

    }

    @Override
    public void recordEnd(String filePath) {

    }

    @Override
    public void recordCancel() {

    }

    /**
     * Only the latest upload is kept, because each call overwrites the earlier fileUrl and time,
     * and deleteUrl is not stored.
     */
    @Override
    public void recordUploadSuceess(String fileUrl, String deleteUrl, String time) {
        SpeechFiles = fileUrl;
        SpeechFilesTime = time;
        System.out.println("time==" + time);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the base handling runs, so no returned result is processed here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void volumeToWord(String result) {

    }
}
