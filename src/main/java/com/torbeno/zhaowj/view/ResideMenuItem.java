/*
 * A horizontal, vertically centered LinearLayout that inflates the item layout into itself. Only
 * the three-argument constructor fills in the icon and title.
 */
package com.torbeno.zhaowj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.zhaowj.R;

/**
 * One row of a ResideMenu: an icon and a title.
 */
public class ResideMenuItem extends LinearLayout {
	private ImageView icon;
	private TextView title;

	public ResideMenuItem(Context context) {
		super(context);
		init(context);
	}

	public ResideMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ResideMenuItem(Context context, int iconRes, String titleText) {
		super(context);
		init(context);
		icon.setImageResource(iconRes);
		title.setText(titleText);
	}

	/**
	 * icon and title are looked up after inflating, and every constructor calls init before
	 * touching them.
	 */
	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.residemenu_item, this, true);
		icon = (ImageView) findViewById(R.id.iv_icon);
		title = (TextView) findViewById(R.id.tv_title);
	}
}
