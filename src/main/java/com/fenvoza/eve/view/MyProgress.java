/*
 * Draws the stored text, with a percent sign that getText adds, centred in white 12sp over a
 * determinate horizontal bar. The text is not derived from the bar's progress value, so the text
 * and the progress are set separately.
 */
package com.fenvoza.eve.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条，中间显示百分比文字：setText("66.7")显示为“66.7%”
 */
public class MyProgress extends ProgressBar {
	private String text = "0";
	private Paint mPaint;

	public MyProgress(Context context) {
		this(context, null);
	}

	public MyProgress(Context context, AttributeSet attrs) {
		// The default style attribute makes the two-argument constructor, which layouts use, give
		// a horizontal bar.
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public MyProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setIndeterminate(false);
		initPaint();
	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
	}

	/**
	 * 设置显示的百分比数值（不含%）
	 */
	public synchronized void setText(String text) {
		this.text = text;
		invalidate();
	}

	public String getText() {
		return text + "%";
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String label = getText();
		Rect rect = new Rect();
		mPaint.getTextBounds(label, 0, label.length(), rect);
		float x = (getWidth() - rect.width()) / 2f;
		// Baseline centring: in a 40-pixel bar, text bounds 12 pixels high give a baseline at 26,
		// so the glyphs span about 14 to 26.
		float y = (getHeight() + rect.height()) / 2f;
		canvas.drawText(label, x, y, mPaint);
	}
}
