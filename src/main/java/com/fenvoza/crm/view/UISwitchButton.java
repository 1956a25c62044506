package com.fenvoza.crm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮：一个画成滑动开关样式的CheckBox，选中为“开”
 */
public class UISwitchButton extends CheckBox {
	private static final int COLOR_ON = Color.rgb(0x4c, 0xd9, 0x64);
	private static final int COLOR_OFF = Color.rgb(0xe5, 0xe5, 0xe5);

	private final Paint paint = new Paint();
	private final RectF rect = new RectF();
	private final float density;

	public UISwitchButton(Context context) {
		this(context, null);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public UISwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = getResources().getDisplayMetrics().density;
		paint.setAntiAlias(true);
		// 不使用CheckBox自带的勾选框，开关由onDraw画出
		setButtonDrawable(null);
		setBackgroundDrawable(null);
		setText("");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize((int) (52 * density), widthMeasureSpec);
		int height = resolveSize((int) (30 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2;
		float margin = 2 * density;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);

		paint.setColor(Color.WHITE);
		float thumbRadius = radius - margin;
		float cx = isChecked() ? w - radius : radius;
		canvas.drawCircle(cx, radius, thumbRadius, paint);
		if (!isEnabled()) {
			paint.setColor(Color.argb(0x60, 0xff, 0xff, 0xff));
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
	}
}
