/*
 * Single-choice picker whose data source depends on the "from" extra: "individual" loads the
 * underling user tree, "department" loads the department tree, and "CRMUser" loads other users.
 * Each mode sends one request with its own code. finished parses the reply into listbean or
 * departmentListBean, and setData shows two views and binds the matching adapter. A row click
 * returns that row's name and ID and closes the screen. The result keys differ by mode: "Name",
 * "Type" and "ID" for individual and department, but "UserName" and "UserID" for CRMUser.
 */
package com.fenvoza.crm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.crm.adapter.ChoiceDepartmentAdapter;
import com.fenvoza.crm.adapter.ChoicePeopleAdapter;
import com.fenvoza.crm.model.ChoicePeopleBean;
import com.fenvoza.crm.model.GetDepartmentTreeBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员树的方式选择人员
 * 
 */
public class ChoicePeopleActivity extends BaseActivity implements OnRequstFinishInterface {

    private ListView listView;
    private ChoicePeopleAdapter adapter;
    /**
     * Starts as an empty list because the CRMUser reply appends to it, while the individual reply
     * replaces it with a freshly parsed list.
     */
    private List<ChoicePeopleBean> listbean = new ArrayList<ChoicePeopleBean>();
    private ChoiceDepartmentAdapter departmentAdapter;
    /**
     * Null until the department reply is parsed; only department mode reads it.
     */
    private List<GetDepartmentTreeBean> departmentListBean;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_choicepeople);

        initView();
    }

    private void initView() {
        setValue(R.id.crm_title, getIntent().getStringExtra("title"));
        setViewVisibility(R.id.more, View.GONE);
        listView = (ListView) findViewById(R.id.product_list);
        // Captured as final so the click listener can compare modes later.
        final String from = getIntent().getStringExtra("from");
        // With a missing or unknown "from", none of these requests is sent and the list stays
        // empty.
        if (TextUtils.equals("individual", getIntent().getStringExtra("from"))) // 人员
        {
            GetAllUnderlingUserTree();
        }
        if (TextUtils.equals("department", getIntent().getStringExtra("from"))) // 部门
        {
            GetDepartmentTree();
        }
        if (TextUtils.equals("CRMUser", from)) {
            GetCRMUser();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes whichever list backed the adapter in this mode, and setData
                // binds lists in the same mode-to-list pairing.
                Intent intent = new Intent();
                if (TextUtils.equals("individual", from)) {
                    intent.putExtra("Name", listbean.get(position).UserName);
                    intent.putExtra("Type", "Individual");
                    intent.putExtra("ID", listbean.get(position).ID);
                }
                if (TextUtils.equals("department", from)) {
                    intent.putExtra("Name", departmentListBean.get(position).DepartmentName);
                    intent.putExtra("Type", "Department");
                    intent.putExtra("ID", departmentListBean.get(position).ID);
                }
                if (TextUtils.equals("CRMUser", from)) {
                    intent.putExtra("UserName", listbean.get(position).UserName);
                    intent.putExtra("UserID", listbean.get(position).ID);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /*
     * 设置数据
     */
    private void setData() {
        // Each mode binds only when its list has entries. An empty reply leaves view1, view2 and
        // the ListView as they were.
        if (TextUtils.equals("individual", getIntent().getStringExtra("from")) && listbean.size() > 0) {
            setViewVisibility(R.id.view1, View.VISIBLE);
            setViewVisibility(R.id.view2, View.VISIBLE);
            setAdapter(listbean);
        }
        // departmentListBean is non-null here because in department mode setData is only reached
        // from the 532 case after its null check.
        if (TextUtils.equals("department", getIntent().getStringExtra("from")) && departmentListBean.size() > 0) {
            setViewVisibility(R.id.view1, View.VISIBLE);
            setViewVisibility(R.id.view2, View.VISIBLE);
            setDepartmentAdapter(departmentListBean);
        }
        if (TextUtils.equals("CRMUser", getIntent().getStringExtra("from")) && listbean.size() > 0) {
            setViewVisibility(R.id.view1, View.VISIBLE);
            setViewVisibility(R.id.view2, View.VISIBLE);
            setAdapter(listbean);
        }
    }

    private void setAdapter(List<ChoicePeopleBean> bean) {
        adapter = new ChoicePeopleAdapter(this, bean);
        listView.setAdapter(adapter);
    }

    private void setDepartmentAdapter(List<GetDepartmentTreeBean> bean) {
        departmentAdapter = new ChoiceDepartmentAdapter(this, bean);
        listView.setAdapter(departmentAdapter);
    }

    private void GetAllUnderlingUserTree() {
        AjaxParams params = new AjaxParams();
        HttpUtils.getData(555, this, UrlUtil.getUrl("api/CRMUser/GetAllUnderlingUserTree", this),
                params, this, true);
    }

    private void GetDepartmentTree() {
        AjaxParams params = new AjaxParams();
        HttpUtils.getData(532, this, UrlUtil.getUrl("api/CRMDepartment/DepartmentTreeByUserID", this),
                params, this, true);
    }

    private void GetCRMUser() {
        AjaxParams params = new AjaxParams();
        // The user-name filter is sent empty.
        params.put("UserName", "");
        HttpUtils.getData(100, this,UrlUtil.getUrl("api/CustomerTransfer/OtherUsers", this), params, this, true);
    }

    @Override
    public void finished(int requestCode, String result) {
        if (!TextUtils.isEmpty(result)) {
            // Request codes 100, 555 and 532 tell the three endpoints' replies apart.
            switch (requestCode) {
            case 100:
                try {
                    // The CRMUser reply is parsed by hand so that the server's "UserID" lands in
                    // bean.ID, letting this mode share ChoicePeopleBean and its adapter with
                    // individual mode. A missing key makes getInt or getString throw. The catch
                    // then ends the loop, and setData is skipped, so any beans already added stay
                    // in listbean but are never shown.
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        ChoicePeopleBean bean = new ChoicePeopleBean();
                        bean.ID = object.getInt("UserID");
                        bean.UserName = object.getString("UserName");
                        bean.FilePath = object.getString("FilePath");
                        listbean.add(bean);
                    }
                    if (listbean != null) {
                        setData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 555:// 人员
                // fastjson maps the reply's fields onto ChoicePeopleBean by name and replaces the
                // list object.
                listbean = JSON.parseObject(result, new TypeReference<ArrayList<ChoicePeopleBean>>() {
                });
                if (listbean != null) {
                    setData();
                }
                break;

            case 532: // 部门
                // Replaces any earlier department list with the parsed one.
                departmentListBean = JSON.parseObject(result,
                        new TypeReference<ArrayList<GetDepartmentTreeBean>>() {
                        });
                if (departmentListBean != null) {
                    setData();
                }
                break;
            }
        }

    }

    @Override
    public void failure() {

    }

}
