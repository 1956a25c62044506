/*
 * Draws a copy of the current section header over the top of the list after the normal children
 * are drawn. updatePinnedView runs on every draw: it walks back from the first visible position to
 * the nearest pinned-type row and builds and measures that row's view through the adapter when the
 * section changes. It also computes pinnedOffset so that the next header pushes the pinned one up.
 * The pinned view is never added as a child; it is only measured, laid out and drawn here.
 */
package com.fenvoza.crm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题悬停的ListView：当前分组的标题行固定画在列表顶部，下一个标题到达时把它推上去。
 * 哪些行是标题由适配器的isItemViewTypePinned决定。
 */
public class PinnedSectionListView extends ListView {

	/**
	 * 适配器需说明哪种行类型是分组标题
	 */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinnedView;
	/**
	 * -1 means no header is pinned.
	 */
	private int pinnedPosition = -1;
	/**
	 * Zero or negative: how far above the top padding the pinned header is drawn.
	 */
	private int pinnedOffset;

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the pinned header covers them.
		super.dispatchDraw(canvas);
		updatePinnedView();
		if (pinnedView != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
			drawChild(canvas, pinnedView, getDrawingTime());
			canvas.restore();
		}
	}

	private void updatePinnedView() {
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
			pinnedView = null;
			pinnedPosition = -1;
			return;
		}
		PinnedSectionListAdapter pinnedAdapter = (PinnedSectionListAdapter) adapter;
		int first = getFirstVisiblePosition();
		int section = -1;
		// Walks upward to the header that owns the first visible row; the getCount check skips
		// positions past the end of the adapter.
		for (int i = first; i >= 0; i--) {
			if (i < adapter.getCount() && pinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(i))) {
				section = i;
				break;
			}
		}
		// No header above, or the header row itself is fully in place at the top.
		if (section == -1 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			pinnedView = null;
			pinnedPosition = -1;
			return;
		}
		if (section != pinnedPosition || pinnedView == null) {
			// The previous pinned view is offered as convertView for reuse; when nothing was
			// pinned, null makes the adapter build a new one.
			pinnedView = adapter.getView(section, pinnedPosition == -1 ? null : pinnedView, this);
			pinnedPosition = section;
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			ViewGroup.LayoutParams lp = pinnedView.getLayoutParams();
			// A fixed height in the row's LayoutParams is honored; otherwise the header takes its
			// natural height.
			int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			// Laid out at its own origin; the translate in dispatchDraw moves it into place.
			pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
		}
		// The next header pushes the pinned one up as it arrives.
		pinnedOffset = 0;
		int pinnedHeight = pinnedView.getHeight();
		// Starts at 1, because child 0 is the row beneath the pinned header.
		for (int i = 1; i < getChildCount(); i++) {
			int position = first + i;
			if (position < adapter.getCount()
					&& pinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(position))) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < pinnedHeight) {
					// A 40 px header with the next header's top at 25 px gives an offset of -15,
					// so the pinned one is drawn 15 px higher and slides out of view.
					pinnedOffset = top - pinnedHeight;
				}
				break;
			}
		}
	}
}
