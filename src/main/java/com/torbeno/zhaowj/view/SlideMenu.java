/*
 * Lays out the menu child left of x 0 and the main child across the view. It opens and closes by
 * animating this view's own scroll position through a Scroller. menuShowing records the requested
 * state: openMenu scrolls to minus the menu width, bringing the menu into view, and closeMenu
 * scrolls back to 0. computeScroll advances the animation each frame.
 */
package com.torbeno.zhaowj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Holds two children: first the menu, then the main screen. The menu lies left of the main
 * screen; opening slides both right until the menu shows. The menu takes its own layout width,
 * or 80% of this view's width when that is match_parent or unset.
 */
public class SlideMenu extends ViewGroup {
	private static final int ANIMATION_MS = 250;

	private final Scroller scroller;
	private boolean menuShowing;

	public SlideMenu(Context context) {
		this(context, null);
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public boolean isMainScreenShowing() {
		return !menuShowing;
	}

	public void openMenu() {
		menuShowing = true;
		// A negative scroll moves the content right, revealing the menu laid out at negative x.
		scrollToX(-menuWidth());
	}

	public void closeMenu() {
		menuShowing = false;
		scrollToX(0);
	}

	private int menuWidth() {
		return getChildCount() > 0 ? getChildAt(0).getMeasuredWidth() : 0;
	}

	private void scrollToX(int x) {
		// Stops any running animation and starts from the current position, so reversing halfway
		// does not jump.
		scroller.forceFinished(true);
		scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, ANIMATION_MS);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			// Keeps redrawing until the scroller finishes, because computeScroll runs only while
			// drawing.
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (getChildCount() > 0) {
			View menu = getChildAt(0);
			ViewGroup.LayoutParams lp = menu.getLayoutParams();
			// Example: a width of 1080 with match_parent or wrap_content gives 864. A fixed 600
			// stays 600, and a fixed width is never larger than this view.
			int menuWidth = lp != null && lp.width > 0 ? Math.min(lp.width, width) : width * 4 / 5;
			menu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), heightSpec);
		}
		if (getChildCount() > 1) {
			getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() > 0) {
			View menu = getChildAt(0);
			menu.layout(-menu.getMeasuredWidth(), 0, 0, menu.getMeasuredHeight());
		}
		if (getChildCount() > 1) {
			View main = getChildAt(1);
			main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
		}
		if (changed && scroller.isFinished()) {
			// After a size change with no animation running, the scroll jumps to match the
			// recorded state and the new menu width.
			scrollTo(menuShowing ? -menuWidth() : 0, 0);
		}
	}
}
