package com.fenvoza.eve;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * 可从四个方向滑出的抽屉：由一个把手（handle）和一个内容（content）两个子View组成，在布局中用
 * handle、content属性指定它们的id，direction指定打开方向（默认从上往下）。关闭时内容移出抽屉区域并隐藏，
 * 只露出把手；点把手切换开关。
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {
	public static final int DIRECTION_TOP_TO_BOTTOM = 0;
	public static final int DIRECTION_BOTTOM_TO_TOP = 1;
	public static final int DIRECTION_LEFT_TO_RIGHT = 2;
	public static final int DIRECTION_RIGHT_TO_LEFT = 3;

	private static final int ANIMATION_DURATION = 300;
	private static final int FRAME_DELAY = 16;

	private final int mHandleId;
	private final int mContentId;
	private final int mDirection;
	private final boolean mVertical;

	private View mHandle;
	private View mContent;

	private boolean mExpanded;
	/** 打开的程度，0为关闭，1为完全打开 */
	private float mOpenFraction;

	private boolean mAnimating;
	private float mAnimationFrom;
	private float mAnimationTo;
	private long mAnimationStart;
	private final DecelerateInterpolator mInterpolator = new DecelerateInterpolator();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mAnimationStep = new Runnable() {
		@Override
		public void run() {
			doAnimation();
		}
	};

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer, defStyle, 0);
		mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		mDirection = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, DIRECTION_TOP_TO_BOTTOM);
		a.recycle();
		if (mContentId == 0) {
			throw new IllegalArgumentException("The content attribute is required and must refer to a valid child.");
		}
		mVertical = mDirection == DIRECTION_TOP_TO_BOTTOM || mDirection == DIRECTION_BOTTOM_TO_TOP;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContent = findViewById(mContentId);
		if (mContent == null) {
			throw new IllegalArgumentException("The content attribute must refer to an existing child.");
		}
		mContent.setVisibility(View.INVISIBLE);
		if (mHandleId != 0) {
			mHandle = findViewById(mHandleId);
			if (mHandle == null) {
				throw new IllegalArgumentException("The handle attribute must refer to an existing child.");
			}
			mHandle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					animateToggle();
				}
			});
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int handleWidth = 0;
		int handleHeight = 0;
		if (mHandle != null) {
			measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
			handleWidth = mHandle.getMeasuredWidth();
			handleHeight = mHandle.getMeasuredHeight();
		}
		// 内容占满抽屉除把手以外的部分
		if (mVertical) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, height - handleHeight), MeasureSpec.EXACTLY));
		} else {
			mContent.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - handleWidth), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int contentWidth = mContent.getMeasuredWidth();
		int contentHeight = mContent.getMeasuredHeight();
		int handleWidth = mHandle == null ? 0 : mHandle.getMeasuredWidth();
		int handleHeight = mHandle == null ? 0 : mHandle.getMeasuredHeight();
		int handleLeft = 0;
		int handleTop = 0;
		switch (mDirection) {
		case DIRECTION_TOP_TO_BOTTOM: {
			int contentTop = (int) (-contentHeight * (1 - mOpenFraction));
			mContent.layout(0, contentTop, contentWidth, contentTop + contentHeight);
			handleLeft = (width - handleWidth) / 2;
			handleTop = contentTop + contentHeight;
			break;
		}
		case DIRECTION_BOTTOM_TO_TOP: {
			int contentTop = height - (int) (contentHeight * mOpenFraction);
			mContent.layout(0, contentTop, contentWidth, contentTop + contentHeight);
			handleLeft = (width - handleWidth) / 2;
			handleTop = contentTop - handleHeight;
			break;
		}
		case DIRECTION_LEFT_TO_RIGHT: {
			int contentLeft = (int) (-contentWidth * (1 - mOpenFraction));
			mContent.layout(contentLeft, 0, contentLeft + contentWidth, contentHeight);
			handleLeft = contentLeft + contentWidth;
			handleTop = (height - handleHeight) / 2;
			break;
		}
		default: {
			int contentLeft = width - (int) (contentWidth * mOpenFraction);
			mContent.layout(contentLeft, 0, contentLeft + contentWidth, contentHeight);
			handleLeft = contentLeft - handleWidth;
			handleTop = (height - handleHeight) / 2;
			break;
		}
		}
		if (mHandle != null) {
			mHandle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);
		}
	}

	/**
	 * 是否已打开
	 */
	public boolean isOpened() {
		return mExpanded;
	}

	/**
	 * 立即打开
	 */
	public void open() {
		stopAnimation();
		mContent.setVisibility(View.VISIBLE);
		setOpenFraction(1);
		mExpanded = true;
	}

	/**
	 * 立即关闭
	 */
	public void close() {
		stopAnimation();
		setOpenFraction(0);
		mContent.setVisibility(View.INVISIBLE);
		mExpanded = false;
	}

	/**
	 * 动画打开
	 */
	public void animateOpen() {
		mContent.setVisibility(View.VISIBLE);
		startAnimation(1);
	}

	/**
	 * 动画关闭
	 */
	public void animateClose() {
		startAnimation(0);
	}

	/**
	 * 打开时关闭，关闭时打开（动画）
	 */
	public void animateToggle() {
		if (mExpanded) {
			animateClose();
		} else {
			animateOpen();
		}
	}

	private void setOpenFraction(float fraction) {
		mOpenFraction = fraction;
		requestLayout();
		invalidate();
	}

	private void startAnimation(float to) {
		mAnimationFrom = mOpenFraction;
		mAnimationTo = to;
		mAnimationStart = SystemClock.uptimeMillis();
		mAnimating = true;
		mHandler.removeCallbacks(mAnimationStep);
		mHandler.post(mAnimationStep);
	}

	private void stopAnimation() {
		mAnimating = false;
		mHandler.removeCallbacks(mAnimationStep);
	}

	private void doAnimation() {
		if (!mAnimating) {
			return;
		}
		float elapsed = (SystemClock.uptimeMillis() - mAnimationStart) / (float) ANIMATION_DURATION;
		if (elapsed >= 1) {
			if (mAnimationTo >= 1) {
				open();
			} else {
				close();
			}
			return;
		}
		setOpenFraction(mAnimationFrom + (mAnimationTo - mAnimationFrom) * mInterpolator.getInterpolation(elapsed));
		mHandler.postDelayed(mAnimationStep, FRAME_DELAY);
	}
}
