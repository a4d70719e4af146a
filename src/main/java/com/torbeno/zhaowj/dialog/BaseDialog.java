/*
 * Only passes its constructor arguments on to Dialog; the second form also takes a theme resource
 * id for the window.
 */
package com.torbeno.zhaowj.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Common parent of the app's dialogs; they build themselves with the plain Dialog API.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
}
