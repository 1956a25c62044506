/*
 * Draws a bitmap drawable as a centred circle, filled with the bitmap scaled so that its shorter
 * side equals the circle's diameter. Other drawables, and empty bitmaps or views, draw as a plain
 * ImageView would. The scale type set on the view does not affect the circle.
 */
package com.fenvoza.eve.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：把图片按中心裁剪后画成圆形
 */
public class XCRoundImageView extends ImageView {
	private final Paint paint = new Paint();
	private final Matrix matrix = new Matrix();

	public XCRoundImageView(Context context) {
		this(context, null);
	}

	public XCRoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XCRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable)) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || width <= 0 || height <= 0) {
			super.onDraw(canvas);
			return;
		}
		float diameter = Math.min(width, height);
		// Scale so that the shorter side of the bitmap fills the circle, centred.
		float scale = diameter / Math.min(bitmap.getWidth(), bitmap.getHeight());
		// For example, content of 100 by 100 and a bitmap of 200 by 300 give a scale of 0.5, a 100
		// by 150 image and a dy of -25, so the middle of the bitmap fills the circle.
		float dx = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f;
		float dy = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f;
		matrix.reset();
		matrix.setScale(scale, scale);
		matrix.postTranslate(dx, dy);
		// The shader paints the circle from the bitmap through the matrix. CLAMP only matters at
		// the edges, which the circle never passes.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, diameter / 2f, paint);
	}
}
