/*
 * Shows a single full-screen image with a matching title: the help picture when the "type" extra
 * equals "help", and the project-management picture for any other value or a missing extra.
 */
package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.fenvoza.eve.R;

/**
 * 如何使用/使用帮助
 */
public class ExplainActivity extends BaseActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_explain);
		String type = getIntent().getStringExtra("type");
		ImageView imageview1 = (ImageView) findViewById(R.id.imageView1);
		if (TextUtils.equals(type, "help")) {
			setCenterTitle("帮助");
			imageview1.setImageResource(R.drawable.help1);
		} else {
			setCenterTitle("项目管理");
			imageview1.setImageResource(R.drawable.jfgl);
		}
	}
	
}
