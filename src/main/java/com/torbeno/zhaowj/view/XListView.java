/*
 * A ListView whose first row is a header that opens as the user drags down from the top, and whose
 * last row is a footer that asks for more data. onTouchEvent resizes the header's container from
 * finger movement and starts a refresh when the finger lifts past the full header height.
 * onScrollStateChanged and the footer's click both go through startLoadMore. Both flows report
 * through one IXListViewListener and stay busy until the owner calls stopRefresh or stopLoadMore.
 * Each flow's busy flag blocks a second callback until then.
 */
package com.torbeno.zhaowj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.zhaowj.R;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. Dragging the list down past
 * the header's full height and letting go calls onRefresh; a tap on the footer, or scrolling to
 * the footer, calls onLoadMore while loading more is enabled. The owner ends each with
 * stopRefresh / stopLoadMore. The header is row 0, so item positions start at 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Both callbacks are called from touch, scroll or click handling, so on the UI thread, and
	 * each one at most once until its stop method is called.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Drag distance per pixel of header shown, so the header follows the finger with resistance. */
	private static final float DRAG_RESISTANCE = 1.8f;

	private IXListViewListener listener;
	/**
	 * Raw screen Y of the last touch event handled; -1 means there is no reference point yet, as
	 * after an up or cancel.
	 */
	private float lastY = -1;

	private LinearLayout headerContainer;
	private View headerContent;
	private View headerArrow;
	private View headerProgress;
	private TextView headerHint;
	private TextView headerTime;
	/**
	 * Full header height, read from the layout params, so the header layout must give the content
	 * an exact pixel height (WRAP_CONTENT would read as -2). It is the release threshold and the
	 * open height while refreshing.
	 */
	private int headerContentHeight;
	private boolean pullRefreshEnabled = true;
	/**
	 * True from a release past the threshold until stopRefresh; while true, drags still resize the
	 * header but leave the arrow and hint alone.
	 */
	private boolean refreshing;

	private View footerView;
	private View footerContent;
	private View footerProgress;
	private TextView footerHint;
	private boolean footerAdded;
	private boolean pullLoadEnabled;
	/**
	 * Set by startLoadMore and cleared by stopLoadMore or setPullLoadEnable; while set, no further
	 * onLoadMore is sent.
	 */
	private boolean loading;
	/**
	 * Set when the list leaves idle, so reaching idle without a scroll never starts a load.
	 */
	private boolean userScrolled;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The list keeps a single scroll listener, so a later setOnScrollListener call by the
		// owner replaces this one and ends load-on-scroll; only the footer tap would remain.
		super.setOnScrollListener(this);

		// The header row wraps a container whose height is the part of the header shown (a list
		// row cannot be given height 0 itself: the list then measures it at its full height). The
		// content is aligned to the container's bottom, so it slides in from above while dragging.
		LinearLayout headerRow = new LinearLayout(context);
		headerContainer = new LinearLayout(context);
		headerContainer.setGravity(android.view.Gravity.BOTTOM);
		View header = inflater.inflate(R.layout.xlistview_header, headerContainer, false);
		headerContainer.addView(header);
		// Height 0 keeps the header closed until a drag opens it.
		headerRow.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerContentHeight = headerContent.getLayoutParams().height;
		// Not selectable, so row 0 ignores item clicks, and adapter positions are one lower than
		// list positions.
		addHeaderView(headerRow, null, false);

		// Inflated against the list without attaching it, so the footer gets list layout params.
		footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer starts hidden and ignores taps until the owner enables loading.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after the owner's own setup, so it stays the last row.
		if (!footerAdded) {
			footerAdded = true;
			// Added before super.setAdapter so the list wraps the adapter with the footer; the
			// flag keeps a second setAdapter from adding it again.
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!enable) {
			// Disabling closes the header at once, even in the middle of a drag.
			setHeaderHeight(0);
		}
	}

	/** Shows the footer and lets it load more, or hides it. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		// A load in progress is forgotten here: a later stopLoadMore does nothing, and the next
		// tap or scroll stop can start another load.
		loading = false;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerView.setClickable(enable);
		showFooterLoading(false);
	}

	public void stopRefresh() {
		// A stop with no refresh running leaves the header alone, so calling it during a drag does
		// not close the header.
		if (refreshing) {
			refreshing = false;
			showHeaderState(false);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			showFooterLoading(false);
		}
	}

	/** The text shown as the time of the last refresh. */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A move can arrive with no down seen since the last up. Taking its Y as the reference
		// makes that first delta 0 instead of the distance from -1.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Resizes only while the header row is at the top, and only if the header is already
			// open (an upward drag shrinks it) or the finger is moving down. In every other case
			// the move only scrolls the list.
			if (pullRefreshEnabled && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || deltaY > 0)) {
				// Example: a 90px move down adds 50px of header (90 / 1.8). A 90px move up takes
				// 50px off, and the height never goes below 0.
				setHeaderHeight(headerHeight() + (int) (deltaY / DRAG_RESISTANCE));
				if (!refreshing) {
					// With a 60px header, "ready" needs more than 60px of header, so just over
					// 108px of finger travel from closed.
					showHeaderState(headerHeight() > headerContentHeight);
				}
			}
			break;
		default:
			// Up, cancel and extra-pointer events all drop the reference point, so the next move
			// starts again from its own position.
			lastY = -1;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullRefreshEnabled && !refreshing
					&& getFirstVisiblePosition() == 0 && headerHeight() > headerContentHeight) {
				// Set before onRefresh, so a listener that calls stopRefresh right away finds the
				// flag set. The line below then sees it cleared and closes the header.
				refreshing = true;
				headerArrow.setVisibility(View.INVISIBLE);
				headerProgress.setVisibility(View.VISIBLE);
				headerHint.setText(R.string.xlistview_header_hint_loading);
				if (listener != null) {
					listener.onRefresh();
				}
			}
			// While refreshing the whole header stays in view; otherwise it closes.
			setHeaderHeight(refreshing ? headerContentHeight : 0);
			break;
		}
		// The list still gets every event, so scrolling and item clicks work as usual alongside
		// the header resizing.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			userScrolled = true;
		} else if (userScrolled) {
			userScrolled = false;
			// getCount includes the header and footer rows. With 20 items the count is 22 and
			// position 21 is the footer, so a load starts only when a scroll stops with the footer
			// on screen.
			if (getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
		}
	}

	/**
	 * Required by OnScrollListener; this list acts only on scroll state changes.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void startLoadMore() {
		// Taps and scroll stops that come while a load is running or loading is disabled are
		// dropped, so onLoadMore fires once per stopLoadMore.
		if (!pullLoadEnabled || loading) {
			return;
		}
		loading = true;
		showFooterLoading(true);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/**
	 * The height last set, not the measured one; 0 when closed.
	 */
	private int headerHeight() {
		return headerContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		// Clamped so an upward drag past closed never gives a negative height; setLayoutParams
		// also requests a new layout.
		lp.height = Math.max(0, height);
		headerContainer.setLayoutParams(lp);
	}

	/** Arrow and hint for a drag: "release to refresh" once far enough, "pull down" before. */
	private void showHeaderState(boolean ready) {
		headerArrow.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.INVISIBLE);
		// 180 degrees turns the arrow around once the drag is far enough.
		headerArrow.setRotation(ready ? 180 : 0);
		headerHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	private void showFooterLoading(boolean show) {
		// The progress bar and the hint are never visible together.
		footerProgress.setVisibility(show ? View.VISIBLE : View.GONE);
		footerHint.setVisibility(show ? View.GONE : View.VISIBLE);
	}
}
