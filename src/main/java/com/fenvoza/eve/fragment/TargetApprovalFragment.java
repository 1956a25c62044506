/*
 * Shows one target for approval and sends the approver's decision back to the server. onCreateView
 * inflates the layout and requests either the change details (Type 1159, flag 1158) or the target
 * details (flag 1142); TargetID and Type must be set before then. finished() parses either reply
 * into the shared target field and calls initView. initView picks visible sections from
 * target.TargetType and Type, fills them, and wires the buttons. The buttons fire approval
 * requests whose replies (flags 1143 or 1160) set RESULT_OK on the host activity and close it.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.TargetDetailedActivity;
import com.fenvoza.eve.adpter.FilesAdapter;
import com.fenvoza.eve.model.TargetDetailsModel;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;
import com.fenvoza.eve.view.MyProgress;

import net.tsz.afinal.http.AjaxParams;

/**
 * 目标审批详情
 * 
 */
public class TargetApprovalFragment extends BaseFragment implements OnRequstFinishInterface, View.OnClickListener {
    /**
     * Inflated once in onCreateView; setValue, getValue and setViewVisibility all search inside
     * it, so they work only after the view is created.
     */
    public View mainView;
    /**
     * Sent as the TargetID parameter of every request and passed to the detail activity, so the
     * caller must set it before the view is created.
     */
    public String TargetID;
    public int Type;// 1148 创建审批，1149 交付审批，1159 变更审批
    private FilesAdapter adapter;
    private ListView listView;
    private RadioButton rb_add, rb_lost;
    private EditText et_Content;
    /**
     * Null until finished handles flag 1142 or 1158; initView and the button handlers read it, so
     * they depend on one of those replies having arrived.
     */
    TargetDetailsModel target;
    String checkScore = "";
    String CheckScoreLevel = "";

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes are not applied from any
        // container.
        mainView = inflater.inflate(R.layout.fragment_target_approval_detail, null);
        listView = (ListView) mainView.findViewById(R.id.lv_files);
        // Both requests are answered in finished() by the same code path, which parses into
        // TargetDetailsModel and calls initView.
        if (Type == 1159)
            GetChangeDetails();
        else
            GetCorrelationTargetModel();
        // Kept in a field because GetChangeApproval reads the audit note from it when a button is
        // pressed.
        et_Content = (EditText) mainView.findViewById(R.id.et_Content);

        return mainView;
    }

    /** 目标详细信息 **/
    private void initView() {
        // Only TargetType 1 and 0 are handled; any other value leaves these four views as the
        // layout inflated them.
        if (target.TargetType == 1) {// 标准
            setViewVisibility(R.id.Rl_TargetVolume, View.GONE);
            setViewVisibility(R.id.rg_IncreaseDecrease, View.GONE);
            setViewVisibility(R.id.line_IncreaseDecrease, View.GONE);
            setViewVisibility(R.id.ll_Standard, View.VISIBLE);
        } else if (target.TargetType == 0) {// 数量
            setViewVisibility(R.id.Rl_TargetVolume, View.VISIBLE);
            setViewVisibility(R.id.rg_IncreaseDecrease, View.VISIBLE);
            setViewVisibility(R.id.line_IncreaseDecrease, View.VISIBLE);
            setViewVisibility(R.id.ll_Standard, View.GONE);
        }
        rb_add = (RadioButton) mainView.findViewById(R.id.rb_add);
        rb_lost = (RadioButton) mainView.findViewById(R.id.rb_lost);
        // Any IncreaseDecrease value other than 0 selects the decrease button.
        if (target.IncreaseDecrease == 0) {// 增长
            rb_add.setChecked(true);
            rb_lost.setChecked(false);
        } else {// 减少
            rb_add.setChecked(false);
            rb_lost.setChecked(true);
        }
        // Both radio buttons are disabled, so the direction is shown but cannot be changed here.
        rb_lost.setEnabled(false);
        rb_add.setEnabled(false);

        // For 1148 the Agree button is shown next to Reject. For 1149 Agree is hidden and Reject
        // is relabelled to submit the delivery approval. Type 1159 matches neither branch, so the
        // buttons and the audit note field stay as inflated.
        if (Type == 1148) {// 创建审批
            setViewVisibility(R.id.Rl_CompletionQuantity, View.GONE);
            setViewVisibility(R.id.line_CompletionQuantity, View.GONE);
            setViewVisibility(R.id.ll_Score, View.GONE);
            setViewVisibility(R.id.line_Score, View.GONE);
            setViewVisibility(R.id.et_Content, View.GONE);
            setViewVisibility(R.id.line_Content, View.GONE);
            setViewVisibility(R.id.ll_WorkSummary, View.GONE);
            setViewVisibility(R.id.ll_AllCompletionQuantity, View.GONE);
            setViewVisibility(R.id.line_AllCompletionQuantity, View.GONE);
            setViewVisibility(R.id.ll_WorkInstruction, View.GONE);
            setViewVisibility(R.id.btn_Agree, View.VISIBLE);
        } else if (Type == 1149) {// 交付审批
            if (target.TargetType == 1) {// 标准
                setViewVisibility(R.id.Rl_CompletionQuantity, View.GONE);
                setViewVisibility(R.id.line_CompletionQuantity, View.GONE);
                setViewVisibility(R.id.ll_Score, View.VISIBLE);
                setViewVisibility(R.id.line_Score, View.VISIBLE);
                setViewVisibility(R.id.ll_AllCompletionQuantity, View.GONE);
                setViewVisibility(R.id.line_AllCompletionQuantity, View.GONE);
            } else if (target.TargetType == 0) {// 数量
                setViewVisibility(R.id.Rl_CompletionQuantity, View.VISIBLE);
                setViewVisibility(R.id.line_CompletionQuantity, View.VISIBLE);
                setViewVisibility(R.id.ll_Score, View.GONE);
                setViewVisibility(R.id.line_Score, View.GONE);
                setViewVisibility(R.id.ll_ReviewScore, View.GONE);
                setViewVisibility(R.id.line_ReviewScore, View.GONE);
                setViewVisibility(R.id.ll_AllCompletionQuantity, View.VISIBLE);
                setViewVisibility(R.id.line_AllCompletionQuantity, View.VISIBLE);
                // Progress uses a 0–100 scale. CompletionRate is parsed as a double and truncated,
                // so "66.7" becomes 66, while the raw string is shown as the label. A null or
                // non-numeric rate makes parseDouble throw.
                MyProgress my_progress = (MyProgress) mainView.findViewById(R.id.my_progress);
                my_progress.setMax(100);
                my_progress.setProgress((int) Double.parseDouble(target.CompletionRate));
                my_progress.setText(target.CompletionRate);
                // For example, CompletionQuantity 3, TargetVolume 10 and Unit "件" give "3/10件";
                // null parts become empty through setValue.
                setValue(R.id.textView3, target.CompletionQuantity + "/" + target.TargetVolume + target.Unit);
            }
            setViewVisibility(R.id.Rl_TargetVolume, View.GONE);
            setViewVisibility(R.id.et_Content, View.GONE);
            setViewVisibility(R.id.line_Content, View.GONE);
            setViewVisibility(R.id.ll_WorkSummary, View.VISIBLE);
            setViewVisibility(R.id.ll_WorkInstruction, View.VISIBLE);
            setViewVisibility(R.id.btn_Agree, View.GONE);
            setValue(R.id.btn_Reject, "审批");
        }

        Button btn_detail = (Button) mainView.findViewById(R.id.btn_detail);
        btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full target detail with request code 1142. This class's
                // onActivityResult only calls super, so it does not act on the returned result.
                Intent intent = new Intent(getActivity(), TargetDetailedActivity.class);
                intent.putExtra("TargetID", TargetID);
                intent.putExtra("Unit", target.Unit);
                startActivityForResult(intent, 1142);
            }
        });

        // setValue turns each field into text and removes "null", so absent fields show as empty
        // rather than the word null.
        setValue(R.id.tv_WorkSummary, target.WorkSummary);
        setValue(R.id.tv_Score, target.Score + "分");
        setValue(R.id.et_Score, target.Score);
        setValue(R.id.et_AllCompletionQuantity, target.CompletionQuantity);
        // The copy-recipient row is hidden when no names are present; otherwise the names are
        // shown.
        if (TextUtils.isEmpty(target.MakeCopyUserName))
            setViewVisibility(R.id.ll_NoticeUserString, View.GONE);
        else
            setValue(R.id.tv_NoticeUserString, target.MakeCopyUserName);

        setValue(R.id.tv_month_title, target.Name);
        setValue(R.id.tv_charge_people, target.UserName);
        setValue(R.id.tv_NoticeUserString, target.MakeCopyUserName);
        setValue(R.id.tv_start_time, target.StartTimeString);
        setValue(R.id.tv_end_time, target.EndTimeString);
        setValue(R.id.tv_Standard, target.AssessmentCriteria);
        setValue(R.id.tv_editText1, target.TargetVolume);
        setValue(R.id.tv_Unit, target.Unit);
        if (TextUtils.isEmpty(target.TargetContent))
            setValue(R.id.tv_TargetContent, "暂无内容");
        else
            setValue(R.id.tv_TargetContent, target.TargetContent);
        // A "%" unit hides the increase/decrease group even after the quantity branch above made
        // it visible.
        if (TextUtils.equals(target.Unit, "%"))
            setViewVisibility(R.id.rg_IncreaseDecrease, View.GONE);
        // If ltFilesModel is null, size() throws, the exception is printed, and the attachment
        // section stays visible and empty.
        try {
            if (target.ltFilesModel.size() > 0) {
                adapter = new FilesAdapter(getActivity(), target.ltFilesModel, 1134);
                listView.setAdapter(adapter);
                // Sets the list height to the sum of all its rows, so every file shows without the
                // list scrolling on its own.
                getTotalHeightofListView(listView);
            } else
                setViewVisibility(R.id.ll_file, View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (target.ltDeliveryFilesModel.size() > 0) {
                ListView lv_ltDeliveryFilesModel = (ListView) mainView.findViewById(R.id.lv_ltDeliveryFilesModel);
                FilesAdapter adapter = new FilesAdapter(getActivity(), target.ltDeliveryFilesModel, 1134);
                lv_ltDeliveryFilesModel.setAdapter(adapter);
                getTotalHeightofListView(lv_ltDeliveryFilesModel);
            } else
                setViewVisibility(R.id.ll_ltDeliveryFilesModel, View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button btn_Reject = (Button) mainView.findViewById(R.id.btn_Reject);
        Button btn_Agree = (Button) mainView.findViewById(R.id.btn_Agree);
        btn_Reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // What Reject does depends on Type: 1149 submits delivery approval directly, 1148
                // confirms and rejects the creation, and any other Type, such as 1159, requires an
                // audit note before confirming a change rejection.
                if (Type == 1149) {
                    GetDeliveryApproval();
                } else if (Type == 1148) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("您确定要驳回该目标？");
                    // "确定" is attached to the negative button and "取消" to the positive one;
                    // confirming sends State 12 to the creation-approval endpoint.
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GetNewApproval(12);
                        }
                    });
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                } else {
                    // Only this change-rejection path checks for an audit note; the Agree path
                    // below sends whatever et_Content holds.
                    if (checkParam()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("提示");
                        builder.setMessage("您确定要驳回该目标？");
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GetChangeApproval(5);
                            }
                        });
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                    }
                }

            }
        });

        btn_Agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Type == 1148) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("您确定要同意该目标？");
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // State 2 marks the creation as approved; Reject sends 12 to the same
                            // endpoint.
                            GetNewApproval(2);
                        }
                    });
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("您确定要同意该目标？");
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GetChangeApproval(4);
                        }
                    });
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Returns false and shows a toast when the audit note field is empty, which stops the
     * rejection dialog from opening.
     */
    private boolean checkParam() {
        boolean result = true;
        String Audit = getValue(R.id.et_Content);
        if (TextUtils.isEmpty(Audit)) {
            result = false;
            showToast("请先填写审核备注");
        }
        return result;
    }

    /**
     * Sizes a ListView to fit all rows. Each row is measured with UNSPECIFIED specs, the heights
     * are summed, and one divider is added between each pair of rows. Example: three rows of 100px
     * with a 2px divider give 300 + 2×2 = 304. Callers here only call it when the list has items.
     */
    public static void getTotalHeightofListView(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Passing null as convertView builds a fresh row for measuring, leaving the adapter's
            // recycled views untouched.
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();
            // Logs the running total after each row, tagged with the row index.
            Log.w("HEIGHT" + i, String.valueOf(totalHeight));
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There are count − 1 dividers because none is drawn after the last row.
        params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /** 请求相关目标 **/
    private void GetCorrelationTargetModel() {
        AjaxParams params = new AjaxParams();
        params.put("TargetID", TargetID);
        // Flag 1142 tags the reply so finished() parses it as target details.
        HttpUtils.getData(1142, getActivity(), UrlUtil.getUrl("api/MainLineTarget/GetTargetDetailsModel",
                getActivity()), params, this, true);
    }

    /** 获取变更详细信息 **/
    private void GetChangeDetails() {
        AjaxParams params = new AjaxParams();
        params.put("TargetID", TargetID);
        HttpUtils.getData(1158, getActivity(), UrlUtil.getUrl("api/MainLineTarget/GetChangeDetails", getActivity()),
                params, this, true);
    }

    /** 点击创建目标审批信息 **/
    private void GetNewApproval(int State) {
        // State is the decision code sent to the server: 12 from Reject and 2 from Agree.
        AjaxParams params = new AjaxParams();
        // Appending "" turns a null TargetID into the string "null" instead of a null parameter.
        params.put("TargetID", TargetID + "");
        params.put("State", State + "");
        HttpUtils.getData(1143, getActivity(), UrlUtil.getUrl("api/MainLineTarget/GetNewApproval", getActivity()),
                params, this, true);
    }

    /** 点击成果变更审批 **/
    private void GetChangeApproval(int State) {
        AjaxParams params = new AjaxParams();
        // 5 驳回 4 通过
        params.put("TargetID", TargetID + "");
        params.put("State", State + "");
        // The note is read at send time; the Reject path has already checked it is non-empty,
        // Agree has not.
        params.put("AuditOpinion", et_Content.getText().toString());
        HttpUtils.getData(1160, getActivity(), UrlUtil.getUrl("api/MainLineTarget/GetChangeApproval", getActivity()),
                params, this, true);

    }

    /** 点击交付审批信息接口 **/
    private void GetDeliveryApproval() {
        AjaxParams params = new AjaxParams();
        params.put("TargetID", TargetID + "");
        // getValue returns "" for missing or non-text views, so empty fields are sent as empty
        // strings.
        params.put("Score", getValue(R.id.et_Score));
        params.put("WorkInstruction", getValue(R.id.et_WorkInstruction));
        params.put("CompletionQuantity", getValue(R.id.et_AllCompletionQuantity));
        // Reuses flag 1143, so a successful delivery approval closes the screen the same way a
        // creation approval does.
        HttpUtils.getData(1143, getActivity(), UrlUtil.getUrl("api/MainLineTarget/GetDeliveryApproval", getActivity()),
                params, this, true);
    }

    @Override
    public void finished(int flag, String result) {
        // Unknown flags fall through with no effect. Details replies (1142, 1158) rebuild the
        // view; approval replies (1143, 1160) end the activity.
        switch (flag) {
        case 1142:
            target = JSON.parseObject(result, TargetDetailsModel.class);
            initView();
            break;
        case 1143:
            // -1 is Activity.RESULT_OK, so the launching screen receives success for this request.
            getActivity().setResult(-1);
            getActivity().finish();
            break;
        case 1158:
            target = JSON.parseObject(result, TargetDetailsModel.class);
            initView();
            break;
        case 1160:
            getActivity().setResult(-1);
            getActivity().finish();
            break;
        }
    }

    @Override
    public void failure() {
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 设置文本 **/
    public void setValue(int viewId, Object value) {
        // String.valueOf gives "null" for a null value, and every "null" substring is then
        // removed, so null shows as empty text.
        String tempValue = String.valueOf(value).replace("null", "");
        View view = mainView.findViewById(viewId);
        // EditText and Button extend TextView, so this check matches them too. A missing id
        // returns null, instanceof is false, and nothing is set.
        if (view instanceof TextView)
            ((TextView) view).setText(tempValue);
        else if (view instanceof EditText)
            ((EditText) view).setText(tempValue);
        else if (view instanceof Button)
            ((Button) view).setText(tempValue);
    }

    public void showToast(String value) {
        MyToast.showToast(getActivity(), value);
    }

    /** 设置文本显示隐藏 **/
    public void setViewVisibility(int viewId, int visibility) {
        // Ids absent from the current layout are skipped silently instead of throwing.
        View view = mainView.findViewById(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Returns "" when the id is not found or the view is not text-bearing, so callers never
     * receive null.
     */
    public String getValue(int viewId) {
        String value = "";
        View view = mainView.findViewById(viewId);
        if (view instanceof TextView)
            value = ((TextView) view).getText().toString();
        else if (view instanceof EditText)
            value = ((EditText) view).getText().toString();
        else if (view instanceof Button)
            value = ((Button) view).getText().toString();
        return value;
    }
}
