/*
 * Lets the user edit a list of coordination entries, each with collaborators, a text note and a
 * voice clip, and hand the edited list back to the caller as the activity result. The list arrives
 * in the "coordinationBean" extra, or starts as one blank entry when that bean carries no list.
 * After that the adapter owns the entries: the add button appends blank ones, and results for
 * request code 1 are passed to it. Save checks every entry and returns RESULT_OK only when all of
 * them pass.
 */
package com.fenvoza.crm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.fenvoza.crm.adapter.CrmCoordinationAdapter;
import com.fenvoza.crm.model.CoordinationBean;
import com.fenvoza.crm.model.ProcessSkillCoordination;
import com.fenvoza.crm.model.Voices;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

public class CrmCoordinationActivity extends BaseActivity {
    private ListView listView;

    private CrmCoordinationAdapter adapter;
    /**
     * Filled only when the incoming bean has no list; the save handler reads the adapter's own
     * listBean instead.
     */
    private List<ProcessSkillCoordination> listBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmcoordination);

        initView();
    }

    private void initView() {
        setValue(R.id.crm_title, "协同管理");
        setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
        setViewVisibility(R.id.crm_title_right_tv, View.VISIBLE);
        setValue(R.id.crm_title_right_tv, "保存");
        findViewById(R.id.crm_title_right_tv).setBackgroundResource(R.drawable.edittextview_border_white);

        listView = (ListView) findViewById(R.id.lv_list);
        findViewById(R.id.btnAddCoordination).setOnClickListener(onClickListener);
        findViewById(R.id.crm_title_right_tv).setOnClickListener(onClickListener);

        listBean = new ArrayList<ProcessSkillCoordination>();
        // The caller must supply "coordinationBean"; if the extra is missing, the cast yields null
        // and the field access on the next line throws.
        CoordinationBean coordinationBean = (CoordinationBean) getIntent().getSerializableExtra("coordinationBean");
        // When the bean has no list, one blank entry is shown so the user starts with a row to
        // fill in.
        if (coordinationBean.listBean != null) {
            setAdapter(coordinationBean.listBean);
        } else {
            ProcessSkillCoordination bean = new ProcessSkillCoordination();
            Voices voiceBean = new Voices();
            bean.UserIDs = "";
            bean.UserNames = "";
            bean.Word = "";
            // Empty guid and zero duration mean "no voice", so the save check treats this entry as
            // having neither note nor voice.
            voiceBean.VoiceGuid = "";
            voiceBean.Duration = 0;
            bean.Voice = voiceBean;
            listBean.add(bean);
            setAdapter(listBean);
        }
    }

    /**
     * Each call builds a fresh adapter over the given list, which then becomes the list that save
     * reads and returns.
     */
    private void setAdapter(List<ProcessSkillCoordination> listBean) {
        adapter = new CrmCoordinationAdapter(this, listBean, listView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled, and its Intent goes straight to the
        // adapter; cancelled results and other codes are dropped.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    adapter.setCoordination(data);
                    break;
                default:
                    break;
            }
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnAddCoordination:
                    // Same blank shape as the initial entry, appended through the adapter so the
                    // list and the view stay in step.
                    ProcessSkillCoordination bean = new ProcessSkillCoordination();
                    Voices voiceBean = new Voices();
                    bean.UserIDs = "";
                    bean.UserNames = "";
                    bean.Word = "";
                    voiceBean.VoiceGuid = "";
                    voiceBean.Duration = 0;
                    bean.Voice = voiceBean;
                    adapter.addControle(bean);
                    break;
                case R.id.crm_title_right_tv:
                    // coordinationBean.listBean is set only when the loop reaches the last entry
                    // without a break. For example, with 3 entries where entry 1 has no UserNames,
                    // the loop toasts and breaks with listBean still null. When all 3 pass, i=2
                    // sets it to the adapter's list.
                    CoordinationBean coordinationBean = new CoordinationBean();
                    for (int i = 0; i < adapter.listBean.size(); i++) {
                        if (TextUtils.isEmpty(adapter.listBean.get(i).UserNames)) {
                            MyToast.showshortToast(CrmCoordinationActivity.this, "请选择协同人");
                            break;
                        } else if (TextUtils.isEmpty(adapter.listBean.get(i).Word) && adapter.listBean.get(i).Voice.Duration <= 0 && TextUtils.isEmpty(adapter.listBean.get(i).Voice.VoiceGuid)) {
                            MyToast.showshortToast(CrmCoordinationActivity.this, "说明和语音必须填一个");
                            break;
                        } else {
                            if (i != adapter.listBean.size() - 1) {
                                coordinationBean.listBean = null;
                            } else
                                coordinationBean.listBean = adapter.listBean;
                        }
                    }
                    // With zero entries the loop never runs, so listBean stays null and pressing
                    // save does nothing.
                    if (coordinationBean.listBean != null) {
                        Intent intent = new Intent();
                        intent.putExtra("coordinationBean", coordinationBean);
                        setResult(Activity.RESULT_OK, intent);

                        finish();
                    }
                    break;
            }
        }
    };
}
