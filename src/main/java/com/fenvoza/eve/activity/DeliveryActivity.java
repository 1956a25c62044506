/*
 * Offers two rows, one for in-progress and one for completed, and returns the tapped choice to the
 * calling activity. Each row puts its label under "state", sets RESULT_OK and finishes.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvoza.eve.R;

public class DeliveryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.items_delivery);
		setCenterTitle("是否交付");
		init();
	}

	private void init() {
		RelativeLayout ll_going = (RelativeLayout) findViewById(R.id.ll_going);
		ll_going.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View p1) {
				Intent intent =new Intent();
				// The caller receives the displayed label text itself, not a code, so it must
				// compare the value against these exact strings.
				intent.putExtra("state", "进行中");
				DeliveryActivity.this.setResult(RESULT_OK, intent);
				finish();
				
			}
		});
		RelativeLayout ll_complete = (RelativeLayout) findViewById(R.id.ll_complete);
		ll_complete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View p1) {
				Intent intent =new Intent();
				intent.putExtra("state", "已完成");
				DeliveryActivity.this.setResult(RESULT_OK, intent);
				finish();
				
			}
		});
	}
	

}
