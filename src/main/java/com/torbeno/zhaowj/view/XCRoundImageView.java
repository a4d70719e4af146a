/*
 * Extends ImageView with only the three standard constructors, each forwarding to its superclass,
 * and adds no drawing or behaviour of its own.
 */
package com.torbeno.zhaowj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XCRoundImageView extends ImageView {

	public XCRoundImageView(Context context) {
		super(context);
	}

	public XCRoundImageView(Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
	public XCRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
