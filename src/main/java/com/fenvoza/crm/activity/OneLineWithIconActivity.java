/*
 * Lets the user pick one OneLineItemWithIcon from a list passed in the starting intent and hands
 * it back to the caller. onCreate reads the Title and Items extras and builds an
 * OneLineWithIconAdapter on the product_list view. A tap sends the item back under SelectItem with
 * RESULT_OK and closes the screen.
 */
package com.fenvoza.crm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.fenvoza.crm.adapter.OneLineWithIconAdapter;
import com.fenvoza.crm.model.OneLineItemWithIcon;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;

import java.util.List;

public class OneLineWithIconActivity extends BaseActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choicepeople);
		String s = getIntent().getStringExtra("Title");
		if(TextUtils.isEmpty(s)){
			s="选择";
		}
		setValue(R.id.crm_title, s);
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		@SuppressWarnings("unchecked")
		List<OneLineItemWithIcon> items = (List<OneLineItemWithIcon>) getIntent().getSerializableExtra("Items");
		final OneLineWithIconAdapter adapter = new OneLineWithIconAdapter(this,R.id.product_list, items);
		adapter.ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The entry is read from the adapter's Items field by the clicked position and
				// cast back to OneLineItemWithIcon.
				OneLineItemWithIcon model = (OneLineItemWithIcon) adapter.Items.get(position);
				// A null entry at the tapped position is ignored: no result is set and the screen
				// stays open.
				if(model != null){
					Intent i = new Intent();
					i.putExtra("SelectItem", model);
					setResult(RESULT_OK, i);
					finish();
				}
			}
		});
	}
}
