/*
 * Adapts a fixed list of views to a ViewPager of Integer.MAX_VALUE pages, mapping each page to a
 * view by position modulo the list size. One view can serve several pages. instantiateItem records
 * in pageOfView which page last took each view, and destroyItem checks that record, so destroying
 * an older page does not pull a view away from the newer page now showing it.
 */
package com.torbeno.zhaowj.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Endless pager over a few views: page n shows view n % size, so the home banner can start in
 * the middle (page 300) and keep moving forward.
 */
public class MyAdapter extends PagerAdapter {
	private final ArrayList<View> views;
	/** For each view, the page that last took it. */
	private final int[] pageOfView;

	/**
	 * The list must not change size after this point, because pageOfView is sized from it here.
	 */
	public MyAdapter(Context context, ArrayList<View> views) {
		this.views = views;
		this.pageOfView = new int[views.size()];
	}

	@Override
	public int getCount() {
		// An empty list yields no pages, which also keeps the modulo in the other methods from
		// dividing by zero.
		return views.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * With fewer views than live pages, one view can be asked for twice; it then moves to the
	 * page asking last.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 views, page 300 shows view 0 and page 301 shows view 1.
		int index = position % views.size();
		View view = views.get(index);
		ViewParent parent = view.getParent();
		// A view still attached to another page's container is detached first, since addView
		// throws for a view that already has a parent.
		if (parent != null) {
			((ViewGroup) parent).removeView(view);
		}
		container.addView(view);
		pageOfView[index] = position;
		return view;
	}

	/**
	 * Removes the view only if no other page has taken it since.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (pageOfView[position % views.size()] == position) {
			container.removeView((View) object);
		}
	}
}
