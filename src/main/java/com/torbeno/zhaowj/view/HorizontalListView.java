/*
 * A horizontal AdapterView that lays out only the adapter rows visible through its width. offsetX
 * is the scroll position in content coordinates. Drags change it directly and flings change it
 * through a Scroller; both then request a layout. onLayout clamps offsetX, drops rows that left
 * the view, adds rows at either end, and places children at firstLeft minus offsetX. firstPosition
 * and firstLeft describe the first child and must stay in step with the child list;
 * removeHiddenChildren and fillChildren keep them so. maxOffsetX stays unbounded until the last
 * row has been laid out.
 */
package com.torbeno.zhaowj.view;

import java.util.ArrayDeque;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out left to right that scrolls sideways by dragging or flinging. Only the rows in
 * view exist as children; rows leaving the view are reused when the adapter has one view type.
 * A tap on a row calls the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The rows are rebuilt in the next onLayout, not here.
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};
	private boolean dataChanged;

	/** Adapter position of the first child, and its left edge in content coordinates. */
	private int firstPosition;
	private int firstLeft;
	/** Scroll offset in content coordinates, and its largest value once the end is known. */
	private int offsetX;
	/**
	 * Integer.MAX_VALUE means the end has not been reached yet, so scrolling right has no bound.
	 */
	private int maxOffsetX = Integer.MAX_VALUE;

	/**
	 * Views removed from layout wait here until obtainView hands them back to the adapter as
	 * convertView.
	 */
	private final ArrayDeque<View> recycled = new ArrayDeque<View>();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching down stops a running fling.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getParent() != null && Math.abs(distanceX) > Math.abs(distanceY)) {
					// A mostly horizontal drag keeps ancestors, such as a vertical scroll view,
					// from taking over the gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is the previous x minus the current x, so dragging left makes it
				// positive and moves further into the content.
				offsetX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a fling to the left must raise offsetX. The fling
				// stays within 0..maxOffsetX.
				scroller.fling(offsetX, 0, (int) -velocityX, 0, 0, maxOffsetX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
							&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
						// Children are in adapter order starting at firstPosition, so the child
						// index gives the adapter position.
						int position = firstPosition + i;
						performItemClick(child, position, adapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Cached views came from the old adapter and may not suit the new one.
		recycled.clear();
		removeAllViewsInLayout();
		firstPosition = 0;
		firstLeft = 0;
		offsetX = 0;
		maxOffsetX = Integer.MAX_VALUE;
		dataChanged = false;
		requestLayout();
	}

	/** No row is ever selected. */
	@Override
	public View getSelectedView() {
		return null;
	}

	/** Selection is not supported; the list keeps its scroll position. */
	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without a fixed height, the list is as tall as its first row.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
			View child = obtainView(0);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			// The measured row goes back to the cache, so fillChildren can reuse it instead of
			// creating another.
			recycle(child);
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			dataChanged = false;
			// Removing child 0 repeatedly empties the list, and each view goes to the cache first.
			while (getChildCount() > 0) {
				recycle(getChildAt(0));
				removeViewInLayout(getChildAt(0));
			}
			// Rows are rebuilt from position 0. offsetX is kept and clamped in the loop below.
			firstPosition = 0;
			firstLeft = 0;
			maxOffsetX = Integer.MAX_VALUE;
		}
		if (scroller.computeScrollOffset()) {
			// A running fling sets offsetX. The post at the end requests another layout until the
			// scroller finishes.
			offsetX = scroller.getCurrX();
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Filling can reveal the end, which can lower the largest offset; a second pass then
		// fills from the corrected offset.
		for (int pass = 0; pass < 2; pass++) {
			// Example: offsetX is 500 but the content ends 300 past the width. The first pass sets
			// maxOffsetX to 300; the second clamps offsetX to 300 and fills the rows this reveals
			// on the left.
			offsetX = Math.max(0, Math.min(offsetX, maxOffsetX));
			removeHiddenChildren(width);
			fillChildren(width);
		}
		int x = firstLeft - offsetX + getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		if (!scroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void removeHiddenChildren(int width) {
		// A child whose right edge is at or left of the view's left edge is hidden; its width
		// moves firstLeft forward.
		while (getChildCount() > 0 && firstLeft + getChildAt(0).getMeasuredWidth() - offsetX <= 0) {
			View child = getChildAt(0);
			firstLeft += child.getMeasuredWidth();
			firstPosition++;
			recycle(child);
			removeViewInLayout(child);
		}
		int right = contentRight();
		while (getChildCount() > 0) {
			View last = getChildAt(getChildCount() - 1);
			// The last child stays while its left edge lies inside the width.
			if (right - last.getMeasuredWidth() - offsetX < width) {
				break;
			}
			right -= last.getMeasuredWidth();
			recycle(last);
			removeViewInLayout(last);
		}
	}

	private void fillChildren(int width) {
		int count = adapter.getCount();
		if (firstPosition >= count) {
			// Keeps firstPosition inside the adapter; with a count of 0 it becomes 0 and no row is
			// added.
			firstPosition = Math.max(0, count - 1);
		}
		int right = contentRight();
		int next = firstPosition + getChildCount();
		while (right - offsetX < width && next < count) {
			View child = addChild(next, -1);
			right += child.getMeasuredWidth();
			next++;
		}
		// Once the last row is placed, the largest offset is the content's right end minus the
		// width, or 0 when everything fits.
		if (next >= count) {
			maxOffsetX = Math.max(0, right - width);
		}
		// Adds rows on the left while a gap shows before the first child, moving firstLeft back by
		// each row's width.
		while (firstLeft - offsetX > 0 && firstPosition > 0) {
			firstPosition--;
			View child = addChild(firstPosition, 0);
			firstLeft -= child.getMeasuredWidth();
		}
	}

	private int contentRight() {
		int right = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			right += getChildAt(i).getMeasuredWidth();
		}
		return right;
	}

	private View addChild(int position, int index) {
		View child = obtainView(position);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, lp, true);
		// Children are measured against the laid-out height minus padding.
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// wrap_content and match_parent widths get an unspecified spec, so each row takes its own
		// width.
		int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(Math.min(lp.height, height), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(height, lp.height == ViewGroup.LayoutParams.MATCH_PARENT
						? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		child.measure(widthSpec, heightSpec);
		return child;
	}

	private View obtainView(int position) {
		// Views are reused only with a single view type, because the cache does not record types.
		View convertView = adapter.getViewTypeCount() == 1 ? recycled.poll() : null;
		return adapter.getView(position, convertView, this);
	}

	private void recycle(View child) {
		if (adapter.getViewTypeCount() == 1) {
			recycled.offer(child);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Rows get no touches of their own: drags scroll the list and taps become item clicks.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
