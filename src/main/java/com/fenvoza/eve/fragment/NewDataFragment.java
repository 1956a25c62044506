/*
 * Shows a yearly line chart fetched from the server and lets the user change the chart type, the
 * year, the person or department shown and, for one chart type, a target. At startup the fragment
 * loads the user's own info (reply code 1045), then the top leader's direct report (1135), and
 * from those builds a default selection. Depending on the chart type, it then requests either
 * chart data (1122) or the user's yearly targets (1123). Every server reply comes back through
 * finished and is routed by its request code. Picks made in other screens return through
 * onActivityResult and trigger a new request. Shared state is chartType, selectedID, year and
 * usertargetid, which getData sends with every chart request.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.SelectPeopleActivity;
import com.fenvoza.eve.activity.SingleChoiceActivity;
import com.fenvoza.eve.model.Data;
import com.fenvoza.eve.model.GetTopLeaderDirectReports;
import com.fenvoza.eve.model.UserInfo;
import com.fenvoza.eve.model.UserYearTargetChoice;
import com.fenvoza.eve.people.SortPeopleModel;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;
import com.fenvoza.eve.view.MyMarkerView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

/**
 * Description : 图表栏目
 */
@SuppressLint("InflateParams")
public class NewDataFragment extends BaseFragment implements
        OnRequstFinishInterface, View.OnClickListener {
    /**
     * Series colours: series i is drawn with COLORS[i % 5], so a sixth series reuses the first
     * colour.
     */
    public static final int[] COLORS = {
            Color.rgb(77, 186, 122), Color.rgb(245, 94, 78),
            Color.rgb(119, 107, 95), Color.rgb(242, 197, 117),
            Color.rgb(170, 165, 165)
    };

    /**
     * Current selection as comma-separated tokens such as "user_12,department_3". Because the
     * field is static, it is shared by every instance of this fragment.
     */
    public static String selectedID = "";
    /**
     * Text shown on button2 for the current selection; static like selectedID.
     */
    public static String UserName = "";
    /**
     * Year sent as the "year" parameter. It is set from the current date in onCreateView and
     * replaced by the year picker's result.
     */
    private static String year = "";

    private LineChart chart;
    /**
     * Series parsed from the last chart reply (1122); initChart and initChart1 build the chart
     * from it.
     */
    public ArrayList<Data> data1 = new ArrayList<Data>();
    private Button button1, button2, button3;
    private View View_button3;

    private TextView tv_title;
    private UserInfo userInfo;
    private MyMarkerView mv;
    private String userID, username;
    /**
     * Server-side chart key; the initial value equals dataList1.get(0), and ShowdataList replaces
     * it with another dataList1 entry.
     */
    public String chartType = "evecoefficientchartline";
    /**
     * Display labels for the chart-type dialog. dataList1 holds the matching server keys at the
     * same index, so index 2 (the target chart) and index 1 mean the same type in both lists.
     */
    private ArrayList<String> dataList = new ArrayList<>();
    private ArrayList<String> dataList1 = new ArrayList<>();
    /**
     * Targets from the 1123 reply; a dialog item's index selects the matching entry here.
     */
    private ArrayList<UserYearTargetChoice> UserYearTargetChoiceList = new ArrayList<>();
    RelativeLayout relativeLayout;
    /**
     * Target ID sent with every chart request. It stays "0" until a target is picked and keeps its
     * last value when the chart type changes.
     */
    String usertargetid = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must contain button1, button2, button3, View_button3 and chart, since each is
        // cast and used without a null check.
        relativeLayout = (RelativeLayout) inflater.inflate(
                R.layout.activity_static_chart_line, null);
        button1 = (Button) relativeLayout.findViewById(R.id.button1);
        button2 = (Button) relativeLayout.findViewById(R.id.button2);
        button3 = (Button) relativeLayout.findViewById(R.id.button3);
        View_button3 = (View) relativeLayout.findViewById(R.id.View_button3);
        chart = (LineChart) relativeLayout.findViewById(R.id.chart);

        // The marker view is kept in mv so the empty-reply branch in finished and both chart
        // builders can attach it again.
        mv = new MyMarkerView(getActivity(), R.layout.view_mark);
        chart.setNoDataTextDescription("暂无数据");
        chart.animateX(750);
        chart.setDescription("");
        chart.setMarkerView(mv);
        chart.setDrawGridBackground(true);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        // The right axis is disabled so only the left axis shows values.
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        // The chart type is chosen from the host screen's title bar.
        tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
        // The host activity must provide tv_title and imgbtn_right. Tapping imgbtn_right opens the
        // chart-type dialog through onClick.
        getActivity().findViewById(R.id.imgbtn_right).setOnClickListener(this);


        // Keeps the first four characters of the current date string as the year and shows them on
        // button1.
        year = DateUtils.getCurrentDate().substring(0, 4);
        button1.setText(year);

        // 为了选人，先获取自己信息，再获取最大director的角色信息
        getUserInfo();

        // Label order matters: the dialog index chosen here is also used to read the key from
        // dataList1 below.
        dataList = new ArrayList<String>();
        dataList.add("EVE指数");
        dataList.add("晋升指数");
        dataList.add("目标关联度&目标完成率&EVE指数");
        dataList.add("岗位职责关联度");

        dataList1 = new ArrayList<String>();
        dataList1.add("evecoefficientchartline");
        dataList1.add("employeescoefficient");
        dataList1.add("targetrelatematchingchart");
        dataList1.add("jobdutyrelatematchingchart");

        return relativeLayout;
    }

    @Override
    public void finished(int requestCode, String result) {
        // Handles server replies by request code. The startup chain is 1045 followed by 1135; 1122
        // carries chart series and 1123 carries targets.
        switch (requestCode) {
            case 1045:
                // userInfo is stored before the direct-report request is made, so case 1135 can
                // read DepartmentID and DepartmentName from it.
                userInfo = JSON.parseObject(result, UserInfo.class);
                GetTopLeaderDirectReport();
                break;
            case 1135:
                GetTopLeaderDirectReports DirectReport = JSON.parseObject(
                        result, GetTopLeaderDirectReports.class);
                // When the reply's ID is 0, the logged-in user's own ID and name are used instead.
                if (DirectReport.ID == 0) {
                    userID = EveApplication.getUserID(getActivity());
                    username = EveApplication.getUserName(getActivity());
                } else {
                    userID = DirectReport.ID + "";
                    username = DirectReport.userName;
                }
                // Default selection is the user plus their department. For example, userID 12 and
                // DepartmentID 3 give "user_12,department_3".
                selectedID = "user_" + userID + ",department_"
                        + userInfo.DepartmentID;
                UserName = username + "," + userInfo.DepartmentName;
                button2.setText(UserName);

                // For the target chart, the selection is narrowed to the user alone and button3 is
                // shown. Targets are fetched first; the chart loads only after a target is picked
                // in the dialog.
                if (TextUtils.equals(chartType, dataList1.get(2))) {
                    View_button3.setVisibility(View.VISIBLE);
                    button3.setVisibility(View.VISIBLE);
                    selectedID = "user_" + userID;
                    UserName = username;
                    button2.setText(UserName);

                    GetUserYearTargetChoice(userID);
                } else if (TextUtils.equals(chartType, dataList1.get(1))) {
                    View_button3.setVisibility(View.GONE);
                    button3.setVisibility(View.GONE);
                    selectedID = "user_" + userID;
                    UserName = username;
                    button2.setText(UserName);
                    getData();
                } else {
                    // For the remaining types, leaders keep the user-plus-department selection,
                    // while others are narrowed to the user alone.
                    if (EveApplication.IsLeader(getActivity())) {
                        View_button3.setVisibility(View.GONE);
                        button3.setVisibility(View.GONE);
                        getData();
                    } else {
                        View_button3.setVisibility(View.GONE);
                        button3.setVisibility(View.GONE);
                        selectedID = "user_" + userID;
                        UserName = username;
                        button2.setText(UserName);

                        getData();
                    }
                }
                break;
            case 1122:
                // data1 is replaced, not appended to, so the chart only ever shows the latest
                // reply.
                data1.clear();
                data1.addAll(JSON.parseObject(result,
                        new TypeReference<ArrayList<Data>>() {
                        }));
                // A literal "[]" reply empties the chart and then reapplies the same settings used
                // in onCreateView.
                if (result.equals("[]")) {
                    chart.clear();
                    chart.resetTracking();
                    chart.setNoDataTextDescription("暂无数据");
                    chart.animateX(750);
                    chart.setDescription("");
                    chart.setMarkerView(mv);
                    chart.setDrawGridBackground(true);
                    XAxis xAxis = chart.getXAxis();
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setDrawGridLines(false);
                    xAxis.setDrawAxisLine(true);
                    YAxis rightAxis = chart.getAxisRight();
                    rightAxis.setEnabled(false);
                } else {
                    if (!data1.isEmpty()) {
                        // Type 1 always draws one series. Other types draw every series when there
                        // is more than one, and otherwise fall back to the single-series builder.
                        // Exceptions here are only printed.
                        if (TextUtils.equals(chartType, dataList1.get(1))) {
                            initChart1();
                        } else {
                            try {
                                if (data1.size() > 1) {
                                    initChart();
                                } else {
                                    initChart1();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
                break;
            case 1123:
                // Target choices are stored and shown in a dialog. The chart request waits until
                // the user picks one.
                UserYearTargetChoiceList = JSON.parseObject(result,
                        new TypeReference<ArrayList<UserYearTargetChoice>>() {
                        });
                UserYearTargetChoice();
                break;

            default:
                break;
        }
    }

    /**
     * 获取当前用户信息
     */
    private void getUserInfo() {
        // Requests user info with userid "-1"; the reply arrives in finished as code 1045.
        AjaxParams params = new AjaxParams();
        params.put("userid", "-1");
        HttpUtils.getData(1045, getActivity(),
                UrlUtil.getUrl("api/User/Information/", getActivity()),
                params, this, false);
    }

    /**
     * 获取最高领导的直属下级
     */
    private void GetTopLeaderDirectReport() {
        // Sent with no parameters; the reply arrives as code 1135 and sets the default selection.
        AjaxParams params = new AjaxParams();
        HttpUtils
                .getData(
                        1135,
                        getActivity(),
                        UrlUtil.getUrl(
                                "api/User/GetTopLeaderDirectReports",
                                getActivity()), params, this, false);
    }

    /**
     * Failures are ignored, so the chart and buttons keep their state. A failed 1045 or 1135
     * request ends the startup chain before any chart is loaded.
     */
    @Override
    public void failure() {
    }

    /**
     * The code is passed both as the "tyeyId" extra and as the request code, so the result comes
     * back to onActivityResult under the same code; it is used with 1129 for the year picker.
     */
    private void gotoChoiceActivity(int requestCode) {
        Intent intent = new Intent(getActivity(), SingleChoiceActivity.class);
        intent.putExtra("tyeyId", requestCode);
        startActivityForResult(intent, requestCode);

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Routes clicks: imgbtn_right opens the chart-type dialog, button1 the year picker,
        // button2 a people picker, and button3 the target list.
        if (i == R.id.imgbtn_right) {
            ShowdataList();

        } else if (i == R.id.button1) {//Choose between years
            gotoChoiceActivity(1129);

        } else if (i == R.id.button2) {
            // The people picker is opened with a different select type per chart: 1085 for the
            // target chart, 1086 for type 1, and 1125 for the others. Only 1125 also receives the
            // current selection and its label.
            if (TextUtils.equals(chartType, dataList1.get(2))) {
                Intent intent = new Intent(getActivity(),
                        SelectPeopleActivity.class);
                intent.putExtra("selectType", 1085);
                startActivityForResult(intent, 1085);
            } else if (TextUtils.equals(chartType, dataList1.get(1))) {
                Intent intent = new Intent(getActivity(),
                        SelectPeopleActivity.class);
                intent.putExtra("selectType", 1086);
                startActivityForResult(intent, 1086);
            } else {
                Intent intent = new Intent(getActivity(),
                        SelectPeopleActivity.class);
                intent.putExtra("selectType", 1125);
                intent.putExtra("SelectedID", selectedID);
                intent.putExtra("SelectedName", button2.getText().toString());
                startActivityForResult(intent, 1125);
            }

        } else if (i == R.id.button3) {
            // Strips the "user_" prefix, so "user_12" becomes "12". This relies on selectedID
            // holding a single user token, which holds whenever button3 is visible.
            String userid = selectedID.replace("user_", "");
            GetUserYearTargetChoice(userid);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling a picker keeps the current
        // selection.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 选择年
                case 1129:
                    button1.setText(data.getStringExtra("year"));
                    // The picker returns a label with the "年" suffix; only the digits are sent as
                    // the year.
                    year = data.getStringExtra("year").replace("年", "");
                    // For the target chart, a new year means new targets, so targets are fetched
                    // instead of chart data.
                    if (TextUtils.equals(chartType, dataList1.get(2))) {
                        GetUserYearTargetChoice(selectedID.replace("user_", ""));
                    } else {
                        getData();
                    }
                    break;

                // 选择部门或人
                case 1125:

                    // Reading the picker result is wrapped in a try block; any exception is only
                    // printed.
                    try {
                        button2.setText(data.getStringExtra("SelectedName"));
                        selectedID = data.getStringExtra("SelectedID");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Type 1 takes people only. If removing department tokens leaves nothing, the
                    // selection resets to the user alone and the chart loads.
                    if (TextUtils.equals(chartType, dataList1.get(1))) {
                        if (TextUtils.isEmpty(getlist(selectedID))) {
                            selectedID = "user_" + userID;
                            UserName = username;
                            button2.setText(UserName);
                            getData();
                        }
                    }

                    // An empty or null selection falls back to the user-plus-department default
                    // before loading.
                    if (TextUtils.equals(selectedID, null)
                            || TextUtils.equals(selectedID, "")) {
                        selectedID = "user_" + userID + ",department_"
                                + userInfo.DepartmentID;
                        UserName = username + "," + userInfo.DepartmentName;
                        button2.setText(UserName);
                        getData();
                    } else {
                        getData();
                    }
                    break;
                case 1085:
                    // The picker returns a SortPeopleModel in the "people" extra. Its ID becomes
                    // selectedID, and the "user_" prefix is removed for the target request.
                    SortPeopleModel PeopleModel = (SortPeopleModel) data
                            .getSerializableExtra("people");
                    selectedID = PeopleModel.ID;
                    UserName = PeopleModel.UserName;
                    button2.setText(UserName);
                    GetUserYearTargetChoice(selectedID.replace("user_", ""));

                    break;
                // Same as 1085, but for type 1 the chart is loaded directly rather than through
                // targets.
                case 1086:
                    SortPeopleModel PeopleModel1 = (SortPeopleModel) data
                            .getSerializableExtra("people");
                    selectedID = PeopleModel1.ID;
                    UserName = PeopleModel1.UserName;

                    button2.setText(UserName);
                    getData();

                    break;
                default:
                    break;
            }
        }
    }

    // 去掉部门项，只保留人员ID
    private String getlist(String str) {
        // Drops every token containing "department_". For example, "user_1,department_2,user_3"
        // becomes "user_1,user_3". An empty input splits into one empty token and returns "".
        ArrayList<String> list = new ArrayList<String>();
        String[] temp = str.split(",");
        for (int i = 0; i < temp.length; i++) {
            if (!temp[i].contains("department_")) {
                list.add(temp[i]);
            }
        }
        return ListToString(list);
    }

    private String ListToString(ArrayList<String> list) {
        // Joins with commas and no trailing comma, so [a, b, c] gives "a,b,c". A one-item list
        // gives that item, and an empty list gives "".
        String str = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.size() == 1) {
                str = list.get(i);
            } else if (i == 0) {
                str = list.get(i) + ",";
            } else if (i == list.size() - 1) {
                str += list.get(i);
            } else {
                str += list.get(i) + ",";
            }

        }
        return str;
    }

    private void getData() {
        AjaxParams params = new AjaxParams();
        // The reply arrives as 1122. month is always sent empty, and usertargetid is sent for
        // every chart type, not only the target chart.
        params.put("chartType", chartType);
        params.put("year", year);
        params.put("month", "");
        params.put("usertargetid", usertargetid);

        // Type 1 sends only the user tokens of the selection; other types send selectedID as is.
        if (TextUtils.equals(chartType, dataList1.get(1))) {
            params.put("chartUser", getlist(selectedID));
            HttpUtils.getData(1122, getActivity(),
                    UrlUtil.getUrl("api/Chart/GetPhoneChart", getActivity()),
                    params, this, false);
        } else {
            params.put("chartUser", selectedID);
            HttpUtils.getData(1122, getActivity(),
                    UrlUtil.getUrl("api/Chart/GetPhoneChart", getActivity()),
                    params, this, false);

        }
    }

    private void initChart() {
        // Clearing first stops highlights and series from the previous reply staying on screen.
        chart.clear();
        chart.resetTracking();

        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
        ArrayList<String> xValue = new ArrayList<String>();
        // Each Data item becomes one line. Each point uses the first value of a category, placed
        // at x index j, and an empty value is plotted as 0.
        for (int i = 0; i < data1.size(); i++) {
            Data data = data1.get(i);
            ArrayList<Entry> entries = new ArrayList<Entry>();
            for (int j = 0; j < data.categoryDatas.size(); j++) {
                Data.CategoryDatas categoryDatas = data.categoryDatas.get(j);
                // Categories with null or empty datas add no point, but j still advances, so later
                // points keep their x positions.
                if (categoryDatas.datas != null && categoryDatas.datas.size() > 0) {
                    if (!TextUtils.isEmpty(categoryDatas.datas.get(0))) {
                        entries.add(new Entry(Float.parseFloat(String
                                .valueOf(categoryDatas.datas.get(0))), j));
                    } else {
                        entries.add(new Entry(Float.parseFloat(String
                                .valueOf("0.0")), j));
                    }
                    // X-axis labels are taken only from the series at index 1. With series 0 and 1
                    // each having categories A, B and C, the labels are A, B, C.
                    if (i == 1) {
                        xValue.add(categoryDatas.Category);
                    }
                }
            }
            LineDataSet d2 = new LineDataSet(entries, data.Name);
            d2.setLineWidth(2.5f);
            d2.setCircleSize(4.5f);
            // Line, circle and highlight share one colour per series index.
            d2.setHighLightColor(COLORS[i % 5]);
            d2.setColor(COLORS[i % 5]);
            d2.setCircleColor(COLORS[i % 5]);
            sets.add(d2);
        }

        chart.animateX(750);
        chart.setDescription("");
        chart.setMarkerView(mv);
        chart.setDrawGridBackground(true);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        // LineData pairs the label list with the entries' x indices. Value text on points is
        // turned off.
        LineData cd = new LineData(xValue, sets);
        cd.setDrawValues(false);
        chart.setData(cd);
        chart.notifyDataSetChanged();
    }


    /**
     * Builds a single line from data1.get(0), so data1 must not be empty. finished only calls it
     * after checking that.
     */
    private void initChart1() {
        chart.clear();
        chart.resetTracking();

        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
        ArrayList<String> xValue = new ArrayList<String>();
        Data data = data1.get(0);
        ArrayList<Entry> entries = new ArrayList<Entry>();
        for (int j = 0; j < data.categoryDatas.size(); j++) {
            Data.CategoryDatas categoryDatas = data.categoryDatas.get(j);
            // Unlike initChart, a label is added for every category, including ones with no data.
            xValue.add(categoryDatas.Category);

            if (categoryDatas.datas != null && categoryDatas.datas.size() > 0) {
                if (!TextUtils.isEmpty(categoryDatas.datas.get(0))) {
                    entries.add(new Entry(Float.parseFloat(String
                            .valueOf(categoryDatas.datas.get(0))), j));
                } else {
                    entries.add(new Entry(Float.parseFloat(String
                            .valueOf("0.00")), j));
                }
            }
        }

        LineDataSet d2 = new LineDataSet(entries, data.Name);
        d2.setLineWidth(2.5f);
        d2.setCircleSize(4.5f);
        // 0 % 5 is 0, so the single line always uses the first colour.
        d2.setHighLightColor(COLORS[0 % 5]);
        d2.setColor(COLORS[0 % 5]);
        d2.setCircleColor(COLORS[0 % 5]);
        sets.add(d2);

        chart.animateX(750);
        chart.setDescription("");
        chart.setMarkerView(mv);
        chart.setDrawGridBackground(true);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        LineData cd = new LineData(xValue, sets);
        cd.setDrawValues(false);
        chart.setData(cd);
        chart.notifyDataSetChanged();
    }

    private void ShowdataList() {

        // The chosen index sets both the title label from dataList and chartType from dataList1.
        String[] items = new String[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            items[i] = dataList.get(i);
        }
        new AlertDialog.Builder(getActivity())
                .setTitle("选择数据类型")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_title.setText(dataList.get(which));
                        chartType = dataList1.get(which);
                        // Index 2 is the target chart. It narrows the selection to the user, shows
                        // button3 and fetches targets, leaving the chart load to the target
                        // dialog.
                        if (which == 2) {
                            View_button3.setVisibility(View.VISIBLE);
                            button3.setVisibility(View.VISIBLE);
                            selectedID = "user_" + userID;
                            UserName = username;
                            button2.setText(UserName);

                            GetUserYearTargetChoice(userID);
                        } else {
                            // Other types hide the target controls and reload with the current
                            // selection. Unlike finished, the selection is not narrowed here.
                            View_button3.setVisibility(View.GONE);
                            button3.setVisibility(View.GONE);
                            getData();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void UserYearTargetChoice() {
        // items is final so the click listener can read the chosen target's name.
        final String items[] = new String[UserYearTargetChoiceList.size()];
        for (int i = 0; i < UserYearTargetChoiceList.size(); i++) {
            items[i] = UserYearTargetChoiceList.get(i).Name;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle("选择目标")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        button3.setText(items[which]);
                        // The pick sets button3's text and usertargetid, then reloads the chart
                        // with that target.
                        usertargetid = UserYearTargetChoiceList.get(which).ID
                                + "";
                        getData();
                    }
                }).show();
    }

    /**
     * Fetches the user's targets for the current year; the reply arrives as code 1123 and opens
     * the target dialog.
     */
    private void GetUserYearTargetChoice(String userid) {
        AjaxParams params = new AjaxParams();
        params.put("userid", userid);
        params.put("year", year);
        HttpUtils.getData(1123,
                getActivity(),
                UrlUtil.getUrl("api/UserTarget/GetUserYearTargetChoice",
                        getActivity()), params, this, true);
    }
}
