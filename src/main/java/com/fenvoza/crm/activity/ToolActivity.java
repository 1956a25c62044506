/*
 * Fetches the tools linked to the rProcessLinkSkillCode intent extra and lists them with
 * ChoicePeopleAdapter in its "tools" mode. Tapping a row downloads that tool through
 * FilesAdapter.Download, using its Guid and Name.
 */
package com.fenvoza.crm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.crm.adapter.ChoicePeopleAdapter;
import com.fenvoza.crm.model.GetToolsBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.adpter.FilesAdapter;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 工具
 * 
 */
public class ToolActivity extends BaseActivity implements
		OnRequstFinishInterface {
	private ListView listView;
	private ChoicePeopleAdapter adapter;
	/**
	 * Set only by finished; row clicks index into it, so it must line up with the list given to
	 * the adapter.
	 */
	private List<GetToolsBean> toolsBean;// 工具列表


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choicepeople);
		initView();
	}

	private void initView() {
		setValue(R.id.crm_title, "查看工具");
		setViewVisibility(R.id.more, View.GONE);
		listView = (ListView) findViewById(R.id.product_list);
		GetGetOperation();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This plain ListView has no header rows, so position indexes toolsBean directly.
				GetToolsBean bean = toolsBean.get(position);
				FilesAdapter.Download(bean.Guid, bean.Name, ToolActivity.this);
			}
		});
	}

	/**
	 * 获取工具列表
	 */
	private void GetGetOperation() {
		AjaxParams params = new AjaxParams();
		// The extra is read straight from the intent at request time and sent unchanged.
		params.put("rProcessLinkSkillCode",
				getIntent().getStringExtra("rProcessLinkSkillCode"));
		// Request code 521 is not checked in finished, which treats any non-empty body as the tool
		// list.
		HttpUtils.getData(521, ToolActivity.this, UrlUtil.getUrl(
				"api/CustomerActivity/Tool", ToolActivity.this), params,
				ToolActivity.this, true);
	}

	private void setAdapter(List<GetToolsBean> bean) {
		adapter = new ChoicePeopleAdapter(ToolActivity.this, bean, "tools");
		listView.setAdapter(adapter);
	}

	@Override
	public void finished(int requestCode, String result) {
		if (!TextUtils.isEmpty(result)) {
			// 将传回来的json串转换成bean对象
			toolsBean = JSON.parseObject(result,
					new TypeReference<ArrayList<GetToolsBean>>() {
					});
			// The body must be a JSON array; toolsBean is both handed to the adapter and kept for
			// the click handler.
			setAdapter(toolsBean);
		}
	}

	/**
	 * A failed request leaves the list as it was, which is empty on first load.
	 */
	@Override
	public void failure() {
	}
}
