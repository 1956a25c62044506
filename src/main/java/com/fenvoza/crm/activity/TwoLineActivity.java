/*
 * Shows the choices passed in the serializable "Items" extra, under the "Title" extra or a default
 * heading, and returns the tapped item to the caller as "SelectItem" with RESULT_OK before
 * closing.
 */
package com.fenvoza.crm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.fenvoza.crm.adapter.TwoLineAdapter;
import com.fenvoza.crm.model.TwoLineItem;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;

import java.util.List;

/**
 * 选择列表Activity，返回所选项
 * @ClassName:TwoLineActivity
 */
public class TwoLineActivity extends BaseActivity{
	private TwoLineAdapter twoLineAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_line);
		String title = getIntent().getStringExtra("Title");
		if (TextUtils.isEmpty(title)) {
			title="选择";
		}
		setValue(R.id.crm_title, title);
		List<TwoLineItem> items =(List<TwoLineItem>)getIntent().getSerializableExtra("Items");
		twoLineAdapter=new TwoLineAdapter(TwoLineActivity.this,R.id.list,items);
		twoLineAdapter.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data=new Intent();
				// The item is read from the adapter's own list, so the tapped position maps to the
				// row the list view is displaying.
				data.putExtra("SelectItem", twoLineAdapter.items.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
