package com.zhaowj.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/** The number picker the layouts name; it is the framework NumberPicker. */
public class QNumberPicker extends NumberPicker {
	/**
	 * Only these two constructors exist, and layouts inflate through the one taking an
	 * AttributeSet.
	 */
	public QNumberPicker(Context context) {
		super(context);
	}

	public QNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
