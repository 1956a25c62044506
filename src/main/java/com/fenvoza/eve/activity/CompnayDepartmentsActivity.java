/*
 * Fetches the company's departments under request code 1181 and lists their names. Tapping a name
 * returns that department's ID to the caller as the "ID" extra with RESULT_OK and closes the
 * screen.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.CompnayDepartments;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

/**
 * departments and mListData share indexes, which is how a tapped list position finds its
 * department ID.
 */
public class CompnayDepartmentsActivity extends BaseActivity implements OnRequstFinishInterface {
	private ArrayList<CompnayDepartments> departments = new ArrayList<CompnayDepartments>();
	private ArrayList<String> mListData = new ArrayList<String>();
	private ArrayAdapter<String> planAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setCenterTitle("选择部门");
		GetCompnayDepartments();
	}

	private void GetCompnayDepartments() {
		AjaxParams params = new AjaxParams();
	
		// No parameters are sent; the URL alone selects the department list.
		HttpUtils.getData(1181, this, UrlUtil.getUrl("api/Department/GetCompnayDepartments", this), params,this,false);
		
	}


	@Override
	public void finished(int requestCode, String result) {

		switch (requestCode) {
		case 1181:
			// The reply must be a JSON array of department objects; it replaces the whole
			// departments list.
			departments = JSON.parseObject(result, new TypeReference<ArrayList<CompnayDepartments>>() {
			});
			init(); // 初始化界面UI

			break;
		default:
			break;
		}
	}

	/**
	 * 初始化界面UI
	 */
	private void init() {
		ListView listView = (ListView) findViewById(R.id.listView1);
		// Names are appended in the same order as departments, so list position i maps to
		// departments.get(i) as long as mListData started empty.
		for (int i = 0; i < departments.size(); i++) {
			mListData.add(departments.get(i).Name);
		}
		planAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mListData);
		listView.setAdapter(planAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent in = new Intent();
				// The caller reads the chosen ID from the "ID" extra in its onActivityResult.
				in.putExtra("ID", departments.get(position).ID);
				setResult(RESULT_OK, in);
				finish();
			}

		});
	}

	@Override
	public void failure() {

	}

}
