/*
 * Draws the 27 letters of b down the view in equal slices and turns touches into letter choices. A
 * touch's y picks a slice. Only a change of slice calls the listener, fills and shows the dialog
 * TextView, and moves the highlight kept in choose. Lifting or cancelling the touch clears the
 * highlight and hides the dialog.
 */
package com.fenvoza.eve.people;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 联系人列表右侧的字母索引条，按住或滑过字母时回调该字母，并在中间的提示框中显示
 */
public class SideBar extends View {
	public static final String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index into b of the letter under the finger. It is -1 while nothing is touched, so no letter
	 * is highlighted.
	 */
	private int choose = -1;
	private final Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置显示当前字母的提示框
	 */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer slice height: a 550-pixel view gives 20 per letter, leaving 10 pixels blank at
		// the bottom.
		int singleHeight = height / b.length;
		float textSize = Math.min(singleHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity);
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.rgb(0x33, 0x99, 0xff) : Color.rgb(0x66, 0x66, 0x66));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			float xPos = width / 2 - paint.measureText(b[i]) / 2;
			// yPos is the text baseline at the bottom edge of slice i, so letter 0 is drawn in
			// pixels 0 to singleHeight.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(b[i], xPos, yPos, paint);
			// reset clears every setting, which is why each letter sets colour, typeface,
			// antialiasing and size again.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// 点击位置对应的字母
		int c = getHeight() > 0 ? (int) (y / getHeight() * b.length) : -1;

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			setBackgroundColor(Color.argb(0x40, 0, 0, 0));
			// Dragging below the bar gives c of 27 or more, which is ignored. On a 540-pixel bar,
			// y 100 gives c 5, which is letter F.
			if (oldChoose != c && c >= 0 && c < b.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(b[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Every event is consumed, so the move and up events of a gesture keep reaching this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 字母变化的回调
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
