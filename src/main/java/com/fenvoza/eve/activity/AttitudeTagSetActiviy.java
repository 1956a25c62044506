/*
 * Loads attitude tags from api/AttitudeTagSet and lets the user pick one, handing its Name back to
 * the caller. onCreate only starts the request. finished(1136) builds the list with a leading "综合"
 * entry followed by the server's tags, and only then does init bind the adapter and click handler.
 * A tap returns RESULT_OK with a "Name" extra and closes the screen. failure is empty, so when the
 * request fails the list is never bound.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.AttitudeTagAdapter;
import com.fenvoza.eve.model.AttitudeTagSet;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

/**
 * 工作态度标签设置
 * 
 */
public class AttitudeTagSetActiviy extends BaseActivity implements OnRequstFinishInterface{
	private ListView AttitudeTagListView;
	/**
	 * Replaced wholesale in finished before init runs, so the adapter always wraps the newest
	 * list.
	 */
	private ArrayList<AttitudeTagSet> AttitudeTagList = new ArrayList<AttitudeTagSet>();
	private AttitudeTagAdapter attitudeTagAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_attitudetagset);
		setCenterTitle("选择态度");
		getAttitudeTagSet();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		AttitudeTagListView = (ListView) findViewById(R.id.AttitudeTagSetList);
		attitudeTagAdapter = new AttitudeTagAdapter(AttitudeTagSetActiviy.this,AttitudeTagList);
		AttitudeTagListView.setAdapter(attitudeTagAdapter);
		AttitudeTagListView.setDivider(null);
		AttitudeTagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				Intent intent = new Intent();
				// The position indexes straight into the list, so position 0 is always the added
				// "综合" entry.
				intent.putExtra("Name", AttitudeTagList.get(arg2).Name);
				setResult(RESULT_OK, intent); 
				finish();
			}
		});
	}
	/**
	 * 获取 工作态度标签
	 */

	private void getAttitudeTagSet(){
		AjaxParams params = new AjaxParams();
		// Tag 1136 routes the response to the matching case in finished.
		HttpUtils.getData(1136, this, getUrl("api/AttitudeTagSet"), params, this, true);
	}
	
	
	@Override
	public void finished(int tag, String result) {
		switch (tag) {
		case 1136:
			AttitudeTagList = new ArrayList<AttitudeTagSet>();
			// An added first entry with only Name set. It lets the caller choose the all-tags
			// option alongside the server's tags.
			AttitudeTagSet set = new AttitudeTagSet();
			set.Name = "综合";
			AttitudeTagList.add(set);
			// Parses the response as a JSON array of AttitudeTagSet.
			ArrayList<AttitudeTagSet> mlist = JSON.parseObject(result, new TypeReference<ArrayList<AttitudeTagSet>>(){});
			AttitudeTagList.addAll(mlist);
			// init looks up the ListView and creates a new adapter each time a response arrives.
			init();
		break;

		default:
			break;
		}
	}

	@Override
	public void failure() {
		
	}
	
	
}
