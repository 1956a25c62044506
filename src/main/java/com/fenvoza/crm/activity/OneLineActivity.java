/*
 * Shows a titled list of OneLineItem entries passed in the starting intent and returns the tapped
 * entry to the caller. onCreate reads the Title and Items extras and binds an OneLineAdapter to
 * the list view. The click listener puts the chosen item under SelectItem, sets RESULT_OK and
 * closes the screen.
 */
package com.fenvoza.crm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.fenvoza.crm.adapter.OneLineAdapter;
import com.fenvoza.crm.model.OneLineItem;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;

import java.util.List;

public class OneLineActivity extends BaseActivity {
	 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_line);
		String s = getIntent().getStringExtra("Title");
		// A missing or empty Title extra falls back to a fixed default title.
		if(TextUtils.isEmpty(s)){
			s="选择";
		}
		setValue(R.id.crm_title, s);
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		@SuppressWarnings("unchecked")
		List<OneLineItem> items = (List<OneLineItem>) getIntent().getSerializableExtra("Items");
		final OneLineAdapter  oneLineAdapter = new OneLineAdapter(this,R.id.lvList, items);
		oneLineAdapter.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				Intent i = new Intent();
				// The item is looked up by the clicked position in the adapter's items field, so
				// it must cover the same rows as the list.
				i.putExtra("SelectItem", oneLineAdapter.items.get(position));
				setResult(RESULT_OK, i);
				finish();
			}
		});
	}

}
