/*
 * Builds the personal-centre screen: it shows the user's name, job, avatar and performance
 * figures, and it routes button taps to other screens. Creating the view wires up the widgets and
 * sends two requests, one for the user profile and one for the backlog message count. Responses
 * come back through finished, which picks a branch by request code and fills the header or the
 * stored counters. Logging out clears the saved login data, asks the server to stop push delivery
 * and returns to the login screen. Results from launched screens trigger a refresh of either the
 * profile or the backlog count.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.ChangePasswordActivity;
import com.fenvoza.eve.activity.EDiskActivity;
import com.fenvoza.eve.activity.EveApprovalActivity;
import com.fenvoza.eve.activity.JobStudyToolsActivity;
import com.fenvoza.eve.activity.LoginActivity;
import com.fenvoza.eve.activity.MyBacklogMessageActivity;
import com.fenvoza.eve.activity.MyCalendarActivity;
import com.fenvoza.eve.activity.MyDataActivity;
import com.fenvoza.eve.activity.MyEVEMessageActivity;
import com.fenvoza.eve.activity.MyMailListActivity;
import com.fenvoza.eve.activity.MyRedEnvelopeActivity;
import com.fenvoza.eve.activity.NoticeActivity;
import com.fenvoza.eve.activity.SignInActivity;
import com.fenvoza.eve.model.Count;
import com.fenvoza.eve.model.UserInfo;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.SharedPreferencesUtil;
import com.fenvoza.eve.utils.UrlUtil;
import com.fenvoza.eve.view.XCRoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

/**
 * @Description: 个人中心
 */
public class MyFragment extends BaseFragment implements OnRequstFinishInterface, OnClickListener {
    private SharedPreferencesUtil sharedPreferencesUtil;
    private View mainView;
    /**
     * Holds the list parsed from the backlog-count response (request 1034); it starts empty and is
     * replaced as a whole on each response.
     */
    private ArrayList<Count> AllCount = new ArrayList<Count>();
    TextView name;
    TextView jobname;
    // 用户头像
    XCRoundImageView headImageView;
    private UserInfo userInfo;
    /**
     * These counters are set only in finished; a reply that is not a number resets them to 0.
     */
    private int GetBacklogMessagesCount = 0;
    private int GetNotAuditCount = 0;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root view's layout params come from the
        // fragment's container once it is attached.
        mainView = inflater.inflate(R.layout.layout_menu, null);
        // init must run before the header is filled, because it looks up the name, job and avatar
        // views that the profile response writes into.
        init(mainView);
        TextView tv_eve = (TextView) mainView.findViewById(R.id.tv_eve);
        btn_update = (Button) mainView.findViewById(R.id.btn_update);
        rl_user = (RelativeLayout) mainView.findViewById(R.id.rl_user);
        String EVECoefficient = EveApplication.getEVECoefficient(getActivity());
        String UserCoefficient = EveApplication.getUserCoefficient(getActivity());
        // The performance line is shown only when both coefficients are present; otherwise the
        // layout's default text stays. For example, rate 80, EVE 1.2 ranked 3, attitude 0.9 ranked
        // 5 gives "目标：80%  |  EVE：1.2  第3名  |  态度：0.9  第5名".
        if (!TextUtils.isEmpty(EVECoefficient) && !TextUtils.isEmpty(UserCoefficient)) {
            String EVERanking = EveApplication.EVERanking(getActivity());
            String CoefficientRanking = EveApplication.CoefficientRanking(getActivity());
            String UserTargetCompletionRate = EveApplication.UserTargetCompletionRate(getActivity());
            tv_eve.setText(
                    "目标：" + UserTargetCompletionRate + "%  |  EVE：" + EVECoefficient + "  第" + EVERanking + "名  |  态度："
                            + UserCoefficient + "  第" + CoefficientRanking + "名");
        }
        GetBacklogMessageCount();
        rl_user.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent0 = new Intent(getActivity(), MyDataActivity.class);
                intent0.putExtra("UserInfo", userInfo);
                // Request code 1115 belongs to this fragment's own startActivityForResult, so the
                // result reaches onActivityResult below. There, result code 2 reloads the profile.
                startActivityForResult(intent0, 1115);
            }
        });

        return mainView;
    }

    // 初始化布局控件
    private void init(View view) {
        // The preferences helper kept here is used later to store the avatar URL under the current
        // user name.
        sharedPreferencesUtil = new SharedPreferencesUtil(getActivity());
        name = (TextView) view.findViewById(R.id.tv_name);
        jobname = (TextView) view.findViewById(R.id.tv_jobname);
        jobname.setVisibility(View.VISIBLE);
        // The application-wide user info may not be loaded yet. In that case the exception is
        // logged and swallowed, and the job name is filled later from the 1045 profile response.
        try {

            jobname.setText(EveApplication.userInfo.JobName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        headImageView = (XCRoundImageView) view.findViewById(R.id.iv_head);
        // 通告按钮
        view.findViewById(R.id.btn_notice).setOnClickListener(this);
        // 审批按钮
        view.findViewById(R.id.btn_Approvals).setOnClickListener(this);
        // 退出登录按钮
        view.findViewById(R.id.btn_exit).setOnClickListener(this);
        // 通讯录按钮
        view.findViewById(R.id.btn_maillist).setOnClickListener(this);
        // 签到按钮
        view.findViewById(R.id.btn_sign).setOnClickListener(this);
        // 待办按钮
        view.findViewById(R.id.btn_todo).setOnClickListener(this);
        // 日历按钮
        view.findViewById(R.id.btn_calendar).setOnClickListener(this);
        // 我的红包
        view.findViewById(R.id.btn_red_envelope).setOnClickListener(this);
        // 修改密码
        view.findViewById(R.id.btn_update).setOnClickListener(this);

        // 我的EVE消息
        view.findViewById(R.id.btn_MyEVEMessages).setOnClickListener(this);
        // 签到
        view.findViewById(R.id.btn_sign).setOnClickListener(this);
        // E盘
        view.findViewById(R.id.btn_e).setOnClickListener(this);
        // 工作学习工具
        view.findViewById(R.id.btn_tool).setOnClickListener(this);

        // Building the view also starts the profile request, so the header updates asynchronously
        // once finished receives code 1045.
        view.findViewById(R.id.btn_Approvals).setVisibility(View.VISIBLE);
        getUserInfo();
    }

    /**
     * @Description: 获取用户信息
     */
    private void getUserInfo() {
        AjaxParams params = new AjaxParams();
        // The request sends "-1" as the user id, and the reply is matched by code 1045 in
        // finished.
        params.put("userid", "-1");
        HttpUtils.getData(1045, getActivity(), UrlUtil.getUrl("api/User/Information/", getActivity()), params, this,
                false);
    }

    /**
     * @Description: 获取待办消息的数量
     */
    public void GetBacklogMessageCount() {
        AjaxParams params = new AjaxParams();
        // The count request uses code 1034, the same code the notice, calendar and red-envelope
        // screens are launched with.
        params.put("MessageType", "0");
        HttpUtils.getData(1034, getActivity(),
                UrlUtil.getUrl("api/BacklogMessage/GetBacklogMessageCount", getActivity()), params, this, false);

    }

    @Override
    public void failure() {

    }

    @Override
    public void finished(int requestCode, String result) {
        if (requestCode == 1045) {
            // The profile response is parsed into userInfo, which is also what the user-area click
            // passes to the profile screen. Before this reply arrives, that click sends null.
            userInfo = JSON.parseObject(result, UserInfo.class);

            String head_photoString = userInfo.Files;
            // An empty or null Files value means the user has no avatar, so the bundled default
            // photo is shown.
            if (TextUtils.equals(head_photoString, "") || TextUtils.equals(head_photoString, null)) {
                headImageView.setImageResource(R.drawable.user_photo);
            } else {
                FinalBitmap fb = FinalBitmap.create(getActivity());
                Bitmap failBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.user_photo);
                // FinalBitmap loads the avatar from the attachment base URL followed by Files. The
                // default photo serves both as the loading image and as the image shown if the
                // load fails.
                fb.display(headImageView, UrlUtil.getUrl("api/Attachment/", getActivity()) + userInfo.Files, failBitmap,
                        failBitmap);
            }
            name.setText(userInfo.UserName);

            jobname.setText(userInfo.JobName);
            Map<String, Object> map = new HashMap<String, Object>();

            // The avatar URL is saved under the logged-in user name as the key. For example, user
            // "amy" with Files "x.png" stores amy → attachment URL + "x.png", so the avatar can be
            // looked up per account.
            map.put(EveApplication.getusername(getActivity()),
                    UrlUtil.getUrl("api/Attachment/", getActivity()) + userInfo.Files);
            sharedPreferencesUtil.add(map);
        } else if (requestCode == 1062) {
            try {
                GetBacklogMessagesCount = Integer.parseInt(result);
            } catch (Exception e) {
                e.printStackTrace();
                GetBacklogMessagesCount = 0;
            }
        } else if (requestCode == 1063) {
            try {
                GetNotAuditCount = Integer.parseInt(result);
            } catch (Exception e) {
                e.printStackTrace();
                GetNotAuditCount = 0;
            }
        } else if (requestCode == 1034) {
            // The parsed list replaces the previous contents of AllCount instead of being merged
            // into them.
            AllCount = JSON.parseObject(result, new TypeReference<ArrayList<Count>>() {
            });
        }
    }

    Button btn_update;
    private RelativeLayout rl_user;

    @Override
    public void onClick(View arg0) {
        // Each branch opens one screen. Some use the hosting activity's startActivityForResult, so
        // their results go to the activity rather than straight to this fragment.
        switch (arg0.getId()) {
        case R.id.btn_update:
            Intent intent2 = new Intent(getActivity(), ChangePasswordActivity.class);
            getActivity().startActivity(intent2);
            break;
        case R.id.btn_notice:
            Intent intent3 = new Intent(getActivity(), NoticeActivity.class);
            getActivity().startActivityForResult(intent3, 1034);
            break;
        case R.id.btn_Approvals:
            Intent intent5 = new Intent(getActivity(), EveApprovalActivity.class);
            // EveApprovalActivity receives type 3 as an extra and is launched with request code 3.
            intent5.putExtra("type", 3);
            getActivity().startActivityForResult(intent5, 3);
            break;
        case R.id.btn_calendar:
            Intent intent11 = new Intent(getActivity(), MyCalendarActivity.class);
            getActivity().startActivityForResult(intent11, 1034);
            break;
        case R.id.btn_sign:
            Intent intent12 = new Intent(getActivity(), SignInActivity.class);
            getActivity().startActivity(intent12);
            break;
        case R.id.btn_red_envelope:
            Intent intent1 = new Intent(getActivity(), MyRedEnvelopeActivity.class);
            getActivity().startActivityForResult(intent1, 1034);
            break;
        case R.id.btn_e:
            Intent in = new Intent(getActivity(), EDiskActivity.class);
            getActivity().startActivity(in);
            break;

        case R.id.btn_maillist:
            Intent intent09 = new Intent(getActivity(), MyMailListActivity.class);
            getActivity().startActivity(intent09);
            break;

        case R.id.btn_tool:
            Intent in1 = new Intent(getActivity(), JobStudyToolsActivity.class);
            getActivity().startActivity(in1);
            break;

        case R.id.btn_todo:
            Intent intent10 = new Intent(getActivity(), MyBacklogMessageActivity.class);
            getActivity().startActivityForResult(intent10, 1062);
            break;
        case R.id.btn_MyEVEMessages:
            Intent intent21 = new Intent(getActivity(), MyEVEMessageActivity.class);
            getActivity().startActivity(intent21);
            break;
        case R.id.btn_exit:
            // Logout overwrites the saved credentials and identity fields with empty values, and
            // turns off password remembering.
            SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getActivity());
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("pwd", "");
            map.put("rememberPwd", false);
            map.put("token", "");
            map.put("UserID", "");
            map.put("UserName", "");
            map.put("CompanyID", "");
            map.put("CompanyName", "");
            map.put("JobID", "");
            map.put("type", "");
            // The user name is read before the map is saved, and "username" is not among the
            // cleared keys. For user "amy", the cleared keys are "amyDoMain" and "amyUrl".
            String usename = sharedPreferencesUtil.get("username");
            map.put(usename + "DoMain", "");
            map.put(usename + "Url", "");
            sharedPreferencesUtil.add(map);
            // The stored push ids are read here and sent to the server so that it stops delivering
            // to this device. finished has no branch for code 1064, so that reply is ignored.
            String BaiduPushuserId = sharedPreferencesUtil.get("BaiduPushuserId");
            String BaiduPushchannelId = sharedPreferencesUtil.get("BaiduPushchannelId");
            GetDateteBaidupushdata(BaiduPushuserId, BaiduPushchannelId);
            // The shared base URL is reset before the login screen opens, so later requests no
            // longer use the logged-out user's server.
            UrlUtil.BaseUrl = "http://api.workapp.example/";
            Intent intent6 = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent6);
            // Finishing the hosting activity removes this screen from the back stack, so Back from
            // login does not return here.
            getActivity().finish();
            break;
        default:
            break;
        }
    }

    /**
     * @Description: 停止推送
     */
    private void GetDateteBaidupushdata(String PushUserID, String ChannelID) {
        AjaxParams params = new AjaxParams();
        params.put("PushUserID", PushUserID);
        params.put("ChannelID", ChannelID);
        HttpUtils.getData(1064, getActivity(),
                UrlUtil.getUrl("api/BaiduPushData/GetDateteBaidupushdata", getActivity()), params, this, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 means the profile may have changed, so it is fetched again. Any other
        // result refreshes the backlog count instead.
        if (resultCode == 2) {
            getUserInfo();
        } else {
            GetBacklogMessageCount();
        }

    }
}
