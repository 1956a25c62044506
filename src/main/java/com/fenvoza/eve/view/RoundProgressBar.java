/*
 * Draws a base ring, a progress arc over it and the percent in the middle, with progress held
 * between 0 and 100. setProgress clamps the value and calls postInvalidate, so it may be called
 * from a thread other than the UI thread.
 */
package com.fenvoza.eve.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，中间显示百分比，最大值100
 */
public class RoundProgressBar extends View {
	private Paint paint;
	private int roundColor = Color.rgb(0xe0, 0xe0, 0xe0);
	private int roundProgressColor = Color.rgb(0x3a, 0xb5, 0x4a);
	private int textColor = Color.rgb(0x3a, 0xb5, 0x4a);
	private float roundWidth;
	private float textSize;
	private final int max = 100;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setAntiAlias(true);
		float density = getResources().getDisplayMetrics().density;
		roundWidth = 6 * density;
		textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = Math.min(getWidth(), getHeight()) / 2f;
		// The radius is inset by half the stroke so the ring stays inside the view. A view of 100
		// by 80 pixels at density 2 gives a 12-pixel stroke, a centre of 40 and a radius of 34.
		float radius = centre - roundWidth / 2;
		// A view too small for the stroke draws nothing.
		if (radius <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;

		// 底环
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, radius, paint);

		// 进度
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		// The arc starts at the top and sweeps clockwise by 360 times progress over 100, so a
		// progress of 25 gives a quarter ring.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);

		// 百分比
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		String percent = (int) ((float) progress / max * 100) + "%";
		float textWidth = paint.measureText(percent);
		// Adding a third of the text size to the centre lowers the baseline, so the digits sit
		// roughly centred vertically.
		canvas.drawText(percent, cx - textWidth / 2, cy + textSize / 3, paint);
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，超过最大值时按最大值显示
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}
}
