/*
 * A FrameLayout that inflates a background image and a menu panel. Once attachToActivity runs, it
 * wraps the activity's first decor child as content. openMenu and closeMenu animate content's
 * scale and the panel's alpha and set the opened flag. dispatchTouchEvent reads that flag to turn
 * a tap on the shrunk screen into closeMenu. attachToActivity must run first; before it, openMenu
 * and closeMenu do nothing.
 */
package com.torbeno.zhaowj.view;

import java.util.HashSet;
import java.util.Set;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbeno.zhaowj.R;

/**
 * A side menu behind an activity's screen. attachToActivity moves the activity's view into this
 * layout, which takes its place in the window; opening the menu shrinks that view towards the
 * right so the menu items on the left show. While open, a tap on the shrunk screen closes the
 * menu. The items sit on the left side.
 */
public class ResideMenu extends FrameLayout {
	public static final int DIRECTION_LEFT = 0;
	/**
	 * Keys for setDirectionDisable and openMenu; every item goes to the same left panel.
	 */
	public static final int DIRECTION_RIGHT = 1;

	private static final long ANIMATION_MS = 250;

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	private ImageView background;
	private View menuScroll;
	private LinearLayout leftMenu;
	private View content;
	/**
	 * Scale kept while the menu is open: half size by default.
	 */
	private float scaleValue = 0.5f;
	private boolean opened;
	private OnMenuListener menuListener;
	private final Set<Integer> disabledDirections = new HashSet<Integer>();
	/**
	 * Set on ACTION_DOWN when the touch starts on the shrunk screen; the rest of that gesture is
	 * then swallowed.
	 */
	private boolean closingTap;

	public ResideMenu(Context context) {
		super(context);
		init(context);
	}

	public ResideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.residemenu, this, true);
		background = (ImageView) findViewById(R.id.iv_background);
		menuScroll = findViewById(R.id.rl_left_menu);
		leftMenu = (LinearLayout) findViewById(R.id.layout_left_menu);
		// The menu starts hidden and fully transparent.
		showMenuLayer(false);
	}

	/** Puts the activity's view inside this menu and this menu in the activity's window. */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The decor view's first child holds the activity's screen. It is moved under this menu,
		// which then takes index 0 in its place.
		content = decor.getChildAt(0);
		decor.removeViewAt(0);
		addView(content);
		decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The picture behind the menu. */
	public void setBackground(int drawableRes) {
		background.setImageResource(drawableRes);
	}

	public void setMenuListener(OnMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	/** How large the screen stays while the menu is open, between 0 and 1. */
	public void setScaleValue(float scaleValue) {
		this.scaleValue = scaleValue;
	}

	/** openMenu does nothing for a disabled direction. */
	public void setDirectionDisable(int direction) {
		disabledDirections.add(direction);
	}

	/** Adds an item below the earlier ones. Items go to the left, the only side with a menu. */
	public void addMenuItem(ResideMenuItem item, int direction) {
		leftMenu.addView(item);
	}

	public boolean isOpened() {
		return opened;
	}

	public void openMenu(int direction) {
		if (content == null || disabledDirections.contains(direction)) {
			return;
		}
		opened = true;
		showMenuLayer(true);
		// With the pivot right of the screen, shrinking moves the screen's left edge to the right.
		content.setPivotX(content.getWidth() * 1.5f);
		content.setPivotY(content.getHeight() * 0.5f);
		content.animate().scaleX(scaleValue).scaleY(scaleValue).setDuration(ANIMATION_MS);
		menuScroll.animate().alpha(1f).setDuration(ANIMATION_MS);
		if (menuListener != null) {
			menuListener.openMenu();
		}
	}

	public void closeMenu() {
		if (content == null) {
			return;
		}
		opened = false;
		content.animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_MS).withEndAction(new Runnable() {
			@Override
			public void run() {
				// A reopen before the animation ends sets opened again, so the menu layer stays
				// showing.
				if (!opened) {
					showMenuLayer(false);
				}
			}
		});
		menuScroll.animate().alpha(0f).setDuration(ANIMATION_MS);
		if (menuListener != null) {
			menuListener.closeMenu();
		}
	}

	private void showMenuLayer(boolean show) {
		int visibility = show ? View.VISIBLE : View.INVISIBLE;
		background.setVisibility(visibility);
		menuScroll.setVisibility(visibility);
		if (!show) {
			// Alpha 0 is the start value for the fade-in in openMenu.
			menuScroll.setAlpha(0f);
		}
	}

	/**
	 * The activity sends every touch here. While the menu is open, a touch that starts on the
	 * shrunk screen reaches nothing and closes the menu when lifted; all other touches go on to
	 * the views under them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Decided once per gesture, on ACTION_DOWN; the later events of that gesture follow
			// the same choice.
			closingTap = opened && isOnContent(ev.getX(), ev.getY());
		}
		if (closingTap) {
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				closingTap = false;
				closeMenu();
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isOnContent(float x, float y) {
		if (content == null) {
			return false;
		}
		// Maps the view's own rectangle through its scale matrix and into this layout's
		// coordinates, giving where the shrunk screen is drawn.
		RectF bounds = new RectF(0, 0, content.getWidth(), content.getHeight());
		content.getMatrix().mapRect(bounds);
		bounds.offset(content.getLeft(), content.getTop());
		return bounds.contains(x, y);
	}
}
