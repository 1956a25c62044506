/*
 * A horizontal, determinate ProgressBar with its maximum fixed at 100, so progress is set directly
 * as a percentage.
 */
package com.fenvoza.crm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 客户首页的业绩完成进度条（水平，最大值100），百分比文字由旁边的TextView显示
 */
public class CrmProgress extends ProgressBar {

	public CrmProgress(Context context) {
		this(context, null);
	}

	public CrmProgress(Context context, AttributeSet attrs) {
		// The two-argument constructor, used when inflating from XML, supplies the horizontal
		// style.
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public CrmProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setIndeterminate(false);
		setMax(100);
	}
}
