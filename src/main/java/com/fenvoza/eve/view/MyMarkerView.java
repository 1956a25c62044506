/*
 * A chart marker whose text shows the value of the selected entry, placed so that its bottom
 * centre touches the selected point.
 */
package com.fenvoza.eve.view;

import android.content.Context;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

/**
 * 图表点击时显示的数值提示，布局中的tv_content显示所选点的数值
 */
public class MyMarkerView extends MarkerView {
	private TextView tvContent;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		// The text stays unchanged when the layout has no tv_content view. A value of 66.5 keeps
		// its fraction.
		if (tvContent != null) {
			float value = e.getVal();
			// 整数不显示小数部分：66.0显示为66
			tvContent.setText(value == (long) value ? String.valueOf((long) value) : String.valueOf(value));
		}
	}

	/**
	 * A marker 80 pixels wide is shifted 40 pixels left.
	 */
	@Override
	public int getXOffset() {
		// 水平居中于所选点
		return -(getWidth() / 2);
	}

	@Override
	public int getYOffset() {
		// 显示在所选点的上方
		return -getHeight();
	}
}
